/*
 * Restores a UserEpisode from a Parcel, reading the identity strings, the episode index and total,
 * the cover image, and then the category and tag lists, in the order the writer must use.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserEpisodeCreator implements Parcelable.Creator<UserEpisode> {
    @Override
    public UserEpisode createFromParcel(Parcel source) {
        UserEpisode userEpisode = new UserEpisode();
        userEpisode.vid = source.readString();
        userEpisode.title = source.readString();
        userEpisode.index = source.readInt();
        userEpisode.total = source.readInt();
        userEpisode.coverImage = source.readString();
        // These lists use the same element creators that ShortPlayCreator uses, so their element
        // layout is shared.
        userEpisode.categories = source.createTypedArrayList(CategoryInfo.CREATOR);
        userEpisode.tags = source.createTypedArrayList(TagInfo.CREATOR);
        return userEpisode;
    }

    @Override
    public UserEpisode[] newArray(int size) {
        return new UserEpisode[size];
    }
}
