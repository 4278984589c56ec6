package com.qq.e.comm.plugin.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.plugin.model.AdInfo;
import com.qq.e.comm.plugin.report.ReportManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The order of a stream ad and what a user does with it: the report info built from the order,
 * the click that opens the click URL, the exposure and the dislike, each reported with the order.
 */
public class AdActionHelper {
    /**
     * Event ids passed to ReportManager together with the ad's type.
     */
    public static final int EVENT_EXPOSURE = 70001;
    public static final int EVENT_CLICK = 70002;
    public static final int EVENT_DISLIKE = 70003;

    /**
     * The URL-encoded JSON of the ad's order; empty when the ad JSON has no order or an empty one.
     */
    public static String buildReportInfo(AdInfo info) throws UnsupportedEncodingException {
        JSONObject order = info.getOrder();
        if (order == null || order.length() == 0) {
            return "";
        }
        // The order is encoded as UTF-8, so {"a":1} becomes %7B%22a%22%3A1%7D.
        return URLEncoder.encode(order.toString(), "UTF-8");
    }

    public static boolean isEmptyOrder(AdInfo info) {
        // An ad counts as having no order when its stored report info is null or empty.
        return TextUtils.isEmpty(info.getReportInfo());
    }

    /**
     * Opens the ad's click URL in a new task and reports the click with the touch that made it.
     */
    public static void handleClick(Context context, View view, AdInfo info, String touchReport) {
        // The click is reported before the URL check, so it is counted even when there is no URL
        // to open.
        report(EVENT_CLICK, info, touchReport);
        if (info.hasClickUrl()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getClickUrl()));
            // NEW_TASK is needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void reportExposure(AdInfo info) {
        report(EVENT_EXPOSURE, info, null);
    }

    public static void onDislike(AdInfo info) {
        report(EVENT_DISLIKE, info, null);
    }

    private static void report(int event, AdInfo info, String touchReport) {
        JSONObject params = new JSONObject();
        // A JSON failure is only logged. The event is still reported with the fields put so far.
        try {
            params.put("appId", info.getConfig());
            params.put("adId", info.getAdId());
            params.put("order", info.getReportInfo());
            // Putting a null touch removes the key, so exposure and dislike reports carry no touch
            // field.
            params.put("touch", touchReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportManager.report(event, info.getType(), params);
    }
}
