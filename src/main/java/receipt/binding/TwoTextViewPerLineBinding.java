/*
 * Binds a row of two labels and two editable text fields in a LinearLayout root. inflate builds
 * the row, optionally attaches it, and passes the root to bind, which looks up both labels and
 * then both fields in order, returning a binding with all four or throwing on the first one
 * missing.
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

public final class TwoTextViewPerLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final EditText receiptEditText1;

  @NonNull
  public final EditText receiptEditText2;

  private TwoTextViewPerLineBinding(@NonNull LinearLayout rootView, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull EditText receiptEditText1,
      @NonNull EditText receiptEditText2) {
    this.rootView = rootView;
    this.label1 = label1;
    this.label2 = label2;
    this.receiptEditText1 = receiptEditText1;
    this.receiptEditText2 = receiptEditText2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextViewPerLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is this row's root, which bind casts to LinearLayout;
    // attaching is a separate step.
    View root = inflater.inflate(R.layout.receipt_two_text_view_per_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTextViewPerLineBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // Both labels are checked before either field, so a row missing label_text_view_2 and
      // receipt_edit_text_1 reports label_text_view_2.
      id = R.id.label_text_view_1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label_text_view_2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.receipt_edit_text_1;
      // Any view with this id that is not an EditText throws ClassCastException here instead of
      // taking the missing-view path.
      EditText receiptEditText1 = ViewBindings.findChildViewById(rootView, id);
      if (receiptEditText1 == null) {
        break missingId;
      }

      id = R.id.receipt_edit_text_2;
      EditText receiptEditText2 = ViewBindings.findChildViewById(rootView, id);
      if (receiptEditText2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new TwoTextViewPerLineBinding((LinearLayout) rootView, label1, label2,
          receiptEditText1, receiptEditText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the first id not found, e.g.
    // "…:id/receipt_edit_text_2".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
