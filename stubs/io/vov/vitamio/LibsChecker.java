/*
 * Stand-in for Vitamio's LibsChecker (the player library is not rebuilt here). The stand-in
 * VideoView plays through Android's own player, so there are no native libraries to wait for.
 */
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {

    private LibsChecker() {
    }

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
