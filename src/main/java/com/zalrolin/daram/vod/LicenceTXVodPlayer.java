/*
 * Extends TXVodPlayer so that every start, listener change and release keeps an HMDVodPlayListener
 * told which file is playing. startVodPlay takes the file id from the URL path or from the play
 * params. setVodListener wraps the app's listener and hands it the current id, and release
 * finishes the current file before stopping. Each path reads the position that finishes the
 * previous file from the player before changing it.
 */
package com.zalrolin.daram.vod;

import android.content.Context;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenceTXVodPlayer extends TXVodPlayer {
    /** 取 URL 中 8 位十六进制前缀之后的数字作 file_id。 */
    public static final Pattern URL_PATTERN = Pattern.compile("/c88e7c17vodtranssgpVOD_APP_ID/[A-Fa-f0-9]{8}(\\d+)/");
    public String currentFileId;
    public HMDVodPlayListener playListener;

    public LicenceTXVodPlayer(Context context) {
        super(context);
    }

    /**
     * 从 URL 中提取 file_id 后开始点播。
     */
    @Override
    public int startVodPlay(String url) {
        // Read before the new URL starts, so this is the old file's position, used as its finish
        // position.
        long resumeFromMs = resumePositionMs();
        currentFileId = null;
        if (url != null) {
            Matcher matcher = URL_PATTERN.matcher(url);
            if (matcher.find()) {
                // The first eight characters after the app-id segment are taken as the prefix even
                // when they are digits. For example, 1234567890 yields "90".
                currentFileId = matcher.group(1);
            }
        }
        // A URL without a match clears the listener's fileId, which finishes the previous file.
        if (currentFileId == null && playListener != null) {
            playListener.setFileId(null, resumeFromMs);
        } else if (currentFileId != null && playListener != null) {
            playListener.setFileId(currentFileId, resumeFromMs);
        }
        return super.startVodPlay(url);
    }

    /**
     * 以播放参数中的 file_id 开始点播。
     */
    @Override
    public void startVodPlay(TXPlayInfoParams params) {
        long resumeFromMs = resumePositionMs();
        currentFileId = params != null ? params.getFileId() : null;
        // Params without a fileId clear the listener's fileId, as an unmatched URL does.
        if (playListener != null) {
            playListener.setFileId(currentFileId, resumeFromMs);
        }
        super.startVodPlay(params);
    }

    /**
     * 设置事件回调，包装为带播放上报的监听。
     *
     * @param listener 播放器回调通知
     */
    @Override
    public void setVodListener(ITXVodPlayListener listener) {
        if (listener == null) {
            playListener = null;
            super.setVodListener(null);
            return;
        }
        // Each call builds a new wrapper with fresh state. Because it starts with no file, seeding
        // currentFileId here logs no finish action.
        playListener = new HMDVodPlayListener(new TxPlayListenerAdapter(listener));
        long resumeFromMs = resumePositionMs();
        if (currentFileId != null) {
            playListener.setFileId(currentFileId, resumeFromMs);
        }
        super.setVodListener(playListener);
    }

    /**
     * 停止播放并清理监听、播放视图和当前 file_id。
     */
    public void release() {
        // The current file is finished at its position before the player stops.
        if (playListener != null) {
            playListener.setFileId(null, resumePositionMs());
        }
        stopPlay(true);
        // Clearing through setVodListener also drops playListener, so events after release are not
        // logged.
        setVodListener(null);
        setPlayerView(null);
        currentFileId = null;
    }

    /**
     * Player time in seconds is converted to milliseconds, falling back to the duration and then
     * to 0. Exceptions count as no value.
     */
    public final long resumePositionMs() {
        try {
            float seconds = getCurrentPlaybackTime();
            if (seconds > 0) {
                return (long) (seconds * 1000f);
            }
        } catch (Throwable ignored) {
        }
        try {
            float seconds = getDuration();
            if (seconds > 0) {
                return (long) (seconds * 1000f);
            }
        } catch (Throwable ignored) {
        }
        return 0L;
    }
}
