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
 *   - pageNum / pageSize / total / hasNextPage ：分页信息
 * </pre>
 * =====================================================================
 */
public final class DramaListData implements Serializable {
    public int code;
    public String message;
    /**
     * An int, not a boolean. It is passed unchanged into PageInfo.
     */
    public int hasNextPage;
    public int pageNum;
    public int pageSize;
    public int total;
    /**
     * Raw list. The ApiManager delivery methods treat null as empty.
     */
    public ArrayList items;
}
