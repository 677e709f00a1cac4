// Stand-in for Baidu's statistics SDK: keeps what it is told for each app key, no network.
package com.baidu.mtjstatsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatSDKService {

    // App key -> name -> value. Lock on this map for compound reads.
    public static final Map<String, Map<String, Object>> state =
            Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());

    // Names whose values are lists: each record appends to the list.
    private static final Set<String> LIST_NAMES = new HashSet<String>(
            Arrays.asList("recharges", "purchases", "uses", "events"));

    // Stores value under name for appKey (appends for list names) and prints it.
    public static void record(String appKey, String name, Object value) {
        synchronized (state) {
            Map<String, Object> values = valuesFor(appKey);
            if (LIST_NAMES.contains(name)) {
                List<Object> list = listFor(values, name);
                list.add(value);
            } else {
                values.put(name, value);
            }
        }
        System.out.println("[baidu] " + appKey + " " + name + " " + value);
    }

    // Clears all kept state (for tests).
    public static void reset() {
        state.clear();
    }

    public static void onPause(Context context, String appKey) {
        count(appKey, "pauses");
    }

    public static void onResume(Context context, String appKey) {
        count(appKey, "resumes");
    }

    public static void setAppChannel(Context context, String channel, boolean withPreference, String appKey) {
        record(appKey, "channel", channel);
    }

    public static void setAppVersionName(String versionName, String appKey) {
        record(appKey, "versionName", versionName);
    }

    public static void setDebugOn(boolean debugOn, String appKey) {
        record(appKey, "debugOn", Boolean.valueOf(debugOn));
    }

    // A counted event.
    public static void onEvent(Context context, String key, String label, int value, String appKey) {
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("key", key);
        event.put("label", label);
        event.put("value", Integer.valueOf(value));
        record(appKey, "events", event);
    }

    // Start of a timed event: keeps the start time under the event's key.
    public static void onEvent(Context context, String key, String label, String appKey) {
        Map<String, Object> timing;
        synchronized (state) {
            timing = timingFor(appKey, key);
            timing.put("label", label);
            timing.put("start", Long.valueOf(System.currentTimeMillis()));
            timing.remove("end");
        }
        record(appKey, "event:" + key, timing);
    }

    // End of a timed event: keeps the end time and adds the elapsed time to the durations.
    public static void onEventEnd(Context context, String key, String label, String appKey) {
        Map<String, Object> timing;
        synchronized (state) {
            timing = timingFor(appKey, key);
            long end = System.currentTimeMillis();
            timing.put("label", label);
            timing.put("end", Long.valueOf(end));
            Object start = timing.get("start");
            if (start instanceof Long) {
                durationsOf(timing).add(Long.valueOf(end - ((Long) start).longValue()));
            }
        }
        record(appKey, "event:" + key, timing);
    }

    // A duration told by the caller, added to the event's durations.
    public static void onEventDuration(Context context, String key, String label, int duration, String appKey) {
        Map<String, Object> timing;
        synchronized (state) {
            timing = timingFor(appKey, key);
            timing.put("label", label);
            durationsOf(timing).add(Long.valueOf(duration));
        }
        record(appKey, "event:" + key, timing);
    }

    // Adds one to the count kept under name.
    private static void count(String appKey, String name) {
        Integer next;
        synchronized (state) {
            Object old = valuesFor(appKey).get(name);
            next = Integer.valueOf(old instanceof Integer ? ((Integer) old).intValue() + 1 : 1);
            record(appKey, name, next);
        }
    }

    // Caller holds the lock on state.
    private static Map<String, Object> valuesFor(String appKey) {
        Map<String, Object> values = state.get(appKey);
        if (values == null) {
            values = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
            state.put(appKey, values);
        }
        return values;
    }

    // Caller holds the lock on state.
    @SuppressWarnings("unchecked")
    private static List<Object> listFor(Map<String, Object> values, String name) {
        Object list = values.get(name);
        if (!(list instanceof List)) {
            list = Collections.synchronizedList(new ArrayList<Object>());
            values.put(name, list);
        }
        return (List<Object>) list;
    }

    // The start/end/durations map of a timed event. Caller holds the lock on state.
    @SuppressWarnings("unchecked")
    private static Map<String, Object> timingFor(String appKey, String key) {
        Map<String, Object> values = valuesFor(appKey);
        Object timing = values.get("event:" + key);
        if (!(timing instanceof Map)) {
            timing = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
            values.put("event:" + key, timing);
        }
        return (Map<String, Object>) timing;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> durationsOf(Map<String, Object> timing) {
        Object durations = timing.get("durations");
        if (!(durations instanceof List)) {
            durations = Collections.synchronizedList(new ArrayList<Object>());
            timing.put("durations", durations);
        }
        return (List<Object>) durations;
    }
}
