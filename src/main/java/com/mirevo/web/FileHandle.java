/*
 * Wraps an ID as a file service handle whose equality, hash and text all come from that ID, so
 * handles with equal IDs match as map keys.
 */
package com.mirevo.web;

import com.mirevo.web.util.ID;

/**
 * An implementation of FileService.Handle.
 */
public final class FileHandle implements FileService.Handle {

    private ID id;
    private static final long serialVersionUID = -2599375407382030561L;

    /**
     * Constructor.
     * @param id id.
     */
    public FileHandle(ID id) {
        this.id = id;
    }

    public boolean equals(Object obj) {
        if (obj instanceof FileHandle) {
            return id.equals(((FileHandle) obj).id);
        }
        return false;
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id.toString();
    }
}
