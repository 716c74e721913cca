/*
 * Parses raw JSON text into the outer SearchKeywordResponse wrapper.
 */
package com.zalrolin.daram.api;

/**
 * 将响应字符串解析为响应包装对象。
 */
public interface SearchKeywordFetcher {
    SearchKeywordResponse fetch(String json);
}
