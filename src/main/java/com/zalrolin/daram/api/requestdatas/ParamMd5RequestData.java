/*
 * Sends paramMd5, or an empty string when it is null, together with a licenseMd5 key that toJson
 * always writes as the empty string. If building throws, an empty object is returned instead.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolin.daram.api.JsonConvertible;

import org.json.JSONObject;

public final class ParamMd5RequestData implements JsonConvertible {

    @Nullable
    public String paramMd5;

    @NonNull
    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("paramMd5", paramMd5 != null ? paramMd5 : "");
            obj.put("licenseMd5", "");
            return obj;
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }
}
