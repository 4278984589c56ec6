/*
 * Keeps every report record in a static list for the life of the process, and writes each one to
 * the debug log. getReports returns a copy, so callers cannot change the stored list.
 */
package com.qq.e.comm.plugin.report;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the plug-in's report points (event id, error code, parameters) in memory and logs
 * them; no server receives them.
 */
public class ReportManager {
    private static final String TAG = "ReportManager";
    /**
     * Grows without limit; both synchronized static methods guard it with the class lock.
     */
    private static final List<JSONObject> reports = new ArrayList<>();

    public static void report(int eventId, int code) {
        report(eventId, code, null);
    }

    public static synchronized void report(int eventId, int code, JSONObject params) {
        JSONObject record = new JSONObject();
        try {
            record.put("eventId", eventId);
            record.put("code", code);
            // Re-parsing copies params, so later changes to the caller's object do not reach the
            // record; put with a null value leaves the key out.
            record.put("params", params == null ? null : new JSONObject(params.toString()));
        } catch (Exception e) {
            Log.w(TAG, "report " + eventId, e);
        }
        // A record whose building failed is still stored, holding only the fields put before the
        // failure.
        reports.add(record);
        Log.d(TAG, record.toString());
    }

    public static synchronized List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }
}
