/*
 * Builds Actions by reflection: init stores the package of a given class, and createAction loads
 * the class named by that package plus the requested action name, falling back to the package's
 * AbstractAction class, then instantiates and initializes it. init must run first so the prefix
 * names the intended package.
 */
package com.mirevo.web;

/**
 * A base Action factory.
 */
public abstract class AbstractActionFactory implements ActionFactory {

    protected String packagePrefix;

    protected void init(Class c) {
        String className = c.getName();
        // For "com.mirevo.web.Foo" this keeps "com.mirevo.web." with its trailing dot, so action
        // names join directly.
        packagePrefix = className.substring(0, className.lastIndexOf(".") + 1);
    }

    /**
     * Create an Action.
     * @param actionEnv action environment.
     * @return an Action.
     * @throws com.mirevo.web.WRException WR Exception.
     */
    public Action createAction(ActionEnv actionEnv) throws WRException {
        String classname = packagePrefix + actionEnv.getActionName();
        Class actionClass = null;
        try {
            actionClass = Class.forName(classname);
        } catch (ClassNotFoundException cnfe) {
            try {
                actionClass = Class.forName(packagePrefix + "AbstractAction");
            } catch (ClassNotFoundException cnfe2) {
                throw new WRException(ErrorCodes.JAVA_EXCEPTION, cnfe);
            }
        }
        Action action = null;
        try {
            // Any failure in construction, the cast or init is wrapped as JAVA_EXCEPTION.
            action = (Action) actionClass.newInstance();
            action.init(actionEnv);
        } catch (Exception e) {
            throw new WRException(ErrorCodes.JAVA_EXCEPTION, e);
        }
        return action;
    }
}
