/*
 * Records which episode of a drama a user is at, together with the drama's id, title, episode
 * count, cover, categories and tags. It is made from a ShortPlay by fromShortPlay or from a stored
 * JSON object by fromRecord, written back to JSON by toRecord using the two array helpers, and
 * copied through a Parcel. toRecord writes the same keys fromRecord reads, so a record round-trips
 * through the two.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserEpisode implements Parcelable {
    public String vid = "";
    public int index = 0;
    public int total = 0;
    public String title = "";
    public String coverImage = "";
    public List<CategoryInfo> categories = new ArrayList<>();
    public List<TagInfo> tags = new ArrayList<>();

    /**
     * Copies id, title, total, categories and tags from data and takes episodeIndex as given,
     * without checking that such an episode exists. A null data gives an object holding only
     * default values.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static UserEpisode fromShortPlay(ShortPlay data, int episodeIndex, boolean coverFromEpisode) {
        UserEpisode userEpisode = new UserEpisode();
        if (data == null) {
            return userEpisode;
        }
        userEpisode.vid = data.getVid() != null ? data.getVid() : "";
        userEpisode.index = episodeIndex;
        userEpisode.total = data.getTotal();
        userEpisode.title = data.getTitle() != null ? data.getTitle() : "";
        // With coverFromEpisode, the cover of the first episode whose index equals episodeIndex is
        // used if it is non-empty; otherwise, or when no episode matches, the drama's cover is
        // used, or an empty string when that is null. For example, with episodes 1 and 2 having
        // covers "c1" and "", index 1 gives "c1" and index 2 gives the drama cover.
        if (coverFromEpisode) {
            boolean contain = false;
            String episodeCover = "";
            if (data.getEpisodes() != null) {
                for (EpisodeData episode : data.getEpisodes()) {
                    if (episode != null && episode.getIndex() == episodeIndex) {
                        contain = true;
                        episodeCover = episode.getCoverImage();
                        if (TextUtils.isEmpty(episodeCover)) {
                            contain = false;
                        }
                        break;
                    }
                }
            }
            userEpisode.coverImage = contain ? episodeCover : data.getCoverImage() != null ? data.getCoverImage() : "";
        } else {
            userEpisode.coverImage = data.getCoverImage() != null ? data.getCoverImage() : "";
        }
        // New lists are made, so adding to or removing from them leaves the ShortPlay's lists
        // unchanged; the CategoryInfo and TagInfo objects inside are still shared with it.
        userEpisode.categories = new ArrayList<>(data.getCategories());
        userEpisode.tags = new ArrayList<>(data.getTags());
        return userEpisode;
    }

    /**
     * Turns each non-null category into an object with categoryCode and categoryNameLanguage,
     * writing an empty string for null values. A null list gives an empty array, and an exception
     * while building discards every entry and gives an empty array.
     */
    public static JSONArray toCategoryJsonArray(List<CategoryInfo> list) {
        JSONArray arr = new JSONArray();
        if (list == null) {
            return arr;
        }
        try {
            for (CategoryInfo item : list) {
                if (item == null) {
                    continue;
                }
                JSONObject obj = new JSONObject();
                obj.put("categoryCode", item.getCategoryCode() != null ? item.getCategoryCode() : "");
                obj.put("categoryNameLanguage", item.getCategoryNameLanguage() != null ? item.getCategoryNameLanguage() : "");
                arr.put(obj);
            }
        } catch (Exception e) {
            return new JSONArray();
        }
        return arr;
    }

    /**
     * Works like toCategoryJsonArray, for tags with the tagCode and tagNameLanguage keys.
     */
    public static JSONArray toTagJsonArray(List<TagInfo> list) {
        JSONArray arr = new JSONArray();
        if (list == null) {
            return arr;
        }
        try {
            for (TagInfo item : list) {
                if (item == null) {
                    continue;
                }
                JSONObject obj = new JSONObject();
                obj.put("tagCode", item.getTagCode() != null ? item.getTagCode() : "");
                obj.put("tagNameLanguage", item.getTagNameLanguage() != null ? item.getTagNameLanguage() : "");
                arr.put(obj);
            }
        } catch (Exception e) {
            return new JSONArray();
        }
        return arr;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static UserEpisode fromRecord(JSONObject o) {
        // Missing keys fall back to empty strings and 0. The categories and tags lists are
        // replaced only when the record holds a non-empty array; otherwise they keep the empty
        // lists from the field initializers.
        UserEpisode bean = new UserEpisode();
        bean.vid = o.optString("vid", "");
        bean.index = o.optInt("index", 0);
        bean.total = o.optInt("total", 0);
        bean.title = o.optString("title", "");
        bean.coverImage = o.optString("coverImage", "");
        ArrayList<CategoryInfo> categoryList = new ArrayList<>();
        JSONArray categories = o.optJSONArray("categories");
        if (categories != null && categories.length() != 0) {
            try {
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject jo = categories.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so [{...}, null] gives one
                    // category.
                    if (jo == null) {
                        continue;
                    }
                    CategoryInfo info = new CategoryInfo();
                    info.setCategoryCode(jo.optString("categoryCode", ""));
                    info.setCategoryNameLanguage(jo.optString("categoryNameLanguage", ""));
                    categoryList.add(info);
                }
                bean.categories = categoryList;
            } catch (Exception e) {
                // If building fails partway, the list is reset to empty rather than kept partial.
                bean.categories = new ArrayList<>();
            }
        }

        ArrayList<TagInfo> tagList = new ArrayList<>();
        JSONArray tags = o.optJSONArray("tags");
        if (tags != null && tags.length() != 0) {
            try {
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject jo = tags.optJSONObject(i);
                    if (jo == null) {
                        continue;
                    }
                    TagInfo info = new TagInfo();
                    info.setTagCode(jo.optString("tagCode", ""));
                    info.setTagNameLanguage(jo.optString("tagNameLanguage", ""));
                    tagList.add(info);
                }
                bean.tags = tagList;
            } catch (Exception e) {
                bean.tags = new ArrayList<>();
            }
        }
        return bean;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public JSONObject toRecord() {
        // Null strings are written as empty strings, so fromRecord reads back the same values. If
        // a put throws, an empty JSONObject is returned instead of a partial one.
        try {
            JSONObject o = new JSONObject();
            o.put("vid", vid != null ? vid : "");
            o.put("index", index);
            o.put("total", total);
            o.put("title", title != null ? title : "");
            o.put("coverImage", coverImage != null ? coverImage : "");
            o.put("categories", toCategoryJsonArray(categories));
            o.put("tags", toTagJsonArray(tags));
            return o;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * This order (vid, title, index, total, coverImage, categories, tags) differs from the field
     * declarations but must match writeToParcel. readTypedList appends into the lists made by the
     * field initializers.
     */
    public static final Creator<UserEpisode> CREATOR = new Creator<UserEpisode>() {
        @Override
        public UserEpisode createFromParcel(Parcel in) {
            UserEpisode episode = new UserEpisode();
            episode.vid = in.readString();
            episode.title = in.readString();
            episode.index = in.readInt();
            episode.total = in.readInt();
            episode.coverImage = in.readString();
            in.readTypedList(episode.categories, CategoryInfo.CREATOR);
            in.readTypedList(episode.tags, TagInfo.CREATOR);
            return episode;
        }

        @Override
        public UserEpisode[] newArray(int size) {
            return new UserEpisode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(title);
        dest.writeInt(index);
        dest.writeInt(total);
        dest.writeString(coverImage);
        dest.writeTypedList(categories);
        dest.writeTypedList(tags);
    }

    public String getVid() {
        // Null strings are returned as empty strings here, while setTitle and setCoverImage store
        // null as given.
        return vid != null ? vid : "";
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage != null ? coverImage : "";
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public List<CategoryInfo> getCategories() {
        // A null list is replaced by a new empty one and kept, so callers always get the list
        // stored in this object and can add to it.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    public void setCategories(List<CategoryInfo> categories) {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        this.categories = categories;
    }

    public List<TagInfo> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    public void setTags(List<TagInfo> tags) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        this.tags = tags;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserEpisode{" +
                "vid='" + vid + '\'' +
                ", index=" + index +
                ", total=" + total +
                ", title='" + title + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", categories=" + categories +
                ", tags=" + tags +
                '}';
    }
}
