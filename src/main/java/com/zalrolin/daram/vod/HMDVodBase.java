/*
 * Configures the Tencent VOD licence from InitData. Missing init data, a null context or empty
 * licence fields are reported to the caller's listener as result -1 with a reason, and no licence
 * is set. Otherwise the trimmed values go to TXLiveBase, and its licence-loaded result is
 * forwarded unchanged.
 */
package com.zalrolin.daram.vod;

import android.content.Context;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.zalrolin.daram.HMDSDK;
import com.zalrolin.daram.api.InitData;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

import org.jetbrains.annotations.NotNull;

public class HMDVodBase {


    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void initLicenceVod(@NotNull HMDSDK.LicenceLiveBaseListener licenceLiveBaseListener, Context applicationContext, InitData initData) {
        if (initData == null) {
            Log.e("HMDLog", "initLicenceVod ignored: SDK not inited, getAccessToken not returned");
            licenceLiveBaseListener.onLicenceLoaded(-1, "SDK not inited");
            return;
        }
        if (applicationContext == null) {
            Log.e("HMDLog", "initLicenceVod ignored: application context is null");
            licenceLiveBaseListener.onLicenceLoaded(-1, "application context is null");
            return;
        }

        // region is passed as the licence URL and userId as the licence key. Whitespace-only
        // values count as empty, and both values are passed trimmed.
        String vodLicenseUrl = initData.region;
        String vodLicenseKey = initData.userId;
        if (vodLicenseUrl == null || vodLicenseUrl.trim().isEmpty()
            || vodLicenseKey == null || vodLicenseKey.trim().isEmpty()) {
            Log.e("HMDLog", "initLicenceVod failed: vodLicenseUrl/vodLicenseKey empty from getAccessToken");
            licenceLiveBaseListener.onLicenceLoaded(-1, "vodLicenseUrl/vodLicenseKey empty");
            return;
        }

        TXLiveBase.getInstance().setLicence(
                applicationContext,
                vodLicenseUrl.trim(),
                vodLicenseKey.trim()
        );
        // The listener is registered through TXLiveBase's static setter, and every result, success
        // or failure, reaches the caller's listener as is.
        TXLiveBase.setListener(new TXLiveBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                licenceLiveBaseListener.onLicenceLoaded(result, reason);

            }
        });

    }

}
