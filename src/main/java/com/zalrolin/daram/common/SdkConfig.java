/*
 * Holds process-wide SDK settings in static fields: a debug flag, the application Context and the
 * preferred content language list. setDebugMode needs appContext to be set first, because without
 * it debug is forced off.
 */
package com.zalrolin.daram.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class SdkConfig {

    /**
     * 是否开启调试模式，依赖于 setDebugMode() 操作，初始为 false
     */
    public static boolean debugEnabled = false;

    public static Context appContext;

    // 语言配置
    public static final ArrayList<String> languages = new ArrayList<>(Arrays.asList("en"));

    /**
     * 设置 debug 模式，仅在可调试的应用中生效
     *
     * @param debug 是否开启调试模式
     */
    public static void setDebugMode(boolean debug) {
        if (appContext != null) {
            int flags = 0;
            try {
                flags = appContext.getApplicationInfo().flags;
                // Debug is honored only when the app is marked debuggable; a null context, a
                // release build or a thrown exception each leave debugEnabled false.
                if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    debugEnabled = debug;
                    return;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        debugEnabled = false;
        if (debug) {
            Log.w("HMDLog", "SDK debug mode is disabled in release builds.");
        }
    }

    public static void setLanguage(String language) {
        // After this call the list holds exactly one entry: the trimmed language, or "en" for null
        // or blank input, so " fr " becomes "fr".
        languages.clear();
        if (language == null || language.trim().isEmpty()) {
            languages.add("en");
        } else {
            languages.add(language.trim());
        }
    }
}
