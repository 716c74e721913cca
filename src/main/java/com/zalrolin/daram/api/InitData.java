package com.zalrolin.daram.api;

import java.io.Serializable;

/**
 * =====================================================================
 * 初始化数据
 *
 * <pre>
 * 由 {@link InitCallback} 从 {@code InitResponse.data} 提取并写入 ApiManager.initData；
 * initData 不为 null 即视为 SDK 已初始化。
 * </pre>
 * =====================================================================
 */
public final class InitData implements Serializable {
    /**
     * ApiManager checks only that initData is non-null and reads none of these fields.
     */
    public String token;
    public int vodAppId;
    public String userId;
    public String region;
    public int dataCode;
    public String dataMsg;
}
