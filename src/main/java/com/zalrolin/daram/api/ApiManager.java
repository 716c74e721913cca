/*
 * Wraps the asynchronous HttpApiClient calls behind the SDK listener interfaces. Most public
 * request methods pass a submitter lambda to one of four callWhenReady gates. A gate fails at once
 * with -5 when appContext is null, or with 1000 when initData is null. Otherwise it hands the
 * request a ResultCallback that unpacks the ApiResult through handleResult and then passes it to
 * deliverList, deliverPage or deliverFirst. Both fields must be set before any request goes out;
 * initData is filled by InitCallback. Play-log reporting has no listener, and its outcome is only
 * logged by logPlayLogResult.
 */
package com.zalrolin.daram.api;

import android.content.Context;
import android.util.Log;

import com.zalrolin.daram.ErrorMessages;
import com.zalrolin.daram.HMDSDK;
import com.zalrolin.daram.api.requestdatas.DramaRefreshItem;
import com.zalrolin.daram.api.requestdatas.LanguageRequestData;
import com.zalrolin.daram.api.requestdatas.PlaybackEventRequestData;
import com.zalrolin.daram.api.requestdatas.SearchCriteriaRequestData;
import com.zalrolin.daram.bean.EpisodeData;
import com.zalrolin.daram.bean.PageInfo;
import com.zalrolin.daram.bean.ShortPlay;
import com.zalrolin.daram.common.SdkConfig;
import com.zalrolin.daram.storage.FavLikeKey;
import com.zalrolin.daram.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * =====================================================================
 * 客户端 API 管理器（单例）
 *
 * <pre>
 * 【职责】
 *   本类负责将 {@link HttpApiClient} 的异步回调封装为统一的
 *   {@link HMDSDK.ActionResultListener} / {@link HMDSDK.DramaListResultListener}
 *   等监听器，并集中处理：
 *     - 状态就绪检测（appContext、initData）
 *     - 结果解包与错误码映射
 *     - episode index 反查
 *     - 收藏/点赞语义分发
 * </pre>
 * =====================================================================
 */
public final class ApiManager {
    /**
     * Lazily created singleton. Being volatile, a fully constructed instance written under the
     * lock is visible to threads that read it without taking the lock.
     */
    public static volatile ApiManager instance;
    /**
     * Monitor used only by getInstance to serialise the first creation.
     */
    public static final Object lock = new Object();

    /**
     * Non-null means the SDK counts as initialised, and every gate checks it. Volatile makes a
     * write from another thread, such as the one made by InitCallback, visible to later checks.
     */
    public volatile InitData initData;

    /**
     * 网络层门面，所有 HTTP 请求的实际发起方。
     */
    public final HttpApiClient requestManager = new HttpApiClient();

    /**
     * Application Context。
     * null → 对外方法回调错误码 -5。
     */
    public Context appContext;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    // ──────────────────────────────────────────────────────────────────
    // [群组：用户行为]   收藏 / 点赞
    // ──────────────────────────────────────────────────────────────────

    /**
     * 分页拉取用户收藏 / 点赞的集数列表。
     * page、pageSize 非正时分别取 1、50。
     */
    public void getUserEpisodeList(FavLikeKey key, int page, int pageSize, HMDSDK.UserEpisodeListResultListener listener) {
        // Only non-positive values are replaced, and there is no upper bound. For example, page 0
        // and pageSize -3 become 1 and 50, while pageSize 500 is passed through unchanged.
        int pageSafe = page > 0 ? page : 1;
        int pageSizeSafe = pageSize > 0 ? pageSize : 50;
        // 调用分页加载
        loadUserEpisodes(key, pageSafe, pageSizeSafe, listener);
    }

