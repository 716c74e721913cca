package com.zalrolin.daram;

import android.content.Context;

import com.zalrolin.daram.api.ApiManager;
import com.zalrolin.daram.api.InitCallback;
import com.zalrolin.daram.api.requestdatas.DramaRefreshBuilder;
import com.zalrolin.daram.api.requestdatas.DramaRefreshItem;
import com.zalrolin.daram.api.requestdatas.SearchCriteriaRequestData;
import com.zalrolin.daram.bean.CategoryInfo;
import com.zalrolin.daram.bean.LanguageInfo;
import com.zalrolin.daram.bean.ShortPlay;
import com.zalrolin.daram.bean.TagInfo;
import com.zalrolin.daram.bean.UserEpisode;
import com.zalrolin.daram.common.SdkConfig;
import com.zalrolin.daram.play.PlayLogEvent;
import com.zalrolin.daram.play.PlaySessionTracker;
import com.zalrolin.daram.storage.FavLikeKey;
import com.zalrolin.daram.util.Logger;
import com.zalrolin.daram.vod.HMDVodBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * HMD SDK 调用入口类
 * <p>
 * 使用方法:
 * <pre>{@code
 * // 1. 初始化
 * HMDSDK.Config config = new HMDSDK.Config.Builder()
 *     .setAppId("your_app_id")
 *     .setAppSecret("your_app_token")
 *     .setDebug(BuildConfig.DEBUG)
 *     .build();
 *
 * HMDSDK.init(context, config, new HMDSDK.InitListener() {
 *     \@Override
 *     public void onInitFinished(boolean success, HMDSDK.ErrorInfo errorInfo) {
 *         if (success) {
 *             // 初始化成功
 *         } else {
 *             // 初始化失败，根据错误码处理
 *             int errorCode = errorInfo.getErrorCode();
 *             String message = errorInfo.getMessage();
 *         }
 *     }
 * });
 *
 * // 2. 获取分类列表
 * HMDSDK.requestCategoryList(new HMDSDK.CategoryListResultListener() {
 *     \@Override
 *     public void onSuccess(List<CategoryInfo> list) {
 *     }
 *
 *     \@Override
 *     public void onFail(HMDSDK.ErrorInfo errorInfo) {
 *     }
 * });
 *
 * // 3. 获取标签列表
 * HMDSDK.requestTagList(new HMDSDK.TagListResultListener() {
 *     \@Override
 *     public void onSuccess(List<TagInfo> list) {
 *     }
 *
 *     \@Override
 *     public void onFail(HMDSDK.ErrorInfo errorInfo) {
 *     }
 * });
 *
 * // 4. 获取语言列表
 * HMDSDK.requestLanguageList(new HMDSDK.LanguageListResultListener() {
 *     \@Override
 *     public void onSuccess(List<LanguageInfo> list) {
 *     }
 *
 *     \@Override
 *     public void onFail(HMDSDK.ErrorInfo errorInfo) {
 *     }
 * });
 *
 * // 5. 获取剧集列表
 * HMDSDK.requestDramaList(page, size, new HMDSDK.DramaListResultListener() {
 *     \@Override
 *     public void onSuccess(List<ShortPlay> list) {
 *     }
 *
 *     \@Override
 *     public void onFail(HMDSDK.ErrorInfo errorInfo) {
 *     }
 * });
 *
 * // 6. 根据剧集 VID 获取剧集信息
 * HMDSDK.requestDramaByVid(vid, new HMDSDK.DramaDetailResultListener() {
 *     \@Override
 *     public void onSuccess(ShortPlay data) {
 *     }
 *
 *     \@Override
 *     public void onFail(HMDSDK.ErrorInfo errorInfo) {
 *     }
 * });
 *
 * // 7. 根据剧集分类 code 按分页获取剧集列表
 * HMDSDK.requestDramaListByCategoryCodes(page, size, categoryCodes, true, listener);
 * // 8. 根据剧集标签 code 获取剧集列表（分页）
 * HMDSDK.requestDramaListByTagCodes(page, size, tagCodes, true, listener);
 * // 9. 请求热门集合
 * HMDSDK.requestPopularDramaList(page, size, true, listener);
 * // 10. 获取 Most Starred 剧集列表
 * HMDSDK.requestMostStarredDramaList(page, size, true, listener);
 * // 11. 获取最新剧集列表
 * HMDSDK.requestNewDramaList(page, size, true, listener);
 *
 * // 12. 获取收藏的剧集列表
 * HMDSDK.requestUserCollectList(new HMDSDK.UserEpisodeListResultListener() {
 *     \@Override
 *     public void onSuccess(List<UserEpisode> data) {
 *     }
 *
 *     \@Override
 *     public void onFail(HMDSDK.ErrorInfo errorInfo) {
 *     }
 * });
 *
 * // 13. 获取喜欢的剧集列表
 * HMDSDK.requestUserLikeList(new HMDSDK.UserEpisodeListResultListener() {
 *     \@Override
 *     public void onSuccess(List<UserEpisode> data) {
 *     }
 *
 *     \@Override
 *     public void onFail(HMDSDK.ErrorInfo errorInfo) {
 *     }
 * });
 *
 * // 14. 获取搜索关键词
 * HMDSDK.requestSearchKeyword(new HMDSDK.SearchKeywordListener() {
 *     \@Override
 *     public void onSuccess(String keywordString) {
 *     }
 *
 *     \@Override
 *     public void onFail(HMDSDK.ErrorInfo errorInfo) {
 *     }
 * });
 *
 * // 15. 搜索剧集列表
 * HMDSDK.searchDramaList(keyword, sortType, true, listener);
 *
 * // 16. 搜索集合
 * HMDSDK.searchDramaList(page, size, keyword, sortType, true, listener);
 *
 * // 17. 设置收藏状态
 * HMDSDK.setCollect(shortPlay, isCollected, listener);
 *
 * // 18. 设置点赞状态
 * HMDSDK.setLike(shortPlay, index, isLiked, listener);
 *
 * // 19. 上报播放记录
 * HMDSDK.setPlayed(shortPlay, index, listener);
 *
 * // 20. 上报播放信息
 * HMDSDK.logPlayInfo(fileId, action, positionMs);
 *
 * // 21. 激活 VOD 播放器
 * HMDSDK.initLicenceVod(new HMDSDK.LicenceLiveBaseListener() {
 *     \@Override
 *     public void onLicenceLoaded(int result, String message) {
 *     }
 * });
 * }</pre>
 */
