package com.zalrolin.daram.api;

import org.json.JSONObject;

/**
 * 将已解析的 {@code JSONObject} 转为业务实体。
 */
public interface JsonConverter {
    /**
     * Takes an already parsed object, so string parsing must happen before this call.
     */
    Object convert(JSONObject payload);
}