    /**
     * 分页加载用户收藏/喜欢的集数。
     *
     * <pre>
     * 执行流程：
     *   1. 调 {@link #callWhenReadyPaged}
     *   2. 根据 key 委托 HttpApiClient.getUserCollectList / getUserLikeList
     *   3. 成功 → 先回调 {@code UserEpisodeListResultListener#onSuccess}，
     *            再调 {@code #onPageInfo}
     * </pre>
     */
    public void loadUserEpisodes(FavLikeKey key, int page, int pageSize,
                                 HMDSDK.UserEpisodeListResultListener listener) {
        // The submitter decides the endpoint at request time. Any key other than FAV, including
        // null, goes to the like list.
        callWhenReadyPaged(
                cb -> {
                    if (key == FavLikeKey.FAV) {
                        requestManager.getUserCollectList(page, pageSize, cb);
                    } else {
                        requestManager.getUserLikeList(page, pageSize, cb);
                    }
                },
                (list, pageInfo) -> {
                    // onSuccess is always called before onPageInfo. pageInfo is never null here
                    // because deliverPage always builds a new PageInfo.
                    listener.onSuccess(list);
                    listener.onPageInfo(pageInfo.hasNextPage(), pageInfo.getTotal());
                },
                listener::onFail
        );
    }

    // ══════════════════════════════════════════════════════════════════
    // 【内部核心】 状态就绪检查（对外请求方法的前置检查）
    //
    //   appContext == null → onFail(-5)
    //   initData == null   → onFail(1000, "SDK not initialized")
    //   否则提交请求，结果经 handleResult 解包后交给对应的投递方法。
    // ══════════════════════════════════════════════════════════════════

    /**
     * 通用就绪保障 — 无数据版本。
     *
     * <pre>
     * 使用场景：onSuccess 只需 Runnable。
     * 示例调用方：performEpisodeAction / performVidAction。
     * </pre>
     */
    public void callWhenReadyThen(Consumer<ResultCallback> submitter,
                                  Runnable onSuccess,
                                  Consumer<HMDSDK.ErrorInfo> onFail) {
        // appContext is checked first, so when both fields are null the caller sees -5 rather than
        // 1000. When either check fails, nothing is submitted and the submitter never runs.
        if (appContext == null) {
            onFail.accept(new HMDSDK.ErrorInfo(-5, ErrorMessages.getErrorMessage(-5)));
            return;
        }
        if (initData == null) {
            onFail.accept(new HMDSDK.ErrorInfo(1000, "SDK not initialized"));
            return;
        }
        // The unpacked DramaListData is ignored. Success only means that handleResult passed all
        // its checks: result.code 0, a non-null inner data, and data.code 0.
        ResultCallback cb = result -> handleResult(data -> onSuccess.run(), onFail, result);
        submitter.accept(cb);
    }

    /**
     * 通用就绪保障 — 列表版本。
     *
     * <pre>
     * 使用场景：onSuccess 接收完整 List，onFail 携带 ErrorInfo。
     * 示例调用方：getCategoryList / getLanguageList / getDramaList 系列。
     * </pre>
     */
    public void callWhenReadyForList(Consumer<ResultCallback> submitter,
                                     Consumer<List> onSuccess,
                                     Consumer<HMDSDK.ErrorInfo> onFail) {
        if (appContext == null) {
            onFail.accept(new HMDSDK.ErrorInfo(-5, ErrorMessages.getErrorMessage(-5)));
            return;
        }
        if (initData == null) {
            onFail.accept(new HMDSDK.ErrorInfo(1000, "SDK not initialized"));
            return;
        }
        // The list is handed to the caller in full, and a null items field arrives as an empty
        // list rather than a failure.
        ResultCallback cb = result ->
                handleResult(data -> deliverList(onSuccess, data), onFail, result);
        submitter.accept(cb);
    }

    /**
     * 通用就绪保障 — 分页版本。
     *
     * <pre>
     * 使用场景：回调需同时携带 List 和 {@link PageInfo}。
     * 示例调用方：loadUserEpisodes（收藏/喜欢分页列表）。
     * </pre>
     */
    public void callWhenReadyPaged(Consumer<ResultCallback> submitter,
                                   BiConsumer<List, PageInfo> onSuccess,
                                   Consumer<HMDSDK.ErrorInfo> onFail) {
        if (appContext == null) {
            onFail.accept(new HMDSDK.ErrorInfo(-5, ErrorMessages.getErrorMessage(-5)));
            return;
        }
        if (initData == null) {
            onFail.accept(new HMDSDK.ErrorInfo(1000, "SDK not initialized"));
            return;
        }
        // The PageInfo is built from the same response that supplies the list, so the list and the
        // paging numbers always match.
        ResultCallback cb = result ->
                handleResult(data -> deliverPage(onSuccess, data), onFail, result);
        submitter.accept(cb);
    }

