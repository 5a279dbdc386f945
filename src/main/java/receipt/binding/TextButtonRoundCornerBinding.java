/*
 * Binds a layout whose LinearLayout root holds a single button, exposed as textButton. inflate
 * builds the tree, optionally attaches it, and passes the root to bind, which looks up text_button
 * and throws if it is absent.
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

public final class TextButtonRoundCornerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button textButton;

  private TextButtonRoundCornerBinding(@NonNull LinearLayout rootView, @NonNull Button textButton) {
    this.rootView = rootView;
    this.textButton = textButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextButtonRoundCornerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout's own root rather than the parent, so the cast in bind sees the
    // LinearLayout.
    View root = inflater.inflate(R.layout.receipt_text_button_round_corner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextButtonRoundCornerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.text_button;
      // Assignment casts to Button, so a view with this id of another type throws
      // ClassCastException.
      Button textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      return new TextButtonRoundCornerBinding((LinearLayout) rootView, textButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only text_button can be missing here, so the message always names it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
