/*
 * Shared test plumbing. A static MockWebServer records each request by path and replies with
 * whatever answer a test registered for that path. Helpers read back what the SDK sent, build
 * configs and run an init that succeeds. A test registers an answer, makes an SDK call through a
 * Capture, then inspects the recorded request. Capture pumps the main looper while it waits,
 * because callbacks posted there run only when it is idled. All state is static, so answers and
 * records stay across tests in one JVM until they are overwritten.
 */
package com.zalrolin.daram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.zalrolin.daram.bean.ShortPlay;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tests' plumbing: one mock backend for the JVM at the base URL that the build sets (the SDK
 * reads it once), answers and last requests by path, waiting for a listener, and an init.
 */
public final class Backend {
    public static final String APP_ID = "app1";
    /**
     * This is 16 UTF-8 bytes, a valid AES key length, and CatalogueTest decrypts signatures with
     * it.
     */
    public static final String APP_SECRET = "0123456789abcdef";
    /**
     * Gives token t1 and vodAppId 1500, which InitTest reads back through ApiManager and
     * getVodAppId.
     */
    public static final String TOKEN_ANSWER = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"dataCode\":0,"
            + "\"token\":\"t1\",\"vodAppId\":1500,\"vodLicenseUrl\":\"https://lic.test/l\",\"vodLicenseKey\":\"k1\"}}";
    private static final MockWebServer SERVER = new MockWebServer();
    /**
     * Keyed by request.getPath(), which includes any query string.
     */
    private static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private static final Map<String, List<RecordedRequest>> requests = new ConcurrentHashMap<>();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The request is recorded before the answer is looked up, so a request to an
                // unanswered path still counts for requested and request.
                requests.computeIfAbsent(request.getPath(), p -> new CopyOnWriteArrayList<>()).add(request);
                MockResponse answer = answers.get(request.getPath());
                // A path without an answer gets a 404, which HttpClient raises as HttpException.
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        try {
            // The port comes from the base URL property, so the server listens where the SDK
            // sends. It is started once, in static init, and a failure to bind stops the class
            // from loading.
            SERVER.start(InetAddress.getByName("127.0.0.1"),
                    HttpUrl.get(System.getProperty("hmd.sdk.baseUrl")).port());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers path with body and forgets the path's requests. */
    public static void answer(String path, String body) {
        answers.put(path, new MockResponse().setBody(body));
        // Dropping old records means request, requested and sent see only requests made after this
        // answer.
        requests.remove(path);
    }

    public static void answer(String path, MockResponse response) {
        answers.put(path, response);
        requests.remove(path);
    }

    /** A successful answer: data holds dataCode 0 and the given fields. */
    public static String ok(String dataFields) {
        // ok("") gives {"code":200,"msg":"","data":{"dataCode":0}}, and ok("\"keyword\":\"Love\"")
        // adds ,"keyword":"Love" inside data.
        return "{\"code\":200,\"msg\":\"\",\"data\":{\"dataCode\":0" + (dataFields.isEmpty() ? "" : "," + dataFields) + "}}";
    }

    public static boolean requested(String path) {
        return requests.containsKey(path);
    }

    public static RecordedRequest request(String path) {
        List<RecordedRequest> all = requests.get(path);
        assertNotNull("no request to " + path, all);
        // The last request to the path is returned, so repeated calls check the newest body.
        return all.get(all.size() - 1);
    }

    public static JSONObject body(RecordedRequest request) throws Exception {
        // The buffer is cloned so that reading does not drain the recorded body, and the same
        // request can be read again.
        return new JSONObject(request.getBody().clone().readUtf8());
    }

    /** The "data" part of the last body sent to path. */
    public static JSONObject sent(String path) throws Exception {
        return body(request(path)).getJSONObject("data");
    }

    /** Waits for count requests to path (no listener hears of them) and gives their "data" parts. */
    public static List<JSONObject> sent(String path, int count) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        // No listener is involved, so there is no looper to idle; this polls every 5 ms for up to
        // 10 s.
        while (requests.getOrDefault(path, new ArrayList<>()).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        List<JSONObject> out = new ArrayList<>();
        for (RecordedRequest request : requests.getOrDefault(path, new ArrayList<>())) {
            out.add(body(request).getJSONObject("data"));
        }
        // The count must match exactly, so more requests than count also fail.
        assertEquals(count, out.size());
        return out;
    }

    public static HMDSDK.Config config(String secret) {
        // Debug is requested here, but InitTest shows debug mode still depends on the app being
        // debuggable.
        return new HMDSDK.Config.Builder().setAppId(APP_ID).setAppSecret(secret).setUid("u1").setDebug(true).build();
    }

    /** destroy, then an init that the backend accepts. */
    public static void init() {
        // Destroy comes first so each init starts from a torn-down SDK; InitTest shows a second
        // init is refused with -1 while one is still running.
        HMDSDK.destroy();
        answer("/sdk/app/getAccessToken", TOKEN_ANSWER);
        Capture c = new Capture();
        HMDSDK.init(RuntimeEnvironment.getApplication(), config(APP_SECRET), c);
        c.await();
        assertNull(c.error);
        assertTrue(c.success);
    }

    /** Makes a request with a new Capture and waits for its result. */
    public static Capture call(Consumer<Capture> request) {
        Capture c = new Capture();
        request.accept(c);
        return c.await();
    }

    /** One listener of every kind; it keeps what it is given. */
    public static final class Capture implements HMDSDK.InitListener, HMDSDK.CategoryListResultListener,
            HMDSDK.TagListResultListener, HMDSDK.LanguageListResultListener, HMDSDK.DramaListResultListener,
            HMDSDK.DramaDetailResultListener, HMDSDK.UserEpisodeListResultListener, HMDSDK.SearchKeywordListener,
            HMDSDK.ActionResultListener, HMDSDK.LicenceLiveBaseListener {
        /**
         * finish writes done last. Through the volatile write and read, the waiting thread that
         * sees done also sees success, value and error.
         */
        public volatile boolean done;
        public volatile boolean success;
        public volatile Object value;
        public volatile HMDSDK.ErrorInfo error;
        public volatile Boolean hasNext;
        /**
         * total stays -1 and hasNext stays null until onPageInfo is called.
         */
        public volatile int total = -1;

        private void finish(boolean ok, Object v, HMDSDK.ErrorInfo e) {
            success = ok;
            value = v;
            error = e;
            done = true;
        }

        @Override public void onInitFinished(boolean ok, HMDSDK.ErrorInfo e) { finish(ok, null, e); }
        @Override public void onSuccess(List list) { finish(true, list, null); }
        @Override public void onSuccess(ShortPlay data) { finish(true, data, null); }
        @Override public void onSuccess(String keyword) { finish(true, keyword, null); }
        @Override public void onSuccess() { finish(true, null, null); }
        @Override public void onFail(HMDSDK.ErrorInfo e) { finish(false, null, e); }
        /**
         * error is filled even when the status is 0, so code() returns the licence status for any
         * answer.
         */
        @Override public void onLicenceLoaded(int status, String msg) { finish(status == 0, msg, new HMDSDK.ErrorInfo(status, msg)); }
        /**
         * Page info does not set done, so the wait goes on until the list itself arrives.
         */
        @Override public void onPageInfo(boolean next, int all) { hasNext = next; total = all; }

        /** Waits, idling the main looper, until a result comes; returns this. */
        public Capture await() {
            long end = System.currentTimeMillis() + 10_000;
            while (!done && System.currentTimeMillis() < end) {
                // Idling the main looper lets posted listener callbacks run on this thread.
                ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            // A timeout fails the test rather than returning a Capture without a result.
            assertTrue("no result in time", done);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> list() {
            await();
            // The assertion message carries the error's code and text, so a failure shows why.
            assertNull(error == null ? null : error.getErrorCode() + " " + error.getMessage(), error);
            // The value is null when success came through onSuccess() with no list.
            return (List<T>) value;
        }

        public int code() {
            await();
            assertNotNull("no error", error);
            return error.getErrorCode();
        }
    }
}
