/*
 * Tracks one playback session at a time and turns start, progress and end actions into playback
 * events sent through ApiManager. trackPlay validates its input, then, under the shared lock,
 * calls startPlay, recordProgress or recordEnd. These change the session fields and collect events
 * into a list that is dispatched once the lock is released. The active session id, file id and
 * position are mirrored to SharedPreferences, so restoreSession, on the first later trackPlay, can
 * report a session left open by a dead process as an app_stop end. The public helper methods take
 * no lock themselves, so callers must hold lock.
 */
package com.zalrolin.daram.play;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrolin.daram.api.ApiManager;
import com.zalrolin.daram.api.requestdatas.PlaybackEventRequestData;
import com.zalrolin.daram.common.SdkConfig;
import com.zalrolin.daram.util.Logger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Internal playback action tracker for one active video session.
 */
public final class PlaySessionTracker {

    /**
     * All the saved keys live in one private preferences file, so clearing that file wipes the
     * whole saved session at once.
     */
    private static final String PREFS_NAME = "dramasdk_play_session";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_FILE_ID = "file_id";
    private static final String KEY_POSITION_MS = "position_ms";
    private static final String KEY_LAST_CLIENT_TS = "last_client_ts";

    /**
     * A normal end carries an empty reason, and only forced ends carry a named reason.
     */
    private static final String END_REASON_NORMAL = "";
    private static final String END_REASON_SWITCH_EPISODE = "switch_episode";
    private static final String END_REASON_APP_STOP = "app_stop";

    public static final PlaySessionTracker INSTANCE = new PlaySessionTracker();

    /**
     * Guards every session field; restoreSession also takes it, so recovery cannot interleave with
     * a new start.
     */
    public final Object lock = new Object();
    public String sessionId;
    public String fileId;
    public long positionMs;
    /**
     * This is the largest position passed to updatePosition, and it becomes the end position when
     * an end arrives with a zero or negative position.
     */
    public long maxPositionMs;
    /**
     * Holds the highest progress marker already sent in this session, or 0 if none has been sent,
     * so each marker is reported at most once.
     */
    public int maxProgressLevel;
    /**
     * It is volatile so that the unlocked check in restoreSession sees a true value set by another
     * thread.
     */
    public volatile boolean restored = false;

    /**
     * Tracks one playback action and dispatches the API event outside the internal lock.
     */
    public void trackPlay(String fileId, int action, long positionMs) {
        // This runs before validation, so even a rejected call triggers the one-time recovery of a
        // killed session.
        restoreSession();

        if (fileId == null || fileId.trim().isEmpty()) {
            Logger.log("logPlayInfo discarded: fileId empty");
            return;
        }
        // Only the five known action codes pass; any other code is logged and dropped without
        // changing state.
        if (action != 1
                && action != 25
                && action != 50
                && action != 75
                && action != 0) {
            Logger.log("logPlayInfo discarded: invalid action=" + action);
            return;
        }

        String normalizedFileId = fileId.trim();
        // Negative positions are clamped, so -300 becomes 0.
        long normalizedPositionMs = Math.max(0L, positionMs);
        // A capacity of 2 covers the worst case, a forced end of the previous session plus the new
        // start.
        ArrayList<PlayLogEvent> eventsToDispatch = new ArrayList<>(2);

        synchronized (lock) {
            if (action == 1) {
                startPlay(normalizedFileId, normalizedPositionMs, eventsToDispatch);
            } else if (action == 25 || action == 50 || action == 75) {
                recordProgress(normalizedFileId, action, normalizedPositionMs, eventsToDispatch);
            } else if (action == 0) {
                recordEnd(normalizedFileId, normalizedPositionMs, eventsToDispatch);
            }
        }

        // The events are sent after leaving the synchronized block, so the API call runs without
        // holding the lock.
        for (PlayLogEvent event : eventsToDispatch) {
            dispatchEvent(event);
        }
    }

    /**
     * Clears the active session and its persisted state.
     */
    public void reset() {
        synchronized (lock) {
            sessionId = null;
            fileId = null;
            positionMs = 0L;
            maxPositionMs = 0L;
            maxProgressLevel = 0;
        }
        // The preferences are cleared outside the lock, and with no appContext only the in-memory
        // state is reset.
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        Logger.log("PlaySessionTracker reset");
    }

    /**
     * Returns true only while a session is open for exactly this file id; a null id does not
     * match.
     */
    public boolean isActiveFile(String targetFileId) {
        synchronized (lock) {
            return sessionId != null
                    && targetFileId != null
                    && targetFileId.equals(fileId);
        }
    }

