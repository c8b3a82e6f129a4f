package com.mirevo.web.modules.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Very thin service providing methods for getting some information
 * about file object and reading content from and writing content
 * to it.
 * 
 */
public interface FileService {

    /**
     * Read FileService mode
     */
    public static final String MODE_RD = "r";

    /**
     * Write (Create or Open) FileService mode
     */
    public static final String MODE_WR = "w";


    /**
     * Determine whether file object with the specified path exists
     * @param pathname file service associated path
     * @return whether file with the specifid path exitsts
     */
    public boolean exists(String pathname);


    /**
     * Opens file with the specified path info and returnes associated file stream.
     * If file with the specified path does not exist an exception will be thrown. 
     * @param path file service associated path
     * @param mode file mode
     * @return file stream object
     * @throws FileNotFoundException if the specified does not exists 
     */
    public FileStream openEx(String path, String mode) throws FileNotFoundException;
    
    /**
     * Returns file stream associated with the specified file handle
     * @param h file handle to get stream for
     * @return file stream object
     * @throws FileNotFoundException if the specified file handle is invalid 
     */
    public FileStream getFileStream(Handle h) throws FileNotFoundException;

    /**
     * Opens file with the specified path info and returns file handle.
     * If file with the specified path does not exist an exception will be thrown. 
     * @param path file path
     * @param mode file mode
     * @return file handle
     * @throws FileNotFoundException if the specified does not exists
     */
    public Handle open(String path, String mode) throws FileNotFoundException;


    /**
     * Returns length of file associated with the given file handle.  
     * @param h file handle 
     * @return file size
     * @throws IOException if file handle is invalid or file is no longer exist
     */
    public long length(Handle h) throws IOException;


    /**
     * Returns current file pointer position
     * @param h file handle
     * @return current file pointer position for the given file
     * @throws IOException if file handle is invalid or an I/O error occurs
     */
    public long getpos(Handle h) throws IOException;
    
    
    /**
     * Sets file pointer to seek position
     * @param h file handle
     * @param pos new file pointer position
     * @throws IOException if file handle is invalid or an I/O error occurs
     */
    public void seek(Handle h, long pos) throws IOException;

    
    /**
     * Read characters from this file starting from current position and store 
     * in a byte array
     * @param h handle
     * @param cb maximum amount of chars to read
     * @return array of chars read
     * @throws IOException if file handle is invalid or an I/O error occurs
     */
    public byte[] read(Handle h, int cb) throws IOException;
    
    
    /**
     * Write characters from specified array to this file starting from current position
     * @param h file handle
     * @param buf array of chars
     * @throws IOException if file handle is invalid or an I/O error occurs 
     */
    public void write(Handle h, byte[] buf) throws IOException;


    /**
     * Close file associated with the given file handle
     * @param h file handle
     * @throws IOException if file handle is invalid or an I/O error occurs
     */
    public void close(Handle h) throws IOException;



    //==========================================================================
    public interface FileStream {

        /**
         * Close this file stream
         * @throws IOException if an I/O error occurs
         */
        public void close() throws IOException;
        
        
        /**
         * Returns length of this file
         * @return file size
         * @throws IOException if the file is no longer exist or in case of invalid file handle
         */
        public long length() throws IOException;
        
        
        /**
         * Returns current file pointer position
         * @return current file pointer position for this file
         * @throws IOException in case of invalid file pointer or an I/O error occurs
         */
        public long getpos() throws IOException;
        
        
        /**
         * Sets file pointer to seek position
         * @param pos new file pointer position
         * @throws IOException in case of invalid file pointer or an I/O error occurs
         */
        public void seek(long pos) throws IOException;
        
        
        /**
         * Read characters from this file starting from current position and store 
         * in a byte array
         * @param cb maximum amount of chars to read
         * @return array of chars read
         * @throws IOException in case of invalid file pointer or an I/O error occurs
         */    
        public byte[] read(int cb) throws IOException;
        
        
        /**
         * Write characters from specified array to this file starting from current position
         * @param buf array of chars
         * @throws IOException in case of invalid file pointer or an I/O error occurs
         */
        public void write(byte[] buf) throws IOException;
    }

    /**
     * Opaque handle returned by open and passed back to the other calls. It is Serializable so
     * RemoteFileService can carry it over RMI.
     */
    public interface Handle extends Serializable {
    	
    	/**
    	 * Redeclared so implementations compare by value; must agree with equals, as FileHandle
    	 * does by delegating both to its ID.
    	 */
    	public int hashCode();
    	
    	public boolean equals(Object o);
    	
    	public String toString();
    	
     }
}
