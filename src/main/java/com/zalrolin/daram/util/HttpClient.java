/*
 * Sends HTTP requests synchronously on one shared OkHttp client and returns the body text. post
 * builds a JSON POST with headers and runs it through execute, which turns non-2xx replies into
 * HttpException. Each call blocks the calling thread until the reply is read.
 */
package com.zalrolin.daram.util;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 共享 OkHttpClient 的同步请求。非 2xx 抛出 {@link HttpException}，连接失败抛出 IOException。
 */
public final class HttpClient {
    /**
     * A single client for all calls lets OkHttp reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static HttpResult execute(Request request) throws IOException {
        // try-with-resources closes the response even when HttpException is thrown, which releases
        // the connection.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            ResponseBody body = response.body();
            HttpResult result = new HttpResult();
            // The body is read fully into a String here, because it cannot be read once the
            // response is closed.
            result.body = body != null ? body.string() : null;
            return result;
        }
    }

    public static String post(String url, String body, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(body, MediaType.get("application/json; charset=utf-8")));
        // Entries with a null key or value are skipped, and header replaces any earlier value of
        // the same name.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return execute(builder.build()).body;
    }
}
