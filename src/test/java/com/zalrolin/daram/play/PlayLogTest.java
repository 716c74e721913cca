/*
 * Checks how play calls become log events: HMDSDK.logPlayInfo feeds PlaySessionTracker, which
 * opens a session for a file, records progress marks and ends the session. A session ends on the
 * end call, on a new file or on stop, and the events are read back from LOG. The tracker is a
 * single shared INSTANCE. Tests read its sessionId and fileId directly and call its inner methods
 * while holding its lock, gathering events in a list.
 */
package com.zalrolin.daram.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.zalrolin.daram.Backend;
import com.zalrolin.daram.HMDSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayLogTest {
    static final String LOG = "/sdk/app/log/play";
    private final PlaySessionTracker tracker = PlaySessionTracker.INSTANCE;

    @Before
    public void setUp() {
        Backend.init();
        Backend.answer(LOG, Backend.ok(""));
    }

    /**
     * Reads one key from each event as a string, so numeric fields compare as text such as "1000".
     */
    static List<String> field(List<JSONObject> events, String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject event : events) {
            out.add(event.getString(key));
        }
        return out;
    }

    @Test
    public void sessionsAreLoggedFromStartToEndAndOnStop() throws Exception {
        // The second argument picks the event: 1 starts, 25, 50 and 75 mark progress, and 0 ends.
        // The third argument is the position in milliseconds.
        HMDSDK.logPlayInfo("f1", 1, 0);
        HMDSDK.logPlayInfo("f1", 25, 1000);
        HMDSDK.logPlayInfo("f1", 50, 2000);
        HMDSDK.logPlayInfo("f1", 75, 3000);
        HMDSDK.logPlayInfo("f1", 0, 4000);
        // " f2 " is trimmed, so its events carry fileId f2.
        HMDSDK.logPlayInfo(" f2 ", 1, 0);
        HMDSDK.logPlayInfo("f2", 25, 700);
        // onStop ends the open f2 session at its last position, 700, with endReason app_stop; the
        // f1 end at 4000 has an empty endReason.
        HMDSDK.onStop();
        List<JSONObject> events = Backend.sent(LOG, 8);
        assertEquals(Arrays.asList("PLAY_START", "PLAY_PROGRESS_25", "PLAY_PROGRESS_50", "PLAY_PROGRESS_75", "PLAY_END",
                "PLAY_START", "PLAY_PROGRESS_25", "PLAY_END"), field(events, "action"));
        assertEquals(Arrays.asList("0", "1000", "2000", "3000", "4000", "0", "700", "700"), field(events, "positionMs"));
        assertEquals(Arrays.asList("f1", "f1", "f1", "f1", "f1", "f2", "f2", "f2"), field(events, "fileId"));
        assertEquals(Arrays.asList("", "", "", "", "", "", "", "app_stop"), field(events, "endReason"));
        // All f1 events share one session id and f2 gets a new one; after the stop no session is
        // open.
        List<String> sessions = field(events, "sessionId");
        assertEquals(sessions.get(0), sessions.get(4));
        assertNotEquals(sessions.get(4), sessions.get(5));
        assertEquals(sessions.get(5), sessions.get(7));
        assertNull(tracker.sessionId);
    }

    @Test
    public void trackerRules() {
        ArrayList<PlayLogEvent> events = new ArrayList<>();
        // Progress without a start and a blank file id both leave no session.
        tracker.trackPlay("a", 30, 0);
        tracker.trackPlay(" ", 1, 0);
        assertNull(tracker.sessionId);
        // The inner methods are called under tracker.lock and append their events to the list.
        synchronized (tracker.lock) {
            tracker.startPlay("a", 0, events);
            String first = tracker.sessionId;
            // Starting the file that is already open keeps its session.
            tracker.startPlay("a", 5, events);
            assertEquals(first, tracker.sessionId);
            // Only the 50 mark is kept, leaving start and 50. The 25 mark comes after a higher
            // one, and progress and end for b, which is not the open file, are ignored.
            tracker.recordProgress("a", 50, 500, events);
            tracker.recordProgress("a", 25, 600, events);
            tracker.recordProgress("b", 75, 600, events);
            tracker.recordEnd("b", 600, events);
            assertEquals(2, events.size());
            // Starting b first ends a under a's session, with action 0, reason switch_episode and
            // a's last recorded position 500. It then adds b's start as action 1.
            tracker.startPlay("b", 0, events);
            PlayLogEvent switched = events.get(2);
            assertEquals(Arrays.asList(0, "a", 500L, "switch_episode", first), Arrays.asList(switched.action,
                    switched.fileId, switched.positionMs, switched.endReason, switched.sessionId));
            assertEquals(1, events.get(3).action);
            // The end call passes position 0, yet the event carries 42000, the third argument
            // given to updatePosition.
            tracker.updatePosition("b", 9000, 42000);
            tracker.recordEnd("b", 0, events);
            assertEquals(42000L, events.get(4).positionMs);
            tracker.startPlay("c", 0, events);
        }
        // onDestroy and destroy each leave no open session.
        HMDSDK.onDestroy();
        assertNull(tracker.sessionId);
        tracker.trackPlay("c", 1, 0);
        HMDSDK.destroy();
        assertNull(tracker.sessionId);
    }

    @Test
    public void aKilledSessionIsReportedOnceOnTheNextStart() throws Exception {
        HMDSDK.logPlayInfo("k", 1, 0);
        // A session for k is left open with its 25 mark at 900.
        HMDSDK.logPlayInfo("k", 25, 900);
        String killed = Backend.sent(LOG, 2).get(0).getString("sessionId");
        // Clearing the session under the lock and setting restored back to false makes the tracker
        // act as after a restart that lost the open session.
        synchronized (tracker.lock) {
            tracker.sessionId = null;
            tracker.fileId = null;
        }
        tracker.restored = false;
        // The next start first reports the lost session as ended, with its id, file k, position
        // 900 and reason app_stop, and only then starts k2.
        HMDSDK.logPlayInfo("k2", 1, 0);
        HMDSDK.logPlayInfo("k2", 25, 100);
        List<JSONObject> events = Backend.sent(LOG, 5);
        assertEquals(Arrays.asList("PLAY_START", "PLAY_PROGRESS_25", "PLAY_END", "PLAY_START", "PLAY_PROGRESS_25"),
                field(events, "action"));
        assertEquals(Arrays.asList(killed, "k", "900", "app_stop"), Arrays.asList(events.get(2).getString("sessionId"),
                events.get(2).getString("fileId"), events.get(2).getString("positionMs"),
                events.get(2).getString("endReason")));
    }
}
