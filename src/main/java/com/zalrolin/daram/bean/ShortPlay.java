/*
 * Models one drama with its metadata, thumbnails, categories, tags and episodes. fromDramaRecord
 * builds it from a JSON object, using parseObjectArray to map each nested array and
 * EpisodeData.fromRecord for episodes, then sorts the episodes and rejects a drama that has none.
 * The thumbnail getters turn the stored thumbnail strings into addresses through
 * buildThumbnailUrl. CREATOR and writeToParcel copy every field, nested lists included, in one
 * fixed order.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortPlay implements Parcelable {

    public String vid;
    public String title;
    public int total;
    public int progressState;
    public String desc;
    public String coverImage;
    public String thumbnailLarge;
    public String thumbnailMedium;
    public String thumbnailSmall;
    public String language;
    public String dubbingLanguage;
    public long firstOnlineTime;
    public boolean collected;
    public int totalCollectCount;
    public int sType;
    public int currentEpisodeIndex;
    /**
     * The three lists start empty, and their getters and setters also replace null with a new
     * empty list. fromDramaRecord assigns episodes directly instead of through a setter.
     */
    public List<CategoryInfo> categories = new ArrayList<>();
    public List<TagInfo> tags = new ArrayList<>();
    public List<EpisodeData> episodes = new ArrayList<>();

    /**
     * Field order here must mirror writeToParcel exactly: currentEpisodeIndex comes right after
     * progressState, and the three lists come last. readTypedList appends into the lists built by
     * the field initializers.
     */
    public static final Creator<ShortPlay> CREATOR = new Creator<ShortPlay>() {
        @Override
        public ShortPlay createFromParcel(Parcel in) {
            ShortPlay play = new ShortPlay();
            play.vid = in.readString();
            play.title = in.readString();
            play.total = in.readInt();
            play.progressState = in.readInt();
            play.currentEpisodeIndex = in.readInt();
            play.desc = in.readString();
            play.coverImage = in.readString();
            play.thumbnailLarge = in.readString();
            play.thumbnailMedium = in.readString();
            play.thumbnailSmall = in.readString();
            play.language = in.readString();
            play.dubbingLanguage = in.readString();
            play.collected = in.readByte() != 0; //isCollected == true if byte != 0
            play.sType = in.readInt();
            play.firstOnlineTime = in.readLong();
            play.totalCollectCount = in.readInt();
            in.readTypedList(play.categories, CategoryInfo.CREATOR);
            in.readTypedList(play.tags, TagInfo.CREATOR);
            in.readTypedList(play.episodes, EpisodeData.CREATOR);
            return play;
        }

        @Override
        public ShortPlay[] newArray(int size) {
            return new ShortPlay[size];
        }
    };

    // 非完整地址时作为查询参数拼接到封面地址后
    public final String buildThumbnailUrl(String thumbnail) {
        // Checks in order: a full http or https address is returned as is; with no cover image the
        // result is null; with an empty or null thumbnail, the cover alone is returned.
        if (thumbnail != null && (thumbnail.startsWith("http://") || thumbnail.startsWith("https://"))) {
            return thumbnail;
        }
        if (coverImage == null || coverImage.isEmpty()) {
            return null;
        }
        if (thumbnail == null || thumbnail.isEmpty()) {
            return coverImage;
        }
        // Example: coverImage "a.jpg" with thumbnail "?w=100" gives "a.jpg?w=100", while
        // coverImage "a.jpg?x=1" gives "a.jpg?x=1&w=100".
        String queryAppend = thumbnail;
        // 去掉可能的前导 ? 或 &
        while (queryAppend.startsWith("?") || queryAppend.startsWith("&")) {
            queryAppend = queryAppend.substring(1);
        }
        // Uses & when the cover already has a query part, so the result never holds a second ?.
        if (coverImage.contains("?")) {
            return coverImage + "&" + queryAppend;
        }
        return coverImage + "?" + queryAppend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(title);
        dest.writeInt(total);
        dest.writeInt(progressState);
        dest.writeInt(currentEpisodeIndex);
        dest.writeString(desc);
        dest.writeString(coverImage);
        dest.writeString(thumbnailLarge);
        dest.writeString(thumbnailMedium);
        dest.writeString(thumbnailSmall);
        dest.writeString(language);
        dest.writeString(dubbingLanguage);
        dest.writeByte((byte) (collected ? 1 : 0)); //if isCollected == true, byte == 1
        dest.writeInt(sType);
        dest.writeLong(firstOnlineTime);
        dest.writeInt(totalCollectCount);
        dest.writeTypedList(categories);
        dest.writeTypedList(tags);
        dest.writeTypedList(episodes);
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public int getProgressState() {
        return progressState;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getThumbnailLargeUrl() {
        // Each thumbnail getter returns null when the stored thumbnail is not a full address and
        // coverImage is null or empty.
        return buildThumbnailUrl(thumbnailLarge);
    }

    public String getThumbnailMediumUrl() {
        return buildThumbnailUrl(thumbnailMedium);
    }

    public String getThumbnailSmallUrl() {
        return buildThumbnailUrl(thumbnailSmall);
    }

    public String getLanguage() {
        return language;
    }

    public String getDubbingLanguage() {
        return dubbingLanguage;
    }

    public long getFirstOnlineTime() {
        return firstOnlineTime;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public int getSType() {
        return sType;
    }

    public int getCurrentEpisodeIndex() {
        return currentEpisodeIndex;
    }

    public void setCurrentEpisodeIndex(int currentEpisodeIndex) {
        this.currentEpisodeIndex = currentEpisodeIndex;
    }

    public void setTotalCollectCount(int totalCollectCount) {
        this.totalCollectCount = totalCollectCount;
    }

    public int getTotalCollectCount() {
        return totalCollectCount;
    }

    public List<CategoryInfo> getCategories() {
        // Creates and stores an empty list on null, so the returned list is the one this object
        // keeps and changes to it stay in this ShortPlay.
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

    public List<EpisodeData> getEpisodes() {
        if (episodes == null) {
            episodes = new ArrayList<>();
        }
        return episodes;
    }

    public EpisodeData getDramaEpisodeByNumber(int dramaNum) {
        // Returns null when there are no episodes or no match. With indexes 1, 2, 3, a dramaNum of
        // 2 gives the second entry and a dramaNum of 0 gives null; when several episodes share an
        // index, the earliest in list order is returned.
        if (episodes == null || episodes.isEmpty()) {
            return null;
        }
        // 使用filter查找index匹配的元素，findFirst获取第一个
        return episodes.stream().filter(episode -> episode.getIndex() == dramaNum).findFirst().orElse(null);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static ShortPlay fromDramaRecord(JSONObject item) {
        ShortPlay dramaData = new ShortPlay();
        // Missing string keys become empty strings and missing numbers become 0, so a parsed drama
        // has no null in these fields.
        dramaData.vid = item.optString("vid", "");
        dramaData.title = item.optString("title", "");
        dramaData.total = item.optInt("total", 0);
        dramaData.progressState = item.optInt("progressState", 0);
        dramaData.desc = item.optString("desc", "");
        dramaData.coverImage = item.optString("coverImage", "");
        dramaData.thumbnailLarge = item.optString("thumbnailLarge", "");
        dramaData.thumbnailMedium = item.optString("thumbnailMedium", "");
        dramaData.thumbnailSmall = item.optString("thumbnailSmall", "");
        dramaData.language = item.optString("language", "");
        dramaData.dubbingLanguage = item.optString("dubbingLanguage", "");
        dramaData.firstOnlineTime = item.optLong("firstOnlineTime", 0L);
        // The JSON key is isCollected while the field is collected.
        dramaData.collected = item.optBoolean("isCollected", false);
        dramaData.totalCollectCount = item.optInt("totalCollectCount", 0);
        dramaData.sType = item.optInt("sType", 0);

        // 解析内部类型 - categories
        dramaData.setCategories(parseObjectArray(item,
                "categories",
                jo -> {
                    CategoryInfo category = new CategoryInfo();
                    category.setCategoryCode(jo.optString("categoryCode", ""));
                    category.setCategoryNameLanguage(jo.optString("categoryNameLanguage", ""));
                    return category;
                }
        ));

        // 解析内部类型 - tags
        dramaData.setTags(parseObjectArray(item,
                "tags",
                jo -> {
                    TagInfo tag = new TagInfo();
                    tag.setTagCode(jo.optString("tagCode", ""));
                    tag.setTagNameLanguage(jo.optString("tagNameLanguage",""));
                    return tag;
                }
        ));

        // 解析内部类型 - episodes
        dramaData.episodes = parseObjectArray(item,
                "episodes",
                EpisodeData::fromRecord
        );
        // Episodes are sorted with EpisodeIndexComparator, so the list follows that comparator's
        // order rather than the order in the JSON.
        if (!dramaData.episodes.isEmpty()) {
            dramaData.episodes.sort(new EpisodeIndexComparator());
        }
        // A drama without any parsed episode is rejected with null, so callers must check the
        // result; this includes an episodes array whose entries are all non-objects.
        if (dramaData.getEpisodes().isEmpty()) {
            return null;
        }
        return dramaData;
    }

    /**
     * Maps each JSON object in the array under key through mapper, skipping entries that are not
     * objects; a missing, non-array or empty value gives an empty list. For example, [{...}, 5,
     * {...}] yields two items. An exception from mapper is logged with the key and replaces the
     * whole result with an empty list, dropping items already mapped.
     */
    public static <T> ArrayList<T> parseObjectArray(JSONObject jsonObj, String key, Function<JSONObject, T> mapper) {
        try {
            JSONArray jsonArray = jsonObj.optJSONArray(key);
            ArrayList<T> list = new ArrayList<>();
            if (jsonArray == null || jsonArray.length() <= 0) {
                return list;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    T item = mapper.apply(jsonObject);
                    list.add(item);
                }
            }
            return list;
        } catch (Exception e) {
            Log.e("HMDLog", "ShortPlay parseDramaArray error: " + key, e);
            return new ArrayList<>();
        }
    }
}