    /**
     * 通用就绪保障 — 单元素版本。
     *
     * <pre>
     * 使用场景：onSuccess 接收列表中的第一个元素。
     * 示例调用方：getDramaByVid、getSearchKeywords。
     * </pre>
     */
    public void callWhenReady(Consumer<ResultCallback> submitter,
                              Consumer onSuccess,
                              Consumer<HMDSDK.ErrorInfo> onFail) {
        if (appContext == null) {
            onFail.accept(new HMDSDK.ErrorInfo(-5, ErrorMessages.getErrorMessage(-5)));
            return;
        }
        if (initData == null) {
            onFail.accept(new HMDSDK.ErrorInfo(1000, "SDK not initialized"));
            return;
        }
        // The consumer is raw, so the element's type is fixed only by the cast at the call site. A
        // mismatch throws inside handleResult's try block and surfaces as -2.
        ResultCallback cb = result ->
                handleResult(data -> deliverFirst(onFail, onSuccess, data), onFail, result);
        submitter.accept(cb);
    }

    /**
     * A null items field is treated as empty and fails with -4. Otherwise only the first element
     * is delivered: a response with three items passes item 0 and drops the other two.
     */
    public static void deliverFirst(Consumer<HMDSDK.ErrorInfo> onFail,
                                    Consumer onSuccess,
                                    DramaListData data) {
        List items = data.items != null ? data.items : new ArrayList<>();
        if (items.isEmpty()) {
            onFail.accept(new HMDSDK.ErrorInfo(-4, ErrorMessages.getErrorMessage(-4)));
            return;
        }
        onSuccess.accept(items.get(0));
    }

    /**
     * Unlike deliverFirst, an empty or null list is still a success here, and the page info is
     * delivered alongside it.
     */
    public static void deliverPage(BiConsumer<List, PageInfo> onSuccess,
                                   DramaListData data) {
        List items = data.items != null ? data.items : new ArrayList<>();
        // pages is passed on as the int from the response, with no conversion.
        onSuccess.accept(items, new PageInfo(data.total, data.size, data.current, data.pages));
    }

    /**
     * An empty or null list is a success, delivered as an empty list.
     */
    public static void deliverList(Consumer<List> onSuccess,
                                   DramaListData data) {
        List items = data.items != null ? data.items : new ArrayList<>();
        onSuccess.accept(items);
    }

