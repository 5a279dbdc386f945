/*
 * Binds the receipt number setting row: a label and a ReceiptNumberEditText in a LinearLayout
 * root. inflate builds the row, optionally attaches it to the parent, and passes the root to bind,
 * which checks label_text_view and receipt_edit_text in that order and returns a binding or throws
 * naming the first one missing. The ids match those of the plain one-text-field row, so only the
 * field's declared type differs.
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
import com.valvirel.receipt.maker.activity.view.setting.ReceiptNumberEditText;

public final class ReceiptNumberSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final ReceiptNumberEditText receiptNumberEditText;

  private ReceiptNumberSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelTextView,
      @NonNull ReceiptNumberEditText receiptNumberEditText) {
    this.rootView = rootView;
    this.labelTextView = labelTextView;
    this.receiptNumberEditText = receiptNumberEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater hands back this row's root for bind; the parent still shapes
    // the root's layout params.
    View root = inflater.inflate(R.layout.receipt_number_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptNumberSettingBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.label_text_view;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.receipt_edit_text;
      // The view under receipt_edit_text must be a ReceiptNumberEditText or subclass; a plain
      // EditText there passes the null check but fails this assignment with ClassCastException.
      ReceiptNumberEditText receiptNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (receiptNumberEditText == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new ReceiptNumberSettingBinding((LinearLayout) rootView, labelTextView,
          receiptNumberEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
