/*
 * Three asynchronous list fetches, each reporting its outcome through the given ResultCallback.
 */
package com.zalrolin.daram.api;

/**
 * 异步请求接口，结果通过 {@link ResultCallback} 返回。
 */
public interface RequestExecutor {
    void getCategory(ResultCallback callback);

    void getTagList(ResultCallback callback);

    void getLanguageList(ResultCallback callback);
}
