/*
 * Binds one clickable_text_row, a LinearLayout root holding the text view row_text. Unlike the
 * screen bindings its root is a LinearLayout, so getRoot returns that type and bind casts to it.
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

/**
 * Holds the views of clickable_text_row, a clickable row of text.
 */
public final class ClickableTextRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowText;

  private ClickableTextRowBinding(@NonNull LinearLayout rootView, @NonNull TextView rowText) {
    this.rootView = rootView;
    this.rowText = rowText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Each call inflates a fresh row, so one layout can back many rows. Attach only when parent is
    // not null.
    View root = inflater.inflate(R.layout.clickable_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableTextRowBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Only one view is required, so the one possible failure names row_text.
    missingId: {
      id = R.id.row_text;
      TextView rowText = ViewBindings.findChildViewById(rootView, id);
      if (rowText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; binding any other view throws ClassCastException here.
      return new ClickableTextRowBinding((LinearLayout) rootView, rowText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
