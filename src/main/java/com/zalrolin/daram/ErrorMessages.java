/*
 * Turns an integer error code into a fixed English message through one switch. Codes without their
 * own case reach the default branch, which labels them server errors from 999 upward and unknown
 * errors below that.
 */
package com.zalrolin.daram;

/**
 * 错误信息工具类
 * <p>
 * 根据错误码返回对应的错误信息。
 */
public abstract class ErrorMessages {

    /**
     * 获取错误信息
     *
     * @param errorCode 错误码
     * @return 对应的错误信息
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return "Success";
            // 客户端错误
            case -1:
                return "General error";
            case -2:
                return "Exception occurred";
            case -3:
                return "Data parse error";
            case -4:
                return "No data available";
            case -5:
                return "Context is null";
            case -6:
                return "Config is null";
            case -7:
                return "Network request failed";
            case -8:
                return "AppId or AppSecret is empty";
            case -9:
                return "Required parameter is empty";
            case -10:
                return "Vid parameter is null";
            case -11:
                return "Vod player licence init failed";
            // 业务错误
            case 1001:
                return "App unauthorized, check appId and appSecret";
            case 1000:
                return "SDK not initialized";
            case 1003:
                return "Service is not available in this region";
            case 4000:
                return "Token is invalid";
            case 4001:
                return "Signature verification failed";
            default:
                // The listed codes 1000, 1001, 1003, 4000 and 4001 match their own cases before
                // this point. Any other code of 999 or more is reported with its number: for
                // example, 1002 gives "Server error: 1002" and 999 gives "Server error: 999".
                // Lower codes, such as -12 or 500, give "Unknown error: -12".
                if (errorCode >= 999) {
                    return "Server error: " + errorCode;
                }
                return "Unknown error: " + errorCode;
        }
    }
}
