/*
 * Binds a row of three label and text field pairs in a ConstraintLayout root. inflate builds the
 * row, optionally attaches it, and passes the root to bind. bind looks up the three fields and
 * then the three labels, stopping at the first missing one, and otherwise returns a binding
 * holding all six. The first field is an auto-complete field; the other two are plain EditText.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirel.receipt.maker.R;

public final class ThreeTextViewPerLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as AutoCompleteTextView, unlike the other two fields, so callers can attach a
   * suggestions adapter to it.
   */
  @NonNull
  public final AutoCompleteTextView editText1;

  @NonNull
  public final EditText editText2;

  @NonNull
  public final EditText editText3;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  private ThreeTextViewPerLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView editText1, @NonNull EditText editText2,
      @NonNull EditText editText3, @NonNull TextView label1, @NonNull TextView label2,
      @NonNull TextView label3) {
    this.rootView = rootView;
    this.editText1 = editText1;
    this.editText2 = editText2;
    this.editText3 = editText3;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextViewPerLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the ConstraintLayout root for bind rather than the parent;
    // attaching, if asked, follows.
    View root = inflater.inflate(R.layout.receipt_three_text_view_per_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeTextViewPerLineBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // Fields are checked before labels, so with edit_text_3 and label_2 both missing the
      // exception names edit_text_3.
      id = R.id.edit_text_1;
      // The view under edit_text_1 must be an AutoCompleteTextView or subclass, otherwise this
      // assignment throws ClassCastException even though the view exists.
      AutoCompleteTextView editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.edit_text_2;
      EditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.edit_text_3;
      EditText editText3 = ViewBindings.findChildViewById(rootView, id);
      if (editText3 == null) {
        break missingId;
      }

      // Labels are checked only after all three fields have been found.
      id = R.id.label_1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label_2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label_3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; this row uses a different
      // root type from the single-field rows.
      return new ThreeTextViewPerLineBinding((ConstraintLayout) rootView, editText1, editText2,
          editText3, label1, label2, label3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
