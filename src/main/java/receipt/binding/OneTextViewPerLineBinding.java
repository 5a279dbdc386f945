/*
 * Binds a row layout pairing a label with one editable text field in a LinearLayout root. inflate
 * builds the row, optionally attaches it, and passes the root to bind, which looks up
 * label_text_view and then receipt_edit_text and returns a binding holding both, or throws naming
 * the first one absent.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirel.receipt.maker.R;

public final class OneTextViewPerLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final EditText receiptEditText;

  private OneTextViewPerLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelTextView, @NonNull EditText receiptEditText) {
    this.rootView = rootView;
    this.labelTextView = labelTextView;
    this.receiptEditText = receiptEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneTextViewPerLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the row root; with true the inflater would return the parent
    // and bind would look in the wrong view.
    View root = inflater.inflate(R.layout.receipt_one_text_view_per_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneTextViewPerLineBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.label_text_view;
      // The label is looked up first, so a row missing both views reports label_text_view in the
      // exception.
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.receipt_edit_text;
      // Any view with this id that is not an EditText fails with ClassCastException at this
      // assignment.
      EditText receiptEditText = ViewBindings.findChildViewById(rootView, id);
      if (receiptEditText == null) {
        break missingId;
      }

      return new OneTextViewPerLineBinding((LinearLayout) rootView, labelTextView, receiptEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the resource name, e.g. "…:id/receipt_edit_text", which is easier to match
    // against the layout than the integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
