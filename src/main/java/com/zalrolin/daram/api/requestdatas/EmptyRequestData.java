/*
 * Supplies an empty JSON object as the body for requests that carry no fields; each call to toJson
 * builds a new object.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;

import com.zalrolin.daram.api.JsonConvertible;

import org.json.JSONObject;

public final class EmptyRequestData implements JsonConvertible {

    @NonNull
    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
