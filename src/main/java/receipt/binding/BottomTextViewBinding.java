/*
 * Binds a layout whose LinearLayout root holds a single text view, exposing it as a typed field.
 * inflate builds the tree, optionally attaches it to the parent, and passes the root to bind,
 * which looks up bottom_text_view and throws if it is absent.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirel.receipt.maker.R;

public final class BottomTextViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomTextView;

  private BottomTextViewBinding(@NonNull LinearLayout rootView, @NonNull TextView bottomTextView) {
    this.rootView = rootView;
    this.bottomTextView = bottomTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than the parent, so bind gets the
    // right view; attaching happens separately.
    View root = inflater.inflate(R.layout.receipt_bottom_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomTextViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.bottom_text_view;
      TextView bottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new BottomTextViewBinding((LinearLayout) rootView, bottomTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example "…:id/bottom_text_view", not the raw
    // integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
