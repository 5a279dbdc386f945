/*
 * Wraps the logo row layout so callers get typed references to its text and image views instead of
 * looking them up by id. inflate builds the view tree from the layout resource and hands its root
 * to bind, which finds both children, checks that each exists, and returns a binding holding them
 * with the root; bind can also be called directly on a view inflated elsewhere.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirel.receipt.maker.R;

public final class AddingLogoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logoText;

  @NonNull
  public final ImageView logoImage;

  private AddingLogoBinding(@NonNull LinearLayout rootView, @NonNull TextView logoText,
      @NonNull ImageView logoImage) {
    this.rootView = rootView;
    this.logoText = logoText;
    this.logoImage = logoImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddingLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the new root rather than the parent, so bind
    // receives the layout itself; the parent still supplies layout params, and attaching is done
    // by hand just below.
    View root = inflater.inflate(R.layout.receipt_adding_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddingLogoBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // Lookups run in a fixed order, text before image, so if both are missing the exception
      // names adding_logo_text.
      id = R.id.adding_logo_text;
      TextView logoText = ViewBindings.findChildViewById(rootView, id);
      if (logoText == null) {
        break missingId;
      }

      id = R.id.company_logo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type makes bind
      // throw ClassCastException.
      return new AddingLogoBinding((LinearLayout) rootView, logoText, logoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
