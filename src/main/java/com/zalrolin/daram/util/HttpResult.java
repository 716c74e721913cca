/*
 * Holds the body text of a 2xx reply, or null when the reply had no body.
 */
package com.zalrolin.daram.util;

/**
 * 一次成功（2xx）HTTP 请求的响应。
 */
public final class HttpResult {
    public String body;
}
