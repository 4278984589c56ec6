package com.ly.utils;

import com.ly.core.SdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON exchanged with the game's backend. A request starts from genRequestJsonObject, which names
 * the app; an answer is {"code": 0 on success, "msg": text, "data": object}.
 */
public class JsonModel {
    private final int code;
    private final JSONObject data;

    private JsonModel(int code, JSONObject data) {
        this.code = code;
        this.data = data;
    }

    /**
     * A new request object holding the app's package name.
     */
    public static JSONObject genRequestJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        // Every request built from here carries packageName before any other field.
        object.put("packageName", SdkManager.getInstance().getApplicationContext().getPackageName());
        return object;
    }

    /**
     * Reads a backend answer; an answer with no code counts as failed.
     */
    public static JsonModel parseJson(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object, including an empty body.
        JSONObject object = new JSONObject(json);
        // A code that cannot be read as a number becomes -1, which counts as failure. A data value
        // that is not an object becomes null.
        return new JsonModel(object.optInt("code", -1), object.optJSONObject("data"));
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * The answer's data object, or null when it has none.
     */
    public JSONObject getData() {
        return data;
    }
}
