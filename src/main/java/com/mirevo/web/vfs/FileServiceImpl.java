/*
 * Keeps a table of open random-access files keyed by generated handles, so callers work with an
 * open file through its handle instead of holding the stream. open and openEx create a
 * FileStreamImpl over a RandomAccessFile and register it under a new FileHandle. Each per-handle
 * operation finds its stream through getFileStream, which throws FileNotFoundException for an
 * unknown handle. close removes the entry under the map lock and then closes the stream. One
 * shared instance lives in a static field; destroy closes every registered stream and clears that
 * field, so getInstance builds a fresh one.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.FileHandle;
import com.mirevo.web.FileService;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;

public final class FileServiceImpl implements FileService {
    private static FileServiceImpl instance;
    /**
     * The constructor registers itself as the shared instance only when none exists yet; the class
     * lock makes the check and the assignment atomic with getInstance.
     */
    public FileServiceImpl() {
        synchronized (FileServiceImpl.class) {
            if (FileServiceImpl.instance != null) return;
            this.handles = new HashMap();
            FileServiceImpl.instance = this;
        }
    }

    /**
     * Lazily creates the shared instance under the class lock; the constructor assigns the static
     * field itself, and this assignment stores the same object.
     */
    public static FileServiceImpl getInstance() {
        synchronized (FileServiceImpl.class) {
            if (FileServiceImpl.instance == null)
                FileServiceImpl.instance = new FileServiceImpl();
        }
        return FileServiceImpl.instance;
    }

    /**
     * Maps each Handle to its FileStream; opening, lookup and close all synchronize on this map.
     */
    private HashMap handles;

    /**
     * Closes each stream and ignores close failures so one bad stream does not stop the rest.
     * Entries are removed through the iterator to avoid concurrent modification, then the map and
     * the shared instance are dropped.
     */
    public void destroy() {
        Handle key;
        FileStream fs;
        for (Iterator it = this.handles.keySet().iterator(); it.hasNext();) {
            key = (Handle) it.next();
            fs = (FileStream) this.handles.get(key);
            try {
                fs.close();
            } catch (IOException ignore) {
            }
            it.remove();
        }
        this.handles = null;
        FileServiceImpl.instance = null;
    }

    @Override
    public boolean exists(String file) {
        return new File(file).exists();
    }

    @Override
    public Handle open(String file, String mode) throws FileNotFoundException {
        return openHandle(file, mode);
    }

    @Override
    public long length(Handle handle) throws IOException {
        return getFileStream(handle).length();
    }

    @Override
    public long getpos(Handle handle) throws IOException {
        return getFileStream(handle).getpos();
    }

    @Override
    public void seek(Handle handle, long pos) throws IOException {
        getFileStream(handle).seek(pos);
    }

    @Override
    public byte[] read(Handle handle, int len) throws IOException {
        return getFileStream(handle).read(len);
    }

    @Override
    public void write(Handle handle, byte[] b) throws IOException {
        getFileStream(handle).write(b);
    }

    @Override
    public void close(Handle handle) throws IOException {
        FileStream fs = null;
        synchronized (this.handles) {
            // Checking before removing turns an unknown or already closed handle into
            // FileNotFoundException instead of a null stream.
            if (!this.handles.containsKey(handle)) throw new FileNotFoundException(handle.toString());
            fs = (FileStream) this.handles.remove(handle);
        }
        // The close runs outside the lock so it does not block other handle lookups; the entry is
        // already gone, so a failing close still leaves the handle unusable.
        fs.close();
    }

    @Override
    public FileStream openEx(String file, String mode) throws FileNotFoundException {
        // Registers the stream the same way open does but returns the stream rather than the
        // handle.
        return getFileStream(openHandle(file, mode));
    }

    private Handle openHandle(String file, String mode) throws FileNotFoundException {
        FileStream fs = null;
        // The file is opened before the lock is taken, so a FileNotFoundException from
        // RandomAccessFile leaves the map untouched.
        fs = new FileStreamImpl(file, mode);
        FileHandle handle = null;
        synchronized (this.handles) {
            // Each handle wraps a fresh ID from Tools.getUniqueID, and map entries are told apart
            // by it.
            handle = new FileHandle(Tools.getUniqueID());
            this.handles.put(handle, fs);
        }
        return handle;
    }

    @Override
    public FileStream getFileStream(Handle handle) throws FileNotFoundException {
        FileStream fs = null;
        synchronized (this.handles) {
            if (!this.handles.containsKey(handle)) throw new FileNotFoundException(handle.toString());
            fs = (FileStream) this.handles.get(handle);
        }
        return fs;
    }

    /**
     * Thin adapter over one RandomAccessFile; after close the field is null.
     */
    private class FileStreamImpl implements FileStream {
        private RandomAccessFile file = null;

        public FileStreamImpl(String file, String mode) throws FileNotFoundException {
            this.file = new RandomAccessFile(file, mode);
        }

        @Override
        public void close() throws IOException {
            this.file.close();
            this.file = null;
        }

        @Override
        public long length() throws IOException {
            return this.file.length();
        }

        @Override
        public void seek(long pos) throws IOException {
            this.file.seek(pos);
        }

        @Override
        public long getpos() throws IOException {
            return this.file.getFilePointer();
        }

        @Override
        public byte[] read(int len) throws IOException {
            // Caps the request at the bytes left from the current position. With length 100,
            // position 90 and len 32, left is 10 and a 10-byte array is returned; at end of file
            // the array is empty.
            long left = length() - getpos();
            byte[] bytes = null;
            if (left > len) bytes = new byte[len];
            else bytes = new byte[(int) left];
            this.file.read(bytes);
            return bytes;
        }

        @Override
        public void write(byte[] b) throws IOException {
            this.file.write(b);
        }
    }
}
