/*
 * Wraps one page of a drama list: the total count, the page number and size, and the ShortPlay
 * items of that page. It can be passed through a Parcel, where the creator and writeToParcel keep
 * the same field order, with the list last as a typed list of ShortPlay.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DramaListData implements Parcelable {

    /**
     * The three counters are stored and returned as given; nothing here checks them against each
     * other or against the list size.
     */
    public int total;
    public int pageNum;
    public int pageSize;
    public List<ShortPlay> shortPlayList = new ArrayList<>();

    public static final Creator<DramaListData> CREATOR = new Creator<DramaListData>() {
        @Override
        public DramaListData createFromParcel(Parcel in) {
            DramaListData data = new DramaListData();
            data.total = in.readInt();
            data.pageNum = in.readInt();
            data.pageSize = in.readInt();
            // readTypedList fills the list created by the field initializer, so a restored object
            // never holds a null list here.
            in.readTypedList(data.shortPlayList, ShortPlay.CREATOR);
            return data;
        }

        @Override
        public DramaListData[] newArray(int size) {
            return new DramaListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(pageNum);
        dest.writeInt(pageSize);
        dest.writeTypedList(shortPlayList);
    }

    public DramaListData() {

    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<ShortPlay> getShortPlayList() {
        // Replaces a null list with a new empty one before returning, so callers can iterate over
        // or add to the result without a null check.
        if (shortPlayList == null) {
            shortPlayList = new ArrayList<>();
        }
        return shortPlayList;
    }

    public void setShortPlayList(List<ShortPlay> shortPlayList) {
        // A null argument becomes a fresh empty list, so the field stays non-null after this
        // setter.
        if (shortPlayList == null) {
            shortPlayList = new ArrayList<>();
        }
        this.shortPlayList = shortPlayList;
    }


    /**
     * Always reports 200, and getMessage always an empty string; neither depends on any field.
     */
    public int getCode() {
        return 200;
    }

    public String getMessage() {
        return "";
    }

}
