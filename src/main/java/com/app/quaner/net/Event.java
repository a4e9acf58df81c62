/*
 * Result of one request: its code, whether it succeeded, a failure message and any returned
 * values.
 */
package com.app.quaner.net;

public class Event {
    private final EventCode eventCode;
    private final boolean success;
    private final String failMessage;
    private final Object[] returnParams;

    public Event(EventCode eventCode, boolean success, String failMessage, Object... returnParams) {
        this.eventCode = eventCode;
        this.success = success;
        this.failMessage = failMessage;
        this.returnParams = returnParams;
    }

    public EventCode getEventCode() {
        return eventCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public Object getReturnParamAtIndex(int index) {
        // An index past the end gives null, so a failed Event, which is built with no values,
        // yields null at index 0.
        return index < returnParams.length ? returnParams[index] : null;
    }
}
