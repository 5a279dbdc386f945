/*
 * Binds receipt_detail, whose FrameLayout root holds a single PDFView under receipt_image. Callers
 * get the binding either from inflate, which builds that layout, or by binding a tree they already
 * have.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.valvirel.receipt.maker.R;

/**
 * Holds the views of receipt_detail, the receipt detail view.
 */
public final class ReceiptDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the barteksc PDFView; a view of another type under receipt_image makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final PDFView receiptImage;

  private ReceiptDetailBinding(@NonNull FrameLayout rootView, @NonNull PDFView receiptImage) {
    this.rootView = rootView;
    this.receiptImage = receiptImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params unless attachToParent is true, and that case needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.receipt_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptDetailBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.receipt_image;
      PDFView receiptImage = ViewBindings.findChildViewById(rootView, id);
      if (receiptImage == null) {
        break missingId;
      }

      // With its single lookup done, the root is cast to FrameLayout; any other root type throws
      // here.
      return new ReceiptDetailBinding((FrameLayout) rootView, receiptImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
