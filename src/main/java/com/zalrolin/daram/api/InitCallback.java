/*
 * Handles the result of the init request. A non-zero code fails with that code. On success it
 * stores InitResponse.data into ApiManager.initData, which the ApiManager gates check, and it
 * reports success only when the resulting data is non-null.
 */
package com.zalrolin.daram.api;

import com.zalrolin.daram.ErrorMessages;
import com.zalrolin.daram.HMDSDK;

/**
 * 初始化请求的结果回调：保存初始化数据并通知 {@link HMDSDK.InitListener}。
 */
public final class InitCallback implements ResultCallback {
    public final HMDSDK.InitListener listener;
    public final ApiManager manager;

    public InitCallback(ApiManager manager, HMDSDK.InitListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(ApiResult result) {
        try {
            int code = result.code;
            if (code != 0) {
                listener.onInitFinished(false, new HMDSDK.ErrorInfo(code, result.message));
                return;
            }
            InitData data = null;
            // A null payload keeps the earlier initData, so a repeat init still succeeds. A
            // payload whose data is null overwrites initData with null, which reports -4 and makes
            // later requests fail with 1000.
            if (result.data != null) {
                data = ((InitResponse) result.data).data;
                manager.initData = data;
            } else {
                data = manager.initData;
            }
            if (data != null) {
                listener.onInitFinished(true, null);
            } else {
                listener.onInitFinished(false, new HMDSDK.ErrorInfo(-4, ErrorMessages.getErrorMessage(-4)));
            }
        } catch (Throwable t) {
            // Exceptions, including a failed cast of the payload to InitResponse, are reported as
            // -2.
            listener.onInitFinished(false, new HMDSDK.ErrorInfo(-2, t.getMessage()));
        }
    }
}
