package com.mirevo.web;

import com.mirevo.web.util.ID;

import java.io.File;

/**
 * Action environment from Front controller. The Front Controller should create
 * an implementation of this interface, and pass it to Actions.
 * @see ActionFactory
 */
public interface ActionEnv {

    /**
     * Get module name.
     * @return module name.
     */
    public String getModuleName();

    /**
     * Return action name imbedded in the client request.
     * @return action name.
     */
    public String getActionName();

    /**
     * Return client request parameters.
     * @return client request parameters.
     */
    public ActionParameter getActionParameter();

    /**
     * Get user information.
     * @return user information.
     * @see UserInfo.
     */
    public UserInfo getUserInfo();

    /**
     * Get result from action execution.
     * @return result from action execution.
     */
    public Result getResult();

    /**
     * Get environments.
     * @param name attribute name.
     * @return attribute value.
     */
    public Object getAttribute(String name);

    /**
     * Get process ID.
     * @return process ID.
     */
    public ID getPID();

    /**
     * Get temp dir.
     * @return temp dir.
     */
    public File getTempDir();

    /**
     * Destroy all objects for recycling.
     */
    public void destroy();

}
