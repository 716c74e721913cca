/*
 * Drives one pass through the SDK's public calls in the order an app would make them, and prints
 * each answer. Every request goes through call, which hands the SDK a fresh Reply and then pumps
 * the main looper until one of Reply's callbacks fills in its text or ten seconds pass. Later
 * steps need some results, such as the drama list and the search keyword, and they read these back
 * from the Reply through value. Init must succeed before anything else runs. Destroy comes last,
 * followed by one more request to show what the SDK answers after it.
 */
package com.zalrolin.daram.example;

import android.app.Application;

import com.zalrolin.daram.HMDSDK;
import com.zalrolin.daram.bean.CategoryInfo;
import com.zalrolin.daram.bean.EpisodeData;
import com.zalrolin.daram.bean.LanguageInfo;
import com.zalrolin.daram.bean.ShortPlay;
import com.zalrolin.daram.bean.TagInfo;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The library's example: an app's use of the SDK, step by step as HMDSDK's class comment lists
 * them, against the backend stand-in (stubs/backend) through hmd.sdk.baseUrl. Robolectric hosts
 * Android here. Run it as the README says; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        // Robolectric's application object serves as the app context for init.
        Application app = RuntimeEnvironment.getApplication();
        // 1. init, with an app of stubs/backend/data.json
        HMDSDK.Config config = new HMDSDK.Config.Builder()
                .setAppId("demo-app").setAppSecret("demo-secret-0123").setUid("demo-user").build();
        Reply init = call("init", r -> HMDSDK.init(app, config, r));
        // Without a token every later step could only fail, so the run stops here; call has
        // already printed the reason.
        if (!init.ok) {
            return;
        }
        // Category and tag requests send these languages joined as "en,th" in contentLanguages, as
        // CatalogueTest checks.
        HMDSDK.setContentLanguage(Arrays.asList("en", "th"));
        call("categories", HMDSDK::requestCategoryList);
        call("tags", HMDSDK::requestTagList);
        call("languages", HMDSDK::requestLanguageList);
        // Narrowed to one language, so the drama list requests below send languageCodes ["en"].
        HMDSDK.setContentLanguage("en");
        // value casts to whatever the assignment expects. The played step reads index 1, so the
        // answer must hold at least two dramas; if the call timed out, value is null and get
        // throws.
        List<ShortPlay> dramas = call("dramas", r -> HMDSDK.requestDramaList(1, 10, r)).value();
        ShortPlay drama = dramas.get(0);
        call("drama by vid", r -> HMDSDK.requestDramaByVid(drama.getVid(), r));
        // The trailing boolean chooses the dataType sent: true gives 0 and false gives 1, as
        // CatalogueTest asserts.
        call("by category romance", r -> HMDSDK.requestDramaListByCategoryCodes(1, 10, Arrays.asList("romance"), true, r));
        call("by tag rebirth", r -> HMDSDK.requestDramaListByTagCodes(1, 10, Arrays.asList("rebirth"), true, r));
        call("played", r -> HMDSDK.setPlayed(dramas.get(1), 1, r));
        // Popular, most starred and new send sortType 2, 3 and 4 in turn.
        call("popular", r -> HMDSDK.requestPopularDramaList(1, 10, false, r));
        call("collect", r -> HMDSDK.setCollect(drama, true, r));
        call("most starred", r -> HMDSDK.requestMostStarredDramaList(1, 10, false, r));
        call("new", r -> HMDSDK.requestNewDramaList(1, 10, false, r));
        call("like", r -> HMDSDK.setLike(drama, 2, true, r));
        call("my collects", HMDSDK::requestUserCollectList);
        call("my likes", HMDSDK::requestUserLikeList);
        // The keyword comes from the placeholder request and feeds the next search.
        String keyword = call("search keyword", HMDSDK::requestSearchKeyword).value();
        call("search by keyword", r -> HMDSDK.searchDramaList(keyword, 0, true, r));
        // The arguments are page 1, size 5, title "re" and sortType 4.
        call("search \"re\", newest", r -> HMDSDK.searchDramaList(1, 5, "re", 4, false, r));
        call("refresh episodes 1, 3", r -> HMDSDK.refreshDramaList(drama.getVid(), Arrays.asList(1, 3), r));
        // Episodes arrive sorted by ascending index, so this is the first episode.
        String fileId = drama.getEpisodes().get(0).getFileId();
        // logPlayInfo takes no listener, so nothing waits here; the println after these calls only
        // reports that they were made.
        HMDSDK.logPlayInfo(fileId, 1, 0);
        HMDSDK.logPlayInfo(fileId, 25, 15_000);
        HMDSDK.logPlayInfo(fileId, 50, 30_000);
        HMDSDK.onStop();
        System.out.println("logPlayInfo: start, 25, 50 and onStop of fileId " + fileId + " sent");
        // Only a licence status of 0 counts as ok in Reply.
        call("licence", HMDSDK::initLicenceVod);
        System.out.println("getVodAppId: " + HMDSDK.getVodAppId());
        // After destroy, getVodAppId gives -1, as InitTest asserts.
        HMDSDK.destroy();
        System.out.println("destroy: getVodAppId " + HMDSDK.getVodAppId());
        call("categories after destroy", HMDSDK::requestCategoryList);
    }

    /** Runs one call, waits for its answer while the main looper runs, and prints it. */
    static Reply call(String step, Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        // The ten-second budget applies to each call. If no callback arrives, text stays null and
        // the step prints "null".
        long end = System.currentTimeMillis() + 10_000;
        while (reply.text == null && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when it is idled, so without this the
            // loop would simply wait out the budget.
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        System.out.println(step + ": " + reply.text);
        return reply;
    }

    /** One listener of every kind the example uses. */
    static final class Reply implements HMDSDK.InitListener, HMDSDK.CategoryListResultListener,
            HMDSDK.TagListResultListener, HMDSDK.LanguageListResultListener, HMDSDK.DramaListResultListener,
            HMDSDK.DramaDetailResultListener, HMDSDK.UserEpisodeListResultListener, HMDSDK.SearchKeywordListener,
            HMDSDK.ActionResultListener, HMDSDK.LicenceLiveBaseListener {
        /**
         * Both fields are written on the thread that runs the callback and read by the waiting
         * loop. A null text means no answer has come yet.
         */
        volatile String text;
        volatile boolean ok;
        /**
         * result is not volatile, but done writes it before the volatile text, so a reader that
         * sees text also sees result.
         */
        Object result;

        @SuppressWarnings("unchecked")
        <T> T value() {
            // The caller's target type decides T, so a wrong type fails with ClassCastException at
            // the caller, not here.
            return (T) result;
        }

        /**
         * text is written last because the waiting loop watches it as the signal.
         */
        private void done(boolean success, Object value, String shown) {
            ok = success;
            result = value;
            text = shown;
        }

        @Override public void onInitFinished(boolean success, HMDSDK.ErrorInfo e) {
            // e is read only on failure, so it may be null when init succeeds.
            done(success, null, success ? "init ok" : "init failed " + e.getErrorCode() + " " + e.getMessage());
        }
        @Override public void onSuccess(List list) {
            // Only the first three items are shown; for example, 12 categories print as "12 items:
            // a; b; c".
            StringBuilder shown = new StringBuilder(list.size() + " items");
            for (int i = 0; i < Math.min(3, list.size()); i++) {
                shown.append(i == 0 ? ": " : "; ").append(describe(list.get(i)));
            }
            done(true, list, shown.toString());
        }
        @Override public void onSuccess(ShortPlay play) { done(true, play, describe(play)); }
        @Override public void onSuccess(String keyword) { done(true, keyword, "keyword " + keyword); }
        @Override public void onSuccess() { done(true, null, "ok"); }
        @Override public void onFail(HMDSDK.ErrorInfo e) { done(false, null, "failed " + e.getErrorCode() + " " + e.getMessage()); }
        @Override public void onLicenceLoaded(int status, String message) { done(status == 0, null, "licence " + status + " " + message); }
        /**
         * Page info comes alongside a list answer. It is printed at once and does not end the
         * wait.
         */
        @Override public void onPageInfo(boolean hasNext, int total) { System.out.println("  page info: hasNext " + hasNext + ", total " + total); }

        static String describe(Object item) {
            if (item instanceof ShortPlay) {
                ShortPlay play = (ShortPlay) item;
                StringBuilder shown = new StringBuilder(play.getVid() + " \"" + play.getTitle() + "\" episodes");
                // Each episode shows as index=fileId after the vid and the quoted title.
                for (EpisodeData episode : play.getEpisodes()) {
                    shown.append(" ").append(episode.getIndex()).append("=").append(episode.getFileId());
                }
                return shown.append(play.isCollected() ? ", collected" : "").toString();
            }
            if (item instanceof CategoryInfo) {
                return ((CategoryInfo) item).getCategoryCode() + " " + ((CategoryInfo) item).getCategoryNameLanguage();
            }
            if (item instanceof TagInfo) {
                return ((TagInfo) item).getTagCode() + " " + ((TagInfo) item).getTagNameLanguage();
            }
            if (item instanceof LanguageInfo) {
                return ((LanguageInfo) item).getLanguageCode() + " " + ((LanguageInfo) item).getLanguageName();
            }
            // Any other type falls back to String.valueOf, which prints "null" for null.
            return String.valueOf(item);
        }
    }
}
