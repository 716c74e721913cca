/*
 * Holds one optional language value and serializes it, trimmed, under "language". A null or blank
 * value yields an empty object with no key.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolin.daram.api.JsonConvertible;

import org.json.JSONObject;

public final class LanguageRequestData implements JsonConvertible {

    @Nullable
    public String language;

    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            if (language == null) {
                return obj;
            }
            // Trimming is used both for the blank check and for the value sent; for example, " en
            // " is sent as "en", and "  " leaves the key out.
            if (language.trim().isEmpty()) {
                return obj;
            }
            obj.put("language", language.trim());
            return obj;
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }
}
