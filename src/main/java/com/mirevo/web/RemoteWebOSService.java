/*
 * Remote form of the web service: file access through handles, plus login, logout, path resolution
 * and named actions. open turns a path into a FileService.Handle that length, getpos, seek, read,
 * write and close take, and login returns the ID that logout and doAction take. Every method
 * declares RemoteException, as java.rmi requires for methods of a Remote interface.
 */
package com.mirevo.web;

import com.mirevo.web.util.ID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteWebOSService extends Remote {

	public boolean exists(String filePath) throws RemoteException;

	public FileService.Handle open(String filePath, String mode) throws FileNotFoundException, RemoteException;

	public long length(FileService.Handle handle) throws IOException, RemoteException;

	public long getpos(FileService.Handle handle) throws IOException, RemoteException;

	public void seek(FileService.Handle handle, long seekPos) throws IOException, RemoteException;

	public byte[] read(FileService.Handle handle, int length) throws IOException, RemoteException;

	public void write(FileService.Handle handle, byte[] buffer) throws IOException, RemoteException;
	
	public void close(FileService.Handle handle) throws IOException, RemoteException;
	
	public ID login(UserInfo info) throws RemoteException;
	
	public void logout(ID id) throws RemoteException;
	
	/* catalog access */

	public String getRealPath(String filePath) throws RemoteException;

	
	/* user actions */
	
	public ActionResult doAction(ID id, String actionName, ActionParameter parameter) throws RemoteException;
}
