package com.mivetec.germanyfreetv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import streamserver.StreamServer;

/** Opens the app as a user does, with the stub stream server up on the address the app names. */
final class Launch {

    private static boolean serverUp;

    static String server() {
        return RuntimeEnvironment.getApplication().getString(R.string.server);
    }

    static MainActivity launcher() throws IOException {
        if (!serverUp) {
            try {
                StreamServer.start(Uri.parse(server()).getPort());
            } catch (BindException alreadyRunning) {
                // The README's start command has it up already.
            }
            serverUp = true;
        }
        return Robolectric.setupActivity(MainActivity.class);
    }

    static GridView grid(MainActivity launcher) {
        return (GridView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The intent that a tap on the launcher's grid cell at position starts. */
    static Intent tap(MainActivity launcher, int position) {
        grid(launcher).performItemClick(null, position, position);
        return shadowOf(launcher).getNextStartedActivity();
    }

    static TestActivity player(MainActivity launcher, int position) {
        return Robolectric.buildActivity(TestActivity.class, tap(launcher, position)).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
