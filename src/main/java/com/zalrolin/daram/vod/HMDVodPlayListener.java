/*
 * Sits between a TXVodPlayer and the app's ITXVodPlayListener. Each play event is first logged to
 * HMDSDK for the current file and then forwarded, and net-status events are forwarded as well, to
 * the listener held in the TxPlayListenerAdapter callback. LicenceTXVodPlayer names the file
 * through setFileId, which logs action 0 for the previous file and resets the per-file state.
 * Begin events log action 1, progress events log each 25/50/75 percent threshold once, and end
 * events log action 0. With no file set, events are still forwarded but nothing is logged.
 */
package com.zalrolin.daram.vod;

import android.os.Bundle;

import androidx.annotation.RestrictTo;

import com.zalrolin.daram.HMDSDK;
import com.zalrolin.daram.play.PlaySessionTracker;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import java.util.Arrays;

final class HMDVodPlayListener implements ITXVodPlayListener {
    private static final int[] PLAY_LOG_PROGRESS_THRESHOLDS = {25, 50, 75};
    private final PlayCallback callback;
    private final boolean[] reportedProgress = new boolean[PLAY_LOG_PROGRESS_THRESHOLDS.length];
    private String fileId;
    private long lastProgressMs;
    private long durationMs;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public HMDVodPlayListener(PlayCallback callback){
        this.callback = callback;
    }

    private void handlePlayLog(TXVodPlayer player, int event, Bundle param) {
        if (fileId == null) return;
        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                // When PlaySessionTracker does not report this file as active, the flags are
                // cleared so a new session logs its thresholds again.
                if (!PlaySessionTracker.INSTANCE.isActiveFile(fileId)) {
                    Arrays.fill(reportedProgress, false);
                }
                HMDSDK.logPlayInfo(fileId, 1, lastProgressMs);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS: {
                if (param == null) break;
                // Bundle.getInt returns 0 for a missing key, so an event without a duration
                // updates the tracker with 0 and logs no thresholds.
                int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
                int duration = param.getInt("EVT_PLAY_DURATION_MS");
                lastProgressMs = progress;
                durationMs = duration;
                PlaySessionTracker.INSTANCE.updatePosition(fileId, lastProgressMs, durationMs);
                if (duration <= 0) break;
                // For example, progress 45000 of duration 60000 gives 75, so on a first event 25,
                // 50 and 75 are all logged at 45000 ms, in that order.
                long percent = (progress * 100L) / duration;
                for (int i = 0; i < PLAY_LOG_PROGRESS_THRESHOLDS.length; i++) {
                    if (reportedProgress[i] || percent < PLAY_LOG_PROGRESS_THRESHOLDS[i]) continue;
                    reportedProgress[i] = true;
                    HMDSDK.logPlayInfo(
                        fileId,
                        progressAction(PLAY_LOG_PROGRESS_THRESHOLDS[i]),
                        lastProgressMs
                    );
                }
                break;
            }
            case TXLiveConstants.PLAY_EVT_PLAY_END: {
                // The end position comes from the player, falling back to its duration and then to
                // the last duration seen in a progress event.
                long pos = playerPositionMs(player);
                HMDSDK.logPlayInfo(fileId, 0, pos > 0 ? pos : durationMs);
                break;
            }
        }
    }

    private void resetEpisodeState() {
        Arrays.fill(reportedProgress, false);
        lastProgressMs = 0L;
        durationMs = 0L;
    }

    private static long playerPositionMs(TXVodPlayer player) {
        if (player == null) return 0L;
        try {
            float sec = player.getCurrentPlaybackTime();
            if (sec > 0) {
                // Seconds become whole milliseconds, e.g. 12.5 s gives 12500.
                return (long) (sec * 1000f);
            }
        } catch (Throwable ignored) {
        }
        try {
            float sec = player.getDuration();
            if (sec > 0) {
                return (long) (sec * 1000f);
            }
        } catch (Throwable ignored) {
        }
        return 0L;
    }

    private static int progressAction(int threshold) {
        switch (threshold) {
            case 25:
                return 25;
            case 50:
                return 50;
            case 75:
                return 75;
            default:
                return -1;
        }
    }

    public void setFileId(String fileId, long positionMs) {
        // Passing the current non-null id again keeps the flags, so restarting the same file does
        // not reset them here. A null id always passes and finishes the current file.
        if (fileId != null && fileId.equals(this.fileId)) return;
        if (this.fileId != null) {
            long finishPosition = positionMs > 0 ? positionMs : lastProgressMs;
            HMDSDK.logPlayInfo(this.fileId, 0, finishPosition);
        }
        this.fileId = fileId;
        resetEpisodeState();
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        handlePlayLog(player, event, param);
        // The callback must be a TxPlayListenerAdapter, or the cast throws ClassCastException.
        // Logging runs before forwarding, so HMDSDK sees the event even if the app's listener
        // throws.
        if (callback != null) {
            ((TxPlayListenerAdapter) callback).listener.onPlayEvent(player, event, param);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        if (callback != null) {
            ((TxPlayListenerAdapter) callback).listener.onNetStatus(player, status);
        }
    }
}
