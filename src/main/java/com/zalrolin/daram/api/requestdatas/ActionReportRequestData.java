/*
 * Serializes one action report into a JSON request body with five keys. A null vid is sent as an
 * empty string, the int fields go out as they are with a default of 0, and any failure while
 * building returns an empty object.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolin.daram.api.JsonConvertible;

import org.json.JSONObject;

public final class ActionReportRequestData implements JsonConvertible {
    @Nullable
    public String vid;

    public int index;
    public int episodeId;
    public int actionType;
    public int actionStatus;

    @NonNull
    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("vid", vid != null ? vid : "");
            obj.put("index", index);
            // The episodeId field is written under the key "seresId", so the field name and the
            // wire key differ.
            obj.put("seresId", episodeId);
            obj.put("actionType", actionType);
            obj.put("actionStatus", actionStatus);
            return obj;
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }
}
