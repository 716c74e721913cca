/*
 * Describes one drama to refresh by vid plus an optional list of episode indexes, where null or
 * empty indexes stand for every episode. The factories all, of and fromMap build items, and
 * hasSpecificIndexes tells the two cases apart. DramaRefreshPayload serializes both cases, writing
 * an empty indexes array for the all-episodes case.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 短剧刷新项，用于表示需要刷新的短剧及其指定的集索引。
 * 当 indexes 为空时，表示需要加载该短剧的所有集。
 * 当 indexes 不为空时，表示只需要加载指定 index 对应的集。
 */
public class DramaRefreshItem {

    /**
     * 短剧 VID
     */
    public String vid;

    /**
     * 要加载的集索引列表,如果为空则表示加载所有集
     */
    public List<Integer> indexes;

    /**
     * The no-arg constructor leaves vid and indexes null. The builder and the payload skip such an
     * item until setVid gives it a non-empty vid.
     */
    public DramaRefreshItem() {
    }

    public DramaRefreshItem(@NonNull String vid) {
        this.vid = vid;
        this.indexes = null;
    }

    public DramaRefreshItem(@NonNull String vid, @Nullable List<Integer> indexes) {
        this.vid = vid;
        this.indexes = indexes;
    }

    /**
     * 创建一个只有 VID、加载所有集的刷新项
     */
    @NonNull
    public static DramaRefreshItem all(@NonNull String vid) {
        return new DramaRefreshItem(vid);
    }

    /**
     * 创建一个指定 VID 和集索引的刷新项
     */
    @NonNull
    public static DramaRefreshItem of(@NonNull String vid, @Nullable List<Integer> indexes) {
        return new DramaRefreshItem(vid, indexes);
    }

    /**
     * 创建一个指定 VID 和可变数量集索引的刷新项
     */
    @NonNull
    public static DramaRefreshItem of(@NonNull String vid, @Nullable Integer... indexes) {
        if (indexes == null || indexes.length == 0) {
            return new DramaRefreshItem(vid);
        }
        // Arrays.asList returns a fixed-size view backed by the array, so add or remove on these
        // indexes throws. Null elements are kept here and are only dropped during JSON
        // serialization.
        return new DramaRefreshItem(vid, Arrays.asList(indexes));
    }

    /**
     * 从 Map 创建刷新项列表
     * Map 的 key 是 VID，value 是该 VID 对应的集索引列表
     */
    @NonNull
    public static List<DramaRefreshItem> fromMap(@Nullable Map<String, List<Integer>> vidIndexesMap) {
        if (vidIndexesMap == null || vidIndexesMap.isEmpty()) {
            // Collections.emptyList is immutable, which is why DramaRefreshBuilder copies this
            // result before adding to it.
            return Collections.emptyList();
        }

        List<DramaRefreshItem> items = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> entry : vidIndexesMap.entrySet()) {
            String vid = entry.getKey();
            // Entries with a null or empty key are skipped. Each value list is kept by reference
            // and may be null, meaning all episodes. The output order follows the map's iteration
            // order.
            if (vid != null && !vid.isEmpty()) {
                items.add(new DramaRefreshItem(vid, entry.getValue()));
            }
        }
        return items;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
    }

    /**
     * 检查是否指定了特定集索引
     */
    public boolean hasSpecificIndexes() {
        // An empty list counts the same as null, so of(vid, new ArrayList<>()) also means every
        // episode.
        return indexes != null && !indexes.isEmpty();
    }
}
