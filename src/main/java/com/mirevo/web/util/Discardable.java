/*
 * Lets a manager tell an object to release what it holds.
 */
package com.mirevo.web.util;

public interface Discardable {

    public void destroy();

}
