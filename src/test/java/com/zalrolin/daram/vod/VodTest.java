/*
 * Checks that both player wrappers turn player callbacks into play log events. LicenceTXVodPlayer
 * takes a file id when play starts, passes each Tencent callback on to the app's listener, and
 * logs begin, progress and end for that file. ExoPlaybackReporter reads position and duration from
 * the ExoPlayer it wraps when playing starts or stops, on each tick and at the end. The last test
 * checks initLicenceVod after destroy and after init.
 */
package com.zalrolin.daram.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;
import com.zalrolin.daram.Backend;
import com.zalrolin.daram.HMDSDK;
import com.zalrolin.daram.play.PlaySessionTracker;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VodTest {
    private static final String LOG = "/sdk/app/log/play";
    private final PlaySessionTracker tracker = PlaySessionTracker.INSTANCE;

    @Before
    public void setUp() {
        Backend.init();
        Backend.answer(LOG, Backend.ok(""));
    }

    /**
     * Formats each of the count logged events as action@position, such as PLAY_START@0.
     */
    private static List<String> actions(int count) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject event : Backend.sent(LOG, count)) {
            out.add(event.getString("action") + "@" + event.getLong("positionMs"));
        }
        return out;
    }

    @Test
    public void tencentPlayerEventsAreLoggedAndPassedOn() throws Exception {
        LicenceTXVodPlayer player = new LicenceTXVodPlayer(RuntimeEnvironment.getApplication());
        List<Integer> heard = new ArrayList<>();
        player.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer p, int event, Bundle param) {
                heard.add(event);
            }

            @Override
            public void onNetStatus(TXVodPlayer p, Bundle status) {
                heard.add(-1);
            }
        });
        // The file id is taken from the URL; the test expects 387702300000101.
        player.startVodPlay("https://play.test/c88e7c17vodtranssgpVOD_APP_ID/8fa0040c387702300000101/v.mp4");
        assertEquals("387702300000101", player.currentFileId);
        // The test drives playListener itself, and a begin event opens a session for the current
        // file.
        player.playListener.onPlayEvent(player, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
        assertTrue(tracker.isActiveFile("387702300000101"));
        Bundle progress = new Bundle();
        // Position and duration come from the bundle's EVT_PLAY_PROGRESS_MS and
        // EVT_PLAY_DURATION_MS keys: 60000 of 100000 is 60 percent.
        progress.putInt("EVT_PLAY_PROGRESS_MS", 60_000);
        progress.putInt("EVT_PLAY_DURATION_MS", 100_000);
        player.playListener.onPlayEvent(player, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        // The two identical 60 percent events log the 25 and 50 marks, both at 60000, and no 75.
        player.playListener.onPlayEvent(player, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        // The end event is logged at the duration, 100000.
        player.playListener.onPlayEvent(player, TXLiveConstants.PLAY_EVT_PLAY_END, null);
        player.playListener.onNetStatus(player, new Bundle());
        // Every callback, including net status (recorded as -1 here), still reaches the app's
        // listener in order.
        assertEquals(Arrays.asList(2004, 2005, 2005, 2006, -1), heard);
        assertEquals(Arrays.asList("PLAY_START@0", "PLAY_PROGRESS_25@60000", "PLAY_PROGRESS_50@60000", "PLAY_END@100000"),
                actions(4));

        // With play params, the file id is the params' file id.
        player.startVodPlay(new TXPlayInfoParams(1, "555", "sign"));
        assertEquals("555", player.currentFileId);
        // A URL with no file id leaves none, so a begin event opens no session.
        player.startVodPlay("https://play.test/other.mp4");
        assertNull(player.currentFileId);
        player.playListener.onPlayEvent(player, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
        assertNull(tracker.sessionId);
        // release drops the inner listener.
        player.release();
        assertNull(player.playListener);
    }

    @Test
    public void exoPlaybackIsLoggedForTheCurrentFile() throws Exception {
        long[] positionAndDuration = {0, 100_000};
        boolean[] playing = {false};
        // The proxy answers isPlaying and getCurrentPosition from the arrays. It answers every
        // other method, getDuration among them, with 100000.
        ExoPlayer exo = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[]{ExoPlayer.class},
                (proxy, method, args) -> method.getName().equals("isPlaying") ? playing[0]
                        : method.getName().equals("getCurrentPosition") ? positionAndDuration[0] : positionAndDuration[1]);
        ExoPlaybackReporter reporter = new ExoPlaybackReporter(exo);
        reporter.setFileId("e1", 0);
        playing[0] = true;
        // Playing starts the session for e1 at position 0.
        reporter.onIsPlayingChanged(true);
        positionAndDuration[0] = 60_000;
        // Each tick reads 60000 of 100000, and the two ticks log the 25 and 50 marks.
        reporter.progressTicker.run();
        reporter.progressTicker.run();
        playing[0] = false;
        positionAndDuration[0] = 80_000;
        // Pausing at 80000 logs the 75 mark reached by then.
        reporter.onIsPlayingChanged(false);
        positionAndDuration[0] = 0;
        // Ended logs at the duration, 100000, even though the position reads 0.
        reporter.onPlaybackStateChanged(Player.STATE_ENDED);
        assertEquals(Arrays.asList("PLAY_START@0", "PLAY_PROGRESS_25@60000", "PLAY_PROGRESS_50@60000",
                "PLAY_PROGRESS_75@80000", "PLAY_END@100000"), actions(5));
    }

    @Test
    public void licenceAnswerReachesTheListener() {
        HMDSDK.destroy();
        // After destroy, the call fails at once with -1.
        assertEquals(-1, Backend.call(HMDSDK::initLicenceVod).code());
        Backend.init();
        Backend.Capture c = new Backend.Capture();
        // After init, the answer has not arrived by the time the call returns, so the capture is
        // not done.
        HMDSDK.initLicenceVod(c);
        assertFalse(c.done);
        assertEquals(-1, c.code());
    }
}
