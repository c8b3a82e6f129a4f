package com.mirevo.web;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Serverside file service. Open/Read/Write/GetPos/Seek/Length/Close.
 */
public interface FileService {

    /**
     * Interface fields are implicitly public static final. These are the only mode values the open
     * methods name.
     */
    public String MODE_RD = "r", MODE_WR = "w";

    /**
     * Opens a file stream in the mode specified in the argument.
     * @param filename name of the file.
     * @param mode     mode.
     * @return a FileStream.
     * @see #MODE_RD
     * @see #MODE_WR
     * @see FileStream
     * @throws java.io.FileNotFoundException file not found.
     */
    public FileStream openEx(String filename, String mode)
            throws FileNotFoundException;

    /**
     * Get a FileStream.
     * @param fhndl file handle,
     * @return a FileStream.
     * @throws FileNotFoundException file not found.
     */
    public FileStream getFileStream(Handle fhndl)
            throws FileNotFoundException;

    /**
     * Opens a file stream in the mode specified in the argument.
     * @param filename name of the file.
     * @param mode     mode.
     * @return a file handle.
     * @see #MODE_RD
     * @see #MODE_WR
     * @throws FileNotFoundException file not found.
     */
    public Handle open(String filename, String mode)
            throws FileNotFoundException;

    /**
     * Returns the length of a file stream.
     * @param fhndl file handle,
     * @return file length.
     * @throws IOException IO exception.
     */
    public long length(Handle fhndl) throws IOException;

    /**
     * Returns the current position of a file stream.
     * @param fhndl file handle,
     * @return current position.
     * @throws IOException IO exception.
     */
    public long getpos(Handle fhndl) throws IOException;

    /**
     * Sets the current position to the new location specified in the argument.
     * @param fhndl file handle,
     * @param pos position.
     * @throws IOException IO exception.
     */
    public void seek(Handle fhndl, long pos) throws IOException;

    /**
     * Reads a file stream.
     * @param fhndl file handle.
     * @param size size.
     * @return file stream.
     * @throws IOException IO exception.
     */
    public byte[] read(Handle fhndl, int size) throws IOException;

    /**
     * Writes a block of data to a file stream.
     * @param fhndl file handle.
     * @param data block.
     * @throws IOException IO exception.
     */
    public void write(Handle fhndl, byte[] data) throws IOException;

    /**
     * Release a file stream.
     * @param fhndl file handle.
     * @throws IOException IO exception.
     */
    public void close(Handle fhndl) throws IOException;

    /**
     * Check if a file with specific file name exists.
     * @param filename filename name.
     * @return true if this file exists.
     */
    public boolean exists(String filename);


    /**
     * Interface for the various file handle types returned by FileService.
     */
    public interface Handle extends Serializable {
        /**
         * Redeclaring these does not force an override, since Object already supplies them. A
         * handle is Serializable, and a deserialized copy is a new object, so matching it to an
         * open stream needs value-based equals and hashCode; FileHandle compares ids.
         */
        public int hashCode();

        public boolean equals(Object obj);

        public String toString();
    }

    /**
     * Interface for an instance of a file handle.
     */
    public interface FileStream {
        /**
         * Mirrors the handle-based FileService methods without the handle argument. openEx returns
         * one directly, and getFileStream returns the one behind a handle from open.
         */
        public void close() throws IOException;

        public long length() throws IOException;

        public long getpos() throws IOException;

        /**
         * pos is an absolute location, as in FileService.seek.
         */
        public void seek(long pos) throws IOException;

        public byte[] read(int size) throws IOException;

        public void write(byte[] data) throws IOException;
    }
}
