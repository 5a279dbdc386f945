/*
 * Binds the ad banner layout, whose FrameLayout root must contain an AdView with id adView. It is
 * used alone through inflate, or nested: the screen bindings pass their ad_layout view to bind.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.valvirel.receipt.maker.R;

/**
 * Holds the views of ads_view, the ad banner.
 */
public final class AdsViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The banner view itself; nothing in this binding loads an ad into it.
   */
  @NonNull
  public final AdView adView;

  private AdsViewBinding(@NonNull FrameLayout rootView, @NonNull AdView adView) {
    this.rootView = rootView;
    this.adView = adView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ads_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdsViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // When a parent binding calls bind, its ad_layout view is the root here, so that view must
      // be a FrameLayout.
      return new AdsViewBinding((FrameLayout) rootView, adView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