public class HMDSDK {

    // ==================== 初始化相关 ====================

    /**
     * SDK 初始化配置
     */
    public static final class Config {
        private final String appId;
        private final String appSecret;
        private final boolean debug;
        private final String uid;

        /**
         * Values are copied from the Builder when build() runs. Changing the Builder afterwards
         * does not affect this Config.
         */
        private Config(Builder builder) {
            this.appId = builder.appId;
            this.appSecret = builder.appSecret;
            this.debug = builder.debug;
            this.uid = builder.uid;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public boolean isDebug() {
            return debug;
        }

        public String getUid() {
            return uid;
        }

        /**
         * 验证配置是否有效
         *
         * @return true 表示配置有效，false 表示无效
         */
        public boolean isValid() {
            // Whitespace-only values count as empty, so " " fails. uid and debug are not checked;
            // a missing uid is still valid.
            return appId != null && !appId.trim().isEmpty()
                    && appSecret != null && !appSecret.trim().isEmpty();
        }

        public static final class Builder {
            private String appId;
            private String appSecret;
            private boolean debug;
            private String uid;

            public Builder setAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder setAppSecret(String appSecret) {
                this.appSecret = appSecret;
                return this;
            }

            public Builder setDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            public Builder setUid(String uid) {
                this.uid = uid;
                return this;
            }

            /**
             * No validation happens here. An incomplete Config is rejected only later, in init,
             * with error -8.
             */
            public Config build() {
                return new Config(this);
            }
        }
    }

    /**
     * SDK 初始化结果回调
     */
    public interface InitListener {
        /**
         * 初始化完成
         *
         * @param success   是否成功
         * @param errorInfo 错误信息
         */
        void onInitFinished(boolean success, ErrorInfo errorInfo);
    }

    // ==================== 错误处理相关 ====================

    /**
     * 错误信息封装类
     * <p>
     * 包含错误码和错误信息
     */
    public static final class ErrorInfo {
        private final int errorCode;
        private final String message;
        private final int detailCode;  // 详细错误码，-1 表示无详细错误码

        public ErrorInfo(int errorCode, String message) {
            // A detailCode of -1 marks that no detail code is present.
            this(errorCode, message, -1);
        }

