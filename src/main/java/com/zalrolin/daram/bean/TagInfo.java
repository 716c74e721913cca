/*
 * Holds one tag as a code and a display name and lets it be copied through a Parcel. ShortPlay and
 * UserEpisode build it from JSON, and UserEpisode writes it back to JSON.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class TagInfo implements Parcelable {
    public String tagCode = "";
    public String tagNameLanguage = "";

    /**
     * Reads code, then name, in the order writeToParcel writes them; a null string survives the
     * round trip as null.
     */
    public static final Creator<TagInfo> CREATOR = new Creator<TagInfo>() {
        @Override
        public TagInfo createFromParcel(Parcel in) {
            TagInfo info = new TagInfo();
            info.tagCode = in.readString();
            info.tagNameLanguage = in.readString();
            return info;
        }

        @Override
        public TagInfo[] newArray(int size) {
            return new TagInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(tagCode);
        dest.writeString(tagNameLanguage);
    }

    public String getTagCode() {
        // Unlike getTagNameLanguage, this returns the field as stored, so it can be null after a
        // setter or parcel read with null.
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getTagNameLanguage() {
        return tagNameLanguage != null ? tagNameLanguage : ""; // null 值转默认值
    }

    public void setTagNameLanguage(String tagNameLanguage) {
        this.tagNameLanguage = tagNameLanguage;
    }
}
