/*
 * Opens the player from the launcher grid at given positions and checks playback, the channel
 * grid, the on-screen controls and the buffering display through Robolectric shadows. Every test
 * calls Launch.launcher, whose onCreate reloads ChannelData from the resource, so edits another
 * test made to the lists are undone. StreamFetchTest.playing reads the address last handed to the
 * video view.
 */
package com.mivetec.germanyfreetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import io.vov.vitamio.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Positions: 0 plays directly, 2 loads a page first, 3 has no stream; the player as launched. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static int shownResource(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds a fresh row with no view to reuse, so its background reflects the current selection
     * rather than an older view.
     */
    static int rowBackground(GridView grid, int position) {
        return shadowOf(grid.getAdapter().getView(position, null, grid).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aDirectChannelPlaysItsStream() throws Exception {
        TestActivity player = Launch.player(Launch.launcher(), 0);
        assertEquals(ChannelData.channels.get(0).get("stream"), StreamFetchTest.playing(player));
    }

    @Test
    public void aWebviewChannelPlaysItsStreamOnceThePageHasLoaded() throws Exception {
        TestActivity player = Launch.player(Launch.launcher(), 2);
        WebView page = player.findViewById(R.id.webView1);
        assertEquals(ChannelData.channels.get(2).get("webview"), shadowOf(page).getLastLoadedUrl());
        // No address is set on the video until the page has finished loading.
        assertNull(StreamFetchTest.playing(player));

        // The shadow WebView loads nothing, so the page client's onPageFinished is called by hand
        // with the last loaded address.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(ChannelData.channels.get(2).get("stream"), StreamFetchTest.playing(player));
    }

    @Test
    public void anEmptyStreamAtLaunchShowsTheToast() throws Exception {
        Launch.player(Launch.launcher(), 3);
        // The toast text is compared exactly, spacing and punctuation included.
        assertEquals("Sorry! , Requested channel is unavailable right now.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayerErrorPlaysTheAlternateElseShowsTheApology() throws Exception {
        TestActivity player = Launch.player(Launch.launcher(), 1);
        // Returning true tells the player that the error was handled; the first error moves
        // playback to the first alternate.
        assertTrue(player.onError(null, 1, 0));
        assertEquals(ChannelData.alternates.get(0).get("stream"), StreamFetchTest.playing(player));

        // Channel 5 has no alternate of its own.
        player.onError(null, 1, 0);
        assertNull(StreamFetchTest.playing(player));
        // After the second error no address is left in the view, and the latest dialog carries the
        // apology title.
        assertEquals("We Apologize", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theGridHighlightsThePlayingChannelAndATapSwitchesToAnother() throws Exception {
        TestActivity player = Launch.player(Launch.launcher(), 2);
        GridView grid = player.findViewById(R.id.hlv);
        // gradient_bg_selected marks the playing row, and list_selector marks every other row.
        assertEquals(R.drawable.gradient_bg_selected, rowBackground(grid, 2));
        assertEquals(R.drawable.list_selector, rowBackground(grid, 0));

        grid.performItemClick(null, 0, 0);
        // waitFor polls up to 100 times at 50 ms, idling the main looper each round, until the
        // switch has hidden the grid.
        Launch.waitFor(() -> grid.getVisibility() == View.GONE);
        assertEquals(R.drawable.gradient_bg_selected, rowBackground(grid, 0));
        assertEquals(R.drawable.list_selector, rowBackground(grid, 2));
        assertEquals(ChannelData.channels.get(0).get("stream"), StreamFetchTest.playing(player));

        // The page of the channel left behind finishes late: the new channel keeps playing.
        WebView page = player.findViewById(R.id.webView1);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(ChannelData.channels.get(0).get("stream"), StreamFetchTest.playing(player));
    }

    @Test
    public void aTapOnThePictureShowsAndHidesTheControls() throws Exception {
        TestActivity player = Launch.player(Launch.launcher(), 0);
        View picture = player.findViewById(R.id.layy);
        // All five views are toggled together by each tap on the picture.
        int[] controls = {R.id.hlv, R.id.powerbtn, R.id.sharebtnv, R.id.playpause, R.id.adView2};
        picture.performClick();
        for (int id : controls) {
            assertEquals(View.GONE, player.findViewById(id).getVisibility());
        }
        picture.performClick();
        for (int id : controls) {
            assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
        }
    }

    @Test
    public void playPausePausesAndResumesAndSwapsItsIcon() throws Exception {
        TestActivity player = Launch.player(Launch.launcher(), 0);
        // Playback is started first so that the first click pauses it.
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        View button = player.findViewById(R.id.playpause);

        button.performClick();
        // The view is cast to Android's VideoView, which the stub player view extends.
        assertFalse(((android.widget.VideoView) player.findViewById(R.id.buffer)).isPlaying());
        assertEquals(R.drawable.ic_action_play, shownResource(button));

        button.performClick();
        assertTrue(((android.widget.VideoView) player.findViewById(R.id.buffer)).isPlaying());
        assertEquals(R.drawable.ic_action_pause, shownResource(button));
    }

    @Test
    public void shareSendsTheStoreLinkAsText() throws Exception {
        TestActivity player = Launch.player(Launch.launcher(), 0);
        player.findViewById(R.id.sharebtnv).performClick();
        Intent sent = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // Only the package id inside the shared link is checked.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.mivetec.germanyfreetv"));
    }

    @Test
    public void powerAndBackFinish() throws Exception {
        MainActivity launcher = Launch.launcher();
        // Both players come from the same launcher; each tap returns the next intent that the
        // launcher started.
        TestActivity powered = Launch.player(launcher, 0);
        powered.findViewById(R.id.powerbtn).performClick();
        assertTrue(powered.isFinishing());

        TestActivity backed = Launch.player(launcher, 0);
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
    }

    @Test
    public void bufferingShowsProgressAndRatesAndTheFirstEndHidesTheControls() throws Exception {
        TestActivity player = Launch.player(Launch.launcher(), 0);
        android.widget.VideoView video = player.findViewById(R.id.buffer);
        TextView downloadRate = player.findViewById(R.id.download_rate);
        TextView loadRate = player.findViewById(R.id.load_rate);
        View progress = player.findViewById(R.id.probar);
        View grid = player.findViewById(R.id.hlv);

        // The first end of buffering starts playback and hides the progress bar, the grid and the
        // load rate.
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, loadRate.getVisibility());

        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, downloadRate.getVisibility());
        player.onInfo(null, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 350);
        player.onBufferingUpdate(null, 42);
        // Rate 350 is shown as "350kb/s" followed by two spaces, and buffering update 42 as "42%".
        assertEquals("350kb/s  ", downloadRate.getText().toString());
        assertEquals("42%", loadRate.getText().toString());

        // A later end of buffering leaves the controls as the user set them.
        player.findViewById(R.id.layy).performClick();
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // The click above showed the grid again after the first end had hidden it, and this later
        // end keeps it shown while still hiding the progress bar.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
