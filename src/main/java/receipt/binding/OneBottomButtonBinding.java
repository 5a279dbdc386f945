/*
 * Binds a layout whose LinearLayout root holds a single button, exposing it as bottomButton.
 * inflate builds the tree, optionally attaches it, and hands the root to bind, which looks up
 * bottom_button and throws if it is missing.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirel.receipt.maker.R;

public final class OneBottomButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bottomButton;

  private OneBottomButtonBinding(@NonNull LinearLayout rootView, @NonNull Button bottomButton) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneBottomButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns this layout's root, not the parent; the
    // parent only provides layout params here.
    View root = inflater.inflate(R.layout.receipt_one_bottom_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneBottomButtonBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.bottom_button;
      // The generic lookup is cast to Button on assignment, so a view with this id of another type
      // throws ClassCastException.
      Button bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      return new OneBottomButtonBinding((LinearLayout) rootView, bottomButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only reached when bottom_button is absent, so the message always names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