        public ErrorInfo(int errorCode, String message, int detailCode) {
            this.errorCode = errorCode;
            // A null message is stored as "", so getMessage never returns null.
            this.message = message != null ? message : "";
            this.detailCode = detailCode;
        }

        /**
         * 获取错误码
         * <ul>
         *   <li>0: 成功</li>
         *   <li>-1 ~ -11: 客户端错误</li>
         *   <li>1000: SDK 未初始化</li>
         *   <li>1001: 调用方鉴权失败</li>
         *   <li>1003: 接口地区限制</li>
         *   <li>4000: token 无效</li>
         *   <li>4001: 签名校验失败</li>
         *   <li>其他 >= 999: 服务端错误</li>
         * </ul>
         */
        public int getErrorCode() {
            return errorCode;
        }

        /**
         * 获取错误信息
         */
        public String getMessage() {
            return message;
        }

        /**
         * 获取详细错误码
         * -1 表示无详细错误码
         */
        public int getDetailCode() {
            return detailCode;
        }
    }

    /**
     * The checks run in a fixed order: null context (-5), null config (-6), then blank appId or
     * appSecret (-8). Each failure calls the listener synchronously on the calling thread and
     * returns before any shared state is touched. The listener is called directly, so it must not
     * be null.
     */
    public static void init(Context context, Config config, @NotNull InitListener listener) {
        if (context == null) {
            listener.onInitFinished(false, new ErrorInfo(-5, ErrorMessages.getErrorMessage(-5)));
            return;
        }
        if (config == null) {
            listener.onInitFinished(false, new ErrorInfo(-6, ErrorMessages.getErrorMessage(-6)));
            return;
        }
        if (!config.isValid()) {
            listener.onInitFinished(false, new ErrorInfo(-8, ErrorMessages.getErrorMessage(-8)));
            return;
        }
        ApiManager apiManager = ApiManager.getInstance();
        // Only the first context passed to init is kept, as its application context, so an
        // Activity given here is not held. Later calls leave it unchanged and only log. destroy()
        // sets it back to null so that a new init can store a new one.
        if (apiManager.appContext == null) {
            apiManager.appContext = context.getApplicationContext();
        } else {
            Logger.log("applicationContext is already set");
        }
        // This is set only once, from getApplicationContext(). destroy() never clears it, so after
        // a re-init it still holds the first application context.
        if (SdkConfig.appContext == null) {
            SdkConfig.appContext = context.getApplicationContext();
        }
        // Unlike the two contexts, the debug flag is overwritten on every init call, including a
        // repeated init.
        SdkConfig.setDebugMode(config.isDebug());
        // The outcome of this call reaches the caller only through InitCallback, which holds both
        // the manager and the caller's listener.
        apiManager.requestManager.init(context, config, new InitCallback(apiManager, listener));
    }

    /**
     * This returns -1 until initData is present, and again after destroy() clears it.
     */
    public static int getVodAppId() {
        ApiManager apiManager = ApiManager.getInstance();
        if (apiManager.initData != null) {
            return apiManager.initData.vodAppId;
        }
        return -1;
    }

    /**
     * 设置语言
     *
     * @param language 语言代码（如 "zh", "en", "ja"）
     */
    public static void setContentLanguage(String language) {
        SdkConfig.setLanguage(language);
    }

    /**
     * 设置语言
     *
     * @param language 语言代码列表（如 "zh", "en", "ja"）
     */
    public static void setContentLanguage(List<String> language) {
        // The shared list is cleared and refilled in place. Any list previously returned by
        // getContentLanguage sees the change. A null or empty argument leaves exactly ["en"].
        // Otherwise the entries are copied as given, duplicates included.
        List<String> languages = SdkConfig.languages;
        languages.clear();
        if (language == null || language.isEmpty()) {
            languages.add("en");
            return;
        }
        languages.addAll(language);
    }

    /**
     * 获取当前语言
     */
    public static List<String> getContentLanguage() {
        // This returns SdkConfig's own list, not a copy. Changing the returned list changes the
        // languages the SDK uses.
        return SdkConfig.languages;
    }

    // ==================== 分类相关 API ====================

    /**
     * 分类列表回调
     */
    public interface CategoryListResultListener {
        void onSuccess(List<CategoryInfo> list);

        void onFail(ErrorInfo errorInfo);
    }

    /**
     * 获取分类列表
     *
     * @param listener 回调监听器
     */
    public static void requestCategoryList(@NotNull CategoryListResultListener listener) {
        ApiManager.getInstance().getCategoryList(listener);
    }

