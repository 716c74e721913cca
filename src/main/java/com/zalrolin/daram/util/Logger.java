/*
 * Writes SDK messages to Android's log under one tag; debug and info lines appear only in debug
 * mode.
 */
package com.zalrolin.daram.util;

import android.util.Log;

import com.zalrolin.daram.common.SdkConfig;

/**
 * SDK 日志工具，统一使用 "HMDLog" 标签。
 * <p>
 * log / LOGI 仅在调试模式（SdkConfig.debugEnabled）下输出；e 始终输出。
 */
public final class Logger {
    private static final String TAG = "HMDLog";

    public static void log(String msg) {
        // The flag is read on every call, so a change made by a later init takes effect at once.
        if (SdkConfig.debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void LOGI(String msg) {
        if (SdkConfig.debugEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
