package app.core;

import android.content.Context;

import com.google.android.gms.ads.AdView;

import app.ads.AdConsent;

import if_.g_2;
import if_.l_2;

public abstract class AdBanner {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final void updateAdVisibility(Context context, AdView adView) {
            l_2.e(context, "context");
            l_2.e(adView, "view");
            // Starts as View.GONE (8); switched to View.VISIBLE (0) only when the ad request is
            // made, so ad-free users never see an empty banner.
            int i = 8;
            // Ads are only requested and shown when the check reports false
            if (!AdConsent.Companion.isAdFree(context)) {
                adView.b(new x5.g_2.a_2().g());
                i = 0;
            }
            // Applied on every call, so a view shown earlier is hidden again once the check turns
            // true.
            adView.setVisibility(i);
        }
    }
}
