/*
 * Holds one touch in a TouchInfo that callers fill through its setters, plus a separate offset,
 * and turns both into one flat JSON object whose keys follow the fields. getTouchInfo hands out
 * the recorder's own instance each time, so whatever a caller sets there is what the next
 * toJsonString writes.
 */
package com.qq.e.comm.plugin.touch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the last touch on an ad view (down and up points and times, whether it moved, the
 * view's size) and serialises it, with a time offset, for click reports.
 */
public class TouchRecorder {
    private final TouchInfo touchInfo = new TouchInfo();
    /**
     * Written into the JSON as it stands; resetting the touch does not clear it.
     */
    private long offset;

    public TouchInfo getTouchInfo() {
        return touchInfo;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Floats go through put(String, double), so a NaN or infinite coordinate makes this throw
     * JSONException; a recorder never touched yields zeros for points and times and -1 for both
     * sizes.
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("down_x", touchInfo.downX);
        json.put("down_y", touchInfo.downY);
        json.put("down_time", touchInfo.downTime);
        json.put("up_x", touchInfo.upX);
        json.put("up_y", touchInfo.upY);
        json.put("up_time", touchInfo.upTime);
        json.put("moved", touchInfo.moved);
        json.put("width", touchInfo.viewWidth);
        json.put("height", touchInfo.viewHeight);
        json.put("offset", offset);
        return json.toString();
    }

    /**
     * One touch, from ACTION_DOWN to ACTION_UP; reset clears it before the next one.
     */
    public static class TouchInfo {
        private float downX;
        private float downY;
        private long downTime;
        private float upX;
        private float upY;
        private long upTime;
        private boolean moved;
        /**
         * -1 marks a size never set; reset leaves both sizes alone, so a later touch reports the
         * last size set until a setter changes it.
         */
        private int viewWidth = -1;
        private int viewHeight = -1;

        public void reset() {
            downX = downY = upX = upY = 0;
            downTime = upTime = 0;
            moved = false;
        }

        public void setDownX(float downX) {
            this.downX = downX;
        }

        public void setDownY(float downY) {
            this.downY = downY;
        }

        public void setDownTime(long downTime) {
            this.downTime = downTime;
        }

        public void setUpX(float upX) {
            this.upX = upX;
        }

        public void setUpY(float upY) {
            this.upY = upY;
        }

        public void setUpTime(long upTime) {
            this.upTime = upTime;
        }

        public void setMoved(boolean moved) {
            this.moved = moved;
        }

        public void setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
        }

        public void setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
        }
    }
}
