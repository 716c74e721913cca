/*
 * Sends signed JSON POST requests to the SDK backend and turns the JSON replies into result
 * objects, which are handed to callbacks on the Android main thread. init must succeed first. It
 * derives a request key from the uid, the app credentials and the package name, then exchanges
 * that key for an access token. Until config, appContext and a non-empty token are all set,
 * submitRequest refuses calls with code 1000. Each endpoint method other than init gives
 * submitRequest a path, a body supplier and a parser, and submitRequest queues executeRequest on a
 * bounded shared pool, or on a single-thread pool for playback logs. executeRequest builds the
 * body, signs it through signRequest, posts it, parses the reply, logs timing and maps each
 * failure to a numeric code; callbacks are held weakly, so a request whose callback has been
 * collected is dropped.
 */
package com.zalrolin.daram.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrolin.daram.ErrorMessages;
import com.zalrolin.daram.HMDSDK;
import com.zalrolin.daram.api.requestdatas.ActionReportRequestData;
import com.zalrolin.daram.api.requestdatas.ContentLanguagesRequestData;
import com.zalrolin.daram.api.requestdatas.DramaRefreshPayload;
import com.zalrolin.daram.api.requestdatas.DramaSearchRequestData;
import com.zalrolin.daram.api.requestdatas.EmptyRequestData;
import com.zalrolin.daram.api.requestdatas.LanguageRequestData;
import com.zalrolin.daram.api.requestdatas.PageRequestData;
import com.zalrolin.daram.api.requestdatas.ParamMd5RequestData;
import com.zalrolin.daram.api.requestdatas.PlaybackEventRequestData;
import com.zalrolin.daram.api.requestdatas.SearchCriteriaRequestData;
import com.zalrolin.daram.bean.CategoryInfo;
import com.zalrolin.daram.bean.LanguageInfo;
import com.zalrolin.daram.bean.ShortPlay;
import com.zalrolin.daram.bean.TagInfo;
import com.zalrolin.daram.bean.UserEpisode;
import com.zalrolin.daram.common.SdkConfig;
import com.zalrolin.daram.util.CommonUtils;
import com.zalrolin.daram.util.HttpClient;
import com.zalrolin.daram.util.HttpException;
import com.zalrolin.daram.util.HttpResult;
import com.zalrolin.daram.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 内部 HTTP 客户端，使用 OkHttp 完成签名 HTTP 调用。
 */
public final class HttpApiClient implements RequestExecutor {

    /**
     * 业务请求执行器：搜索列表、分类、标签、语种、用户列表、点赞/收藏、初始化。
     */
    public static volatile ThreadPoolExecutor ioExecutor;

    /**
     * Creates the shared pool lazily with double-checked locking on the class monitor, and the
     * volatile field makes the finished executor visible to other threads. With a queue bounded at
     * 50, ThreadPoolExecutor only starts threads beyond CORE_POOL_SIZE once the queue is full.
     * With 4 core threads, 4 tasks run, the next 50 wait, then the pool grows to 8 running
     * threads. A further submission while all 58 slots are taken throws
     * RejectedExecutionException, which submitRequest and init report as a busy result.
     */
    public static ExecutorService getExecutor() {
        if (ioExecutor == null) {
            synchronized (HttpApiClient.class) {
                if (ioExecutor == null) {
                    // 业务请求线程池配置：有界队列，空闲回收核心线程
                    ThreadPoolExecutor ex = new ThreadPoolExecutor(
                            CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            60L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(50), // 队列满时提交被拒绝，回调 busy
                            new DramaThreadFactory()
                    );
                    // Lets even core threads end after 60 idle seconds, so an idle SDK keeps no
                    // pool threads alive, and later work starts new threads through the factory.
                    ex.allowCoreThreadTimeOut(true);
                    ioExecutor = ex;
                }
            }
        }
        return ioExecutor;
    }

    /**
     * 播放日志专线执行器：单线程串行，与业务请求隔离。
     */
    public static volatile ThreadPoolExecutor logExecutor;

    /** 核心线程数：CPU 核数限定在 [2, 4] 之间 */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    /** 最大线程数：核心线程数的两倍 */
    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;

    /**
     * 播放日志专线执行器 —— 单线程串行，无界队列。
     */
    private static ExecutorService getLogExecutor() {
        // Uses the same double-checked lazy creation as getExecutor. The queue has no capacity
        // bound, so log tasks wait in submission order instead of being rejected because the queue
        // is full, and the one thread sends them one after another.
        if (logExecutor == null) {
            synchronized (HttpApiClient.class) {
                if (logExecutor == null) {
                    ThreadPoolExecutor ex = new ThreadPoolExecutor(
                            1, 1,
                            60L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(),
                            new PlayLogThreadFactory()
                    );
                    // As with the shared pool, the only thread ends after 60 idle seconds and is
                    // recreated for the next playback event.
                    ex.allowCoreThreadTimeOut(true);
                    logExecutor = ex;
                }
            }
        }
        return logExecutor;
    }

    public static final AtomicInteger requestIdCounter = new AtomicInteger(1);
    /**
     * Bound to the main looper when the class loads. deliverResult posts every callback through
     * it, so results reach callers on the UI thread whichever worker produced them.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fixed in the constructor. Each request URL is this prefix followed by an endpoint path such
     * as /sdk/app/getTagList.
     */
    public final String baseUrl;
    /**
     * init sets this to the application context, and submitRequest requires it to be non-null.
     * Body suppliers pass it to DeviceInfo.collect on the worker thread.
     */
    public volatile Context appContext;
    /**
     * Set by init. signRequest reads the app secret and app id from it, so it must be present
     * before any request is signed.
     */
    public volatile HMDSDK.Config config;
    /**
     * Empty until initInBackground stores the access token from a successful reply. submitRequest
     * treats empty as not initialised, and signRequest sends the value in the token header.
     */
    public volatile String token;
    /**
     * Filled in the background step of init from the configured uid, or from the device id when
     * that uid is blank. It is sent as the uid header and forms the first part of the md5 input.
     */
    public volatile String userId;

    /**
     * 并发 init 防护标志位, CAS 保证同一时刻只有一个 init 在执行.
     */
    public final AtomicBoolean initializing;

    /**
     * A new client starts uninitialised, with an empty token and no config, so any request made
     * before a successful init returns code 1000.
     */
    public HttpApiClient() {
        // The system property hmd.sdk.baseUrl points the SDK at another backend.
        this.baseUrl = System.getProperty("hmd.sdk.baseUrl", "https://developer.vendor.example/sdk");
        token = "";
        config = null;
        initializing = new AtomicBoolean(false);
    }

