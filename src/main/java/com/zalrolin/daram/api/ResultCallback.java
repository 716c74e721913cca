/*
 * Has a single method, so lambdas can be used as request callbacks, as ApiManager does.
 */
package com.zalrolin.daram.api;

/**
 * 统一结果回调。
 */
public interface ResultCallback {
    void onResult(ApiResult result);
}
