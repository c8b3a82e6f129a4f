package com.mirevo.web.util.concurrent;

/**
 * Routine execution process, whether in single thread mode or multithreading mode
 */
public interface Executor {
    /**
     * Implementations decide whether begin runs the given task on one thread or several.
     */
    void setTask(Task task);

    void begin();

    void cancel();
}
