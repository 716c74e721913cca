/*
 * Collects DramaRefreshItem entries into one mutable list through chained add calls and hands out
 * copies with build. Every add overload and addAll drops entries whose vid is null or empty.
 * addFromMap relies on the same filter inside DramaRefreshItem.fromMap. The list constructor
 * copies its entries without that check. build, size, isEmpty and clear all read or change this
 * same list, so build can be called again after further adds and gives the larger result.
 */
package com.zalrolin.daram.api.requestdatas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 短剧刷新请求构建器。
 */
public class DramaRefreshBuilder {

    /**
     * The field is public and final, so the reference never changes, but callers can still change
     * the list directly and bypass the vid checks in add.
     */
    @NonNull
    public final List<DramaRefreshItem> items;

    public DramaRefreshBuilder() {
        this.items = new ArrayList<>();
    }

    /**
     * The constructor copies the given list, so later adds don't touch the caller's list. Entries
     * are taken as they are, without the vid check that add applies, and a null argument gives an
     * empty list.
     */
    public DramaRefreshBuilder(@Nullable List<DramaRefreshItem> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    public DramaRefreshBuilder(@Nullable Map<String, List<Integer>> vidIndexesMap) {
        // fromMap 可能返回不可变的空列表，复制一份以便后续添加
        this.items = new ArrayList<>(DramaRefreshItem.fromMap(vidIndexesMap));
    }

    /**
     * 添加一个 VID，表示加载所有集。
     */
    @NonNull
    public DramaRefreshBuilder add(@NonNull String vid) {
        // The vid is annotated @NonNull but is still checked for null. A null or empty vid is
        // skipped silently and the builder is returned so that chaining continues.
        if (vid != null && !vid.isEmpty()) {
            items.add(DramaRefreshItem.all(vid));
        }
        return this;
    }

    /**
     * 添加一个 VID，并指定要加载的集索引。
     */
    @NonNull
    public DramaRefreshBuilder add(@NonNull String vid, @NonNull Integer... indexes) {
        if (vid != null && !vid.isEmpty()) {
            // Through the varargs factory, an empty index array yields an item with null indexes,
            // meaning all episodes; for example, add("v1") and add("v1", new Integer[0]) build
            // equivalent items.
            items.add(DramaRefreshItem.of(vid, indexes));
        }
        return this;
    }

    /**
     * 添加一个 VID，并指定集索引列表。
     */
    @NonNull
    public DramaRefreshBuilder add(@NonNull String vid, @Nullable List<Integer> indexes) {
        if (vid != null && !vid.isEmpty()) {
            // The index list is stored by reference, not copied, so later changes to the caller's
            // list show up in the item.
            items.add(new DramaRefreshItem(vid, indexes));
        }
        return this;
    }

    /**
     * 添加一个 DramaRefreshItem。
     */
    @NonNull
    public DramaRefreshBuilder add(@NonNull DramaRefreshItem item) {
        // Items with a null or empty vid are dropped. Null indexes are accepted and mean all
        // episodes.
        if (item != null && item.getVid() != null && !item.getVid().isEmpty()) {
            items.add(item);
        }
        return this;
    }

    /**
     * 添加多个 VID，每个都加载所有集。
     */
    @NonNull
    public DramaRefreshBuilder addAll(@Nullable List<String> vids) {
        if (vids != null && !vids.isEmpty()) {
            for (String vid : vids) {
                // Each vid goes through add(String), so null or empty entries are skipped one by
                // one instead of rejecting the whole list.
                add(vid);
            }
        }
        return this;
    }

    /**
     * 添加多个 VID，每个都加载所有集。
     */
    @NonNull
    public DramaRefreshBuilder addAll(@Nullable String... vids) {
        if (vids != null && vids.length > 0) {
            for (String vid : vids) {
                add(vid);
            }
        }
        return this;
    }

    /**
     * 添加多个 DramaRefreshItem。
     */
    @NonNull
    public DramaRefreshBuilder addAllItems(@Nullable List<DramaRefreshItem> items) {
        if (items != null && !items.isEmpty()) {
            for (DramaRefreshItem item : items) {
                add(item);
            }
        }
        return this;
    }

    /**
     * 从 Map 批量添加。
     */
    @NonNull
    public DramaRefreshBuilder addFromMap(@Nullable Map<String, List<Integer>> vidIndexesMap) {
        // fromMap already skips null or empty keys and returns an empty list for a null or empty
        // map, so no further check is needed before addAll.
        List<DramaRefreshItem> mapItems = DramaRefreshItem.fromMap(vidIndexesMap);
        this.items.addAll(mapItems);
        return this;
    }

    /**
     * 构建最终的列表。
     */
    @NonNull
    public List<DramaRefreshItem> build() {
        // A fresh copy is returned so that later add or clear calls don't change a list already
        // handed out; the item objects themselves are shared.
        return new ArrayList<>(items);
    }

    /**
     * 获取当前构建的项数量。
     */
    public int size() {
        return items.size();
    }

    /**
     * 清空所有已添加的项。
     */
    @NonNull
    public DramaRefreshBuilder clear() {
        items.clear();
        return this;
    }

    /**
     * 检查是否为空。
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
