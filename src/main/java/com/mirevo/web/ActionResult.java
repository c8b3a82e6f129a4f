package com.mirevo.web;

import com.mirevo.web.util.ID;

/**
 * Result of an action execution.
 * @see Result
 */
public interface ActionResult extends Result {

    /**
     * Get process ID.
     * @return process ID.
     */
    public String getPID();

    /**
     * Get module name of the action.
     * @return module name of the action.
     */
    public String getModuleName();

    /**
     * Get channel ID of the associating channel.
     * @return channel ID.
     */
    public ID getChannelID();

    /**
     * Get terminal ID of the associating channel.
     * @return terminal ID, specific to a terminal instance.
     */
    public ID getTerminalID();

    /**
     * Get the latest version of componnet or block memory.
     * @return java memory version.
     */
    public int getMemoryVersion();
}
