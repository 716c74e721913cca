/*
 * Holds drama search filters with getters and setters and builds the same body shape as
 * DramaSearchRequestData, without vid or title. sortType is fixed and dataType is derived from the
 * fullEpisode flag, so callers cannot set either number directly. Filter lists that are null or
 * empty leave their keys out through toJsonArray.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolin.daram.api.JsonConvertible;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCriteriaRequestData implements JsonConvertible {
    public int pageIndex;
    public int count;
    /**
     * The list fields are public and also reachable through setters; both paths store the caller's
     * list by reference without copying.
     */
    public List<String> languageCodes;
    public List<String> tagIds;
    public List<String> categoryIds;
    public boolean fullEpisode;

    /**
     * This uses the same logic as DramaSearchRequestData.toJsonArray. Returning null makes
     * JSONObject.put leave the key out, so null and an empty list produce the same body.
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


    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Nullable
    public List<String> getLanguageCodes() {
        return languageCodes;
    }

    public void setLanguageCodes(@Nullable List<String> languageCodes) {
        this.languageCodes = languageCodes;
    }

    @Nullable
    public List<String> getTagIds() {
        return tagIds;
    }

    public void setTagIds(@Nullable List<String> tagIds) {
        this.tagIds = tagIds;
    }

    @Nullable
    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(@Nullable List<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public boolean isFullEpisode() {
        return fullEpisode;
    }

    public void setFullEpisode(boolean fullEpisode) {
        this.fullEpisode = fullEpisode;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("current", pageIndex);
            obj.put("size", count);
            obj.put("categoryIds", toJsonArray(categoryIds));
            obj.put("tagIds", toJsonArray(tagIds));
            obj.put("languageCodes", toJsonArray(languageCodes));
            // sortType is always 1 here; DramaSearchRequestData is the type that lets the caller
            // choose it.
            obj.put("sortType", 1);
            // If fullEpisode is true, dataType 0 is sent, and if it is false, 1 is sent; for
            // example, the default of false gives dataType 1.
            obj.put("dataType", fullEpisode ? 0 : 1);
            return obj;
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }
}
