/*
 * A unit of work that takes a listener and a shared context and runs through execute.
 */
package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.Manageable;

public interface Task extends Manageable {

    public void setTaskListener(TaskListener listener);

    public void setTaskContext(TaskContext context);

    /**
     * Executes the Task
     */
    public void execute();
}
