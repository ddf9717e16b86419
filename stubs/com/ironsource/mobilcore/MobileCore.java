/*
 * Stand-in for the MobileCore ad SDK (the ad service is not rebuilt here). No ad network answers,
 * so no interstitial is ever ready and showInterstitial shows nothing.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

public final class MobileCore {

    public enum LOG_TYPE {
        PRODUCTION
    }

    public enum AD_UNITS {
        INTERSTITIAL
    }

    private MobileCore() {
    }

    public static void init(Activity activity, String appKey, LOG_TYPE logType, AD_UNITS... adUnits) {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial(Activity activity, CallbackResponse callback) {
    }
}
