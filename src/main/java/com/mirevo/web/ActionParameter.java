package com.mirevo.web;

import java.io.Serializable;
import java.util.Properties;

/**
 * Action parameter of client request.
 */
public interface ActionParameter extends Serializable {

    /**
     * Get action name.
     * @return action name.
     */
    public String getActionName();

    /**
     * Get all the parameters of the action.
     * @return all the parameters of the action.
     */
    public Properties getAllParameters();

    /**
     * Get a parameter by name.
     * @param name parameter name.
     * @return parameter value.
     */
    public Object getParameter(String name);
}
