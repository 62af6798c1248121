// Stand-in for the maker's analytics tracker (com.lannevel.stat.boxtracker.core.BoxTracker): keeps
// every event and page enter/leave it is given, in order, so that they can be read back.
package com.lannevel.stat.boxtracker.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxTracker {
    public static final String EVENT = "event";
    public static final String ENTER_PAGE = "enter_page";
    public static final String LEAVE_PAGE = "leave_page";

    /** One call: its kind, the event or page name (null for a leave) and a copy of its parameters. */
    public static class Record {
        public final String kind;
        public final String name;
        public final Map<String, String> params;

        Record(String kind, String name, Map<String, String> params) {
            this.kind = kind;
            this.name = name;
            this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        }

        @Override
        public String toString() {
            return kind + ":" + name + params;
        }
    }

    private static final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());

    public static void trackEvent(String eventName, Map<String, String> params) {
        records.add(new Record(EVENT, eventName, params));
    }

    public static void trackEnterPage(String page, Map<String, String> params) {
        records.add(new Record(ENTER_PAGE, page, params));
    }

    public static void trackLeavePage(Map<String, String> params) {
        records.add(new Record(LEAVE_PAGE, null, params));
    }

    /** What was recorded so far (the live list: a test may clear it). */
    public static List<Record> getRecords() {
        return records;
    }
}
