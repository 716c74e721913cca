/*
 * Restores a ShortPlay from a Parcel, reading the scalar fields first and then three nested typed
 * lists built with each element type's creator. A Parcel carries no field names, so the read order
 * and the int, long and byte widths must match the write side exactly.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class ShortPlayCreator implements Parcelable.Creator<ShortPlay> {
    @Override
    public ShortPlay createFromParcel(Parcel source) {
        ShortPlay shortPlay = new ShortPlay();
        shortPlay.vid = source.readString();
        shortPlay.title = source.readString();
        shortPlay.total = source.readInt();
        shortPlay.progressState = source.readInt();
        shortPlay.currentEpisodeIndex = source.readInt();
        shortPlay.desc = source.readString();
        shortPlay.coverImage = source.readString();
        shortPlay.thumbnailLarge = source.readString();
        shortPlay.thumbnailMedium = source.readString();
        shortPlay.thumbnailSmall = source.readString();
        shortPlay.language = source.readString();
        shortPlay.dubbingLanguage = source.readString();
        // Collected is stored as one byte, and any nonzero value yields true.
        shortPlay.collected = source.readByte() != 0;
        shortPlay.sType = source.readInt();
        shortPlay.firstOnlineTime = source.readLong();
        shortPlay.totalCollectCount = source.readInt();
        // The nested lists come last, in the order categories, tags, episodes, and
        // createTypedArrayList returns null if a null list was written.
        shortPlay.categories = source.createTypedArrayList(CategoryInfo.CREATOR);
        shortPlay.tags = source.createTypedArrayList(TagInfo.CREATOR);
        shortPlay.episodes = source.createTypedArrayList(EpisodeData.CREATOR);
        return shortPlay;
    }

    @Override
    public ShortPlay[] newArray(int size) {
        return new ShortPlay[size];
    }
}
