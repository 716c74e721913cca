package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class TagInfoCreator implements
        Parcelable.Creator<TagInfo> {

    @Override
    public TagInfo createFromParcel(Parcel source) {
        // Reads tagCode then tagNameLanguage; the write side must use the same order.
        TagInfo tagInfo = new TagInfo();
        tagInfo.tagCode = source.readString();
        tagInfo.tagNameLanguage = source.readString();
        return tagInfo;
    }

    @Override
    public TagInfo[] newArray(int size) {
        return new TagInfo[size];
    }
}