    /**
     * The call is ignored unless the id matches the open session, and a maxPositionMs of 0 or less
     * keeps the old maximum. Nothing here is saved, so a recovered session reports the last saved
     * position.
     */
    public void updatePosition(String targetFileId, long positionMs, long maxPositionMs) {
        synchronized (lock) {
            if (sessionId != null
                    && targetFileId != null
                    && targetFileId.equals(fileId)) {
                this.positionMs = positionMs;
                if (maxPositionMs > 0L) {
                    this.maxPositionMs = maxPositionMs;
                }
            }
        }
    }

    public void startPlay(String fileId, long positionMs, ArrayList<PlayLogEvent> eventsToDispatch) {
        // With a session open, a start for the same file is dropped, while a start for another
        // file first closes the old session as switch_episode at its last known position.
        if (sessionId != null) {
            if (fileId.equals(this.fileId)) {
                Logger.log("logPlayInfo discarded: duplicate PLAY_START for same fileId, sessionId=" + sessionId);
                return;
            }
            endSession(this.positionMs, END_REASON_SWITCH_EPISODE, System.currentTimeMillis(), eventsToDispatch);
        }

        // The session and event ids are random UUIDs with the dashes removed, 32 hex characters
        // each.
        sessionId = UUID.randomUUID().toString().replace("-", "");
        this.fileId = fileId;
        this.positionMs = positionMs;
        maxPositionMs = 0L;
        maxProgressLevel = 0;
        // Saving here lets restoreSession report an app_stop end if the process dies before a
        // normal end.
        persistSession();
        long clientTs = System.currentTimeMillis();
        eventsToDispatch.add(new PlayLogEvent(
                UUID.randomUUID().toString().replace("-", ""),
                sessionId,
                fileId,
                1,
                positionMs,
                clientTs,
                END_REASON_NORMAL
        ));
        Logger.log("logPlayInfo accepted PLAY_START sessionId=" + sessionId
                + " fileId=" + fileId
                + " positionMs=" + positionMs);
    }

    public void recordProgress(String fileId, int action, long positionMs, ArrayList<PlayLogEvent> eventsToDispatch) {
        // Progress needs an open session for the same file; otherwise it is logged and dropped.
        if (sessionId == null) {
            Logger.log("logPlayInfo discarded: PROGRESS without active session, action=" + action);
            return;
        }
        if (!fileId.equals(this.fileId)) {
            Logger.log("logPlayInfo discarded: PROGRESS fileId mismatch, active="
                    + this.fileId + " got=" + fileId);
            return;
        }

        int progressLevel;
        if (action == 25 || action == 50 || action == 75) {
            progressLevel = action;
        } else {
            progressLevel = -1;
        }
        // Markers must strictly rise: after 50, a late 25 or a repeated 50 is dropped, but 75 is
        // accepted even if 25 never came.
        if (progressLevel <= maxProgressLevel) {
            Logger.log("logPlayInfo discarded: PROGRESS not advancing, action="
                    + action + " maxProgressLevel=" + maxProgressLevel);
            return;
        }

        maxProgressLevel = progressLevel;
        // Accepted progress also updates and saves the position, so a later recovery reports at
        // least this point.
        this.positionMs = positionMs;
        persistSession();
        long clientTs = System.currentTimeMillis();
        eventsToDispatch.add(new PlayLogEvent(
                UUID.randomUUID().toString().replace("-", ""),
                sessionId,
                fileId,
                action,
                positionMs,
                clientTs,
                END_REASON_NORMAL
        ));
        Logger.log("logPlayInfo accepted PROGRESS action=" + action
                + " sessionId=" + sessionId
                + " positionMs=" + positionMs);
    }

    public void recordEnd(String fileId, long positionMs, ArrayList<PlayLogEvent> eventsToDispatch) {
        if (sessionId == null) {
            Logger.log("logPlayInfo discarded: PLAY_END without active session");
            return;
        }
        if (!fileId.equals(this.fileId)) {
            Logger.log("logPlayInfo discarded: PLAY_END fileId mismatch, active="
                    + this.fileId + " got=" + fileId);
            return;
        }
        endSession(positionMs, END_REASON_NORMAL, System.currentTimeMillis(), eventsToDispatch);
    }

