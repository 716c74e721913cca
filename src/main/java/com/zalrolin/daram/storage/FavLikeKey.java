/*
 * Names the two kinds of user drama list: favourites and likes.
 */
package com.zalrolin.daram.storage;

/**
 * 用户剧集列表的种类：收藏或点赞。
 */
public enum FavLikeKey {
    FAV,
    LIKE
}
