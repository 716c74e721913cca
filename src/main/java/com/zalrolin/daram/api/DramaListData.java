package com.zalrolin.daram.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * =====================================================================
 * 业务响应数据：列表与分页信息
 *
 * <pre>
 *   - code   ：0=成功；非 0=业务错误码（对应 ApiManager.handleResult 中的 data.code）
 *   - items  ：数据列表
 *   - total / size / current / pages ：分页信息
 * </pre>
 * =====================================================================
 */
public final class DramaListData implements Serializable {
    public int code;
    public String message;
    /**
     * The page count. It is passed unchanged into PageInfo, which compares it with current.
     */
    public int pages;
    public int total;
    public int size;
    public int current;
    /**
     * Raw list. The ApiManager delivery methods treat null as empty.
     */
    public ArrayList items;
}
