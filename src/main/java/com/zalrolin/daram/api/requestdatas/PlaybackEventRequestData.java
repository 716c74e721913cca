/*
 * Serializes one playback event into a flat JSON object whose keys match the field names. toJson
 * never leaves a key out, and if building throws it returns an empty object instead of propagating
 * the error.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolin.daram.api.JsonConvertible;

import org.json.JSONObject;

public final class PlaybackEventRequestData implements JsonConvertible {

    @Nullable
    public String sessionId;
    @Nullable
    public String eventId;
    @Nullable
    public String fileId;
    /**
     * Both long values are written as JSON numbers with no range check, so an unset field is sent
     * as 0.
     */
    public long clientTs;
    public long positionMs;
    @Nullable
    public String action;
    @Nullable
    public String endReason;

    @NonNull
    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            // Null strings become "", so all seven keys are always present.
            obj.put("sessionId", sessionId != null ? sessionId : "");
            obj.put("eventId", eventId != null ? eventId : "");
            obj.put("fileId", fileId != null ? fileId : "");
            obj.put("clientTs", clientTs);
            obj.put("positionMs", positionMs);
            obj.put("action", action != null ? action : "");
            obj.put("endReason", endReason != null ? endReason : "");
            return obj;
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }
}
