package com.mirevo.web;

/**
 * Defines behaviors of an action.
 * @see ActionFactory
 */
public interface Action {

    /**
     * Initialize the Action.
     * @param actionEnv an ActionEnv.
     */
    public void init(ActionEnv actionEnv);

    /**
     * Before an action. Initialize all the needed objects.
     */
    public void beforeAction();

    /**
     * After an action. Destroy all objects and control the lifecycle of the
     * objects in a session.
     * @param result result of an action.
     */
    public void afterAction(int result);

    /**
     * Do the real action.
     * @return result of action.
     * @see Result
     */
    public int doAction();

    /**
     * Should verify the user before executing the action?
     * @return true if the user should be verified.
     */
    public boolean isRestricted();
}
