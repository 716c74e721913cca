/*
 * Checks the catalogue calls against the requests they record. It covers which path each call
 * hits, which paging, sort, data-type and language fields its body carries, and how list answers
 * are filtered and ordered. It also covers how server, HTTP and parse failures reach onFail, and
 * how requests are signed. Each test starts from a fresh init with content language "en" and the
 * drama path answering LIST. Calls go through Backend.call, and the assertions read the last body
 * sent to the path.
 */
package com.zalrolin.daram;

import static com.zalrolin.daram.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrolin.daram.api.requestdatas.SearchCriteriaRequestData;
import com.zalrolin.daram.bean.CategoryInfo;
import com.zalrolin.daram.bean.LanguageInfo;
import com.zalrolin.daram.bean.ShortPlay;
import com.zalrolin.daram.bean.TagInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Plain lists, lookups by vid, category and tag queries, the ordered lists and criteria search
     * all post here; sortType, dataType and the filter arrays tell them apart.
     */
    static final String DRAMAS = "/sdk/app/getDefaultDramasList";
    /** v1 and v2, each with episodes 2 and 1 in that order, and v3 without episodes. */
    static final String LIST = Backend.ok("\"records\":[" + drama("v1") + "," + drama("v2") + ",{\"vid\":\"v3\"}]");

    static String drama(String vid) {
        // drama("v1") yields vid v1 titled "Love v1", with episode index 2 (fileId v1f2) listed
        // before index 1 (v1f1).
        return "{\"vid\":\"" + vid + "\",\"title\":\"Love " + vid + "\",\"episodes\":["
                + "{\"index\":2,\"id\":12,\"fileId\":\"" + vid + "f2\"},{\"index\":1,\"id\":11,\"fileId\":\"" + vid + "f1\"}]}";
    }

    @Before
    public void setUp() {
        Backend.init();
        // The language is set after every init, so each test begins with "en".
        HMDSDK.setContentLanguage("en");
        Backend.answer(DRAMAS, LIST);
    }

    /** The drama list request's current, size, sortType and dataType. */
    private static void assertListSent(int current, int size, int sortType, int dataType) throws Exception {
        JSONObject sent = Backend.sent(DRAMAS);
        // All four values are compared as one list, so a failure shows them together.
        assertEquals(Arrays.asList(current, size, sortType, dataType), Arrays.asList(sent.getInt("current"),
                sent.getInt("size"), sent.getInt("sortType"), sent.getInt("dataType")));
    }

    @Test
    public void categoriesTagsAndLanguages() throws Exception {
        HMDSDK.setContentLanguage(Arrays.asList("en", "th"));
        assertEquals(Arrays.asList("en", "th"), HMDSDK.getContentLanguage());
        Backend.answer("/sdk/app/getCategoryList",
                Backend.ok("\"records\":[{\"categoryCode\":\"romance\",\"categoryNameLanguage\":\"Romance\"}]"));
        assertEquals("Romance", call(HMDSDK::requestCategoryList).<CategoryInfo>list().get(0).getCategoryNameLanguage());
        // The languages are joined with commas in the order they were set.
        assertEquals("en,th", Backend.sent("/sdk/app/getCategoryList").getString("contentLanguages"));

        Backend.answer("/sdk/app/getTagList", Backend.ok("\"records\":[{\"tagCode\":\"ceo\",\"tagNameLanguage\":\"CEO\"}]"));
        assertEquals("CEO", call(HMDSDK::requestTagList).<TagInfo>list().get(0).getTagNameLanguage());
        assertEquals("en,th", Backend.sent("/sdk/app/getTagList").getString("contentLanguages"));

        Backend.answer("/sdk/app/getLanguageList",
                Backend.ok("\"records\":[{\"id\":2,\"languageName\":\"Thai\",\"languageCode\":\"th\"}]"));
        assertEquals("Thai", call(HMDSDK::requestLanguageList).<LanguageInfo>list().get(0).getLanguageName());
    }

    @Test
    public void dramaListsDropDramasWithoutEpisodesAndSortEpisodes() throws Exception {
        List<ShortPlay> plays = call(c -> HMDSDK.requestDramaList(2, 10, c)).list();
        // v3 has no episodes and is dropped, leaving 2 of the 3 records.
        assertEquals(2, plays.size());
        // v1's episodes arrive as index 2 then 1, yet v1f1 comes first, so episodes are sorted by
        // ascending index.
        assertEquals("v1f1", plays.get(0).getEpisodes().get(0).getFileId());
        // Even a single content language is sent as an array.
        assertEquals("[\"en\"]", Backend.sent(DRAMAS).getJSONArray("languageCodes").toString());
        assertListSent(2, 10, 0, 0);
        // The no-argument forms send current and size as 0.
        call(HMDSDK::requestDramaList);
        assertListSent(0, 0, 0, 0);
        // The Lite variant differs only in sending dataType 1.
        call(c -> HMDSDK.requestDramaListLite(1, 5, c));
        assertListSent(1, 5, 0, 1);
        call(HMDSDK::requestDramaListLite);
        assertListSent(0, 0, 0, 1);
    }

    @Test
    public void dramasByVid() throws Exception {
        assertEquals(2, call(c -> HMDSDK.requestDramaListByVids(1, 2, Arrays.asList("v1", "v2"), c)).list().size());
        assertEquals("[\"v1\",\"v2\"]", Backend.sent(DRAMAS).getJSONArray("vid").toString());
        // Lookup by vids uses sortType 1, as the category, tag and criteria queries do.
        assertListSent(1, 2, 1, 0);
        assertEquals("v1", ((ShortPlay) call(c -> HMDSDK.requestDramaByVid("v1", c)).value).getVid());
        // A single vid sends page 1 with size 1, and the one ShortPlay comes back through
        // onSuccess(ShortPlay).
        assertListSent(1, 1, 1, 0);

        // A blank vid is refused with -10.
        assertEquals(-10, call(c -> HMDSDK.requestDramaByVid(" ", c)).code());
        Backend.answer(DRAMAS, Backend.ok("\"records\":[]"));
        // No record for the vid gives -4, the same code as an answer without data.
        assertEquals(-4, call(c -> HMDSDK.requestDramaByVid("v9", c)).code());
    }

    @Test
    public void dramasByCategoryAndTagAndTheOrderedLists() throws Exception {
        // true sends dataType 0 and false sends 1, as the next assertions show.
        call(c -> HMDSDK.requestDramaListByCategoryCodes(1, 10, Arrays.asList("romance"), true, c)).list();
        assertEquals("[\"romance\"]", Backend.sent(DRAMAS).getJSONArray("categoryIds").toString());
        assertListSent(1, 10, 1, 0);
        call(c -> HMDSDK.requestDramaListByTagCodes(1, 10, Arrays.asList("ceo"), false, c)).list();
        assertEquals("[\"ceo\"]", Backend.sent(DRAMAS).getJSONArray("tagIds").toString());
        assertListSent(1, 10, 1, 1);
        // The ordered lists send sortType 2 for popular, 3 for most starred and 4 for new.
        call(c -> HMDSDK.requestPopularDramaList(1, 10, true, c)).list();
        assertListSent(1, 10, 2, 0);
        call(c -> HMDSDK.requestMostStarredDramaList(1, 10, true, c)).list();
        assertListSent(1, 10, 3, 0);
        call(c -> HMDSDK.requestNewDramaList(1, 10, false, c)).list();
        assertListSent(1, 10, 4, 1);
    }

    @Test
    public void searchKeywordAndSearch() throws Exception {
        HMDSDK.setContentLanguage(Arrays.asList("th", "en"));
        Backend.answer("/sdk/app/getPlaceholder", Backend.ok("\"keyword\":\"Love\""));
        assertEquals("Love", call(HMDSDK::requestSearchKeyword).value);
        // The placeholder request sends only the first content language, "th", in its language
        // field.
        assertEquals("th", Backend.sent("/sdk/app/getPlaceholder").getString("language"));

        String search = "/sdk/app/searchDramas";
        Backend.answer(search, LIST);
        // The two-argument search defaults to page 1, size 20 and sortType 0, and sends the query
        // as title.
        assertEquals(2, call(c -> HMDSDK.searchDramaList("love", true, c)).list().size());
        JSONObject sent = Backend.sent(search);
        assertEquals("love", sent.getString("title"));
        // languageCodes keep the order they were set in, "th" before "en".
        assertEquals(Arrays.asList(1, 20, 0, 0, "[\"th\",\"en\"]"), Arrays.asList(sent.getInt("current"),
                sent.getInt("size"), sent.getInt("sortType"), sent.getInt("dataType"), sent.getJSONArray("languageCodes").toString()));
        // The middle argument becomes sortType, and false gives dataType 1.
        call(c -> HMDSDK.searchDramaList("love", 3, false, c)).list();
        assertEquals(3, Backend.sent(search).getInt("sortType"));
        assertEquals(1, Backend.sent(search).getInt("dataType"));
        // The arguments are page, size, title, sortType and the data-type flag.
        call(c -> HMDSDK.searchDramaList(2, 5, "love", 4, true, c)).list();
        assertEquals(5, Backend.sent(search).getInt("size"));

        SearchCriteriaRequestData criteria = new SearchCriteriaRequestData();
        criteria.setCategoryIds(Arrays.asList("romance"));
        criteria.setPageIndex(1);
        criteria.setCount(10);
        // Criteria search posts to the drama list path, not searchDramas.
        call(c -> HMDSDK.searchDramaListByCriteria(criteria, c)).list();
        assertEquals("[\"romance\"]", Backend.sent(DRAMAS).getJSONArray("categoryIds").toString());
        assertEquals("[\"th\",\"en\"]", Backend.sent(DRAMAS).getJSONArray("languageCodes").toString());
        // The request carries sortType 1 and dataType 1 even though the criteria set neither.
        assertListSent(1, 10, 1, 1);
    }

    @Test
    public void serverAndNetworkFailuresReachTheListener() {
        // An HTTP 200 reply with code 200 still fails when dataCode is not 0, and dataMsg becomes
        // the error message.
        Backend.answer(DRAMAS, "{\"code\":200,\"msg\":\"\",\"data\":{\"dataCode\":4000,\"dataMsg\":\"Token is invalid\"}}");
        Backend.Capture c = call(HMDSDK::requestDramaList);
        assertEquals(4000, c.code());
        assertEquals("Token is invalid", c.error.getMessage());
        // An answer without a data object gives -4.
        Backend.answer(DRAMAS, "{\"code\":200,\"msg\":\"\"}");
        assertEquals(-4, call(HMDSDK::requestDramaList).code());
        // A top-level code other than 200 wins over dataCode 0 and becomes the error code.
        Backend.answer(DRAMAS, "{\"code\":502,\"msg\":\"bad gateway\",\"data\":{\"dataCode\":0}}");
        assertEquals(502, call(HMDSDK::requestDramaList).code());
        // A non-2xx HTTP status gives -7, with the message taken from HttpException.
        Backend.answer(DRAMAS, new MockResponse().setResponseCode(500));
        c = call(HMDSDK::requestDramaList);
        assertEquals(-7, c.code());
        assertTrue(c.error.getMessage().startsWith("HTTP 500"));
        // A body that does not parse as JSON gives -3.
        Backend.answer(DRAMAS, "not json");
        assertEquals(-3, call(HMDSDK::requestDramaList).code());
    }

    @Test
    public void requestsAreSignedWithTheAppSecret() throws Exception {
        call(HMDSDK::requestDramaList).list();
        RecordedRequest request = Backend.request(DRAMAS);
        // The token comes from TOKEN_ANSWER and the uid from Backend.config.
        assertEquals("t1", request.getHeader("token"));
        assertEquals("u1", request.getHeader("uid"));
        assertEquals(Backend.APP_ID, request.getHeader("appId"));
        assertEquals(32, request.getHeader("nonce").length());
        // Decrypting with the app secret as the AES key recovers the text that was signed.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Backend.APP_SECRET.getBytes(StandardCharsets.UTF_8), "AES"));
        String signed = new String(cipher.doFinal(Base64.getDecoder().decode(request.getHeader("apiSignature"))),
                StandardCharsets.UTF_8);
        // The signed text is the method, path, timestamp header, nonce header and exact body, each
        // followed by a newline.
        assertEquals("POST\n" + DRAMAS + "\n" + request.getHeader("timestamp") + "\n" + request.getHeader("nonce")
                + "\n" + request.getBody().clone().readUtf8() + "\n", signed);
    }
}
