/*
 * Checks init and destroy. It covers what the token request carries, which context is kept, how
 * refusals and bad arguments reach the InitListener, that only one init runs at a time, when debug
 * mode holds, and what destroy resets. Most tests call destroy first and register the token answer
 * themselves, so they control what init sees.
 */
package com.zalrolin.daram;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zalrolin.daram.api.ApiManager;
import com.zalrolin.daram.bean.LanguageInfo;
import com.zalrolin.daram.common.SdkConfig;
import com.zalrolin.daram.util.CommonUtils;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private static final String TOKEN = "/sdk/app/getAccessToken";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void acceptedTokenEndsInSuccessWithInitData() throws Exception {
        Backend.init();
        // The token from TOKEN_ANSWER is kept in ApiManager's initData.
        assertEquals("t1", ApiManager.getInstance().initData.token);
        assertEquals(Backend.APP_ID, Backend.request(TOKEN).getHeader("appId"));
        // paramMd5 is the MD5 of uid, appId, secret and package name joined in that order.
        assertEquals(CommonUtils.md5("u1" + Backend.APP_ID + Backend.APP_SECRET + context.getPackageName()),
                Backend.sent(TOKEN).getString("paramMd5"));
    }

    @Test
    public void initWithAnActivityKeepsOnlyTheApplicationContext() {
        HMDSDK.destroy();
        Backend.answer(TOKEN, Backend.TOKEN_ANSWER);
        Backend.Capture c = new Backend.Capture();
        HMDSDK.init(Robolectric.buildActivity(Activity.class).get(), Backend.config(Backend.APP_SECRET), c);
        assertTrue(c.await().success);
        // The application context is kept, not the Activity that was passed in.
        assertSame(context, ApiManager.getInstance().appContext);
    }

    @Test
    public void refusalReachesTheListenerWithTheServerCodeAndRequestsThenFailWith1000() {
        HMDSDK.destroy();
        // With data null, the top-level code 1001 is used, and the message comes from the
        // ErrorMessages table.
        Backend.answer(TOKEN, "{\"code\":1001,\"msg\":\"\",\"data\":null}");
        Backend.Capture c = new Backend.Capture();
        HMDSDK.init(context, Backend.config(Backend.APP_SECRET), c);
        assertEquals(1001, c.code());
        assertEquals(ErrorMessages.getErrorMessage(1001), c.error.getMessage());
        Backend.Capture request = new Backend.Capture();
        HMDSDK.requestCategoryList(request);
        // After a refused init, requests fail with 1000.
        assertEquals(1000, request.code());
    }

    @Test
    public void refusalTakesDataCodeAndDataMsgWhenPresent() {
        HMDSDK.destroy();
        // dataCode and dataMsg take precedence over code 500 and the empty msg.
        Backend.answer(TOKEN, "{\"code\":500,\"msg\":\"\",\"data\":{\"dataCode\":1003,\"dataMsg\":\"region closed\"}}");
        Backend.Capture c = new Backend.Capture();
        HMDSDK.init(context, Backend.config(Backend.APP_SECRET), c);
        assertEquals(1003, c.code());
        assertEquals("region closed", c.error.getMessage());
    }

    @Test
    public void badArgumentsFailBeforeAnyRequest() {
        HMDSDK.destroy();
        Backend.answer(TOKEN, Backend.TOKEN_ANSWER);
        Backend.Capture c = new Backend.Capture();
        // A null context gives -5, a null config -6 and a blank appId -8.
        HMDSDK.init(null, Backend.config(Backend.APP_SECRET), c);
        assertEquals(-5, c.code());
        c = new Backend.Capture();
        HMDSDK.init(context, null, c);
        assertEquals(-6, c.code());
        c = new Backend.Capture();
        HMDSDK.init(context, new HMDSDK.Config.Builder().setAppId(" ").setAppSecret("s").build(), c);
        assertEquals(-8, c.code());
        // answer() cleared the token path's records, so this shows none of the three inits reached
        // the server.
        assertFalse(Backend.requested(TOKEN));
    }

    @Test
    public void secondInitWhileOneRunsIsRefused() {
        HMDSDK.destroy();
        // The 300 ms header delay keeps the first init in flight when the second starts.
        Backend.answer(TOKEN, new MockResponse().setBody(Backend.TOKEN_ANSWER).setHeadersDelay(300, MILLISECONDS));
        Backend.Capture first = new Backend.Capture();
        Backend.Capture second = new Backend.Capture();
        HMDSDK.init(context, Backend.config(Backend.APP_SECRET), first);
        HMDSDK.init(context, Backend.config(Backend.APP_SECRET), second);
        // The second init is refused at once with -1, while the first still succeeds.
        assertEquals(-1, second.code());
        assertTrue(first.await().success);
    }

    @Test
    public void debugModeHoldsOnlyInDebuggableApps() {
        Backend.init();
        ApplicationInfo info = SdkConfig.appContext.getApplicationInfo();
        // This clears the debuggable flag on the shared ApplicationInfo, even though the config
        // still asks for debug.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Backend.init();
        assertFalse(SdkConfig.debugEnabled);
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Backend.init();
        // Setting the flag again brings debug mode back on the next init.
        assertTrue(SdkConfig.debugEnabled);
    }

    @Test
    public void destroyStopsRequestsAndTheVodAppIdUntilTheNextInit() {
        Backend.init();
        assertEquals(1500, HMDSDK.getVodAppId());
        HMDSDK.destroy();
        // getVodAppId gives 1500 from TOKEN_ANSWER before destroy and -1 after it.
        assertEquals(-1, HMDSDK.getVodAppId());
        Backend.Capture c = new Backend.Capture();
        HMDSDK.requestLanguageList(c);
        // A request after destroy fails with -5.
        assertEquals(-5, c.code());
        Backend.init();
        Backend.answer("/sdk/app/getLanguageList",
                Backend.ok("\"records\":[{\"id\":1,\"languageName\":\"English\",\"languageCode\":\"en\"}]"));
        c = new Backend.Capture();
        HMDSDK.requestLanguageList(c);
        // The next init makes requests work again.
        assertEquals("en", ((LanguageInfo) c.list().get(0)).getLanguageCode());
    }
}
