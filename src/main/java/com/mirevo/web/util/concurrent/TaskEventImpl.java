/*
 * Immutable record of the task ID and event type given at construction, except for the result,
 * which starts null and can be filled in afterwards through setResult before the event is handed
 * on.
 */
package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

public final class TaskEventImpl implements TaskEvent {

    private ID taskId;
    private int eventType;
    private Object result;

    public TaskEventImpl(ID taskID, int eventType) {
        this.taskId = taskID;
        this.eventType = eventType;
    }

    public ID getTaskID() {
        return taskId;
    }

    public int getEventType() {
        return eventType;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

}