    /**
     * 通用结果分派逻辑。
     *
     * <pre>
     * 解包规则：
     *   result.code != 0           → onFail(result.code, result.message)
     *   响应包装或其 data 为 null  → onFail(-4)
     *   data.code == 0             → onSuccess.accept(data)
     *   data.code != 0             → onFail(data.code, data.message)
     *   解包抛异常                 → onFail(-2)
     * </pre>
     */
    public static void handleResult(Consumer<DramaListData> onSuccess,
                                    Consumer<HMDSDK.ErrorInfo> onFail,
                                    ApiResult result) {
        // The try block also covers the success consumers, including the caller's listener. An
        // exception thrown from onSuccess is therefore caught below and reported as -2 after
        // onSuccess has already run.
        try {
            // Any failed request (busy -1, parse -3, network -7, server codes) short-circuits with
            // its own code, as InitCallback does; only code 0 goes on to unwrap result.data.
            if (result.code != 0) {
                onFail.accept(new HMDSDK.ErrorInfo(result.code, result.message));
                return;
            }
            // Every endpoint routed here is expected to put a SearchKeywordResponse in data. Any
            // other type throws ClassCastException, which becomes -2. The wrapper's own code is
            // not checked here, unlike in logPlayLogResult.
            SearchKeywordResponse wrapper = (SearchKeywordResponse) result.data;
            DramaListData data = wrapper != null ? wrapper.data : null;
            // A null wrapper and a null inner body both map to -4.
            if (data == null) {
                onFail.accept(new HMDSDK.ErrorInfo(-4, ErrorMessages.getErrorMessage(-4)));
                return;
            }
            // Only the inner business code decides success. For example, inner code 0 is
            // delivered, while inner code 40 fails with 40 and the server's message.
            if (data.code == 0) {
                onSuccess.accept(data);
            } else {
                onFail.accept(new HMDSDK.ErrorInfo(data.code, data.message));
            }
        } catch (Throwable e) {
            // getMessage may be null, so the error message can be null.
            onFail.accept(new HMDSDK.ErrorInfo(-2, e.getMessage()));
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // 【群组：配置】分类 / 标签 / 语言列表
    // ══════════════════════════════════════════════════════════════════

    /**
     * 获取分类列表。
     */
    public void getCategoryList(HMDSDK.CategoryListResultListener listener) {
        // The method reference fits Consumer<ResultCallback> because getCategory takes exactly one
        // ResultCallback.
        callWhenReadyForList(requestManager::getCategory, listener::onSuccess,
                e -> listener.onFail(e));
    }

    /**
     * 获取标签列表。
     */
    public void getTagList(HMDSDK.TagListResultListener listener) {
        callWhenReadyForList(requestManager::getTagList, listener::onSuccess,
                e -> listener.onFail(e));
    }

    /**
     * 获取语言列表。
     */
    public void getLanguageList(HMDSDK.LanguageListResultListener listener) {
        callWhenReadyForList(requestManager::getLanguageList, listener::onSuccess,
                e -> listener.onFail(e));
    }

    // ══════════════════════════════════════════════════════════════════
    // 【群组：用户行为】集数操作
    // ══════════════════════════════════════════════════════════════════

    /**
     * 对指定集数执行用户操作（按集索引语义）。
     *
     * <pre>
     * 【episode id 反查】
     *   在 shortPlay.getEpisodes() 中按 episodeIndex 查找对应 episode id，
     *   episodeIndex 非正或找不到时传 -1。
     * </pre>
     */
    public void performEpisodeAction(ShortPlay shortPlay, int episodeIndex, int actionType, final int actionStatus,
                                     HMDSDK.ActionResultListener listener) {
        // -1 is the value sent when no episode id is resolved.
        int resolvedId = -1;
        // Non-positive indexes skip the lookup. shortPlay must be non-null whenever the index is
        // positive, and also whenever the request is submitted, because getVid is read then.
        if (episodeIndex > 0) {
            List<EpisodeData> episodes = shortPlay.getEpisodes();
            if (episodes != null && !episodes.isEmpty()) {
                // Linear scan where the first match wins and null entries are skipped. For
                // example, with episodes indexed 1, 2, 3 and ids 101, 102, 103, an episodeIndex of
                // 2 gives 102, while an index of 5 leaves -1.
                for (EpisodeData ep : episodes) {
                    if (ep != null && ep.getIndex() == episodeIndex) {
                        resolvedId = ep.getId();
                        break;
                    }
                }
            }
        }
        // resolvedId is reassigned inside the loop, so the lambda cannot capture it. This final
        // copy is what it captures.
        final int episodeId = resolvedId;
        callWhenReadyThen(
                cb -> requestManager.userAction(shortPlay.getVid(), episodeIndex, episodeId, actionType, actionStatus, cb),
                listener::onSuccess,
                listener::onFail
        );
    }

    /**
     * 对指定集数执行用户操作（按 vid 语义）。
     * <p>
     * episodeId 固定传 -1。
     */
    public void performVidAction(String vid, int episodeIndex, int actionType, final int actionStatus,
                                 HMDSDK.ActionResultListener listener) {
        // episodeIndex is still sent; only the episode id is replaced by -1, because no ShortPlay
        // is available to look it up.
        callWhenReadyThen(
                cb -> requestManager.userAction(vid, episodeIndex, -1, actionType, actionStatus, cb),
                listener::onSuccess,
                listener::onFail
        );
    }

    // ══════════════════════════════════════════════════════════════════
    // 【群组：短剧数据拉取】
    //
    // 列表拉取方法均委托给 HttpApiClient.getDefaultDramasList，
    // 区别在于 vids / categoryCodes / tagCodes 与后两个整数参数：
    //
    // | 方法                          | sortType | reqType                  |
    // |-------------------------------|----------|--------------------------|
    // | getDramaList                  | 0        | 0                        |
    // | getDramaListLite              | 0        | 1                        |
    // | getDramaListByVids            | 1        | 0                        |
    // | getDramaListByCategoryCodes   | 1        | excludeInvisible ? 0 : 1 |
    // | getDramaListByTagCodes        | 1        | excludeInvisible ? 0 : 1 |
    // | getPopularDramaList           | 2        | excludeInvisible ? 0 : 1 |
    // | getMostStarredDramaList       | 3        | excludeInvisible ? 0 : 1 |
    // | getNewDramaList               | 4        | excludeInvisible ? 0 : 1 |
    // | getDramaByVid                 | 1        | 0                        |
    // ══════════════════════════════════════════════════════════════════

    /**
     * 获取短剧列表。
     */
    public void getDramaList(int page, int pageSize, HMDSDK.DramaListResultListener listener) {
        // page and pageSize are passed through unchecked, unlike getUserEpisodeList, which
        // replaces non-positive values.
        callWhenReadyForList(
                cb -> requestManager.getDefaultDramasList(page, pageSize, null, null, null,
                        0, 0, "requestDramaList", cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 获取精简版短剧列表。
     * <p>
     * 同 {@link #getDramaList} 但 reqType=1。
     */
    public void getDramaListLite(int page, int pageSize, HMDSDK.DramaListResultListener listener) {
        callWhenReadyForList(
                cb -> requestManager.getDefaultDramasList(page, pageSize, null, null, null,
                        0, 1, "requestDramaListLite", cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 按 vid 列表批量加载短剧。
     */
    public void getDramaListByVids(int page, int pageSize, List<String> vids, HMDSDK.DramaListResultListener listener) {
        callWhenReadyForList(
                cb -> requestManager.getDefaultDramasList(page, pageSize, vids, null, null,
                        1, 0, "requestDramaListByVids", cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 按分类码筛选短剧列表。
     */
    public void getDramaListByCategoryCodes(int page, int pageSize,
                                            List<String> categoryCodes,
                                            boolean excludeInvisible,
                                            HMDSDK.DramaListResultListener listener) {
        callWhenReadyForList(
                cb -> requestManager.getDefaultDramasList(page, pageSize, null, categoryCodes, null,
                        1, excludeInvisible ? 0 : 1, "requestDramaListByCategoryCodes", cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 按标签码筛选短剧列表。
     * <p>
     * categoryCodes=null，tagCodes 传入调用方列表。
     */
    public void getDramaListByTagCodes(int page, int pageSize,
                                       List<String> tagCodes,
                                       boolean excludeInvisible,
                                       HMDSDK.DramaListResultListener listener) {
        callWhenReadyForList(
                cb -> requestManager.getDefaultDramasList(page, pageSize, null, null, tagCodes,
                        1, excludeInvisible ? 0 : 1, "requestDramaListByTagCodes", cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 获取热门短剧列表。
     * <p>
     * sortType=2，reqType 由 excludeInvisible 决定，categoryCodes/tagCodes 均为 null。
     */
    public void getPopularDramaList(int page, int pageSize, boolean excludeInvisible,
                                    HMDSDK.DramaListResultListener listener) {
        callWhenReadyForList(
                cb -> requestManager.getDefaultDramasList(page, pageSize, null, null, null,
                        2, excludeInvisible ? 0 : 1, "requestPopularDramaList", cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 获取收藏最多的短剧列表。
     * <p>
     * sortType=3。
     */
    public void getMostStarredDramaList(int page, int pageSize, boolean excludeInvisible,
                                        HMDSDK.DramaListResultListener listener) {
        callWhenReadyForList(
                cb -> requestManager.getDefaultDramasList(page, pageSize, null, null, null,
                        3, excludeInvisible ? 0 : 1, "requestMostStarredDramaList", cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 获取最新短剧列表。
     * <p>
     * sortType=4。
     */
    public void getNewDramaList(int page, int pageSize, boolean excludeInvisible,
                                HMDSDK.DramaListResultListener listener) {
        callWhenReadyForList(
                cb -> requestManager.getDefaultDramasList(page, pageSize, null, null, null,
                        4, excludeInvisible ? 0 : 1, "requestNewDramaList", cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 按关键词搜索短剧列表。
     */
    public void searchDramas(int pageIndex, int pageSize,
                             String keyword, int sortType,
                             boolean excludeInvisible,
                             HMDSDK.DramaListResultListener listener) {
        // excludeInvisible is passed as a boolean here, not mapped to 0 or 1 as in the list
        // methods above.
        callWhenReadyForList(
                cb -> requestManager.searchDramaList(pageIndex, pageSize, keyword,
                        sortType, excludeInvisible, cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 多条件组合搜索短剧列表。
     */
    public void searchDramasByCriteria(SearchCriteriaRequestData criteria,
                                       HMDSDK.DramaListResultListener listener) {
        callWhenReadyForList(
                cb -> requestManager.searchDramaListByCriteria(criteria, cb),
                listener::onSuccess, listener::onFail);
    }

    /**
     * 按 vid 精确获取单部短剧详情。
     *
     * <pre>
     * 【错误语义】
     *   vid 为 null / 空白 → 错误码 -10（参数校验失败，不发起请求）。
     *   网络 / 业务 / 空数据 → 与其他拉取方法一致。
     * </pre>
     */
    public void getDramaByVid(String vid, HMDSDK.DramaDetailResultListener listener) {
        // Trimming makes a blank string such as "  " fail too. This check runs before the gate, so
        // -10 is reported even when the SDK is not initialised.
        if (vid == null || vid.trim().isEmpty()) {
            listener.onFail(new HMDSDK.ErrorInfo(-10, "vid cannot be null or empty"));
            return;
        }
        // A one-element vid list with page 1 and size 1 asks for just that drama. deliverFirst
        // then takes item 0, and an empty result becomes -4.
        final ArrayList<String> vids = new ArrayList<>();
        vids.add(vid);
        // The cast gives the method reference a typed target, because a raw Consumer's
        // accept(Object) cannot bind to onSuccess(ShortPlay).
        callWhenReady(
                cb -> requestManager.getDefaultDramasList(1, 1, vids, null, null,
                        1, 0, "requestDramaByVid", cb),
                (Consumer<ShortPlay>) listener::onSuccess, listener::onFail);
    }

    /**
     * 按 vid 列表刷新短剧的播放文件。
     */
    public void getDramasByVidList(List<DramaRefreshItem> vids, HMDSDK.DramaListResultListener listener) {
        // Unlike the other list methods, this one goes through refreshPlayFile, but results are
        // unpacked and delivered the same way.
        callWhenReadyForList(
                cb -> requestManager.refreshPlayFile(vids, cb),
                listener::onSuccess, listener::onFail);
    }

    // ══════════════════════════════════════════════════════════════════
    // 【群组：数据上报】播放日志上报
    //
    //   结果只写入日志，不通知调用方，不影响主业务流。
    // ══════════════════════════════════════════════════════════════════

    /**
     * 上报一条播放日志。
     *
     * <pre>
     * 【状态保护】
     *   appContext==null || initData==null → 跳过，调试模式下打印警告。
     * </pre>
     */
    public void reportPlayLog(PlaybackEventRequestData data) {
        // A skipped report is silent to the caller because there is no listener. The flags in the
        // message show which of the two fields was missing.
        if (appContext == null || initData == null) {
            StringBuilder sb = new StringBuilder()
                    .append("reportPlayLog ignored: SDK not inited (applicationContext=")
                    .append(appContext != null)
                    .append(", initData=")
                    .append(initData != null)
                    .append(")");
            // The message is built whether or not debugging is on, but it is only written when
            // SdkConfig.debugEnabled is set.
            if (SdkConfig.debugEnabled) {
                Log.w("HMDLog", sb.toString());
            }
            return;
        }
        // The original request is captured so that the success log can echo its action and fileId.
        requestManager.logPlay(data, result -> logPlayLogResult(data, result));
    }

    // ══════════════════════════════════════════════════════════════════
    // 【群组：搜索与推荐】
    // ══════════════════════════════════════════════════════════════════

    /**
     * 获取搜索推荐词。
     */
    public void getSearchKeywords(HMDSDK.SearchKeywordListener listener) {
        // A freshly constructed request object is sent with its default field values.
        final LanguageRequestData reqData = new LanguageRequestData();
        // The cast treats the first item as a String. Any other type throws inside handleResult
        // and reaches the listener as -2.
        callWhenReady(
                cb -> requestManager.getSearchKeywords(reqData, cb),
                (Consumer<String>) listener::onSuccess,
                e -> listener.onFail(e));
    }

    // ══════════════════════════════════════════════════════════════════
    // 【内部工具】日志上报回调处理
    //
    //   回调中的异常在此捕获，只记录日志，不通知调用方。
    // ══════════════════════════════════════════════════════════════════

    /**
     * 解包播放日志上报结果并记录日志。
     *
     * <pre>
     * 解包路径（逐级深度）：
     *   result == null 或 result.code != 0 → 打印 request failed 警告
     *   result.code == 0
     *     → 响应包装 resp.code != 200 → 打印 resp code != 200 警告
     *     → resp.data.code != 0       → 打印 dataCode != 0 警告
     *     → 否则                      → 打印 success 日志
     *   任意 Throwable → 打印 callback exception
     * 警告仅在调试模式下输出。
     * </pre>
     */
    public static void logPlayLogResult(PlaybackEventRequestData data, ApiResult result) {
        // Failures at each level are logged and the method returns, so nothing is ever passed back
        // to the reporter.
        try {
            // Here, as in handleResult, any non-zero code counts as a failed request.
            if (result == null || result.code != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("reportPlayLog request failed: ");
                sb.append(result != null ? result.message : "result null");
                if (SdkConfig.debugEnabled) {
                    Log.w("HMDLog", sb.toString());
                }
                return;
            }
            // Unlike handleResult, the wrapper's own code is checked here and must be exactly 200
            // before the inner body is read.
            SearchKeywordResponse resp = (SearchKeywordResponse) result.data;
            if (resp == null || resp.code != 200) {
                StringBuilder sb = new StringBuilder();
                sb.append("reportPlayLog resp code != 200: ");
                sb.append(resp != null ? resp.code : "apiResp null");
                if (SdkConfig.debugEnabled) {
                    Log.w("HMDLog", sb.toString());
                }
                return;
            }
            DramaListData serverResp = resp.data;
            // The inner code must be 0. For example, a wrapper code of 200 with an inner code of 5
            // logs "dataCode != 0: 5" and stops.
            if (serverResp == null || serverResp.code != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("reportPlayLog dataCode != 0: ");
                sb.append(serverResp != null ? serverResp.code : "data null");
                sb.append(" dataMsg=");
                sb.append(serverResp != null ? serverResp.message : "");
                if (SdkConfig.debugEnabled) {
                    Log.w("HMDLog", sb.toString());
                }
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("reportPlayLog success: action=");
            // data is dereferenced only on success. If data is null, the NullPointerException is
            // caught below and logged as a callback exception.
            sb.append(data.action);
            sb.append(" fileId=");
            sb.append(data.fileId);
            // This success line goes through Logger instead of the SdkConfig.debugEnabled check
            // used for the warnings.
            Logger.LOGI(sb.toString());
        } catch (Throwable t) {
            StringBuilder sb = new StringBuilder();
            sb.append("reportPlayLog callback exception: ");
            sb.append(t.getMessage());
            // Unlike the warnings above, this is written whether or not SdkConfig.debugEnabled is
            // set.
            Log.e("HMDLog", sb.toString());
        }
    }
}
