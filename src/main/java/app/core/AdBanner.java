package app.core;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.ads.AdConsent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AdBanner {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static void updateAdVisibility(Context context, AdView adView) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(adView, "view");
            // Starts as View.GONE; switched to View.VISIBLE only when the ad request is
            // made, so ad-free users never see an empty banner.
            int visibility = View.GONE;
            // Ads are only requested and shown when the check reports false
            if (!AdConsent.Companion.isPremium(context)) {
                adView.loadAd(new AdRequest.Builder().build());
                visibility = View.VISIBLE;
            }
            // Applied on every call, so a view shown earlier is hidden again once the check turns
            // true.
            adView.setVisibility(visibility);
        }
    }
}
