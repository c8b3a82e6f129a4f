/*
 * RMI wrapper that forwards help ID lookups and help path resolution unchanged to the
 * HelpServiceImpl given through setManagedService; HelpServiceImpl names this class in
 * getRemoteClass. Calls made before setManagedService throw NullPointerException.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.modules.webreport.RemoteHelpService;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

public class RemoteHelpServiceImpl extends UnicastRemoteObject implements RemoteHelpService, RemoteManagedService {
    private static final long serialVersionUID = -8488856942873569701L;
    private transient HelpService delegate;

    public RemoteHelpServiceImpl() throws RemoteException {
        super();
    }

    @Override
    public String getHelpPath(String id) throws RemoteException {
        return delegate.getHelpPath(id);
    }

    @Override
    public String getRealPath(String helpPath) throws RemoteException {
        return delegate.getRealPath(helpPath);
    }

    @Override
    public void setManagedService(ManagedService delegate) {
        // The cast requires a HelpServiceImpl; other ManagedService types throw
        // ClassCastException.
        this.delegate = (HelpServiceImpl) delegate;
    }

    @Override
    public String getProxyClass() throws RemoteException {
        return "com.mirevo.web.modules.webreport.client.ProxyHelpService";
    }

}
