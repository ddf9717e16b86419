/*
 * Checks the fetch path of position 1 against the stub server: the address found in the page is
 * played, a body that is too short falls back to the first alternate, and a failed fetch with no
 * alternate shows the apology dialog. Each test edits ChannelData after launcher() has loaded it
 * and before the player opens, so the player sees the edit.
 */
package com.mivetec.germanyfreetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Channel 2 (position 1) plays through the two-step fetch; its alternate is channel 5. */
@RunWith(RobolectricTestRunner.class)
public class StreamFetchTest {

    static String playing(TestActivity player) {
        // The shadow records the URI string last given to the video view.
        return shadowOf((VideoView) player.findViewById(R.id.buffer)).getVideoURIString();
    }

    @Test
    public void playsTheAddressThatTheServerFoundInThePostedPage() throws Exception {
        TestActivity player = Launch.player(Launch.launcher(), 1);
        // The stub server makes a leading-slash address absolute using the request's Host header,
        // so the expected value begins with the server address.
        Launch.waitFor(() -> (Launch.server() + "/live2.m3u8").equals(playing(player)));
    }

    @Test
    public void aBodyOfFiveCharactersOrFewerPlaysTheAlternate() throws Exception {
        MainActivity launcher = Launch.launcher();
        // The test name states the rule under test: a body of five characters or fewer plays the
        // alternate.
        ChannelData.channels.get(1).put("stream", Launch.server() + "/off.txt");
        TestActivity player = Launch.player(launcher, 1);
        Launch.waitFor(() -> ChannelData.alternates.get(0).get("stream").equals(playing(player)));
    }

    @Test
    public void aFailedFetchWithNoAlternateShowsTheApology() throws Exception {
        MainActivity launcher = Launch.launcher();
        // A 404 here sends ServerCheckTask to onSourceFailed, and clearing alternates leaves
        // nothing to fall back on.
        ChannelData.channels.get(1).put("stream", Launch.server() + "/missing.html");
        ChannelData.alternates.clear();
        Launch.player(launcher, 1);
        Launch.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We Apologize", shadowOf(dialog).getTitle().toString());
    }
}
