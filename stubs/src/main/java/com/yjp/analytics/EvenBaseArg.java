// Stand-in for com.yjp.analytics.EvenBaseArg (the host app's analytics library): one tracking event.
package com.yjp.analytics;

import java.util.Map;

public class EvenBaseArg {
    public final String eventId;
    public final String eventName;
    public final Map<String, String> args;
    public String pageID;

    public EvenBaseArg(String eventId, String eventName) {
        this(eventId, eventName, null);
    }

    public EvenBaseArg(String eventId, String eventName, Map<String, String> args) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.args = args;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    @Override
    public String toString() {
        return pageID + "/" + eventId + " " + eventName + (args == null ? "" : " " + args);
    }
}
