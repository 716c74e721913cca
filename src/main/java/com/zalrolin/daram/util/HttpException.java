/*
 * Carries the status code and reason phrase of a non-2xx reply. getMessage reads "HTTP <code>
 * <reason>", which CatalogueTest matches with the prefix "HTTP 500".
 */
package com.zalrolin.daram.util;

import java.io.IOException;

/**
 * 服务器返回非 2xx 状态码。
 */
public final class HttpException extends IOException {
    public final int code;
    public final String message;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
        this.message = message;
    }
}