    // ==================== 标签相关 API ====================

    /**
     * 标签列表回调
     */
    public interface TagListResultListener {
        void onSuccess(List<TagInfo> list);

        void onFail(ErrorInfo errorInfo);
    }

    /**
     * 获取标签列表
     *
     * @param listener 回调监听器
     */
    public static void requestTagList(@NotNull TagListResultListener listener) {
        ApiManager.getInstance().getTagList(listener);
    }

    // ==================== 语言相关 API ====================

    /**
     * 语言列表回调
     */
    public interface LanguageListResultListener {
        void onSuccess(List<LanguageInfo> list);

        void onFail(ErrorInfo errorInfo);
    }

    /**
     * 获取语言列表
     *
     * @param listener 回调监听器
     */
    public static void requestLanguageList(@NotNull LanguageListResultListener listener) {
        ApiManager.getInstance().getLanguageList(listener);
    }

    // ==================== 剧集相关 API ====================

    /**
     * 剧集列表回调
     */
    public interface DramaListResultListener {
        void onSuccess(List<ShortPlay> list);

        void onFail(ErrorInfo errorInfo);
    }

    /**
     * 按分页获取剧集列表
     *
     * @param pageIndex 页码
     * @param count     每页数量
     * @param listener  回调监听器
     */
    public static void requestDramaList(int pageIndex, int count, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().getDramaList(pageIndex, count, listener);
    }

    /**
     * 获取剧集列表（分页参数传 0）
     *
     * @param listener 回调监听器
     */
    public static void requestDramaList(@NotNull DramaListResultListener listener) {
        // The no-paging overloads in this class all pass 0 for both the page index and the count.
        ApiManager.getInstance().getDramaList(0, 0, listener);
    }

    /**
     * 按分页获取剧集列表（轻量级）
     *
     * @param pageIndex 页码
     * @param count     每页数量
     * @param listener  回调监听器
     */
    public static void requestDramaListLite(int pageIndex, int count, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().getDramaListLite(pageIndex, count, listener);
    }

    /**
     * 获取剧集列表（轻量级，分页参数传 0）
     *
     * @param listener 回调监听器
     */
    public static void requestDramaListLite(@NotNull DramaListResultListener listener) {
        ApiManager.getInstance().getDramaListLite(0, 0, listener);
    }

    /**
     * 按剧集唯一ID 获取剧集列表（分页）
     *
     * @param listener 回调监听器
     */
    public static void requestDramaListByVids(int pageIndex, int count, List<String> vids, @NotNull DramaListResultListener listener) {
        // Unlike refreshDramaList, this does not check vids before the request.
        ApiManager.getInstance().getDramaListByVids(pageIndex, count, vids, listener);
    }

    /**
     * 剧集详情回调
     */
    public interface DramaDetailResultListener {
        void onSuccess(ShortPlay data);

        void onFail(ErrorInfo errorInfo);
    }

    /**
     * 根据剧集唯一ID 获取剧集信息
     *
     * @param listener 回调监听器
     */
    public static void requestDramaByVid(String vid, @NotNull DramaDetailResultListener listener) {
        ApiManager.getInstance().getDramaByVid(vid, listener);
    }

    /**
     * 根据剧集分类 code 获取剧集列表（分页）
     *
     * @param listener 回调监听器
     */
    public static void requestDramaListByCategoryCodes(int pageIndex, int count, List<String> categoryCodes, boolean fullEpisode, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().getDramaListByCategoryCodes(pageIndex, count, categoryCodes, fullEpisode, listener);
    }

    /**
     * 根据剧集标签 code 获取剧集列表（分页）
     *
     * @param listener 回调监听器
     */
    public static void requestDramaListByTagCodes(int pageIndex, int count, List<String> tagCodes, boolean fullEpisode, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().getDramaListByTagCodes(pageIndex, count, tagCodes, fullEpisode, listener);
    }

    /**
     * 请求热门集合
     *
     * @param listener 回调监听器
     */
    public static void requestPopularDramaList(int pageIndex, int count, boolean fullEpisode, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().getPopularDramaList(pageIndex, count, fullEpisode, listener);
    }

    /**
     * 获取 Most Starred 剧集列表
     *
     * @param listener 回调监听器
     */
    public static void requestMostStarredDramaList(int pageIndex, int count, boolean fullEpisode, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().getMostStarredDramaList(pageIndex, count, fullEpisode, listener);
    }

