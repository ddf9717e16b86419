/*
 * Stand-in for AdMob's banner AdView (the ad service is not rebuilt here): an empty view in the
 * layout. No ad network answers, so no banner ever loads into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
