/*
 * Shared property store where tasks read and write objects by string name.
 */
package com.mirevo.web.util.concurrent;

public interface TaskContext {

    public Object getObject(String prop);

    public void putObject(String prop, Object o);
}
