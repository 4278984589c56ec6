/*
 * Holds one stream ad's data: the StreamADData, config and type given at construction, and the
 * fields that parse reads from the ad JSON. Until parse has run, adId is -1, the strings are null
 * and enabled is false. reportInfo is not filled by parse; it is set through setReportInfo, and
 * AdActionHelper puts it in every report as "order".
 */
package com.qq.e.comm.plugin.model;

import com.qq.e.ads.stream.StreamADData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stream ad as the player's ad JSON describes it: id, texts, image and icon URLs, its place
 * in the player as percents of the container, how long it shows, and the order the reports
 * carry.
 */
public class AdInfo {
    private final StreamADData streamAdData;
    private final String config;
    private final int type;
    /**
     * Stays -1 until parse reads ad_id.
     */
    private long adId = -1;
    private String title;
    private String desc;
    private String imageUrl;
    private String iconUrl;
    private String clickUrl;
    private int leftPercent;
    private int topPercent;
    private int widthPercent;
    private int heightPercent;
    private int duration;
    private int source;
    private boolean hideDescVertical;
    private boolean enabled;
    private JSONObject order;
    private String reportInfo;

    public AdInfo(StreamADData streamAdData, String config, int type) {
        this.streamAdData = streamAdData;
        // AdActionHelper sends this value in its reports as "appId".
        this.config = config;
        this.type = type;
    }

    /**
     * Reads the ad's fields; "ad_id" is required, the others default to empty, zero or enabled.
     */
    public void parse(JSONObject json) throws JSONException {
        // Read first and required: when it is missing or not a number, getLong throws before any
        // other field changes. A numeric string such as "42" is accepted.
        adId = json.getLong("ad_id");
        title = json.optString("title");
        desc = json.optString("desc");
        imageUrl = json.optString("image_url");
        iconUrl = json.optString("icon_url");
        clickUrl = json.optString("click_url");
        // Plain ints taken as given; nothing checks them against the 0 to 100 range or against
        // each other, and absent keys give 0.
        leftPercent = json.optInt("left");
        topPercent = json.optInt("top");
        widthPercent = json.optInt("width");
        heightPercent = json.optInt("height");
        duration = json.optInt("duration");
        source = json.optInt("source");
        hideDescVertical = json.optBoolean("hide_desc_vertical");
        // Unlike hide_desc_vertical, which defaults to false, an absent "enabled" key means
        // enabled.
        enabled = json.optBoolean("enabled", true);
        // Null when the key is absent or is not a JSON object.
        order = json.optJSONObject("order");
    }

    public long getAdId() {
        return adId;
    }

    public StreamADData getStreamAdData() {
        return streamAdData;
    }

    public String getConfig() {
        return config;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean hasClickUrl() {
        // A missing click_url is read as "" and gives false, so handleClick then only reports and
        // opens nothing.
        return clickUrl != null && !clickUrl.isEmpty();
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getLeftPercent() {
        return leftPercent;
    }

    public int getTopPercent() {
        return topPercent;
    }

    public int getWidthPercent() {
        return widthPercent;
    }

    public int getHeightPercent() {
        return heightPercent;
    }

    /**
     * Seconds the ad shows.
     */
    public int getDuration() {
        return duration;
    }

    public int getSource() {
        return source;
    }

    public boolean isHideDescVertical() {
        return hideDescVertical;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public JSONObject getOrder() {
        return order;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    @Override
    public String toString() {
        // Leaves out the URLs, the placement and the order, so printing an ad stays short.
        return "AdInfo{type=" + type + ", adId=" + adId + ", title=" + title + ", duration=" + duration
                + ", enabled=" + enabled + "}";
    }
}
