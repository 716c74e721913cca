/*
 * Describes one episode of a drama: its position, play address and signature, like state, expiry
 * and cover. It is built from a JSON record by fromRecord, which ShortPlay.fromDramaRecord applies
 * to each entry of its episodes array, and copied through a Parcel by CREATOR and writeToParcel.
 * The playing flag is only set at runtime: it is neither read from JSON nor written to the parcel,
 * so a parcel copy starts with playing false.
 */
package com.zalrolin.daram.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.json.JSONObject;

public class EpisodeData implements Parcelable {
    public int index = 0;
    public String country = "";
    public long expireTime = 0;
    /**
     * id defaults to -1, the same value fromRecord uses when the record has no id.
     */
    public int id = -1;
    public long totalLikeCount = 0;
    public boolean liked = false;
    public String playInfoUrl = ""; // 空字符串
    /**
     * fileId and playerSign have no initializer, so they stay null until fromRecord or a parcel
     * read fills them.
     */
    public String fileId;
    public String playerSign;
    public boolean playing;
    /**
     * playDurationPosi is not read from JSON; it changes only through its setter and is kept
     * across a parcel copy.
     */
    public float playDurationPosi = 0; // 0
    public String coverImage = "";

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static EpisodeData fromRecord(JSONObject item) {
        EpisodeData bean = new EpisodeData();
        bean.index = item.optInt("index", 0);
        bean.country = item.optString("country", "");
        bean.id = item.optInt("id", -1);
        bean.totalLikeCount = item.optLong("totalLikeCount", 0L);
        // The JSON key is isLiked while the field is liked; a missing key leaves it false.
        bean.liked = item.optBoolean("isLiked", false);
        bean.playInfoUrl = item.optString("playInfoUrl", "");
        bean.fileId = item.optString("fileId", "");
        // Tries playSign first and falls back to playerSign only when the first is missing or
        // empty. For example, {"playerSign":"s"} gives "s", and when both keys are present,
        // playSign wins.
        bean.playerSign = item.optString("playSign", "");
        if (bean.playerSign.isEmpty()) {
            bean.playerSign = item.optString("playerSign", "");
        }
        bean.expireTime = item.optLong("expireTime", 0L);
        bean.coverImage = item.optString("coverImage", "");
        return bean;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: index, country, expireTime, id,
     * totalLikeCount, liked as a byte, the three strings, playDurationPosi, then coverImage. Any
     * change must be made in both places.
     */
    public static final Creator<EpisodeData> CREATOR = new Creator<EpisodeData>() {
        @Override
        public EpisodeData createFromParcel(Parcel in) {
            EpisodeData bean = new EpisodeData();
            bean.index = in.readInt();
            bean.country = in.readString();
            bean.expireTime = in.readLong();
            bean.id = in.readInt();
            bean.totalLikeCount = in.readLong();
            bean.liked = in.readByte() != 0; //isLiked == true if byte != 0
            bean.playInfoUrl = in.readString();
            bean.fileId = in.readString();
            bean.playerSign = in.readString();
            bean.playDurationPosi = in.readFloat();
            bean.coverImage = in.readString();
            return bean;
        }

        @Override
        public EpisodeData[] newArray(int size) {
            return new EpisodeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(country);
        dest.writeLong(expireTime);
        dest.writeInt(id);
        dest.writeLong(totalLikeCount);
        dest.writeByte((byte) (liked ? 1 : 0)); //if isLiked == true, byte == 1
        dest.writeString(playInfoUrl);
        dest.writeString(fileId);
        dest.writeString(playerSign);
        dest.writeFloat(playDurationPosi);
        dest.writeString(coverImage);
    }

    public int getIndex() {
        return index;
    }

    public String getCountry() {
        return country != null ? country : ""; // null 值转默认值
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getId() {
        return id;
    }

    public long getTotalLikeCount() {
        return totalLikeCount;
    }

    public void setTotalLikeCount(long totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getFileId() {
        // Unlike getCountry, this and getPlayerSign return the field as stored, so they can be
        // null for an object not filled by fromRecord or a parcel.
        return fileId;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getPlayInfoUrl() {
        return playInfoUrl != null ? playInfoUrl : ""; // null 值转默认值
    }

    public float getPlayDurationPosi() {
        return playDurationPosi;
    }

    public void setPlayDurationPosi(float playDurationPosi) {
        this.playDurationPosi = playDurationPosi;
    }

    public String getCoverImage() {
        return coverImage != null ? coverImage : ""; // null 值转默认值
    }

    @NonNull
    @Override
    public String toString() {
        // coverImage and playing are left out of this text.
        return "EpisodeData{" +
                "index=" + index +
                ", country='" + country + '\'' +
                ", expireTime=" + expireTime +
                ", id=" + id +
                ", totalLikeCount=" + totalLikeCount +
                ", isLiked=" + liked +
                ", playInfoUrl='" + playInfoUrl + '\'' +
                ", fileId='" + fileId + '\'' +
                ", playerSign='" + playerSign + '\'' +
                ", playDurationPosi=" + playDurationPosi +
                '}';
    }
}
