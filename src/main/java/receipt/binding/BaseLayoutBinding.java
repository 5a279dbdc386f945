/*
 * Binds the drawer screen layout: a DrawerLayout root holding a navigation panel and a content
 * frame. The one-argument inflate delegates with no parent and no attachment, while the
 * three-argument form inflates, optionally attaches, and passes the root to bind. bind verifies
 * both children and returns a binding in which the root is exposed twice, as getRoot() and as
 * drawerLayout, both the same object.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.valvirel.receipt.maker.R;

public final class BaseLayoutBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final FrameLayout contentFrame;

  private BaseLayoutBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navigationView, @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.navigationView = navigationView;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): nothing is attached, so the caller must place
    // getRoot() into a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the DrawerLayout itself instead of the parent, which bind
    // relies on when it casts the root.
    View root = inflater.inflate(R.layout.receipt_base_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // The root doubles as the drawerLayout field, so this cast throws ClassCastException before
      // any lookup if the layout root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;
      // navigation_view is checked first, so when both children are absent the exception names
      // navigation_view, not content_frame.
      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      return new BaseLayoutBinding((DrawerLayout) rootView, drawerLayout, navigationView, contentFrame);
    }
    // Reached only when navigation_view or content_frame is absent under the root.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName renders the id as package:type/entry, giving a message such as "Missing
    // required view with ID: com.valvirel.receipt.maker:id/content_frame".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