    /**
     * 获取最新剧集列表
     *
     * @param listener 回调监听器
     */
    public static void requestNewDramaList(int pageIndex, int count, boolean fullEpisode, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().getNewDramaList(pageIndex, count, fullEpisode, listener);
    }

    // ==================== 用户相关 API ====================

    /**
     * 用户剧集列表回调
     */
    public interface UserEpisodeListResultListener {
        void onSuccess(List<UserEpisode> data);

        /**
         * 分页信息回调。
         *
         * @param hasNextPage true 表示还有下一页；false 表示已加载全部
         * @param total       总剧集数量
         */
        default void onPageInfo(boolean hasNextPage, int total) { }

        void onFail(ErrorInfo errorInfo);
    }

    /**
     * 获取用户收藏的剧集列表
     *
     * @param listener 回调监听器
     */
    public static void requestUserCollectList(int pageIndex, int count, @NotNull UserEpisodeListResultListener listener) {
        // Collect and like lists differ only by the FavLikeKey passed, FAV here and LIKE below.
        ApiManager.getInstance().getUserEpisodeList(FavLikeKey.FAV, pageIndex, count, listener);
    }

    /**
     * 获取用户收藏的剧集列表（分页参数传 0）
     *
     * @param listener 回调监听器
     */
    public static void requestUserCollectList(@NotNull UserEpisodeListResultListener listener) {
        ApiManager.getInstance().getUserEpisodeList(FavLikeKey.FAV, 0, 0, listener);
    }

    /**
     * 获取用户喜欢的剧集列表
     *
     * @param listener 回调监听器
     */
    public static void requestUserLikeList(int pageIndex, int count, @NotNull UserEpisodeListResultListener listener) {
        ApiManager.getInstance().getUserEpisodeList(FavLikeKey.LIKE, pageIndex, count, listener);
    }

    /**
     * 获取用户喜欢的剧集列表（分页参数传 0）
     *
     * @param listener 回调监听器
     */
    public static void requestUserLikeList(@NotNull UserEpisodeListResultListener listener) {
        ApiManager.getInstance().getUserEpisodeList(FavLikeKey.LIKE, 0, 0, listener);
    }

    // ==================== 搜索相关 API ====================

    /**
     * 搜索关键词回调
     */
    public interface SearchKeywordListener {
        void onSuccess(String keywordString);

        void onFail(ErrorInfo errorInfo);
    }

    /**
     * 获取搜索关键词
     *
     * @param listener 回调监听器
     */
    public static void requestSearchKeyword(@NotNull SearchKeywordListener listener) {
        ApiManager.getInstance().getSearchKeywords(listener);
    }

    /**
     * 搜索剧集列表（排序类型 0）
     *
     * @param title    搜索关键词
     * @param listener 回调监听器
     */
    public static void searchDramaList(String title, boolean fullEpisode, @NotNull DramaListResultListener listener) {
        // This uses page 0, count 0 and sort type 0.
        ApiManager.getInstance().searchDramas(0, 0, title, 0, fullEpisode, listener);
    }

    /**
     * 搜索剧集列表
     *
     * @param title    搜索关键词
     * @param listener 回调监听器
     */
    public static void searchDramaList(String title, int sortType, boolean fullEpisode, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().searchDramas(0, 0, title, sortType, fullEpisode, listener);
    }

    /**
     * 搜索剧集列表
     *
     * @param title    搜索关键词
     * @param listener 回调监听器
     */
    public static void searchDramaList(int pageIndex, int count, String title, int sortType, boolean fullEpisode, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().searchDramas(pageIndex, count, title, sortType, fullEpisode, listener);
    }

    /**
     * 搜索剧集列表
     *
     * @param listener 回调监听器
     */
    public static void searchDramaListByCriteria(SearchCriteriaRequestData criteria, @NotNull DramaListResultListener listener) {
        ApiManager.getInstance().searchDramasByCriteria(criteria, listener);
    }

    // ==================== 剧集刷新 API ====================

