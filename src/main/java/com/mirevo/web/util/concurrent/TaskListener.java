/*
 * Callback through which a task's events are delivered to an observer.
 */
package com.mirevo.web.util.concurrent;

public interface TaskListener {

    public void handleTaskEvent(TaskEvent event);
}
