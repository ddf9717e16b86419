/*
 * Checks the launcher through Launch: the grid has one cell per channel, and a tap starts the
 * player with its position as text. It also checks that the logo cache shows a served logo, keeps
 * the placeholder when a download fails, and puts the right logo into a reused view. channelCache
 * is static, so logos cached in one test stay cached for later ones.
 */
package com.mivetec.germanyfreetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The colour of stubs/www/logo1.png. */
    static final int LOGO1_RED = 0xFFE53935;

    /**
     * The view must be showing a BitmapDrawable for this cast to succeed.
     */
    static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void startShowsOneCellPerChannelAndATapOpensThePlayerAtThatPosition() throws Exception {
        MainActivity launcher = Launch.launcher();
        GridView grid = Launch.grid(launcher);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, grid.getChildCount());

        Intent intent = Launch.tap(launcher, 2);
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("stream"));
    }

    @Test
    public void gridShowsTheServedLogoAFailedAddressKeepsThePlaceholderARecycledViewItsOwn() throws Exception {
        MainActivity launcher = Launch.launcher();
        final ImageView first = Launch.grid(launcher).getChildAt(0).findViewById(R.id.list_image);
        // This wait also puts logo 1 into the shared cache, so the later request for it is
        // answered from memory at once.
        Launch.waitFor(() -> pixel(first) == LOGO1_RED);

        ImageView missing = new ImageView(launcher);
        MainActivity.channelCache.displayImage(Launch.server() + "/missing.png", missing);
        // Asked for logo 5 first, then for the cached logo 1, as a recycled row is.
        ImageView recycled = new ImageView(launcher);
        MainActivity.channelCache.displayImage(Launch.server() + "/logo5.png", recycled);
        // The tag is now logo 1's address, so when the logo 5 download finishes, its posted check
        // sees a different tag and leaves the view alone.
        MainActivity.channelCache.displayImage(ChannelData.channels.get(0).get("logo"), recycled);
        // The sleep lets the pool threads download and post; idle then runs the posted updates on
        // the main looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // The 404 makes openStream throw, download returns null, and nothing is posted, so the
        // placeholder stays.
        assertEquals(R.drawable.logo_placeholder, shadowOf(missing.getDrawable()).getCreatedFromResId());
        assertEquals(LOGO1_RED, pixel(recycled));
    }
}
