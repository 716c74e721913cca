package com.zalrolin.daram.api;

import org.json.JSONObject;

/**
 * 可将自身序列化为 JSON 的对象。
 */
public interface JsonConvertible {
    /**
     * Used for extra report data. A null holder becomes an empty object.
     */
    JSONObject toJson();
}
