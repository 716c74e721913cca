/*
 * Combines a DeviceInfo and optional extra data into a two-key JSON request body string.
 */
package com.zalrolin.daram.api;

import org.json.JSONObject;

/**
 * =====================================================================
 * 设备信息上报请求体
 *
 * <pre>
 * 输出 JSON：{"baseInfo": 设备信息, "data": 附加数据（为 null 时为空对象）}
 * 序列化失败时返回 "{}"。
 * </pre>
 * =====================================================================
 */
public final class DeviceReportBuilder {
    public final DeviceInfo deviceInfo;
    public final JsonConvertible extraData;

    public DeviceReportBuilder(DeviceInfo info, JsonConvertible extra) {
        this.deviceInfo = info;
        this.extraData = extra;
    }

    public String toJsonString() {
        try {
            JSONObject out = new JSONObject();
            // A null deviceInfo throws NullPointerException here, and the catch below turns it
            // into "{}".
            out.put("baseInfo", deviceInfo.toJson());
            out.put("data", extraData != null ? extraData.toJson() : new JSONObject());
            return out.toString();
        } catch (Exception e) {
            // Any failure yields "{}", so the caller cannot tell an error from an empty body.
            return "{}";
        }
    }
}
