/*
 * Rebuilds a paged drama list from a Parcel: three ints for the page counters, then a typed list
 * of ShortPlay items.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class DramaListDataCreator implements Parcelable.Creator<DramaListData> {
    @Override
    public DramaListData createFromParcel(Parcel source) {
        DramaListData data = new DramaListData();
        // Fields must be read in exactly the order they were written, because a shift corrupts
        // every later value.
        data.total = source.readInt();
        data.pageNum = source.readInt();
        data.pageSize = source.readInt();
        data.shortPlayList = source.createTypedArrayList(ShortPlay.CREATOR);
        return data;
    }

    @Override
    public DramaListData[] newArray(int size) {
        return new DramaListData[size];
    }
}
