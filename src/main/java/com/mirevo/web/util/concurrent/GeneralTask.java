/*
 * Holds an ID and a listener set through setters; execute passes the listener, when one is set, a
 * task event carrying that ID and the code 1.
 */
package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

public class GeneralTask implements Task {
    private ID handleTaskEvent = null;

    protected TaskListener listener = null;
    protected TaskContext context = null;

    public GeneralTask(ID obj) {
        this.handleTaskEvent = obj;
    }

    public final ID getID() {
        return handleTaskEvent;
    }

    public final void setTaskListener(TaskListener listener) {
        this.listener = listener;
    }

    public final void setTaskContext(TaskContext ctx) {
        this.context = ctx;
    }

    public void execute() {
        if (listener != null)
            listener.handleTaskEvent(new TaskEventImpl(handleTaskEvent, 1));
    }
}