    public void endSession(long endPositionMs, String endReason, long clientTs, ArrayList<PlayLogEvent> eventsToDispatch) {
        // The ids are captured before the fields are cleared below, because the event needs the
        // values of the session that is ending.
        String endSessionId = sessionId;
        String endFileId = fileId;
        long finalPositionMs = Math.max(0L, endPositionMs);
        // A zero end position falls back to the tracked maximum, so an end at 0 with maxPositionMs
        // 42000 reports 42000, while a positive position is kept as it is.
        if (finalPositionMs <= 0L && maxPositionMs > 0L) {
            finalPositionMs = maxPositionMs;
        }
        eventsToDispatch.add(new PlayLogEvent(
                UUID.randomUUID().toString().replace("-", ""),
                endSessionId,
                endFileId,
                0,
                finalPositionMs,
                clientTs,
                endReason
        ));
        Logger.log("logPlayInfo accepted PLAY_END sessionId=" + endSessionId
                + " fileId=" + endFileId
                + " positionMs=" + finalPositionMs
                + " endReason=" + endReason
                + " clientTs=" + clientTs);

        // Clearing both memory and preferences here means that a following start sees no session
        // and that recovery finds nothing.
        sessionId = null;
        fileId = null;
        positionMs = 0L;
        maxPositionMs = 0L;
        maxProgressLevel = 0;
        clearSession();
    }

    private void persistSession() {
        // Nothing is written without an open session, or when appContext is null.
        if (sessionId == null || fileId == null) {
            return;
        }
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        // The client timestamp saved here becomes the end time of a recovered session.
        prefs.edit()
                .putString(KEY_SESSION_ID, sessionId)
                .putString(KEY_FILE_ID, fileId)
                .putLong(KEY_POSITION_MS, positionMs)
                .putLong(KEY_LAST_CLIENT_TS, System.currentTimeMillis())
                .apply();
    }

    private void clearSession() {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    /**
     * Runs once per process. The flag is set and prefs are read and cleared under the lock, so
     * concurrent callers do not report the same session twice, and a session started meanwhile
     * waits and is not taken for the killed one; if appContext is still null then, nothing is
     * recovered later.
     */
    public void restoreSession() {
        // This is the unlocked fast path; the check repeats under the lock so that only one thread
        // performs recovery.
        if (restored) {
            return;
        }
        synchronized (lock) {
            if (restored) {
                return;
            }
            restored = true;
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                String savedSessionId = prefs.getString(KEY_SESSION_ID, null);
                if (savedSessionId != null && !savedSessionId.isEmpty()) {
                    // Missing keys fall back to defaults: an empty file id, position 0, and the
                    // current time if no timestamp was saved.
                    String savedFileId = prefs.getString(KEY_FILE_ID, "");
                    long savedPositionMs = prefs.getLong(KEY_POSITION_MS, 0L);
                    long savedClientTs = prefs.getLong(KEY_LAST_CLIENT_TS, System.currentTimeMillis());
                    PlayLogEvent killedSessionEnd = new PlayLogEvent(
                            UUID.randomUUID().toString().replace("-", ""),
                            savedSessionId,
                            savedFileId,
                            0,
                            Math.max(0L, savedPositionMs),
                            savedClientTs,
                            END_REASON_APP_STOP
                    );
                    dispatchEvent(killedSessionEnd);
                    // The file is cleared after dispatching, so the same killed session is not
                    // reported again on a later process start.
                    clearSession();

                    Logger.log("PlaySessionTracker recovered killed session (endReason="
                            + END_REASON_APP_STOP + "): " + killedSessionEnd);
                }
            }
        }
    }

    /**
     * Copies the event into a PlaybackEventRequestData, turning the numeric action into its name,
     * and hands it to ApiManager without taking the lock.
     */
    public static void dispatchEvent(PlayLogEvent event) {
        PlaybackEventRequestData reqData = new PlaybackEventRequestData();
        reqData.sessionId = event.sessionId;
        reqData.eventId = event.eventId;
        reqData.fileId = event.fileId;
        reqData.clientTs = event.clientTs;
        reqData.positionMs = event.positionMs;
        reqData.action = mapActionName(event.action);
        reqData.endReason = event.endReason;

        ApiManager.getInstance().reportPlayLog(reqData);
        Logger.log("logPlayInfo dispatch: " + event);
    }

    /**
     * Maps the five accepted codes to event names, and any other code yields an empty string.
     */
    private static String mapActionName(int action) {
        switch (action) {
            case 1:
                return "PLAY_START";
            case 25:
                return "PLAY_PROGRESS_25";
            case 50:
                return "PLAY_PROGRESS_50";
            case 75:
                return "PLAY_PROGRESS_75";
            case 0:
                return "PLAY_END";
            default:
                return "";
        }
    }

    /**
     * Returns null while SdkConfig.appContext is unset, and every caller then skips saving,
     * clearing or reading.
     */
    private static SharedPreferences getPrefs() {
        Context context = SdkConfig.appContext;
        return context == null
                ? null
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
