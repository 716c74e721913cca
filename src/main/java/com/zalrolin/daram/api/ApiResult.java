package com.zalrolin.daram.api;

/**
 * =====================================================================
 * 【公共响应类】结果包装类
 *
 * <pre>
 * HttpApiClient 异步回调的结果：
 *   code    ── 请求结果码，0 表示成功，-1 表示请求失败
 *   message ── 错误信息，null 时为空字符串
 *   data    ── 解析后的响应对象，失败时为 null
 * </pre>
 * =====================================================================
 */
public final class ApiResult {
    public int code;
    public String message;
    public Object data;

    /**
     * Leaves data null and turns a null message into "". For example, of(-1, null) gives message
     * "".
     */
    public static ApiResult of(int code, String message) {
        ApiResult r = new ApiResult();
        r.code = code;
        r.message = message != null ? message : "";
        return r;
    }
}
