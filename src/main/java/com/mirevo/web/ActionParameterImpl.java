package com.mirevo.web;

import java.util.Properties;

/**
 * Parameters of a client request.
 * @see ActionEnv
 */
public final class ActionParameterImpl implements ActionParameter {

    /**
     * Action name.
     */
    private String actionName;
    /**
     * Client request parameter.
     */
    private Properties parameters;
    private static final long serialVersionUID = 7971808450102804079L;

    /**
     * Instantiate a default ActionParamter implementation with an action name.
     * @param actionName action name.
     */
    public ActionParameterImpl(String actionName) {
        // Blank names are rejected, but an accepted name is stored untrimmed.
        if (actionName == null || actionName.trim().length() == 0) {
            throw new IllegalArgumentException();
        }
        this.actionName = actionName;
        parameters = new Properties();
    }

    /**
     * Get action name.
     * @return action name.
     */
    public String getActionName() {
        return actionName;
    }

    public Properties getAllParameters() {
        // Returns the live map, not a copy.
        return parameters;
    }

    public void setAllParameters(Properties jprops) {
        if (jprops == null) {
            throw new IllegalArgumentException("params can not be null");
        }
        parameters.clear();
        // The old map is cleared before being replaced, so a map obtained earlier from
        // getAllParameters ends up empty. The caller's Properties becomes the live set that
        // setParameter writes into.
        parameters = jprops;
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * @param name  parameter name.
     * @param value parameter value.
     */
    public void setParameter(String name, Object value) {
        // Properties is a Hashtable, so a null name or value throws NullPointerException.
        parameters.put(name, value);
    }
}
