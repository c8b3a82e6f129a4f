package com.mirevo.web.util;

/**
 * A wrapper manager to manage all object wrapper.
 */
final public class WrapperManager extends HashManager {
    /**
     * Singleton instance.
     */
    private static WrapperManager instance = null;

    /**
     * Get a WrapperManager instance.
     *
     * @return WrapperManager instance
     */
    public static WrapperManager getInstance() {
        // Lock on the class so two threads cannot each create an instance.
        synchronized (WrapperManager.class) {
            if (instance == null)
                instance = new WrapperManager();
        }
        return instance;
    }

    /**
     * Constructor.
     */
    private WrapperManager() {
    }

    /**
     * Put the object wrapper into this manager.
     *
     * @param pObject object wrapper.
     */
    public void putObjectWrapper(ObjectWrapper pObject) {
        put(pObject);
    }

    /**
     * Get the object wrapper by its ID.
     *
     * @param pID ID to the object that want to get.
     * @return object wrapper that got.
     */
    public ObjectWrapper getObjectWrapper(ID pID) {
        return (ObjectWrapper) get(pID);
    }

    public void destroy() {
        super.destroy();
        // Clearing the instance lets the next getInstance build a fresh manager after destroy.
        instance = null;
    }

}