    /**
     * 刷新指定剧集的指定分集数据
     *
     * @param vid      剧集唯一ID
     * @param indexes  需要刷新的分集序号列表
     * @param listener 回调监听器
     */
    public static void refreshDramaList(String vid, List<Integer> indexes, @NotNull DramaListResultListener listener) {
        // Only the vid is checked. indexes is passed to the builder unchecked, even when it is
        // null or empty. A failure is reported synchronously with -9 and a message of its own
        // rather than the ErrorMessages text.
        if (vid == null || vid.isEmpty()) {
            listener.onFail(new ErrorInfo(-9, "vid is empty"));
            return;
        }
        DramaRefreshBuilder builder = new DramaRefreshBuilder();
        builder.add(vid, indexes);
        ApiManager.getInstance().getDramasByVidList(builder.build(), listener);
    }

    /**
     * 批量刷新多个剧集的数据
     *
     * @param vids     剧集唯一ID列表
     * @param listener 回调监听器
     */
    public static void refreshDramaList(List<String> vids, @NotNull DramaListResultListener listener) {
        // Only the list itself is checked. Null or empty vids inside it are passed on unchanged.
        if (vids == null || vids.isEmpty()) {
            listener.onFail(new ErrorInfo(-9, "vids list is empty"));
            return;
        }
        DramaRefreshBuilder builder = new DramaRefreshBuilder();
        builder.addAll(vids);
        ApiManager.getInstance().getDramasByVidList(builder.build(), listener);
    }

    /**
     * 批量刷新多个剧集的指定分集数据
     *
     * @param vidIndexesMap vid -> indexes Map，key为剧集ID，value为需要刷新的分集序号列表
     * @param listener      回调监听器
     */
    public static void refreshDramaList(Map<String, List<Integer>> vidIndexesMap, @NotNull DramaListResultListener listener) {
        // Only a null or empty map is rejected here. Its keys and index lists are passed to
        // fromMap unchecked.
        if (vidIndexesMap == null || vidIndexesMap.isEmpty()) {
            listener.onFail(new ErrorInfo(-9, "map is empty"));
            return;
        }
        ApiManager.getInstance().getDramasByVidList(
                DramaRefreshItem.fromMap(vidIndexesMap), listener);
    }

    // ==================== Action 动作相关 API ====================

    /**
     * 动作回调
     */
    public interface ActionResultListener {
        void onSuccess();

        void onFail(ErrorInfo errorInfo);
    }

    /**
     * 设置收藏状态
     *
     * @param shortPlay 剧集数据
     * @param collected  是否收藏
     * @param listener  回调监听器
     */
    public static void setCollect(@NotNull ShortPlay shortPlay, boolean collected, @NotNull ActionResultListener listener) {
        // shortPlay is dereferenced here for logging, so a null shortPlay fails before any request
        // is made.
        Logger.log("HMDSDK.setCollect called: vid=" + shortPlay.getVid() +
                ", collected=" + collected + ", actionType=1(收藏)");
        // Action type 1 is collect, 2 is like and 3 is play. The value is 1 to set and 0 to clear.
        // Collect sends index -1 because it is not tied to one episode.
        ApiManager.getInstance().performEpisodeAction(shortPlay, -1, 1, collected ? 1 : 0, listener);
    }

    /**
     * 设置收藏状态
     *
     * @param vid      剧集唯一 ID
     * @param collected 是否收藏
     * @param listener 回调监听器
     */
    @Deprecated
    public static void setCollect(String vid, boolean collected, @NotNull ActionResultListener listener) {
        Logger.log("HMDSDK.setCollect called: vid=" + vid +
                ", collected=" + collected + ", actionType=1(收藏)");
        // The deprecated form sends the same action codes through the vid-based path, without a
        // ShortPlay.
        ApiManager.getInstance().performVidAction(vid, -1, 1, collected ? 1 : 0, listener);
    }

    /**
     * 设置点赞状态
     *
     * @param shortPlay 剧集数据
     * @param index     当前集数
     * @param liked     是否点赞
     * @param listener  回调监听器
     */
    public static void setLike(@NotNull ShortPlay shortPlay, int index, boolean liked, @NotNull ActionResultListener listener) {
        Logger.log("HMDSDK.setLike called: vid=" + shortPlay.getVid() +
                ", index=" + index + ", liked=" + liked + ", actionType=2(点赞)");
        ApiManager.getInstance().performEpisodeAction(shortPlay, index, 2, liked ? 1 : 0, listener);
    }

    /**
     * 设置点赞状态
     *
     * @param vid      剧集唯一 ID
     * @param index    当前集数
     * @param liked    是否点赞
     * @param listener 回调监听器
     */
    @Deprecated
    public static void setLike(String vid, int index, boolean liked, @NotNull ActionResultListener listener) {
        Logger.log("HMDSDK.setLike called: vid=" + vid +
                ", index=" + index + ", liked=" + liked + ", actionType=2(点赞)");
        // The same like codes as above, sent by vid: type 2, and value 1 or 0.
        ApiManager.getInstance().performVidAction(vid, index, 2, liked ? 1 : 0, listener);
    }

