/*
 * Holds one category as a code plus a display name, and lets it travel between Android components
 * as a Parcel. ShortPlay and UserEpisode fill it from JSON and keep lists of it.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class CategoryInfo implements Parcelable {

    /**
     * Both fields start as empty strings, but a setter or parcel read can still store null in
     * them, which the getters hide by returning an empty string.
     */
    public String categoryCode = "";
    public String categoryNameLanguage = "";

    /**
     * Reads the two strings in the order writeToParcel writes them: code first, then name.
     * Changing one order without the other swaps the fields.
     */
    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            CategoryInfo info = new CategoryInfo();
            info.categoryCode = in.readString();
            info.categoryNameLanguage = in.readString();
            return info;
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(categoryCode);
        dest.writeString(categoryNameLanguage);
    }

    public String getCategoryNameLanguage() {
        return categoryNameLanguage != null ? categoryNameLanguage : ""; // null 值转默认值
    }

    public void setCategoryNameLanguage(String categoryNameLanguage) {
        this.categoryNameLanguage = categoryNameLanguage;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryCode() {
        return categoryCode != null ? categoryCode : ""; // null 值转默认值
    }

}
