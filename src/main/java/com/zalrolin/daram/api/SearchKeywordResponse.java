package com.zalrolin.daram.api;

/**
 * =====================================================================
 * 接口响应外层包装
 *
 * <pre>
 * 对应响应顶层结构：{code, message, data}
 *   code ：200 表示请求成功
 *   data ：业务数据 {@link DramaListData}
 * </pre>
 * =====================================================================
 */
public final class SearchKeywordResponse {
    /**
     * handleResult ignores this code. logPlayLogResult requires 200 before it reads data.
     */
    public int code;
    public String message;
    public DramaListData data;
}
