package com.mivetec.germanyfreetv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric with the stub stream server and prints what the launcher's
 * grid shows; with -Dpick=N it then taps cell N and prints what the player plays. Not part of the
 * test run: README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity launcher = Launch.launcher();
        GridView grid = Launch.grid(launcher);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView logo = grid.getChildAt(i).findViewById(R.id.list_image);
            boolean placeholder = shadowOf(logo.getDrawable()).getCreatedFromResId() == R.drawable.logo_placeholder;
            System.out.printf("cell %d: channel %s, %s, colour #%08X%n", i, ChannelData.channels.get(i).get("id"),
                    placeholder ? "placeholder" : "logo " + logo.getTag(),
                    LauncherTest.pixel(logo));
        }
        String pick = System.getProperty("pick");
        if (pick != null) {
            TestActivity player = Launch.player(launcher, Integer.parseInt(pick));
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("player plays: " + StreamFetchTest.playing(player));
        }
    }
}
