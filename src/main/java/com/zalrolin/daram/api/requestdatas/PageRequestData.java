/*
 * Serializes a page position and page size under "current" and "size", the same paging keys the
 * search request types use; both default to 0.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;

import com.zalrolin.daram.api.JsonConvertible;

import org.json.JSONObject;

public final class PageRequestData implements JsonConvertible {
    public int pageIndex;
    public int pageSize;

    @NonNull
    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("current", pageIndex);
            obj.put("size", pageSize);
            return obj;
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }
}
