/*
 * Exposes a file service over RMI by forwarding each file operation unchanged to the
 * FileServiceImpl given through setManagedService, and lets its exceptions reach the remote
 * caller. The handle returned by open is the one that length, getpos, seek, read, write and close
 * take back. setManagedService must run before any forwarded call, or the null delegate throws
 * NullPointerException.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.RemoteFileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

public final class RemoteFileServiceImpl extends UnicastRemoteObject implements RemoteFileService, RemoteManagedService {
    private static final long serialVersionUID = -9120486501615242900L;

    /**
     * Transient, so it is never serialized with the object; only setManagedService sets it.
     */
    private transient FileService delegate;

    /**
     * The UnicastRemoteObject constructor exports this object for incoming calls, which is why it
     * can throw RemoteException.
     */
    public RemoteFileServiceImpl() throws RemoteException {
        super();
    }

    @Override
    public boolean exists(String path) throws RemoteException {
        return delegate.exists(path);
    }

    @Override
    public FileService.Handle open(String path, String mode) throws FileNotFoundException, RemoteException {
        return delegate.open(path, mode);
    }

    @Override
    public long length(FileService.Handle handle) throws IOException, RemoteException {
        return delegate.length(handle);
    }

    @Override
    public long getpos(FileService.Handle handle) throws IOException, RemoteException {
        return delegate.getpos(handle);
    }

    @Override
    public void seek(FileService.Handle handle, long pos) throws IOException, RemoteException {
        delegate.seek(handle, pos);
    }

    @Override
    public byte[] read(FileService.Handle handle, int len) throws IOException, RemoteException {
        return delegate.read(handle, len);
    }

    @Override
    public void write(FileService.Handle handle, byte[] bytes) throws IOException, RemoteException {
        delegate.write(handle, bytes);
    }

    @Override
    public void close(FileService.Handle handle) throws IOException, RemoteException {
        delegate.close(handle);
    }

    @Override
    public void setManagedService(ManagedService delegate) {
        // The cast requires the concrete FileServiceImpl; any other ManagedService throws
        // ClassCastException.
        this.delegate = (FileServiceImpl) delegate;
    }

    @Override
    public String getProxyClass() throws RemoteException {
        // Names the client-side proxy class as a string.
        return "com.mirevo.web.modules.webreport.client.ProxyFileService";
    }

}
