/*
 * Holds the app's ITXVodPlayListener as a PlayCallback so HMDVodPlayListener can forward events to
 * it.
 */
package com.zalrolin.daram.vod;

import com.tencent.rtmp.ITXVodPlayListener;

public final class TxPlayListenerAdapter implements PlayCallback {
    public final ITXVodPlayListener listener;

    public TxPlayListenerAdapter(ITXVodPlayListener itxVodPlayListener) {
        this.listener = itxVodPlayListener;
    }
}
