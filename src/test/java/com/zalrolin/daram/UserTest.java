/*
 * Checks HMDSDK's user calls against Backend. A test sets the reply for an endpoint path with
 * answer, then runs an SDK call through call, which passes the call a callback and returns a
 * Capture of the result, and then reads back the JSON the SDK posted. The refresh tests cover how
 * drama and episode requests are written and how reply records become plays. The action test
 * covers the fields that collect, like and played calls post, and the list test covers paging of
 * the favourite and like lists.
 */
package com.zalrolin.daram;

import static com.zalrolin.daram.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrolin.daram.api.requestdatas.DramaRefreshBuilder;
import com.zalrolin.daram.api.requestdatas.DramaRefreshItem;
import com.zalrolin.daram.api.requestdatas.DramaRefreshPayload;
import com.zalrolin.daram.bean.ShortPlay;
import com.zalrolin.daram.bean.UserEpisode;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private static final String REFRESH = "/sdk/app/refreshPlayFile";
    private static final String ACTION = "/sdk/app/userAction";

    @Before
    public void setUp() {
        Backend.init();
    }

    /**
     * Returns the posted "data" array as JSON text, so one string comparison checks key order,
     * values and item order together.
     */
    private static String refreshSent() throws Exception {
        return Backend.body(Backend.request(REFRESH)).getJSONArray("data").toString();
    }

    @Test
    public void refreshGroupsEpisodeRecordsByVid() throws Exception {
        // The reply lists episode 3 of b before episode 1, puts a between them and ends with a
        // record that has no vid. The assertions expect plays in first-seen vid order (b, then a),
        // b with total 2 from its two records, and b's episodes sorted so index 1 comes first.
        Backend.answer(REFRESH, Backend.ok("\"records\":[{\"vid\":\"b\",\"index\":3,\"playSign\":\"s3\"},"
                + "{\"vid\":\"a\",\"index\":1},{\"vid\":\"b\",\"index\":1},{\"index\":9}]"));
        // Asking for vid b with indexes 1 and 3 sends one item, yet a still comes back as a play,
        // so plays follow the reply rather than the request.
        List<ShortPlay> plays = call(c -> HMDSDK.refreshDramaList("b", Arrays.asList(1, 3), c)).list();
        assertEquals("[{\"vid\":\"b\",\"indexes\":[1,3]}]", refreshSent());
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(plays.get(0).getVid(), plays.get(1).getVid()));
        assertEquals(2, plays.get(0).getTotal());
        // The reply's playSign value is read back through getPlayerSign.
        assertEquals("s3", plays.get(0).getDramaEpisodeByNumber(3).getPlayerSign());
        assertEquals(1, plays.get(0).getEpisodes().get(0).getIndex());

        // The list form sends each vid with an empty indexes array, in list order.
        call(c -> HMDSDK.refreshDramaList(Arrays.asList("a", "b"), c)).list();
        assertEquals("[{\"vid\":\"a\",\"indexes\":[]},{\"vid\":\"b\",\"indexes\":[]}]", refreshSent());
        // A LinkedHashMap keeps insertion order, so the order of the sent array is predictable.
        Map<String, List<Integer>> map = new LinkedHashMap<>();
        map.put("a", Arrays.asList(2));
        call(c -> HMDSDK.refreshDramaList(map, c)).list();
        assertEquals("[{\"vid\":\"a\",\"indexes\":[2]}]", refreshSent());

        // An empty vid, an empty vid list and an empty map each end with code -9 in the callback.
        assertEquals(-9, call(c -> HMDSDK.refreshDramaList("", Arrays.asList(1), c)).code());
        assertEquals(-9, call(c -> HMDSDK.refreshDramaList(Collections.<String>emptyList(), c)).code());
        assertEquals(-9, call(c -> HMDSDK.refreshDramaList(Collections.<String, List<Integer>>emptyMap(), c)).code());
    }

    /**
     * The builder output is checked without any request. Items with an empty or unset vid are
     * dropped: the "" from add, the bare DramaRefreshItem and the "" map key. Null index lists
     * become empty arrays, and null entries inside a list are skipped, so [3, null, 5] is sent as
     * [3,5].
     */
    @Test
    public void refreshItemsDropEmptyVidsAndSendMissingIndexesAsAll() throws Exception {
        Map<String, List<Integer>> map = new LinkedHashMap<>();
        map.put("", Arrays.asList(1));
        map.put("d", null);
        List<DramaRefreshItem> items = new DramaRefreshBuilder()
                .add("").add("a", (List<Integer>) null).add("b", Arrays.asList(3, null, 5)).addAll("c", null)
                .add(new DramaRefreshItem()).addFromMap(map).build();
        // The first kept item is a, added with null indexes, so it reports no specific indexes.
        assertFalse(items.get(0).hasSpecificIndexes());
        DramaRefreshPayload payload = new DramaRefreshPayload();
        payload.items = items;
        assertEquals("[{\"vid\":\"a\",\"indexes\":[]},{\"vid\":\"b\",\"indexes\":[3,5]},"
                + "{\"vid\":\"c\",\"indexes\":[]},{\"vid\":\"d\",\"indexes\":[]}]", payload.itemsToJson().toString());
    }

    /**
     * Each call posts one action, and its fields are checked right after it. actionType is 1 for
     * collect, 2 for like and 3 for played, and actionStatus is 1 or 0 from the boolean; played
     * takes no flag and sends 1. Collect sends index -1. A ShortPlay fills seresId from its
     * episode, 12 for episode 2 and 11 for episode 1, while episode 7 and every call by plain vid
     * send -1.
     */
    @Test
    public void collectLikeAndPlayedSendTheirActions() throws Exception {
        Backend.answer(ACTION, Backend.ok(""));
        ShortPlay play = ShortPlay.fromDramaRecord(new JSONObject(CatalogueTest.drama("v1")));
        assertTrue(call(c -> HMDSDK.setCollect(play, true, c)).success);
        assertAction("v1", -1, -1, 1, 1);
        assertTrue(call(c -> HMDSDK.setLike(play, 2, true, c)).success);
        assertAction("v1", 2, 12, 2, 1);
        assertTrue(call(c -> HMDSDK.setLike(play, 7, false, c)).success);
        assertAction("v1", 7, -1, 2, 0);
        assertTrue(call(c -> HMDSDK.setPlayed(play, 1, c)).success);
        assertAction("v1", 1, 11, 3, 1);
        assertTrue(call(c -> HMDSDK.setCollect("v2", false, c)).success);
        assertAction("v2", -1, -1, 1, 0);
        assertTrue(call(c -> HMDSDK.setLike("v2", 1, true, c)).success);
        assertAction("v2", 1, -1, 2, 1);
        assertTrue(call(c -> HMDSDK.setPlayed("v2", 2, c)).success);
        assertAction("v2", 2, -1, 3, 1);

        // A top-level code of 200 with dataCode 1002 inside data still fails, and the callback's
        // code is the inner dataCode.
        Backend.answer(ACTION, "{\"code\":200,\"msg\":\"\",\"data\":{\"dataCode\":1002,\"dataMsg\":\"unknown vid\"}}");
        assertEquals(1002, call(c -> HMDSDK.setPlayed(play, 1, c)).code());
    }

    /**
     * Compares the five fields as one list, so a failure shows every sent value at once; seresId
     * is the key name the SDK posts.
     */
    private static void assertAction(String vid, int index, int seresId, int type, int status) throws Exception {
        JSONObject sent = Backend.sent(ACTION);
        assertEquals(Arrays.asList(vid, index, seresId, type, status), Arrays.asList(sent.getString("vid"),
                sent.getInt("index"), sent.getInt("seresId"), sent.getInt("actionType"), sent.getInt("actionStatus")));
    }

    /**
     * The reply says page 1 of 3, so hasNext is TRUE. The call without page arguments sends
     * current 1 and size 50.
     */
    @Test
    public void collectAndLikeListsArePagedWithDefaults() throws Exception {
        String record = "{\"vid\":\"v1\",\"index\":3,\"total\":9,\"title\":\"T\",\"categories\":[{\"categoryCode\":\"c\","
                + "\"categoryNameLanguage\":\"C\"},7],\"tags\":[{\"tagCode\":\"t\",\"tagNameLanguage\":\"Tg\"}]}";
        Backend.answer("/sdk/app/getFavList", Backend.ok("\"records\":[" + record + "],\"total\":3,\"size\":1,\"current\":1,\"pages\":3"));
        Backend.Capture c = call(HMDSDK::requestUserCollectList);
        UserEpisode episode = c.<UserEpisode>list().get(0);
        assertEquals(Arrays.asList("v1", 3, 9, "c", "Tg"), Arrays.asList(episode.getVid(), episode.getIndex(),
                episode.getTotal(), episode.getCategories().get(0).getCategoryCode(), episode.getTags().get(0).getTagNameLanguage()));
        // The record's categories hold one object and a bare number 7, and only the object becomes
        // a category.
        assertEquals(1, episode.getCategories().size());
        assertEquals(Boolean.TRUE, c.hasNext);
        assertEquals(3, c.total);
        assertEquals(1, Backend.sent("/sdk/app/getFavList").getInt("current"));
        assertEquals(50, Backend.sent("/sdk/app/getFavList").getInt("size"));

        // This is page 2 of 2 with no records, so the list is empty and hasNext is FALSE; the
        // explicit page 2 is what gets sent.
        Backend.answer("/sdk/app/getLikeList", Backend.ok("\"records\":[],\"total\":4,\"size\":2,\"current\":2,\"pages\":2"));
        c = call(cb -> HMDSDK.requestUserLikeList(2, 2, cb));
        assertTrue(c.list().isEmpty());
        assertEquals(Boolean.FALSE, c.hasNext);
        assertEquals(2, Backend.sent("/sdk/app/getLikeList").getInt("current"));
    }
}
