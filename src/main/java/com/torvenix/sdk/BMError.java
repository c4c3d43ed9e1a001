/*
 * Carries an SDK error code with its message, and turns a JSON reply body into a Base result. Both
 * paths of checkForError return a Base, so the caller gets a code to test even after a parse
 * failure has already been reported through onError.
 */
package com.torvenix.sdk;

import com.torvenix.sdk.model.IData;
import com.torvenix.sdk.model.base.Base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 错误
 */
public class BMError extends Exception {

    private final int code;

    public BMError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 解析接口返回的数据；无法解析时通知 onError，并返回错误码 512
     */
    public static Base checkForError(String body, CallbackListener listener) {
        try {
            JSONObject json = new JSONObject(body);
            final JSONObject data = json.optJSONObject("data");
            // The IData view reads the parsed data object on each getter call, so a missing key
            // gives an empty string rather than null.
            IData info = data == null ? null : new IData() {
                public String getActiveTime() { return data.optString("activeTime"); }
                public String getCreatedTime() { return data.optString("createdTime"); }
                public String getEmail() { return data.optString("email"); }
                public String getNiceName() { return data.optString("niceName"); }
                public String getUserName() { return data.optString("userName"); }
                public String getUid() { return data.optString("uid"); }
                public String getToken() { return data.optString("token"); }
            };
            // The code is required: getString throws when it is absent, which lands in the catch;
            // msg falls back to an empty string.
            return new Base(json.getString("code"), json.optString("msg"), info);
        } catch (JSONException | NullPointerException e) {
            BMError error = new BMError(512, "数据解析失败");
            listener.onError(error);
            return new Base("512", error.getMessage(), null);
        }
    }
}
