package com.mirevo.web.modules.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI interface describing {@link FileService} interface.
 * 
 */
public interface RemoteFileService extends Remote {

    /**
     * Determine whether file object with the specified path exists
     * @param path file service associated path
     * @return whether file with the specified path exitsts
     * @throws RemoteException if a remote communication error occurs
     */
    public boolean exists(String path) throws RemoteException;


    /**
     * Opens file with the specified path info and returns file handle.
     * If file with the specified path does not exist an exception will be thrown. 
     * @param path file path
     * @param mode file mode
     * @return file handle
     * @throws FileNotFoundException if the specified does not exists
     * @throws RemoteException if a remote communication error occurs
     */
    public FileService.Handle open(String path, String mode) throws FileNotFoundException, RemoteException;
    
    /**
     * Returns length of file associated with the given file handle.  
     * @param h file handle 
     * @return file size
     * @throws IOException if file handle is invalid or file is no longer exist
     * @throws RemoteException if a remote communication error occurs
     */
    public long length(FileService.Handle h) throws IOException, RemoteException;
    
    
    /**
     * Returns current file pointer position
     * @param h file handle
     * @return current file pointer position for the given file
     * @throws IOException if file handle is invalid or an I/O error occurs
     * @throws RemoteException if a remote communication error occurs
     */
    public long getpos(FileService.Handle h) throws IOException, RemoteException;
    
    
    /**
     * Sets file pointer to seek position
     * @param h file handle
     * @param pos new file pointer position
     * @throws IOException if file handle is invalid or an I/O error occurs
     * @throws RemoteException if a remote communication error occurs
     */
    public void seek(FileService.Handle h, long pos) throws IOException, RemoteException;
    
    
    /**
     * Read characters from this file starting from current position and store 
     * in a byte array
     * @param h handle
     * @param cb maximum amount of chars to read
     * @return array of chars read
     * @throws IOException if file handle is invalid or an I/O error occurs
     * @throws RemoteException if a remote communication error occurs
     */
    public byte[] read(FileService.Handle h, int cb) throws IOException, RemoteException;
    
    
    /**
     * Write characters to this file from specified array starting from current position
     * @param h file handle
     * @param buf array of chars
     * @throws IOException if file handle is invalid or an I/O error occurs 
     * @throws RemoteException if a remote communication error occurs
     */
    public void write(FileService.Handle h, byte[] buf) throws IOException, RemoteException;
  

    /**
     * Close file associated with the given file handle
     * @param h file handle
     * @throws IOException if file handle is invalid or an I/O error occurs
     * @throws RemoteException if a remote communication error occurs
     */
    public void close(FileService.Handle h) throws IOException, RemoteException;
}
