/*
 * Stand-in for Tencent's LiteAV VOD player (com.tencent.rtmp.TXVodPlayer), which is not served
 * here. It plays nothing: it keeps what it is given and answers 0 for its times. Playback events
 * are the real player's to send; here whoever drives the player sends them to its listener.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.view.View;

public class TXVodPlayer {
    private final Context context;
    private String url;
    private TXPlayInfoParams params;
    private ITXVodPlayListener listener;
    private View playerView;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public int startVodPlay(String url) {
        this.url = url;
        this.params = null;
        return 0;
    }

    public void startVodPlay(TXPlayInfoParams params) {
        this.params = params;
        this.url = null;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        params = null;
        return 0;
    }

    public void setPlayerView(View view) {
        this.playerView = view;
    }

    public float getCurrentPlaybackTime() {
        return 0f;
    }

    public float getDuration() {
        return 0f;
    }
}
