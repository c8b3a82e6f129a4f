/*
 * File access service that works through handles. open builds a RandomAccessFile-backed
 * FileStreamImpl and stores it in the streams map under a new FileHandle carrying a unique ID.
 * length, getpos, seek, read and write look the stream up by handle and delegate to it, and close
 * removes the entry before closing the file. openEx returns the stream itself while leaving it
 * registered. The ManagedService lifecycle calls init, start and stop, and stop closes every
 * registered stream and clears the shared instance.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.webreport.FileHandle;
import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;

import jet.JException;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

public final class FileServiceImpl implements FileService, ManagedService {

    private static FileServiceImpl instance;

    /**
     * The constructor takes the same class lock, so concurrent calls still produce a single
     * instance.
     */
    public static FileServiceImpl getInstance () {

        synchronized (FileServiceImpl.class) {

            if (instance == null) {
                instance = new FileServiceImpl();
            }
        }

        return instance;
    }

    private ServiceEnv env;

    private HashMap streams;

    public FileServiceImpl () {

        synchronized (FileServiceImpl.class) {

            if (instance != null) {
                // Returns early when an instance already exists. Only the first object constructed
                // creates streams and becomes the shared instance.
                return;
            }

            streams = new HashMap();

            instance = this;
        }
    }

    public String getRemoteClass () {
        // Returns the fully qualified name of the remote implementation class as a fixed string.
        return "com.mirevo.web.modules.webreport.service.RemoteFileServiceImpl";
    }

    public String getType () {
        return FileService.class.getName();
    }

    public ServiceSummary getSummary () {
        return null;
    }

    public void init (ServiceEnv env) throws JException {
        this.env = env;
    }

    public void start () {

        StringBuilder message = new StringBuilder("A-0-FileService.start");
        Logger.logI(message.toString());
    }

    public void stop () {

        StringBuilder message = new StringBuilder("B-*-FileService.stop ...");
        Logger.logI(message.toString());

        FileStream stream;
        Iterator iterator = streams.keySet().iterator();

        while (iterator.hasNext()) {

            stream = (FileStream) streams.get(iterator.next());

            try {
                // A failure to close one stream is ignored so the remaining streams are still
                // closed and removed.
                stream.close();
            }
            catch (IOException ioe) {
            }

            // Entries are removed through the iterator, which is the only removal allowed during
            // iteration.
            iterator.remove();
        }

        // After stop, getInstance creates a fresh service, because the old one no longer has a
        // map.
        streams = null;
        instance = null;
    }

    public boolean exists (String path) {

        File file = new File(path);

        return file.exists();
    }

    public Handle open (String path, String mode) throws FileNotFoundException {
        return openStream(path, mode);
    }

    private Handle openStream (String path, String mode) throws FileNotFoundException {

        FileStream stream = null;
        Handle handle = null;

        // The file is opened before any handle is made. If RandomAccessFile throws
        // FileNotFoundException for the path and mode, nothing is registered.
        stream = new FileStreamImpl(path, mode);

        synchronized (streams) {

            handle = new FileHandle(Tools.getUniqueID());
            streams.put(handle, stream);
        }

        return handle;
    }

    public FileStream getFileStream (Handle handle) throws FileNotFoundException {

        FileStream stream = null;

        synchronized (streams) {

            if (!streams.containsKey(handle)) {
                // An unknown or already closed handle fails with FileNotFoundException carrying
                // the handle's text.
                throw new FileNotFoundException(handle.toString());
            }

            stream = (FileStream) streams.get(handle);
        }

        return stream;
    }

    public long length (Handle handle) throws IOException {

        FileStream stream = getFileStream(handle);

        return stream.length();
    }

    public long getpos (Handle handle) throws IOException {

        FileStream stream = getFileStream(handle);

        return stream.getpos();
    }

    public void seek (Handle handle, long pos) throws IOException {

        FileStream stream = getFileStream(handle);

        stream.seek(pos);
    }

    public byte[] read (Handle handle, int count) throws IOException {

        FileStream stream = getFileStream(handle);

        return stream.read(count);
    }

    public void write (Handle handle, byte[] buffer) throws IOException {

        FileStream stream = getFileStream(handle);

        stream.write(buffer);
    }

    public void close (Handle handle) throws IOException {

        FileStream stream = null;

        synchronized (streams) {

            if (!streams.containsKey(handle)) {
                throw new FileNotFoundException(handle.toString());
            }

            // The entry is removed under the lock but the file is closed outside it, so a slow
            // close does not block other lookups.
            stream = (FileStream) streams.remove(handle);
        }

        stream.close();
    }

    public FileStream openEx (String path, String mode) throws FileNotFoundException {

        // The stream stays registered under its handle, so stop still closes it if the caller does
        // not.
        return getFileStream(openStream(path, mode));
    }

    private class FileStreamImpl implements FileStream {

        private RandomAccessFile file = null;

        public FileStreamImpl (String path, String mode) throws FileNotFoundException {
            file = new RandomAccessFile(path, mode);
        }

        public void close () throws IOException {

            file.close();
            // The file reference is dropped after closing.
            file = null;
        }

        public long length () throws IOException {
            return file.length();
        }

        public void seek (long pos) throws IOException {
            file.seek(pos);
        }

        public long getpos () throws IOException {
            return file.getFilePointer();
        }

        public byte[] read (int count) throws IOException {

            byte[] buffer = null;
            long remain = length() - getpos();

            // The request is clamped to the bytes left. With length 100, position 90 and count 20,
            // a 10-byte buffer is used, and at end of file the buffer is empty.
            if (remain > count) {
                buffer = new byte[count];
            }
            else {
                buffer = new byte[(int) remain];
            }

            file.read(buffer);

            return buffer;
        }

        public void write (byte[] buffer) throws IOException {
            file.write(buffer);
        }
    }
}
