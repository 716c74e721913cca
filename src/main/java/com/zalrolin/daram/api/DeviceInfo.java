/*
 * Collects device fields from android.os.Build, plus the language and package name taken from a
 * Context, replacing any null with an empty string. toJson then writes them into a flat
 * JSONObject. Call collect first; toJson only serialises whatever the fields hold.
 */
package com.zalrolin.daram.api;

import android.content.Context;
import android.os.Build;

import com.zalrolin.daram.util.CommonUtils;

import org.json.JSONObject;

/**
 * 设备基础信息，缺失的字段以空字符串填充。
 */
public final class DeviceInfo {
    public String model;
    public String brand;
    public String manufacturer;
    public String device;
    public String osVersion;
    public String language;
    public String packageName;

    public static DeviceInfo collect(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.model = Build.MODEL != null ? Build.MODEL : "";
        info.brand = Build.BRAND != null ? Build.BRAND : "";
        info.manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        info.device = Build.DEVICE != null ? Build.DEVICE : "";
        info.osVersion = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
        // A null context leaves both language and packageName empty while the Build fields are
        // still filled.
        info.language = context != null ? CommonUtils.getLanguage(context) : "";
        info.packageName = (context != null && context.getPackageName() != null)
                ? context.getPackageName() : "";
        return info;
    }

    public JSONObject toJson() {
        try {
            JSONObject out = new JSONObject();
            out.put("model", model);
            out.put("brand", brand);
            out.put("manufacturer", manufacturer);
            out.put("device", device);
            out.put("osVersion", osVersion);
            out.put("language", language);
            // The serialised key is pkgName, not the field name, so a server reading this JSON
            // must use pkgName.
            out.put("pkgName", packageName);
            return out;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
