/*
 * Restores one episode from a Parcel, reading its eleven fields in a fixed order that must mirror
 * the write side.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class EpisodeDataCreator implements Parcelable.Creator<EpisodeData> {
    @Override
    public EpisodeData createFromParcel(Parcel source) {
        EpisodeData data = new EpisodeData();
        data.index = source.readInt();
        data.country = source.readString();
        data.expireTime = source.readLong();
        data.id = source.readInt();
        data.totalLikeCount = source.readLong();
        // The boolean travels as a byte, and any nonzero value reads as true, so 1 and 2 both mean
        // liked.
        data.liked = source.readByte() != 0;
        data.playInfoUrl = source.readString();
        data.fileId = source.readString();
        data.playerSign = source.readString();
        data.playDurationPosi = source.readFloat();
        data.coverImage = source.readString();
        return data;
    }

    @Override
    public EpisodeData[] newArray(int size) {
        return new EpisodeData[size];
    }
}
