package com.mirevo.web;

/**
 * Action factory.
 */
public interface ActionFactory {
    /**
     * Create an Action based on the environment.
     * @param env action environment.
     * @return an Action.
     * @throws com.mirevo.web.WRException WR Exception.
     */
    public Action createAction(ActionEnv env) throws WRException;
}
