/*
 * Binds the receipt form screen's inflated tree to typed fields: the scroll view, the linear form
 * body and its frame container, and the header's back button, title, type icon and label. inflate
 * creates the tree from activity_receipt and hands it to bind. bind looks up each of the seven
 * views below the root in field order and throws at the first one absent, naming it. Every field
 * is final and set once by the private constructor, so a binding never changes after bind returns.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirel.receipt.maker.R;

/**
 * Holds the views of activity_receipt, the receipt form screen: the header with back button, title and type, and the scrolling form.
 */
public final class ActivityReceiptBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout receiptBaseView;

  @NonNull
  public final FrameLayout receiptContainer;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView informationTitle;

  @NonNull
  public final ImageView receiptTypeIcon;

  @NonNull
  public final TextView receiptTypeLabel;

  private ActivityReceiptBinding(@NonNull FrameLayout rootView, @NonNull ScrollView scrollView, @NonNull LinearLayout receiptBaseView, @NonNull FrameLayout receiptContainer, @NonNull ImageView backButton, @NonNull TextView informationTitle, @NonNull ImageView receiptTypeIcon, @NonNull TextView receiptTypeLabel) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.receiptBaseView = receiptBaseView;
    this.receiptContainer = receiptContainer;
    this.backButton = backButton;
    this.informationTitle = informationTitle;
    this.receiptTypeIcon = receiptTypeIcon;
    this.receiptTypeLabel = receiptTypeLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root layout params from the parent without
    // adding it. The add happens only when asked, and asking with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReceiptBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Each step stores its id before searching, so a break out of this block leaves id naming the
    // failing view. For example, if back_button is absent, the first three checks pass, the fourth
    // breaks, and the message names back_button.
    missingId: {
      id = R.id.scroll_view;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself, so the root's own id can never satisfy one of these lookups.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.receipt_base_view;
      LinearLayout receiptBaseView = ViewBindings.findChildViewById(rootView, id);
      if (receiptBaseView == null) {
        break missingId;
      }

      id = R.id.receipt_container;
      FrameLayout receiptContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiptContainer == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.information_title;
      TextView informationTitle = ViewBindings.findChildViewById(rootView, id);
      if (informationTitle == null) {
        break missingId;
      }

      id = R.id.receipt_type_icon;
      ImageView receiptTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (receiptTypeIcon == null) {
        break missingId;
      }

      id = R.id.receipt_type_label;
      TextView receiptTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (receiptTypeLabel == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a root of a different type throws ClassCastException here
      // instead of the missing-view error.
      return new ActivityReceiptBinding((FrameLayout) rootView, scrollView, receiptBaseView, receiptContainer, backButton, informationTitle, receiptTypeIcon, receiptTypeLabel);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
