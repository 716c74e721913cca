/*
 * Turns a list of DramaRefreshItem into a JSONArray of objects with vid and indexes keys. Items
 * that are null or have no vid are skipped, and null index entries are dropped. An item with null
 * or empty indexes is written with an empty indexes array.
 */
package com.zalrolin.daram.api.requestdatas;

import com.zalrolin.daram.api.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短剧刷新请求的内部载体，内部用于构建请求 JSON。
 */
public final class DramaRefreshPayload {

    /**
     * deviceInfo is not used by itemsToJson. Only items are serialized here.
     */
    public DeviceInfo deviceInfo;
    public List<DramaRefreshItem> items;

    public DramaRefreshPayload() {
        // items starts empty, so itemsToJson on a fresh payload returns an empty array rather than
        // failing.
        this.items = new ArrayList<>();
    }

    /**
     * 将 items 序列化为 JSONArray
     */
    public JSONArray itemsToJson() {
        JSONArray array = new JSONArray();
        if (items == null || items.isEmpty()) {
            return array;
        }

        for (DramaRefreshItem item : items) {
            if (item == null || item.getVid() == null || item.getVid().isEmpty()) {
                continue;
            }

            // An exception while building one object skips only that item; the remaining items are
            // still added.
            try {
                JSONObject obj = new JSONObject();
                obj.put("vid", item.getVid());

                List<Integer> indexes = item.getIndexes();
                if (indexes != null && !indexes.isEmpty()) {
                    JSONArray indexArray = new JSONArray();
                    for (Integer idx : indexes) {
                        // Null entries are skipped, so a list holding only nulls becomes an empty
                        // array and looks the same as a request for all episodes; for example,
                        // [null] becomes [].
                        if (idx != null) {
                            indexArray.put(idx);
                        }
                    }
                    obj.put("indexes", indexArray);
                } else {
                    // 空数组表示加载所有集
                    obj.put("indexes", new JSONArray());
                }

                array.put(obj);
            } catch (Exception ignored) {
                // 忽略单个项的序列化错误
            }
        }
        return array;
    }
}
