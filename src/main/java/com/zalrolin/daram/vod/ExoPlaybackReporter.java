/*
 * Logs playback of an ExoPlayer to HMDSDK for one file at a time. setFileId binds the reporter to
 * a file and logs action 0 for the previous one. onIsPlayingChanged logs action 1 and starts a
 * ProgressTicker on the main-thread handler. reportProgress logs each 25/50/75 percent threshold
 * once per file. The ticker reads the reporter's state (fileId, flags, positions) through its
 * public fields. While fileId is null every callback returns without logging, so setFileId must be
 * called before events count.
 */
package com.zalrolin.daram.vod;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.zalrolin.daram.HMDSDK;
import com.zalrolin.daram.play.PlaySessionTracker;

import java.util.Arrays;

public final class ExoPlaybackReporter implements Player.Listener {
    /**
     * 进度上报的百分比阈值。
     * Exo 无对应事件，则按播放位置比例自主派发。
     */
    public static final int[] PROGRESS_THRESHOLDS = {25, 50, 75};
    public final ExoPlayer player;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String fileId;
    /**
     * One flag per PROGRESS_THRESHOLDS entry, set when that threshold is logged and cleared on a
     * file change or a fresh session.
     */
    public final boolean[] reportedProgress = new boolean[PROGRESS_THRESHOLDS.length];
    /**
     * Last position seen by reportProgress; it is the start position for action 1 and the fallback
     * finish position in setFileId.
     */
    public long lastPositionMs;
    public long durationMs;
    public final ProgressTicker progressTicker = new ProgressTicker(this);

    public ExoPlaybackReporter(ExoPlayer player) {
        this.player = player;
    }

    public final void setFileId(String fileId, long positionMs) {
        // Passing the current non-null id again returns early and keeps the flags and positions. A
        // null id always passes, so setFileId(null, ...) finishes the current file and leaves the
        // reporter idle.
        if (fileId != null && fileId.equals(this.fileId)) return;
        // The ticker is stopped first so that a pending tick cannot report positions under the new
        // id.
        mainHandler.removeCallbacks(progressTicker);
        if (this.fileId != null) {
            // A caller position of 0 or less falls back to the last reported position, e.g.
            // setFileId("b", 0) after a tick at 42000 finishes the old file at 42000.
            HMDSDK.logPlayInfo(this.fileId, 0, positionMs > 0 ? positionMs : lastPositionMs);
        }
        this.fileId = fileId;
        Arrays.fill(reportedProgress, false);
        lastPositionMs = 0L;
        durationMs = 0L;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        if (fileId == null) return;
        if (isPlaying) {
            if (!PlaySessionTracker.INSTANCE.isActiveFile(fileId)) {
                // When PlaySessionTracker does not report this file as active, the flags are
                // cleared so the thresholds are logged again.
                Arrays.fill(reportedProgress, false);
            }
            HMDSDK.logPlayInfo(fileId, 1, lastPositionMs);
            // Removing before posting keeps a single ticker chain when playing turns on
            // repeatedly.
            mainHandler.removeCallbacks(progressTicker);
            mainHandler.post(progressTicker);
        } else {
            mainHandler.removeCallbacks(progressTicker);
            // On pause or stop, one last report catches any threshold crossed since the previous
            // 500 ms tick.
            reportProgress(player.getCurrentPosition(), player.getDuration());
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        if (fileId == null) return;
        if (playbackState == Player.STATE_ENDED) {
            mainHandler.removeCallbacks(progressTicker);
            long pos = getPositionMs();
            // Falls back to the last known duration when the player gives neither a position nor a
            // duration.
            HMDSDK.logPlayInfo(fileId, 0, pos > 0 ? pos : durationMs);
        }
    }

    public final void reportProgress(long positionMs, long durationMs) {
        if (fileId == null) return;
        if (positionMs < 0) positionMs = 0L;
        if (durationMs < 0) durationMs = 0L;
        lastPositionMs = positionMs;
        this.durationMs = durationMs;
        PlaySessionTracker.INSTANCE.updatePosition(fileId, positionMs, durationMs);
        // A duration clamped to 0 (ExoPlayer reports an unknown duration as a negative constant)
        // still updates the tracker but skips the thresholds.
        if (durationMs <= 0) return;
        // Integer percent: position 30000 of 120000 gives 25, so the 25 threshold fires. A later
        // seek to 95000 gives 79 and logs 50 and 75 in the same call, in that order.
        long percent = (positionMs * 100L) / durationMs;
        for (int i = 0; i < PROGRESS_THRESHOLDS.length; i++) {
            if (reportedProgress[i] || percent < PROGRESS_THRESHOLDS[i]) continue;
            reportedProgress[i] = true;
            int action;
            // Maps the threshold to the action code sent; a threshold other than 25, 50 or 75
            // would be sent as -1.
            switch (PROGRESS_THRESHOLDS[i]) {
                case 25:
                    action = 25;
                    break;
                case 50:
                    action = 50;
                    break;
                case 75:
                    action = 75;
                    break;
                default:
                    action = -1;
                    break;
            }
            HMDSDK.logPlayInfo(
                fileId,
                action,
                positionMs
            );
        }
    }

    /**
     * Position for the end-of-playback log: the current position when positive, else the duration,
     * else 0. Exceptions from the player are swallowed and count as no value.
     */
    public final long getPositionMs() {
        try {
            long pos = player.getCurrentPosition();
            if (pos > 0) {
                return pos;
            }
        } catch (Throwable ignored) {
        }
        try {
            long duration = player.getDuration();
            if (duration > 0) {
                return duration;
            }
        } catch (Throwable ignored) {
        }
        return 0L;
    }
}
