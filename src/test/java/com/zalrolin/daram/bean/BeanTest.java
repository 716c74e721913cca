/*
 * Checks the bean classes: parcel round trips, thumbnail URL joining, episode lookup and error
 * texts. Every Parcelable tested is written, read back through both its CREATOR field and its
 * separate creator class, and the copy must marshal to the same bytes as the original. Plays are
 * built from the DRAMA record with fromDramaRecord.
 */
package com.zalrolin.daram.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolin.daram.ErrorMessages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeanTest {
    /**
     * The thumbnail fields come in three forms: a bare query w=720, a query with its leading ?,
     * and a full URL. The episodes are listed with index 2 before index 1, with the sign under
     * playSign in one and playerSign in the other.
     */
    private static final String DRAMA = "{\"vid\":\"v1\",\"title\":\"T\",\"total\":2,\"progressState\":1,\"desc\":\"D\","
            + "\"coverImage\":\"https://img.test/c.jpg\",\"thumbnailLarge\":\"w=720\",\"thumbnailMedium\":\"?w=360\","
            + "\"thumbnailSmall\":\"https://img.test/s.jpg\",\"language\":\"en\",\"dubbingLanguage\":\"th\","
            + "\"firstOnlineTime\":1730000000000,\"isCollected\":true,\"totalCollectCount\":7,\"sType\":2,"
            + "\"categories\":[{\"categoryCode\":\"c1\",\"categoryNameLanguage\":\"Cat\"}],"
            + "\"tags\":[{\"tagCode\":\"t1\",\"tagNameLanguage\":\"Tag\"}],\"episodes\":["
            + "{\"index\":2,\"id\":12,\"fileId\":\"f2\",\"country\":\"US\",\"totalLikeCount\":3,\"isLiked\":true,"
            + "\"playInfoUrl\":\"https://p/2\",\"playSign\":\"s2\",\"expireTime\":99,\"coverImage\":\"https://img.test/2.jpg\"},"
            + "{\"index\":1,\"id\":11,\"fileId\":\"f1\",\"playerSign\":\"s1\"}]}";

    /**
     * Parcel.obtain takes a pooled parcel and recycle returns it, so the bytes are copied out with
     * marshall before recycling.
     */
    private static byte[] marshal(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /** Writes value, reads it back with creator and checks that the copy writes the same bytes. */
    private static <T extends Parcelable> void assertRoundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        // Comparing the marshalled bytes checks every written field without needing equals on the
        // beans, and the message names the creator whose copy differs.
        assertArrayEquals(creator.getClass().getName(), marshal(value), marshal(copy));
    }

    @Test
    public void parcelCopiesAreEqualThroughEveryCreator() throws Exception {
        ShortPlay play = ShortPlay.fromDramaRecord(new JSONObject(DRAMA));
        // Non-default state is set first so it must survive the copy: current episode 2, and a
        // play position of 1.5 on the first episode.
        play.setCurrentEpisodeIndex(2);
        play.getEpisodes().get(0).setPlayDurationPosi(1.5f);
        assertRoundTrip(play, ShortPlay.CREATOR);
        assertRoundTrip(play, new ShortPlayCreator());
        EpisodeData episode = play.getEpisodes().get(1);
        assertRoundTrip(episode, EpisodeData.CREATOR);
        assertRoundTrip(episode, new EpisodeDataCreator());
        // fromShortPlay with episode 2 takes that episode's cover image, not the drama's cover.
        UserEpisode user = UserEpisode.fromShortPlay(play, 2, true);
        assertEquals("https://img.test/2.jpg", user.getCoverImage());
        assertRoundTrip(user, UserEpisode.CREATOR);
        assertRoundTrip(user, new UserEpisodeCreator());
        assertRoundTrip(play.getCategories().get(0), CategoryInfo.CREATOR);
        assertRoundTrip(play.getCategories().get(0), new CategoryInfoCreator());
        assertRoundTrip(play.getTags().get(0), TagInfo.CREATOR);
        assertRoundTrip(play.getTags().get(0), new TagInfoCreator());
        // The page holds the play in its list, so its round trip also writes the nested play.
        DramaListData page = new DramaListData();
        page.setTotal(9);
        page.setPageNum(2);
        page.setPageSize(3);
        page.getShortPlayList().add(play);
        assertRoundTrip(page, DramaListData.CREATOR);
        assertRoundTrip(page, new DramaListDataCreator());
    }

    @Test
    public void thumbnailsJoinTheCoverAndEpisodesAreFoundByNumber() throws Exception {
        ShortPlay play = ShortPlay.fromDramaRecord(new JSONObject(DRAMA));
        // A bare query is joined to the cover with ?, giving c.jpg?w=720, while a full URL is
        // returned as it is.
        assertEquals("https://img.test/c.jpg?w=720", play.getThumbnailLargeUrl());
        assertEquals("https://img.test/s.jpg", play.getThumbnailSmallUrl());
        play.coverImage = "https://img.test/c.jpg?v=2";
        // When the cover already has a query, the leading ? of ?w=360 is dropped and & joins it,
        // giving ?v=2&w=360.
        assertEquals("https://img.test/c.jpg?v=2&w=360", play.getThumbnailMediumUrl());
        play.coverImage = "";
        // With an empty cover, a query-only thumbnail has nothing to join to, so the URL is null.
        assertNull(play.getThumbnailLargeUrl());
        assertEquals("f2", play.getDramaEpisodeByNumber(2).getFileId());
        assertNull(play.getDramaEpisodeByNumber(5));
        // A record with an empty episode list yields no play at all.
        assertNull(ShortPlay.fromDramaRecord(new JSONObject("{\"vid\":\"v2\",\"episodes\":[]}")));
    }

    @Test
    public void errorTexts() {
        // Each listed code must have its own text. An unlisted positive code such as 1002 reads as
        // a server error, and an unlisted negative one such as -12 reads as unknown; both have the
        // number appended.
        int[] codes = {0, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, 1000, 1001, 1003, 4000, 4001};
        for (int code : codes) {
            assertNotUnknown(code);
        }
        assertEquals("Server error: 1002", ErrorMessages.getErrorMessage(1002));
        assertEquals("Unknown error: -12", ErrorMessages.getErrorMessage(-12));
    }

    private static void assertNotUnknown(int code) {
        String text = ErrorMessages.getErrorMessage(code);
        // The message carries the code and its text, so a failure names the code.
        assertEquals(code + " " + text, false, text.startsWith("Unknown") || text.startsWith("Server error"));
    }
}
