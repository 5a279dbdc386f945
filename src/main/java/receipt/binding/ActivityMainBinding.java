/*
 * Wraps an inflated activity_main tree and gives typed references to its views, found once when
 * the binding is made so callers skip repeated lookups. Callers either inflate the layout, which
 * then binds it, or bind a tree they already hold. Either way, bind checks the views in a fixed
 * order and throws at the first one that is missing. getRoot returns the top FrameLayout to be
 * used as the content view.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirel.receipt.maker.R;

/**
 * Holds the views of activity_main, the home screen: the receipt type grid, the menu button and the ad banner.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView receiptTypeList;

  @NonNull
  public final ImageView menuButton;

  /**
   * A nested binding built from the ad_layout view by AdsViewBinding.bind, so the banner's AdView
   * is reached as adLayout.adView.
   */
  @NonNull
  public final AdsViewBinding adLayout;

  @NonNull
  public final LinearLayout adContainer;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView receiptTypeList, @NonNull ImageView menuButton, @NonNull AdsViewBinding adLayout, @NonNull LinearLayout adContainer) {
    this.rootView = rootView;
    this.receiptTypeList = receiptTypeList;
    this.menuButton = menuButton;
    this.adLayout = adLayout;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with false lets the parent shape the root's layout params and
    // leaves the add to the next step. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.receipt_type_list;
      RecyclerView receiptTypeList = ViewBindings.findChildViewById(rootView, id);
      if (receiptTypeList == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      View adLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (adLayoutView == null) {
        break missingId;
      }
      // Binding the nested banner here means a missing adView inside it throws from
      // AdsViewBinding.bind with that id, before ad_container is ever checked.
      AdsViewBinding adLayout = AdsViewBinding.bind(adLayoutView);

      id = R.id.ad_container;
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // The cast needs the passed root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ActivityMainBinding((FrameLayout) rootView, receiptTypeList, menuButton, adLayout, adContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
