/*
 * Rebuilds a CategoryInfo from a Parcel by reading its two string fields, and allocates typed
 * arrays for Parcelable array unmarshalling.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class CategoryInfoCreator implements
        Parcelable.Creator<CategoryInfo> {

    @Override
    public CategoryInfo createFromParcel(Parcel source) {
        CategoryInfo categoryInfo = new CategoryInfo();
        // The code is read before the name language, so the writer must write them in that same
        // order.
        categoryInfo.categoryCode = source.readString();
        categoryInfo.categoryNameLanguage = source.readString();
        return categoryInfo;
    }

    @Override
    public CategoryInfo[] newArray(int size) {
        return new CategoryInfo[size];
    }
}
