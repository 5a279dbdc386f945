/*
 * Binds a row layout pairing a label with a drop-down selector inside a LinearLayout root. inflate
 * builds the row, optionally attaches it to the parent, and passes the root to bind, which finds
 * the label and then the spinner, throwing on the first one missing. Callers fill the label text
 * and the spinner's adapter through the returned fields.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirel.receipt.maker.R;

public final class OneSelectionBoxPerLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final Spinner receiptSpinner;

  private OneSelectionBoxPerLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelTextView, @NonNull Spinner receiptSpinner) {
    this.rootView = rootView;
    this.labelTextView = labelTextView;
    this.receiptSpinner = receiptSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneSelectionBoxPerLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row's own root so bind can cast it; attaching is
    // done afterwards when requested.
    View root = inflater.inflate(R.layout.receipt_one_selection_box_per_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneSelectionBoxPerLineBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // The label is found by label_spinner_view, not label_text_view, so the layout must keep
      // that id for this binding to succeed.
      id = R.id.label_spinner_view;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.receipt_spinner;
      // Checked second: if both views are missing, the exception names label_spinner_view.
      Spinner receiptSpinner = ViewBindings.findChildViewById(rootView, id);
      if (receiptSpinner == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new OneSelectionBoxPerLineBinding((LinearLayout) rootView, labelTextView,
          receiptSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
