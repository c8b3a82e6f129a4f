package com.mirevo.web.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.FileService;
import com.mirevo.web.RemoteWebOSService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.ID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

/**
 * The implementation of remote WebOS service.
 */
public final class RemoteWebOSServiceImpl
    extends UnicastRemoteObject
    implements   RemoteWebOSService, RemoteManagedService
{
    /**
     * The serivce
     */
    private transient WebOSService webOSService;

    /**
     * Changing this value makes previously serialized instances and stubs of this class
     * incompatible.
     */
    private static final long serialVersionUID = 4148387745935306576L;

    /**
     * Construct a remote WebOS service.
     */
    public RemoteWebOSServiceImpl() throws RemoteException
    {
    }

    /**
     * Return a string that is the name of the proxy class.
     *
     * @return     The proxy class name.
     */
    public String getProxyClass() throws RemoteException
    {
        // Must name the client proxy class exactly. It is returned as a plain string, so renaming
        // that class needs a matching change here.
        return "com.mirevo.web.client.ProxyWebOSService";
    }

    /**
     * Sets named service object when deploying.
     *
     * @param     managedService    service object.
     */
    public void setManagedService(ManagedService managedService) throws RemoteException
    {
        // Every remote call delegates to this field. It is transient and null until this method
        // runs, so earlier calls throw NullPointerException. A service that is not a WebOSService
        // throws ClassCastException here.
        webOSService = (WebOSService) managedService;
    }

    /**
     * Pure delegation: the result and any runtime exception come straight from the WebOSService.
     */
    public ActionResult doAction(ID pid, String actionName, ActionParameter actionParam)
          throws RemoteException
    {
        return webOSService.doAction(pid, actionName, actionParam);
    }

    public ID login(UserInfo credential) throws RemoteException
    {
        // The returned ID is the process ID that later doAction and logout calls must pass.
        return  webOSService.login(credential);
    }

    public void logout(ID pid) throws RemoteException
    {
        webOSService.logout(pid);

        return;
    }

    /**
     * Close the file handle.
     *
     * @param   handle    the file handle.
     */
    public void close(FileService.Handle handle) throws IOException, RemoteException
    {
        webOSService.close(handle);
    }

    /**
     * Checks whether the file denoted by this VFS path name exists in the VFS
     * file system.
     *
     * @param     vpath    the VFS path name.
     * @returns   true if and only if the file denoted by this
     *            virtual pathname exists; false otherwise.
     */
    public boolean exists(String vpath) throws RemoteException
    {
        return webOSService.exists(vpath);
    }

    /**
     * Gets the current offset, in bytes, from the beginning of the file, 
     * for this file handle.
     * 
     * @param   handle    the handle of file.
     * @return  the offset from the beginning of the file, in bytes, 
     *          at which the next read or write occurs.
     */
    public long getpos(FileService.Handle handle) throws IOException, RemoteException
    {
        return webOSService.getpos(handle);
    }

    /**
     * Returns the length of this file.
     *
     * @param   handle    the handle of file.
     * @return  the length, in bytes, of the file.
     */
    public long length(FileService.Handle handle) throws IOException, RemoteException
    {
        return webOSService.length(handle);
    }

    /**
     * Opens a file, returning a handle to it for subsequent I/O operations.
     *
     * @param   vpath     The VFS path name to open.
     * @param   iomode    The file open mode.
     */
    public FileService.Handle open(String vpath, String iomode)
           throws FileNotFoundException, RemoteException
    {
        return webOSService.open(vpath, iomode);
    }

    /**
     * Reads up to <code>nbytes</code> bytes of data from this file.
     *
     * @param      handle    the handle of file.
     * @param      nbytes    the maximum number of bytes to read.
     * @return     the bytes read.
     */
    public byte[] read(FileService.Handle handle, int nbytes) throws IOException, RemoteException
    {
        // nbytes is an upper bound, so the returned array may be shorter.
        return webOSService.read(handle, nbytes);
    }

    /**
     * Sets the file-pointer offset, measured from the beginning of this
     * file, at which the next read or write occurs.
     *
     * @param      handle    the handle indicate the file.
     * @param      pos       the offset position, measured in bytes from the
     *                           beginning of the file, at which to set
     *                           the file-pointer.
     */
    public void seek(FileService.Handle handle, long pos) throws IOException, RemoteException
    {
        webOSService.seek(handle, pos);
    }

    /**
     * Writes the bytes from the specified byte array.
     *
     * @param      handle  the handle represent the file.
     * @param      buf     the buffer contains data to write.
     */
    public void write(FileService.Handle handle, byte[] buf) throws IOException, RemoteException
    {
        webOSService.write(handle, buf);
    }

    /**
     * Get the real path of specific virtual file path.
     *
     * @param   vfsPath  The virtual path.
     * @return  The real path.
     */
    public String getRealPath(String vfsPath) throws RemoteException
    {
        // The returned path is on the server's file system, not the caller's.
        return webOSService.getRealPath(vfsPath);
    }
}
