/*
 * While a file is set and the player is playing, reports position and duration to the
 * ExoPlaybackReporter and reposts itself every 500 ms. Otherwise the chain stops until the
 * reporter posts it again.
 */
package com.zalrolin.daram.vod;

import androidx.media3.exoplayer.ExoPlayer;

/** 播放中每 500ms 上报一次进度。 */
public final class ProgressTicker implements Runnable {
    public final ExoPlaybackReporter reporter;

    public ProgressTicker(ExoPlaybackReporter exoPlaybackReporter) {
        this.reporter = exoPlaybackReporter;
    }

    @Override
    public final void run() {
        ExoPlayer player = reporter.player;
        if (reporter.fileId != null && player != null && player.isPlaying()) {
            reporter.reportProgress(player.getCurrentPosition(), player.getDuration());
            reporter.mainHandler.postDelayed(this, 500L);
        }
    }
}
