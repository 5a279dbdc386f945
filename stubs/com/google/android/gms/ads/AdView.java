// Stand-in for the AdMob banner view (the ad service cannot be reached here): a plain view that
// takes ad requests and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No ad service answers here: the request is taken and nothing is shown.
    }
}
