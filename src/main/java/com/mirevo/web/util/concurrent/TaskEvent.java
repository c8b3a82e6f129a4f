/*
 * Event about a task, carrying its ID, a type constant and an optional result.
 */
package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

public interface TaskEvent {

    public static final int TASK_FINISHED = 1;
    public static final int TASK_NEWTASKS = 2;

    public ID getTaskID();

    public int getEventType();

    public Object getResult();
}
