/*
 * Mirrors HelpService's two methods, each declaring RemoteException, so callers must handle
 * communication failure on every call.
 */
package com.mirevo.web.modules.webreport;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI interface describing {@link HelpService} interface
 * 
 */
public interface RemoteHelpService extends Remote {

    public String getHelpPath(String lang) throws RemoteException;

    public String getRealPath(String relPath) throws RemoteException;

}
