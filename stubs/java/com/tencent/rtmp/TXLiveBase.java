/*
 * Stand-in for Tencent's LiteAV licence service (not served here). No licence can be checked
 * here, so setLicence always refuses: it reports a failed result with its reason to the listener
 * given by setListener, later, on the main looper.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXLiveBase {
    private static final int LICENCE_REFUSED = -1;
    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private static volatile TXLiveBaseListener listener;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setListener(TXLiveBaseListener l) {
        listener = l;
    }

    public void setLicence(Context context, String url, String key) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TXLiveBaseListener l = listener;
            if (l != null) {
                l.onLicenceLoaded(LICENCE_REFUSED, "licence refused: no licence service (stand-in) for " + url);
            }
        });
    }
}
