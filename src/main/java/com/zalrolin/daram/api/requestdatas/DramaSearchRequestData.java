/*
 * Builds a paged drama search body from the page position and size, four optional filter lists,
 * sort and data type, and an optional title. Filter lists that are null or empty leave their keys
 * out, and title is added only when it is non-empty.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolin.daram.api.JsonConvertible;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DramaSearchRequestData implements JsonConvertible {
    public int pageIndex;
    public int count;

    @Nullable
    public List<String> vids;

    @Nullable
    public List<String> languageCodes;

    @Nullable
    public List<String> tagIds;

    @Nullable
    public List<String> categoryIds;

    public int sortType;
    public int dataType;

    @Nullable
    public String title;

    /**
     * This returns null for a null or empty list, and JSONObject.put with a null value leaves the
     * key out instead of sending an empty array. Elements are copied as they are, nulls included.
     */
    @Nullable
    public static JSONArray toJsonArray(@Nullable List<String> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String v : values) {
            array.put(v);
        }
        return array;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("current", pageIndex);
            obj.put("size", count);
            // The vids list is sent under the singular key "vid".
            obj.put("vid", toJsonArray(vids));
            obj.put("categoryIds", toJsonArray(categoryIds));
            obj.put("tagIds", toJsonArray(tagIds));
            obj.put("languageCodes", toJsonArray(languageCodes));
            obj.put("sortType", sortType);
            obj.put("dataType", dataType);
            // The title is added only when it is non-null and non-empty. Unlike
            // LanguageRequestData it is not trimmed, so a title of " " is sent as is.
            if(title == null){
                return obj;
            }
            if(title.isEmpty()){
                return obj;
            }
            obj.put("title", title);
            return obj;
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }
}