    /**
     * 上报播放记录
     *
     * @param shortPlay 剧集数据
     * @param index     当前集数
     * @param listener  回调监听器
     */
    public static void setPlayed(@NotNull ShortPlay shortPlay, int index, @NotNull ActionResultListener listener) {
        Logger.log("HMDSDK.setPlayed called: vid=" + shortPlay.getVid() +
                ", index=" + index + ", actionType=3(播放)");
        // Play always sends value 1; there is no call that clears a play record.
        ApiManager.getInstance().performEpisodeAction(shortPlay, index, 3, 1, listener);
    }

    /**
     * 上报播放记录
     *
     * @param vid      剧集唯一 ID
     * @param index    当前集数
     * @param listener 回调监听器
     */
    @Deprecated
    public static void setPlayed(String vid, int index, @NotNull ActionResultListener listener) {
        Logger.log("HMDSDK.setPlayed called: vid=" + vid +
                ", index=" + index + ", actionType=3(播放)");
        ApiManager.getInstance().performVidAction(vid, index, 3, 1, listener);
    }

    // ==================== 播放日志上报 ====================

    /**
     * 上报播放信息
     * positionMs: 播放位置（毫秒）
     */
    public static void logPlayInfo(String fileId, int action, long positionMs) {
        Logger.log("HMDSDK.logPlayInfo called: fileId=" + fileId +
                ", action=" + action + ", positionMs=" + positionMs);
        // Only the fileId, action and position are forwarded. Sessions start and end inside the
        // tracker, and onStop ends the open one.
        PlaySessionTracker.INSTANCE.trackPlay(fileId, action, positionMs);
    }

    // ==================== App 生命周期通知 ====================

    /**
     * 通知 SDK App 进入后台，结束当前播放会话并上报
     */
    public static void onStop() {
        PlaySessionTracker tracker = PlaySessionTracker.INSTANCE;
        long timeMs = System.currentTimeMillis();
        ArrayList<PlayLogEvent> events = new ArrayList<>(1);
        // 在锁内收集结束事件，锁外逐条上报
        synchronized (tracker.lock) {
            // With no active session there is nothing to end, and nothing is reported.
            if (tracker.sessionId == null) {
                return;
            }
            // The session for the tracker's current file is ended with the reason "app_stop". The
            // resulting events go into the local list.
            tracker.endSession(tracker.positionMs, "app_stop", timeMs, events);
        }
        for (PlayLogEvent event : events) {
            PlaySessionTracker.dispatchEvent(event);
        }
    }

    /**
     * 通知 SDK 页面销毁/释放播放器
     */
    public static void onDestroy() {
        // This only resets the tracker and collects or reports no end events itself, unlike
        // onStop.
        PlaySessionTracker.INSTANCE.reset();
    }

    // ==================== VOD 激活相关 API ====================

    /**
     * VOD Licence 激活回调
     */
    public interface LicenceLiveBaseListener {
        /**
         * @param status   激活状态
         * @param errorMsg 错误信息
         */
        void onLicenceLoaded(int status, String errorMsg);
    }

    /**
     * 激活 VOD 播放器
     *
     * @param listener 回调监听器
     */
    public static void initLicenceVod(@NotNull LicenceLiveBaseListener listener) {
        ApiManager apiManager = ApiManager.getInstance();
        // The context and initData are passed as they currently are. Before init completes, or
        // after destroy(), they may be null.
        HMDVodBase.initLicenceVod(listener, apiManager.appContext, apiManager.initData);
    }

    // ==================== 资源释放 API ====================

    /**
     * 销毁 SDK，释放内部资源。
     * <p>
     * 调用后 SDK 需要重新初始化才能使用。
     */
    public static void destroy() {
        // Only the tracker, the stored context and initData are cleared here.
        // SdkConfig.appContext, the debug flag and the language list keep their values for the
        // next init.
        PlaySessionTracker.INSTANCE.reset();
        ApiManager apiManager = ApiManager.getInstance();
        apiManager.appContext = null;
        apiManager.initData = null;
        Logger.log("SDK destroyed, thread pool shutdown");
    }
}
