package com.mirevo.web;

import com.mirevo.web.util.ID;

/**
 * WebOSService adds login, logout, path resolution and user actions to file access.
 *
 */
public interface WebOSService extends FileService {
	
	static final String HELP = "/help/";
	
	/**
	 * Length of HELP, i.e. 6.
	 */
	static final int HELPL = HELP.length();

	public ID login(UserInfo uinfo);
	
	public void logout(ID id);
	
	/* catalog access */

	public String getRealPath(String filePath);

	
	/* user actions */
	
	public ActionResult doAction(ID id, String actionName, ActionParameter parameter);
}
