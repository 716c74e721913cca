/*
 * Wraps one contentLanguages string as a single-key JSON body. toJson always emits the key, using
 * an empty string when the field is null, and falls back to an empty object if building throws.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolin.daram.api.JsonConvertible;

import org.json.JSONObject;

public final class ContentLanguagesRequestData implements JsonConvertible {
    @Nullable
    public String contentLanguages;

    @NonNull
    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("contentLanguages", contentLanguages != null ? contentLanguages : "");
            return obj;
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }
}
