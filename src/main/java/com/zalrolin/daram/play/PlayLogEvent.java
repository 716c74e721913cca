/*
 * Immutable record of one playback action, built by PlaySessionTracker and copied field by field
 * into a request when it is dispatched.
 */
package com.zalrolin.daram.play;

public final class PlayLogEvent {

    public final String eventId;
    public final String sessionId;
    public final String fileId;
    /**
     * The action code is 1 for start, 25, 50 or 75 for progress, and 0 for end, matching the
     * tracker's name mapping.
     */
    public final int action;
    public final long positionMs;
    public final long clientTs;
    /**
     * This is empty for normal events; the tracker sets switch_episode or app_stop for the ends it
     * forces.
     */
    public final String endReason;

    public PlayLogEvent(
            String eventId,
            String sessionId,
            String fileId,
            int action,
            long positionMs,
            long clientTs,
            String endReason
    ) {
        this.eventId = eventId;
        this.sessionId = sessionId;
        this.fileId = fileId;
        this.action = action;
        this.positionMs = positionMs;
        this.clientTs = clientTs;
        this.endReason = endReason;
    }

    @Override
    public String toString() {
        return "PlayLogEvent{"
                + "eventId='" + eventId + '\''
                + ", sessionId='" + sessionId + '\''
                + ", fileId='" + fileId + '\''
                + ", action=" + action
                + ", positionMs=" + positionMs
                + ", clientTs=" + clientTs
                + ", endReason='" + endReason + '\''
                + '}';
    }
}
