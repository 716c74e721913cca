package com.zalrolin.daram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zalrolin.daram.api.ApiManager;
import com.zalrolin.daram.util.CommonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void acceptedTokenEndsInSuccessWithInitData() throws Exception {
        Backend.init();
        assertNotNull(ApiManager.getInstance().initData);
        assertEquals("t1", ApiManager.getInstance().initData.token);
        RecordedRequest request = Backend.request("/sdk/app/getAccessToken");
        assertEquals(Backend.APP_ID, request.getHeader("appId"));
        JSONObject sent = Backend.sent("/sdk/app/getAccessToken");
        assertEquals(CommonUtils.md5("u1" + Backend.APP_ID + Backend.APP_SECRET + context.getPackageName()),
                sent.getString("paramMd5"));
    }

    @Test
    public void refusalReachesTheListenerWithTheServerCode() {
        HMDSDK.destroy();
        Backend.answer("/sdk/app/getAccessToken", "{\"code\":1001,\"msg\":\"\",\"data\":null}");
        Backend.Capture c = new Backend.Capture();
        HMDSDK.init(context, Backend.config(Backend.APP_SECRET), c);
        assertEquals(1001, c.code());
        assertFalse(c.success);
        assertEquals(ErrorMessages.getErrorMessage(1001), c.error.getMessage());
    }
}
