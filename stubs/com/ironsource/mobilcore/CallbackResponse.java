/*
 * Stand-in for MobileCore's CallbackResponse (the ad service is not rebuilt here): what an
 * interstitial reports when the user is done with it.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {

    enum TYPE {
        INTERSTITIAL_CLOSED
    }

    void onConfirmation(TYPE type);
}