    /**
     * 基础响应解析：仅解析 code/msg 与 data 中的 dataCode/dataMsg
     */
    public static SearchKeywordResponse parseBaseResponse(String json) {
        // Null or empty input, malformed JSON, or a data value that is not an object all give
        // null, which executeRequest reports as parse error -3. A missing top-level code becomes
        // -1, so only an explicit 200 counts as success.
        if (json == null || json.isEmpty()) return null;
        try {
            JSONObject obj = new JSONObject(json);
            SearchKeywordResponse response = new SearchKeywordResponse();
            response.code = obj.optInt("code", -1);
            response.message = obj.optString("msg", "");

            // A reply without data still returns the top-level code and msg, with response.data
            // left null, so callers must check data before reading dataCode.
            if (!obj.has("data") || obj.isNull("data")) return response;
            JSONObject d = obj.getJSONObject("data");
            DramaListData data = new DramaListData();
            data.code = d.optInt("dataCode", 0);
            data.message = d.optString("dataMsg", "");
            response.data = data;
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the placeholder keyword reply. It uses the same envelope and paging fields as the
     * list parsers, but data carries a single keyword string instead of records.
     */
    public static SearchKeywordResponse parseKeywordsResponse(String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            JSONObject obj = new JSONObject(json);
            SearchKeywordResponse response = new SearchKeywordResponse();
            response.code = obj.optInt("code", -1);
            response.message = obj.optString("msg", "");

            if (!obj.has("data") || obj.isNull("data")) return response;
            JSONObject d = obj.getJSONObject("data");
            DramaListData data = new DramaListData();
            data.code = d.optInt("dataCode", 0);
            data.message = d.optString("dataMsg", "");
            data.total = d.optInt("total", 0);
            data.size = d.optInt("size", 0);
            data.current = d.optInt("current", 0);
            data.pages = d.optInt("pages", 0);

            // items always gets exactly one entry. A missing keyword gives a list holding one
            // empty string, not an empty list, so executeRequest counts 1 record.
            ArrayList<String> keywords = new ArrayList<>(1);
            keywords.add(d.optString("keyword", ""));
            data.items = keywords;

            response.data = data;
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the access-token reply into an InitResponse. Like the other parsers it returns null
     * on empty input or any JSON error and uses -1 for a missing code; missing strings become
     * empty, and a missing vodAppId becomes -1.
     */
    public static InitResponse parseTokenResponse(String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            JSONObject obj = new JSONObject(json);
            InitResponse response = new InitResponse();
            response.code = obj.optInt("code", -1);
            response.message = obj.optString("msg", "");

            if (!obj.has("data") || obj.isNull("data")) return response;
            JSONObject d = obj.getJSONObject("data");
            InitData data = new InitData();
            data.token = d.optString("token", "");
            // A missing dataCode defaults to 0, which initInBackground reads as no business error,
            // so the top-level code decides the error code.
            data.dataCode = d.optInt("dataCode", 0);
            // The licence key and URL are kept in userId and region, which HMDVodBase reads.
            data.vodAppId = d.optInt("vodAppId", -1);
            data.userId = d.optString("vodLicenseKey", "");
            data.region = d.optString("vodLicenseUrl", "");
            data.dataMsg = d.optString("dataMsg", "");
            response.data = data;
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 统一结果分发 - 所有异步接口的回调出口都走这里，回调在主线程执行。
     */
    public static void deliverResult(ResultCallback cb, ApiResult result) {
        // A null callback is ignored. Because the call is posted, it runs later on the main
        // thread, and the calling worker carries on before the callback fires.
        if (cb == null) return;
        mainHandler.post(() -> cb.onResult(result));
    }

    /**
     * 通用列表响应解析
     * 支持任意 data.records 结构的解析，通过 JsonConverter 转换每个 item
     */
    public static SearchKeywordResponse parseListResponse(String json, JsonConverter converter) {
        // Shared envelope for every list endpoint: code (default -1) and msg at the top, then
        // dataCode, dataMsg and the paging fields total, size, current and pages inside data, each
        // defaulting to 0.
        if (json == null || json.isEmpty()) return null;
        try {
            JSONObject obj = new JSONObject(json);
            SearchKeywordResponse response = new SearchKeywordResponse();
            response.code = obj.optInt("code", -1);
            response.message = obj.optString("msg", "");

            if (!obj.has("data") || obj.isNull("data")) return response;
            JSONObject d = obj.getJSONObject("data");
            DramaListData data = new DramaListData();
            data.code = d.optInt("dataCode", 0);
            data.message = d.optString("dataMsg", "");
            data.total = d.optInt("total", 0);
            data.size = d.optInt("size", 0);
            data.current = d.optInt("current", 0);
            data.pages = d.optInt("pages", 0);

            if (d.has("records") && !d.isNull("records")) {
                JSONArray items = d.getJSONArray("records");
                ArrayList<Object> list = new ArrayList<>();
                // Items for which the converter returns null are dropped, so items.size() can be
                // smaller than the records array; 3 records with one rejected give 2 items. A
                // records element that is not an object makes getJSONObject throw, and the whole
                // parse then returns null.
                for (int i = 0; i < items.length(); i++) {
                    Object item = converter.convert(items.getJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
                data.items = list;
            } else {
                // A missing or null records key gives an empty list rather than null, so
                // executeRequest can count 0 records without a null check.
                data.items = new ArrayList<>();
            }
            response.data = data;
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 特定类型的复用解析
     */
    public static SearchKeywordResponse parseCategoryResponse(String json) {
        // Each record becomes a CategoryInfo, and missing keys become empty strings.
        return parseListResponse(json, obj -> {
            CategoryInfo category = new CategoryInfo();
            category.setCategoryCode(obj.optString("categoryCode", ""));
            category.setCategoryNameLanguage(obj.optString("categoryNameLanguage", ""));
            return category;
        });
    }

    public static SearchKeywordResponse parseTagResponse(String json) {
        // Each record becomes a TagInfo, and missing keys become empty strings.
        return parseListResponse(json, obj -> {
            TagInfo tag = new TagInfo();
            tag.setTagCode(obj.optString("tagCode", ""));
            tag.setTagNameLanguage(obj.optString("tagNameLanguage", ""));
            return tag;
        });
    }

    public static SearchKeywordResponse parseLanguageResponse(String json) {
        // Each record becomes a LanguageInfo; a missing id becomes 0 and missing names or codes
        // become empty strings.
        return parseListResponse(json, obj -> {
            LanguageInfo language = new LanguageInfo();
            language.setId(obj.optInt("id", 0));
            language.setLanguageName(obj.optString("languageName", ""));
            language.setLanguageCode(obj.optString("languageCode", ""));
            return language;
        });
    }

    public static SearchKeywordResponse parseEmptyResponse(String json) {
        // The converter rejects every record, so items is always an empty list. Only code, msg,
        // dataCode and dataMsg carry information, which suits replies with no list, such as
        // userAction.
        return parseListResponse(json, obj -> null);
    }

    public static SearchKeywordResponse parseShortPlayResponse(String json) {
        // Each record is turned into a ShortPlay by ShortPlay.fromDramaRecord, and records it maps
        // to null are left out.
        return parseListResponse(json, ShortPlay::fromDramaRecord);
    }

    /**
     * 刷新短剧列表响应解析（refreshPlayFile）。
     *
     * 按 vid 把 records 分组，每组合并为一个 ShortPlay，
     * 解析逻辑委托给 {@link ShortPlay#fromDramaRecord(JSONObject)}。
     */
    public static SearchKeywordResponse parseRefreshDramaListResponse(String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            JSONObject obj = new JSONObject(json);
            SearchKeywordResponse response = new SearchKeywordResponse();
            response.code = obj.optInt("code", -1);
            response.message = obj.optString("msg", "");

            if (!obj.has("data") || obj.isNull("data")) return response;
            JSONObject d = obj.getJSONObject("data");
            DramaListData data = new DramaListData();
            data.code = d.optInt("dataCode", 0);
            data.message = d.optString("dataMsg", "");
            data.total = d.optInt("total", 0);
            data.size = d.optInt("size", 0);
            data.current = d.optInt("current", 0);
            data.pages = d.optInt("pages", 0);

            if (d.has("records") && !d.isNull("records")) {
                JSONArray records = d.getJSONArray("records");

                // LinkedHashMap keeps the vids in the order they first appear, so the merged list
                // follows the server's order of first occurrence instead of hash order.
                LinkedHashMap<String, List<JSONObject>> recordsByVid = new LinkedHashMap<>();

                int recordCount = records.length();
                for (int i = 0; i < recordCount; i++) {
                    // optJSONObject yields null for a non-object element, which is skipped here.
                    // In parseListResponse the same element would make the whole parse fail.
                    JSONObject record = records.optJSONObject(i);
                    if (record == null) continue;
                    // Records without a vid, or with an empty one, are dropped because they cannot
                    // be grouped.
                    String key = record.optString("vid", "");
                    if (key.isEmpty()) continue;

                    // 收集该 vid 的所有记录到列表
                    recordsByVid.computeIfAbsent(key, k -> new ArrayList<>()).add(record);
                }

                ArrayList<ShortPlay> mergedList = new ArrayList<>(recordsByVid.size());
                for (Map.Entry<String, List<JSONObject>> entry : recordsByVid.entrySet()) {
                    // Groups that buildRefreshShortPlay cannot build come back as null and are
                    // left out, so items can hold fewer entries than there are distinct vids.
                    ShortPlay merged = buildRefreshShortPlay(entry.getKey(), entry.getValue());
                    if (merged != null) {
                        mergedList.add(merged);
                    }
                }
                data.items = mergedList;
            } else {
                data.items = new ArrayList<>();
            }
            response.data = data;
            return response;
        } catch (Exception e) {
            // Unlike the other parsers, this one logs the failure before returning null;
            // executeRequest then reports -3.
            Logger.e("parseRefreshDramaListResponse error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 同一个 vid 对应的多条 records 合并为一个 ShortPlay。
     * 将多条 record 构造为 ShortPlay 期望的结构：
     * { vid: "...", total: N, episodes: [ {record1}, {record2}, ... ] }
     */
    public static ShortPlay buildRefreshShortPlay(String vid, List<JSONObject> records) {
        // Returns null for a null or empty group. parseRefreshDramaListResponse only creates a
        // group when it adds a record, so it never passes an empty one.
        if (records == null || records.isEmpty()) return null;
        try {
            JSONArray episodes = new JSONArray();
            for (JSONObject r : records) {
                episodes.put(r); // 每条 record 直接放入 episodes 数组
            }

            JSONObject wrapper = new JSONObject();
            wrapper.put("vid", vid != null ? vid : "");
            // Three records for one vid give {vid, total: 3, episodes: [r1, r2, r3]}, in the order
            // the records arrived.
            wrapper.put("total", episodes.length()); // total 取分集总数
            wrapper.put("episodes", episodes);       // 合并后的分集数组

            // Any JSON error here or inside fromDramaRecord is logged and gives null, which the
            // caller drops.
            return ShortPlay.fromDramaRecord(wrapper);
        } catch (Exception e) {
            Logger.e("buildRefreshShortPlay error: " + e.getMessage());
            return null;
        }
    }

    // ==================== 请求步骤模板方法 ====================

    /**
     * 成功（code==200 且 dataCode==0）时执行自定义逻辑
     */
    public static SearchKeywordResponse runIfSuccess(Runnable action, String json) {
        // Parses with parseEmptyResponse and runs action only when code is 200, data is present
        // and dataCode is 0. Anything action throws is logged and swallowed, so the parsed reply
        // is still returned. executeRequest checks only code 200, but this method also requires
        // dataCode 0.
        SearchKeywordResponse parsed = parseEmptyResponse(json);
        if (action != null && parsed != null && parsed.code == 200 && parsed.data != null && parsed.data.code == 0) {
            try {
                action.run();
            } catch (Throwable e) {
                Logger.e("userAction mirror write error: " + e.getMessage());
            }
        }
        return parsed;
    }
    
    /**
     * 性能日志打印 - 统一的性能统计输出
     */
    public static void logPerformance(String apiName, long startTime, long bodyGenEnd,
                                      long requestStart, long requestEnd, long totalEnd,
                                      int recordCount, String error) {
        // For startTime 1000, bodyGenEnd 1005, requestStart 1006, requestEnd 1200 and totalEnd
        // 1210, the log shows total 210, network 194, parse 10 and bodyGen 5 ms. On network
        // failures callers pass the same instant for requestEnd and totalEnd, so parse shows 0.
        long bodyGenTime = bodyGenEnd - startTime;
        long networkTime = requestEnd - requestStart;
        long parseTime = totalEnd - requestEnd;
        long totalTime = totalEnd - startTime;
        
        StringBuilder perfLog = new StringBuilder();
        perfLog.append("SDK ").append(apiName).append(" performance: ");
        perfLog.append("[total=").append(totalTime).append("ms] ");
        perfLog.append("[network=").append(networkTime).append("ms] ");
        perfLog.append("[parse=").append(parseTime).append("ms] ");
        perfLog.append("[bodyGen=").append(bodyGenTime).append("ms]");
        
        // A negative recordCount means nothing was counted, as on every failure path, and the
        // records tag is left out.
        if (recordCount >= 0) {
            perfLog.append(" [records=").append(recordCount).append("]");
        }
        
        // A null error marks success. Any non-null string, even an empty one, adds an error tag.
        if (error != null) {
            perfLog.append(" [error=").append(error).append("]");
        }
        
        Logger.log(perfLog.toString());
    }
    
    /**
     * 统一的响应日志打印 - 处理长字符串分段输出
     * @param apiName 接口名称（如 "getCategory", "searchDramaList" 等）
     * @param responseStr 响应字符串
     */
    public static void logResponse(String apiName, String responseStr) {
        if (responseStr == null) {
            Logger.log("SDK " + apiName + " responseStr = null");
            return;
        }
        
        // Replies longer than this are split into pieces of at most 3800 characters, and each
        // piece is logged as its own entry.
        final int SEGMENT_SIZE = 3800; // 每段最大字符数
        int totalLength = responseStr.length();
        
        // 尝试从响应中提取 records 数量（如果是 JSON 格式）
        int recordCount = -1;
        // The reply is parsed a second time here only to count data.records for the header. A body
        // that is not JSON leaves recordCount at -1, and the count is left out of the text.
        try {
            JSONObject obj = new JSONObject(responseStr);
            if (obj.has("data") && !obj.isNull("data")) {
                JSONObject data = obj.getJSONObject("data");
                if (data.has("records") && !data.isNull("records")) {
                    JSONArray records = data.getJSONArray("records");
                    recordCount = records.length();
                }
            }
        } catch (Exception ignored) {
            // 不是 JSON 或解析失败，忽略
        }
        
        // A reply of exactly 3800 characters still goes out in one entry with no segment markers.
        if (totalLength <= SEGMENT_SIZE) {
            // 短字符串：单次打印
            String logMsg = recordCount >= 0 
                ? "SDK " + apiName + " responseStr (records=" + recordCount + ", length=" + totalLength + ") = " + responseStr
                : "SDK " + apiName + " responseStr (length=" + totalLength + ") = " + responseStr;
            Logger.log(logMsg);
        } else {
            // 长字符串：分段打印，标注序号
            int totalSegments = (totalLength + SEGMENT_SIZE - 1) / SEGMENT_SIZE;
            String headerMsg = recordCount >= 0
                ? "SDK " + apiName + " responseStr (records=" + recordCount + ", total length=" + totalLength + " chars, logging in " + totalSegments + " segments):"
                : "SDK " + apiName + " responseStr (total length=" + totalLength + " chars, logging in " + totalSegments + " segments):";
            Logger.log(headerMsg);
            
            for (int i = 0; i < totalSegments; i++) {
                int start = i * SEGMENT_SIZE;
                // min keeps the last segment inside the string, so it can be shorter than 3800; in
                // the 8000-character case it holds 400.
                int end = Math.min(start + SEGMENT_SIZE, totalLength);
                String segment = responseStr.substring(start, end);
                
                // 使用箭头标注首尾
                StringBuilder segmentMsg = new StringBuilder();
                segmentMsg.append("SDK ").append(apiName).append(" responseStr segment ").append(i + 1).append("/").append(totalSegments);
                
                // The markers let a reader put the segments back together in order: START on the
                // first, MID on those in between and END on the last, each with its index over the
                // total.
                if (i == 0) {
                    // 第一段：标注起始
                    segmentMsg.append(" [START] → ").append(segment);
                    if (totalSegments > 1) {
                        segmentMsg.append(" ...→");
                    }
                } else if (i == totalSegments - 1) {
                    // 最后一段：标注结束
                    segmentMsg.append(" [END] ←... ").append(segment);
                } else {
                    // 中间段：标注续接
                    segmentMsg.append(" [MID] ←... ").append(segment).append(" ...→");
                }
                
                Logger.log(segmentMsg.toString());
            }
        }
    }
    
    /**
     * 线程池提交 - 将任务提交到指定线程池
     * @param executor 使用的线程池（getExecutor() 或 getLogExecutor()）
     */
    public final void submitRequest(ExecutorService executor, String path, Supplier<String> bodyProvider,
                                    SearchKeywordFetcher fetcher, String apiName, ResultCallback callback) {
        // Requires a successful init. Missing config, context or token gives code 1000 on the main
        // thread without queueing anything. This includes the time while init is running, because
        // init empties the token.
        if (config == null || appContext == null || token == null || token.isEmpty()) {
            deliverResult(callback, ApiResult.of(1000, "SDK not inited"));
            return;
        }

        // Only a weak reference reaches the worker, so a waiting task does not keep the callback,
        // or whatever it captures, alive. If the callback has been collected when the task starts,
        // the request is skipped.
        WeakReference<ResultCallback> ref = new WeakReference<>(callback);
        
        Runnable action = () -> executeRequest(ref, bodyProvider, apiName, path, fetcher);
        try {
            // Rejection happens only when the chosen pool's threads and queue are all taken. The
            // caller then gets code -1 with a busy message.
            executor.execute(action);
        } catch (RejectedExecutionException e) {
            Logger.e("SDK task rejected (queue full): " + apiName);
            ApiResult result = new ApiResult();
            result.code = -1;
            result.message = "SDK busy, request rejected";
            deliverResult(callback, result);
        }
    }
    
    /**
     * 执行请求的核心逻辑（在线程池中执行）
     * @param ref 回调引用
     * @param bodyProvider 请求体提供者
     * @param apiName 接口名称（用于日志）
     * @param path 请求路径
     * @param fetcher 响应解析器
     */
    public final void executeRequest(WeakReference<ResultCallback> ref, Supplier<String> bodyProvider,
                                     String apiName, String path, SearchKeywordFetcher fetcher) {
        // These timestamps feed logPerformance. A stage never reached leaves its value at 0.
        long startTime = System.currentTimeMillis();
        long bodyGenEnd = 0, requestStart = 0, requestEnd = 0;
        int recordCount = -1;
        
        try {
            // The callback is resolved once and then held strongly for the rest of the run, so it
            // cannot be collected partway through the request.
            ResultCallback cb = ref.get();
            if (cb == null) {
                Logger.log("SDK callback is null, request cancelled");
                return;
            }
            
            // 生成请求体
            String bodyStr;
            // Errors from the body supplier are caught on their own, so they report -2 with the
            // supplier's message instead of reaching the generic handler.
            try {
                bodyStr = bodyProvider.get();
                bodyGenEnd = System.currentTimeMillis();
            } catch (Exception e) {
                Logger.e("SDK " + apiName + " body generation error: " + e.getMessage());
                ResultCallback current = ref.get();
                if (current != null) {
                    deliverResult(current, ApiResult.of(-2, "Request body generation failed: " + e.getMessage()));
                }
                return;
            }
            
            // 签名
            HashMap<String, String> headers = new HashMap<>();
            // Signing must come after body generation because the signature covers the exact body
            // string that is sent. It fills the map with the token, timestamp, nonce, signature,
            // app id and uid.
            signRequest(bodyStr, path, headers);
            String url = baseUrl + path;
            
            // 转 OkHttp headers
            Headers.Builder hb = new Headers.Builder();
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Headers with a null key or value are skipped, for example apiSignature after a
                // failed encryption, because OkHttp's Headers.Builder.add rejects null values.
                if (e.getKey() != null && e.getValue() != null) {
                    hb.add(e.getKey(), e.getValue());
                }
            }
            
            // 发送请求
            requestStart = System.currentTimeMillis();
            // HttpClient.execute runs the call on this worker thread. An HttpException or
            // IOException from it goes straight to the handlers below.
            HttpResult httpResult = HttpClient.execute(
                    new Request.Builder()
                            .url(url)
                            .headers(hb.build())
                            .post(RequestBody.create(bodyStr, MediaType.get("application/json; charset=utf-8")))
                            .build()
            );
            requestEnd = System.currentTimeMillis();
            
            // 解析响应
            logResponse(apiName, httpResult.body);
            // The fetcher chosen by the endpoint method decides the item type. null from it means
            // the body could not be parsed and leads to -3.
            SearchKeywordResponse parsed = fetcher.fetch(httpResult.body);
            long parseEnd = System.currentTimeMillis();
            
            // 判断成功条件：code==200
            if (parsed != null && parsed.code == 200) {
                DramaListData data = parsed.data;
                if (data != null && data.items != null) {
                    recordCount = data.items.size();
                }
                logPerformance(apiName, startTime, bodyGenEnd, requestStart, requestEnd, parseEnd, recordCount, null);
                ApiResult result = new ApiResult();
                // Success is reported as code 0, with the whole parsed reply as data, not with the
                // server's 200.
                result.code = 0;
                result.data = parsed;
                deliverResult(cb, result);
            } else {
                // 优先使用业务层错误码与错误消息，回退 HTTP 层
                int errCode;
                String errMsg;
                
                if (parsed == null) {
                    errCode = -3;
                    errMsg = "parse error";
                } else {
                    DramaListData data = parsed.data;
                    // A non-zero dataCode wins over the top-level code. Code 500 with dataCode 0
                    // gives 500, while code 400 with dataCode 1002 gives 1002.
                    errCode = (data != null && data.code != 0) ? data.code : parsed.code;
                    // The message is the top-level msg, then dataMsg when msg is empty, then the
                    // fallback set below, such as "getTagList failed", when both are empty.
                    String msg = parsed.message;
                    if (msg == null || msg.isEmpty()) {
                        if (data != null) {
                            msg = data.message;
                        }
                    }
                    errMsg = msg;
                }
                
                if (errMsg == null || errMsg.isEmpty()) {
                    errMsg = apiName + " failed";
                }
                
                logPerformance(apiName, startTime, bodyGenEnd, requestStart, requestEnd, parseEnd, recordCount, errMsg);
                deliverResult(cb, ApiResult.of(errCode, errMsg));
            }
            
        } catch (HttpException e) {
            // HTTP failures become -7 with text such as "HTTP 404" followed by the exception's
            // message. requestEnd and the parse end are both set to now.
            long now = System.currentTimeMillis();
            Logger.e("SDK " + apiName + " network error: " + e.getMessage());
            String errorMsg = "HTTP " + e.code + " " + e.message;
            logPerformance(apiName, startTime, bodyGenEnd, requestStart, now, now, recordCount, errorMsg);
            
            ResultCallback cb = ref.get();
            if (cb != null) {
                deliverResult(cb, ApiResult.of(-7, errorMsg));
            }
        } catch (IOException e) {
            // IO failures also use -7. When the exception has no message, the text is
            // ErrorMessages' entry for -7.
            long now = System.currentTimeMillis();
            Logger.e("SDK " + apiName + " io error: " + e.getMessage());
            logPerformance(apiName, startTime, bodyGenEnd, requestStart, now, now, recordCount, e.getMessage());
            
            ResultCallback cb = ref.get();
            if (cb != null) {
                deliverResult(cb, ApiResult.of(-7,
                        e.getMessage() != null ? e.getMessage() : ErrorMessages.getErrorMessage(-7)));
            }
        } catch (Throwable t) {
            // Anything else becomes -2, including unchecked exceptions from a parser or converter.
            // ref is read again because cb exists only inside the try block.
            long now = System.currentTimeMillis();
            Logger.e("SDK " + apiName + " exception: " + t.getMessage());
            logPerformance(apiName, startTime, bodyGenEnd, requestStart, requestEnd, now, recordCount, t.getMessage());
            
            ResultCallback cb = ref.get();
            if (cb != null) {
                deliverResult(cb, ApiResult.of(-2,
                        t.getMessage() != null ? t.getMessage() : ErrorMessages.getErrorMessage(-2)));
            }
        }
    }

    /** 构造关键词请求体：自动注入设备信息与默认语种 */
    public final String buildKeywordsBody(LanguageRequestData req) {
        // A null or blank language is replaced on req itself with the first configured language,
        // or with en when none are configured, so the caller's object is changed. A language of
        // two spaces with [fr, de] configured becomes fr.
        String lang = req.language;
        if (lang == null || lang.trim().isEmpty()) {
            ArrayList<String> cfgLanguages = SdkConfig.languages;
            req.setLanguage((cfgLanguages != null && !cfgLanguages.isEmpty())
                    ? cfgLanguages.get(0) : "en");
        }
        // Device details are collected again on every call and passed with req to
        // DeviceReportBuilder, whose JSON string is the request body.
        DeviceInfo info = DeviceInfo.collect(appContext);
        return new DeviceReportBuilder(info, req).toJsonString();
    }

    /** 构造「我的喜欢」分页请求体：自动注入设备信息 */
    public final String buildLikeListBody(int pageIndex, int pageSize) {
        // The like-list and favourite-list bodies are built the same way. Only the endpoint path
        // chosen by the caller tells them apart.
        PageRequestData page = new PageRequestData();
        page.pageIndex = pageIndex;
        page.pageSize = pageSize;
        DeviceInfo info = DeviceInfo.collect(appContext);
        return new DeviceReportBuilder(info, page).toJsonString();
    }

    /** 构造「我的收藏」分页请求体：自动注入设备信息 */
    public final String buildFavListBody(int pageIndex, int pageSize) {
        PageRequestData page = new PageRequestData();
        page.pageIndex = pageIndex;
        page.pageSize = pageSize;
        DeviceInfo info = DeviceInfo.collect(appContext);
        return new DeviceReportBuilder(info, page).toJsonString();
    }
    
    /**
     * 构建刷新列表请求体
     */
    public final String buildRefreshPlayFileBody(List items) {
        // Unlike the other builders, this one lays out the body itself, with device data under
        // baseInfo and the items under data. A null item list is sent as an empty one.
        DramaRefreshPayload payload = new DramaRefreshPayload();
        payload.deviceInfo = DeviceInfo.collect(appContext);
        payload.items = items != null ? items : new ArrayList<>();
        try {
            JSONObject root = new JSONObject();
            root.put("baseInfo", payload.deviceInfo != null ? payload.deviceInfo.toJson() : new JSONObject());
            root.put("data", payload.itemsToJson());
            return root.toString();
        } catch (Exception e) {
            // Any JSON failure falls back to an empty object body, which is still signed and sent.
            return "{}";
        }
    }

    /** 构建按条件搜索请求体 */
    public final String buildSearchCriteriaBody(SearchCriteriaRequestData req) {
        // 如果语种为空，使用配置中的语种
        if (req.getLanguageCodes() == null || req.getLanguageCodes().isEmpty()) {
            // An empty or null language list on the criteria is replaced in place with the
            // configured languages. A non-empty list is sent as given.
            req.setLanguageCodes(SdkConfig.languages);
        }
        DeviceInfo info = DeviceInfo.collect(appContext);
        return new DeviceReportBuilder(info, req).toJsonString();
    }

    /**
     * 构建搜索请求体。
     *
     * pageIndex 为 0 时取 1，count 为 0 时取 20；excludeInvisible 为 false 时 dataType=1，否则 0。
     */
    public final String buildSearchBody(int pageIndex, int count, String title,
                                        int sortType, boolean excludeInvisible) {
        DramaSearchRequestData body = new DramaSearchRequestData();
        // Only exactly 0 is replaced; negative page or count values pass through unchanged.
        body.pageIndex = pageIndex == 0 ? 1 : pageIndex;
        body.count = count == 0 ? 20 : count;
        body.title = title;
        // 语种：从 SdkConfig.languages 即时拿
        body.languageCodes = SdkConfig.languages;
        body.sortType = sortType;
        body.dataType = !excludeInvisible ? 1 : 0;
        DeviceInfo info = DeviceInfo.collect(appContext);
        return new DeviceReportBuilder(info, body).toJsonString();
    }

    /**
     * 用户动作上报
     */
    public final String buildUserActionBody(String vid, int index, int episodeId,
                                            int type, int actionStatus) {
        ActionReportRequestData body = new ActionReportRequestData();
        // A null vid is sent as an empty string. The numeric fields are passed through without
        // checks.
        body.vid = vid != null ? vid : "";
        body.index = index;
        body.episodeId = episodeId;
        body.actionType = type;
        body.actionStatus = actionStatus;
        DeviceInfo info = DeviceInfo.collect(appContext);
        return new DeviceReportBuilder(info, body).toJsonString();
    }

    /**
     * 构建下载列表请求体。
     * 公共参数由 DeviceReportBuilder 注入；业务字段：
     *   pageIndex / pageSize / vids / categoryIds / tagIds / languages / sortType / dataType
     */
    public final String buildDefaultDramasBody(int pageIndex, int pageSize,
                                               List vids,
                                               List categoryIds,
                                               List tagIds,
                                               int sortType, int dataType) {
        // Unlike buildSearchBody, this builder sends zero page values as given, and
        // getDefaultDramasList passes the caller's values straight through.
        DramaSearchRequestData body = new DramaSearchRequestData();
        body.pageIndex = pageIndex;
        body.count = pageSize;
        body.vids = vids;
        body.categoryIds = categoryIds;
        body.tagIds = tagIds;
        // 语种：从 SdkConfig.languages 即时拿
        body.languageCodes = SdkConfig.languages;
        body.sortType = sortType;
        body.dataType = dataType;
        DeviceInfo info = DeviceInfo.collect(appContext);
        return new DeviceReportBuilder(info, body).toJsonString();
    }

    // ==================== 初始化 ====================

    public final void init(Context context, HMDSDK.Config config, InitCallback cb) {
        // 用 CAS 原子抢占"正在初始化"标志位，抢不到的 init 立即回调失败
        if (!initializing.compareAndSet(false, true)) {
            // Reached only while another init holds the flag. The new call gets -1 at once, and
            // its config and context are not applied.
            Logger.log("SDK init isIniting");
            ApiResult busy = new ApiResult();
            busy.code = -1;
            busy.message = "SDK is initializing";
            deliverResult(cb, busy);
            return;
        }
        // 清零内部状态, 防止上一轮残留的 token/signKey 污染本次初始化.
        this.config = config;
        // appContext stores the application context, but the context passed in is still captured
        // by the background task until that task ends.
        this.appContext = context.getApplicationContext();
        this.signKey = null;
        // Emptying the token here makes submitRequest refuse other calls with 1000 until the new
        // token arrives.
        this.token = "";
        this.userId = null;

        // Held weakly, as in submitRequest. If the caller lets go of cb before the task runs, init
        // stops early and only the finally block clears the flag.
        WeakReference<ResultCallback> ref = new WeakReference<>(cb);

        // After a rejection initInBackground never runs, so its finally never clears the flag.
        // Without clearing it here, every later init would be refused as "initializing".
        try {
            getExecutor().execute(() -> initInBackground(ref, config, context));
        } catch (RejectedExecutionException e) {
            // 提交被拒绝时 init 不会执行，需手动释放标志位
            Logger.e("SDK task rejected (queue full): init");
            initializing.set(false);
            ApiResult result = new ApiResult();
            result.code = -1;
            result.message = "SDK busy, request rejected";
            deliverResult(cb, result);
        }
    }

    /**
     * init 后台执行体：生成 paramMd5，请求 access token。
     */
    public final void initInBackground(WeakReference<ResultCallback> ref, HMDSDK.Config config, Context context) {
        try {
            // With the callback gone nothing is delivered. The finally block still clears the
            // flag, so a later init can run.
            ResultCallback cb = ref.get();
            if (cb == null) {
                Logger.log("SDK init callback is null, request cancelled");
                return;
            }
            // A null or blank uid falls back to the device id. Otherwise the trimmed uid is used,
            // so " u1 " becomes u1.
            this.userId = (config.getUid() == null || config.getUid().trim().isEmpty())
                    ? CommonUtils.getDeviceId(context)
                    : config.getUid().trim();
            Logger.log("SDK init uid =" + this.userId);
            String packageName = (context.getPackageName() != null) ? context.getPackageName() : "";
            String appId = (config.getAppId() != null) ? config.getAppId() : "";
            String appSecret = (config.getAppSecret() != null) ? config.getAppSecret() : "";
            // A missing app id, secret or package name counts as an empty string. The md5 input is
            // the four parts joined in this order with no separator: uid u1, app id a, secret s
            // and package p give u1asp.
            String combined = this.userId + appId + appSecret + packageName;
            this.signKey = CommonUtils.md5(combined);
            Logger.log("SDK init paramMd5 generated");

            ParamMd5RequestData req = new ParamMd5RequestData();
            req.paramMd5 = this.signKey;

            DeviceInfo info = DeviceInfo.collect(context);
            String bodyStr = new DeviceReportBuilder(info, req).toJsonString();

            HashMap<String, String> headers = new HashMap<>();
            // This request is signed while the token is still empty after init cleared it, so its
            // token header is empty.
            signRequest(bodyStr, "/sdk/app/getAccessToken", headers);
            String url = baseUrl + "/sdk/app/getAccessToken";
            // Unlike executeRequest, this path passes the header map to HttpClient.post as built,
            // without filtering out null values.
            String json = HttpClient.post(url, bodyStr, headers);

            InitResponse resp = parseTokenResponse(json);
            // The token is stored only for code 200 with a data object. After that, submitRequest
            // accepts calls.
            if (resp != null && resp.code == 200) {
                if (resp.data != null) {
                    this.token = resp.data.token;
                    ApiResult result = new ApiResult();
                    result.code = 0;
                    result.data = resp;
                    // 先清标志位再回调, 否则外部在回调里重调 init 会被旧标志挡下.
                    initializing.set(false);
                    deliverResult(cb, result);
                } else {
                    // A 200 without a data object gives -4, and the token stays empty, so later
                    // requests still get 1000.
                    ApiResult result = ApiResult.of(-4, ErrorMessages.getErrorMessage(-4));
                    initializing.set(false);
                    deliverResult(cb, result);
                }
            } else {
                // 错误码优先取 dataCode（非 0 时），否则取 code，无响应时为 -3
                int errCode = (resp != null && resp.data != null && resp.data.dataCode != 0)
                        ? resp.data.dataCode
                        : (resp != null ? resp.code : -3);
                String errMsg = resp != null ? resp.message : null;
                // The literal string "null" counts as missing, as do null and empty. When both msg
                // and dataMsg are missing, the text comes from ErrorMessages for errCode; code 401
                // with dataCode 0 and no messages reports 401 with that table's text.
                boolean missing = errMsg == null || errMsg.isEmpty() || errMsg.equals("null");
                if (missing && resp != null && resp.data != null) {
                    // msg 缺失时回退到 dataMsg
                    errMsg = resp.data.dataMsg;
                    missing = errMsg == null || errMsg.isEmpty() || errMsg.equals("null");
                }
                if (missing) {
                    errMsg = ErrorMessages.getErrorMessage(errCode);
                }
                ApiResult result = ApiResult.of(errCode, errMsg);
                initializing.set(false);
                deliverResult(cb, result);
            }
        } catch (HttpException e) {
            Logger.e("SDK init network error: " + e.getMessage());
            // Each handler clears the flag before delivering, so a retry made inside the callback
            // is not refused. The finally block clears it again for the case where the callback is
            // already gone.
            String errMsg = "HTTP " + e.code + " " + e.message;
            ResultCallback cb = ref.get();
            if (cb != null) {
                ApiResult result = ApiResult.of(-7, errMsg);
                initializing.set(false);
                deliverResult(cb, result);
            }
        } catch (IOException e) {
            Logger.e("SDK init io error: " + e.getMessage());
            ResultCallback cb = ref.get();
            if (cb != null) {
                ApiResult result = ApiResult.of(-7,
                        e.getMessage() != null ? e.getMessage() : ErrorMessages.getErrorMessage(-7));
                initializing.set(false);
                deliverResult(cb, result);
            }
        } catch (Throwable t) {
            Logger.e("SDK init exception: " + t.getMessage());
            ResultCallback cb = ref.get();
            if (cb != null) {
                ApiResult result = ApiResult.of(-2,
                        t.getMessage() != null ? t.getMessage() : ErrorMessages.getErrorMessage(-2));
                initializing.set(false);
                deliverResult(cb, result);
            }
        } finally {
            // 任何路径结束都释放标志位
            initializing.set(false);
        }
    }

    // ==================== 接口实现 ====================

    public final void getDefaultDramasList(int pageIndex, int pageSize, List vids, List categoryIds,
                                           List tagIds, int sortType, int dataType,
                                           String apiName, ResultCallback cb) {
        // Body providers run on the worker thread, so DeviceInfo.collect and JSON building stay
        // off the caller's thread.
        submitRequest(getExecutor(), "/sdk/app/getDefaultDramasList",
                () -> buildDefaultDramasBody(pageIndex, pageSize, vids, categoryIds, tagIds, sortType, dataType),
                HttpApiClient::parseShortPlayResponse, apiName, cb);
    }

    /**
     * EmptyRequestData adds no business fields of its own. The reply's records become LanguageInfo
     * items.
     */
    @Override
    public final void getLanguageList(ResultCallback cb) {
        // 语种列表接口：POST /sdk/app/getLanguageList，body 为 DeviceReportBuilder(info, EmptyRequestData)
        submitRequest(getExecutor(), "/sdk/app/getLanguageList", 
                () -> {
                    EmptyRequestData data = new EmptyRequestData();
                    DeviceInfo info = DeviceInfo.collect(appContext);
                    return new DeviceReportBuilder(info, data).toJsonString();
                },
                HttpApiClient::parseLanguageResponse, "getLanguageList", cb);
    }

    /**
     * Because the log pool has one thread and a first-in, first-out queue, playback events are
     * sent one at a time in submission order. parseBaseResponse only reads the status fields, so
     * the result carries no items.
     */
    public final void logPlay(PlaybackEventRequestData data, ResultCallback cb) {
        // 播放日志走单线程专属线程池，与业务请求互不排队
        submitRequest(getLogExecutor(), "/sdk/app/log/play",
                () -> {
                    DeviceInfo info = DeviceInfo.collect(appContext);
                    return new DeviceReportBuilder(info, data).toJsonString();
                },
                HttpApiClient::parseBaseResponse, "logPlay", cb);
    }

    /**
     * pageSize becomes the body's count, so buildSearchBody sends a pageSize of 0 as 20 and a
     * pageIndex of 0 as 1.
     */
    public final void searchDramaList(int pageIndex, int pageSize, String keyword,
                                      int sortType, boolean excludeInvisible, ResultCallback cb) {
        submitRequest(getExecutor(), "/sdk/app/searchDramas",
                () -> buildSearchBody(pageIndex, pageSize, keyword, sortType, excludeInvisible),
                HttpApiClient::parseShortPlayResponse, "searchDramaList", cb);
    }

    public final void searchDramaListByCriteria(SearchCriteriaRequestData criteria, ResultCallback cb) {
        // 与 getDefaultDramasList 同一接口，参数来自 criteria
        if (criteria == null) criteria = new SearchCriteriaRequestData();
        // Copied to a final local because the lambda cannot capture a parameter that was
        // reassigned.
        final SearchCriteriaRequestData finalCriteria = criteria;
        submitRequest(getExecutor(), "/sdk/app/getDefaultDramasList",
                () -> buildSearchCriteriaBody(finalCriteria),
                HttpApiClient::parseShortPlayResponse, "searchDramaListByCriteria", cb);
    }

    /**
     * Logged under the name refreshDramaList. The reply is parsed by grouping records per vid, not
     * as one item per record.
     */
    public final void refreshPlayFile(List items, ResultCallback cb) {
        // 刷新剧列表：POST /sdk/app/refreshPlayFile
        // body 走 data/baseInfo 双段格式。
        submitRequest(getExecutor(), "/sdk/app/refreshPlayFile",
                () -> buildRefreshPlayFileBody(items),
                HttpApiClient::parseRefreshDramaListResponse, "refreshDramaList", cb);
    }

    public final void getSearchKeywords(LanguageRequestData req, ResultCallback cb) {
        // 搜索关键词接口：POST /sdk/app/getPlaceholder
        // language 为空时兜底填 SdkConfig.languages 的首个语种；公共字段由 DeviceInfo 注入。
        if (req == null) req = new LanguageRequestData();
        // The same final-copy step as in searchDramaListByCriteria. The supplier later writes the
        // fallback language into this object on the worker thread.
        final LanguageRequestData finalReq = req;
        submitRequest(getExecutor(), "/sdk/app/getPlaceholder",
                () -> buildKeywordsBody(finalReq),
                HttpApiClient::parseKeywordsResponse, "getSearchKeywords", cb);
    }

    public final void getUserCollectList(int pageIndex, int pageSize, ResultCallback cb) {
        // /sdk/app/getFavList - 我的收藏列表。业务字段：pageIndex / pageSize；
        // 条目由 UserEpisode::fromRecord 解析。
        final int pi = pageIndex > 0 ? pageIndex : 1;
        final int ps = pageSize > 0 ? pageSize : 50;
        // Non-positive page values fall back to page 1 and 50 per page, so (0, -5) becomes (1,
        // 50). Each record becomes a UserEpisode, or is dropped when fromRecord returns null.
        submitRequest(getExecutor(), "/sdk/app/getFavList",
                () -> buildFavListBody(pi, ps),
                json -> parseListResponse(json, UserEpisode::fromRecord),
                "getUserCollectList", cb);
    }

    public final void getUserLikeList(int pageIndex, int pageSize, ResultCallback cb) {
        // /sdk/app/getLikeList - 我的点赞列表。业务字段：pageIndex / pageSize；
        // 条目由 UserEpisode::fromRecord 解析。
        final int pi = pageIndex > 0 ? pageIndex : 1;
        final int ps = pageSize > 0 ? pageSize : 50;
        // Same defaults as getUserCollectList, so (0, 0) is sent as page 1 with size 50; only the
        // endpoint differs.
        submitRequest(getExecutor(), "/sdk/app/getLikeList",
                () -> buildLikeListBody(pi, ps),
                json -> parseListResponse(json, UserEpisode::fromRecord),
                "getUserLikeList", cb);
    }

    @Override
    public final void getTagList(ResultCallback cb) {
        // 标签列表接口：POST /sdk/app/getTagList
        // 业务字段：contentLanguages，为 SdkConfig.languages 以逗号拼接
        submitRequest(getExecutor(), "/sdk/app/getTagList",
                () -> buildTagListBody(),
                HttpApiClient::parseTagResponse, "getTagList", cb);
    }

    public final String buildTagListBody() {
        ArrayList<String> langs = SdkConfig.languages;
        // The configured languages are joined with commas, so [en, fr] gives "en,fr", and an empty
        // list gives en.
        String contentLanguages = !langs.isEmpty()
                ? String.join(",", langs) : "en";
        ContentLanguagesRequestData bodyData = new ContentLanguagesRequestData();
        bodyData.contentLanguages = contentLanguages;
        DeviceInfo info = DeviceInfo.collect(appContext);
        return new DeviceReportBuilder(info, bodyData).toJsonString();
    }

    @Override
    public final void getCategory(ResultCallback cb) {
        // 分类列表接口：POST /sdk/app/getCategoryList
        // 业务字段：contentLanguages，与 getTagList 对称
        submitRequest(getExecutor(), "/sdk/app/getCategoryList",
                () -> buildCategoryListBody(),
                HttpApiClient::parseCategoryResponse, "getCategory", cb);
    }

    /**
     * Builds the same contentLanguages body as buildTagListBody; only the endpoint that receives
     * it differs.
     */
    public final String buildCategoryListBody() {
        ArrayList<String> langs = SdkConfig.languages;
        String contentLanguages = !langs.isEmpty()
                ? String.join(",", langs) : "en";
        ContentLanguagesRequestData bodyData = new ContentLanguagesRequestData();
        bodyData.contentLanguages = contentLanguages;
        DeviceInfo info = DeviceInfo.collect(appContext);
        return new DeviceReportBuilder(info, bodyData).toJsonString();
    }

    /**
     * parseEmptyResponse reads only the status fields. Action types other than 1, 2 and 3 are
     * still sent, logged under the generic name.
     */
    public final void userAction(String vid, int index, int episodeId, int actionType, int actionStatus,
                                 ResultCallback cb) {
        // 用户动作上报：POST /sdk/app/userAction，日志名按 actionType 区分
        submitRequest(getExecutor(), "/sdk/app/userAction",
                () -> buildUserActionBody(vid, index, episodeId, actionType, actionStatus),
                HttpApiClient::parseEmptyResponse,
                actionType == 1 ? "collect" : actionType == 2 ? "like" : actionType == 3 ? "played" : "userAction",
                cb);
    }

    // ==================== 请求签名 ====================

    public volatile String signKey;

    /**
     * 生成签名并填充请求头
     */
    public final void signRequest(String body, String path, HashMap<String, String> headers) {
        // The millisecond timestamp and the nonce are sent as headers and are also part of the
        // signed text, so two requests with the same body still carry different signatures.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 32 位随机字符串
        Random random = new SecureRandom();
        StringBuilder nonceBuilder = new StringBuilder();
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // The nonce is 32 characters drawn from the 62-character alphabet above.
        for (int i = 0; i < 32; i++) {
            // nextInt(62) picks each index evenly from 0 to 61, so every character comes from the
            // alphabet above.
            nonceBuilder.append(chars.charAt(random.nextInt(chars.length())));
        }
        String nonce = nonceBuilder.toString();
        String method = "POST";

        // 使用应用密钥
        String apiKey = config.getAppSecret();
        // Stays null if encryption throws. The request still goes out, and executeRequest then
        // leaves the signature header off.
        String apiSignature = null;
        
        /** 按照规定的格式拼接参数：
         *  HTTP请求方法（例如：POST）\n
         *  接口API的名称 + \n
         *  毫秒级时间戳 + \n
         *  32位随机字符串 + \n
         *  HTTP报文主体 + \n
         */
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(method).append("\n");
            sb.append(path).append("\n");
            sb.append(timestamp).append("\n");
            sb.append(nonce).append("\n");
            sb.append((body != null ? body : "")).append("\n");
            // For getTagList with body {}, the text is POST, /sdk/app/getTagList, the timestamp,
            // the nonce and {}, each followed by a newline, the last one included.
            // CommonUtils.aesEncrypt then encrypts it with the app secret as key.
            apiSignature = CommonUtils.aesEncrypt(sb.toString(), apiKey);
        } catch (Exception e) {
            Logger.e("生成签名失败", e);
        }

        headers.put("Content-Type", "application/json;charset=utf-8");
        // During init's own token request this value is still empty. uid is the value chosen in
        // initInBackground, and appId comes from config, so config must already be set.
        headers.put("token",  token);
        headers.put("version", "3.0.3");
        headers.put("apiSignature", apiSignature);
        headers.put("timestamp",timestamp);
        headers.put("nonce", nonce);
        headers.put("appId", config.getAppId());
        headers.put("uid", userId);
    }
}
