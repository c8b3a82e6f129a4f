/*
 * In-memory directory node bound to a real host directory, which is stored under the "real"
 * attribute. It handles children exactly like a MemvDir. When destroyed it first deletes the host
 * directory through FileUtil, unless told not to, and then tears down its children.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.FileUtil;

import java.io.File;
import java.util.List;

public class HostDir extends MemvDir {
    protected boolean doDelete;

    public HostDir(VFile parent, String name, File file, boolean... doDelete) {
        super(parent, name);
        // The optional flag defaults to true, so a HostDir built without it deletes its host
        // directory on destroy; only an explicit false keeps the folder.
        this.doDelete = (doDelete == null || doDelete.length <= 0) ? true : doDelete[0];
        this.type = FileTypes.HOST_DIR;
        setAttribute("real", file);
    }

    public final File getRealFile() {
        return (File) getAttribute("real");
    }

    @Override
    public boolean addFile(VFile file) {
        return super.addFile(file);
    }

    @Override
    public VFile delete(String file) {
        return super.delete(file);
    }

    @Override
    public VFile getFile(String path) {
        return super.getFile(path);
    }

    @Override
    public boolean isDir() {
        return true;
    }

    @Override
    public List listFiles(VFileFilter filter) {
        return super.listFiles(filter);
    }

    /**
     * Host deletion must run before super.destroy, because MemvFile.destroy discards the
     * attributes that hold the real File.
     */
    @Override
    public void destroy() {
        if (this.doDelete) {
            File file = getRealFile();
            if (file != null) FileUtil.deleteFile(file);
        }
        super.destroy();
    }
}
