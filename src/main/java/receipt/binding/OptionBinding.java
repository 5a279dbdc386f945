/*
 * Binds the options screen: a nested ad banner, a title and subtitle, a PDF preview, an email
 * field with its buttons, the send, print and upgrade controls, and one block each for the two
 * cloud accounts. inflate builds the tree from option_layout and calls bind. bind resolves
 * eighteen views below the LinearLayout root in field order and stops at the first one not found.
 * The nested banner is bound first, so a missing ad_layout or adView fails before any of the
 * screen's own views is checked.
 */
package receipt.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.valvirel.receipt.maker.R;

/**
 * Holds the views of option_layout, the options screen: the receipt, sharing, printing and cloud accounts.
 */
public final class OptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the banner's own binding: the AdView is adLayout.adView, and the ad_layout view itself
   * is adLayout.getRoot().
   */
  @NonNull
  public final AdsViewBinding adLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * A PDFView from the barteksc pdfviewer library; bind requires the view under pdf_view to be of
   * that type.
   */
  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final Button emailButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final Button printButton;

  @NonNull
  public final Button upgradeButton;

  @NonNull
  public final TextView upgradeLabel;

  /**
   * Container only. The Drive account text and buttons are looked up from the whole root, not
   * inside this view, and the first match under the root is taken.
   */
  @NonNull
  public final LinearLayout driveLoginView;

  @NonNull
  public final TextView driveAccountText;

  @NonNull
  public final Button driveShareButton;

  @NonNull
  public final Button driveLogoutButton;

  /**
   * Same pattern as driveLoginView: its three Dropbox views are found from the root, not from this
   * container.
   */
  @NonNull
  public final LinearLayout dropboxLoginView;

  @NonNull
  public final TextView dropboxAccountText;

  @NonNull
  public final Button dropboxShareButton;

  @NonNull
  public final Button dropboxLogoutButton;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup
   * returned a view.
   */
  private OptionBinding(@NonNull LinearLayout rootView, @NonNull AdsViewBinding adLayout, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull PDFView pdfView, @NonNull EditText emailEditText, @NonNull Button emailButton, @NonNull Button sendButton, @NonNull Button printButton, @NonNull Button upgradeButton, @NonNull TextView upgradeLabel, @NonNull LinearLayout driveLoginView, @NonNull TextView driveAccountText, @NonNull Button driveShareButton, @NonNull Button driveLogoutButton, @NonNull LinearLayout dropboxLoginView, @NonNull TextView dropboxAccountText, @NonNull Button dropboxShareButton, @NonNull Button dropboxLogoutButton) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.pdfView = pdfView;
    this.emailEditText = emailEditText;
    this.emailButton = emailButton;
    this.sendButton = sendButton;
    this.printButton = printButton;
    this.upgradeButton = upgradeButton;
    this.upgradeLabel = upgradeLabel;
    this.driveLoginView = driveLoginView;
    this.driveAccountText = driveAccountText;
    this.driveShareButton = driveShareButton;
    this.driveLogoutButton = driveLogoutButton;
    this.dropboxLoginView = dropboxLoginView;
    this.dropboxAccountText = dropboxAccountText;
    this.dropboxShareButton = dropboxShareButton;
    this.dropboxLogoutButton = dropboxLogoutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added to it just when attachToParent is
    // true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.option_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // As in the other bindings, id is reassigned before each search, and break jumps past the
    // return to the throw below with the failing id.
    missingId: {
      id = R.id.ad_layout;
      View adLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (adLayoutView == null) {
        break missingId;
      }
      // Runs before this screen's own lookups; if it fails, the exception comes from
      // AdsViewBinding and names adView, not a view of this screen.
      AdsViewBinding adLayout = AdsViewBinding.bind(adLayoutView);

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.pdf_view;
      // The generic result is cast on assignment, so a view of another type under pdf_view throws
      // ClassCastException rather than breaking out of the block.
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.email_button;
      Button emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.send_button;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.print_button;
      Button printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.upgrade_button;
      Button upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      id = R.id.upgrade_label;
      TextView upgradeLabel = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLabel == null) {
        break missingId;
      }

      // From here the Drive block and then the Dropbox block are checked. For example, with
      // dropbox_share_button missing, the exception names it after sixteen successful lookups.
      id = R.id.drive_login_view;
      LinearLayout driveLoginView = ViewBindings.findChildViewById(rootView, id);
      if (driveLoginView == null) {
        break missingId;
      }

      id = R.id.drive_account_text;
      TextView driveAccountText = ViewBindings.findChildViewById(rootView, id);
      if (driveAccountText == null) {
        break missingId;
      }

      id = R.id.drive_share_button;
      Button driveShareButton = ViewBindings.findChildViewById(rootView, id);
      if (driveShareButton == null) {
        break missingId;
      }

      id = R.id.drive_logout_button;
      Button driveLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (driveLogoutButton == null) {
        break missingId;
      }

      id = R.id.dropbox_login_view;
      LinearLayout dropboxLoginView = ViewBindings.findChildViewById(rootView, id);
      if (dropboxLoginView == null) {
        break missingId;
      }

      id = R.id.dropbox_account_text;
      TextView dropboxAccountText = ViewBindings.findChildViewById(rootView, id);
      if (dropboxAccountText == null) {
        break missingId;
      }

      id = R.id.dropbox_share_button;
      Button dropboxShareButton = ViewBindings.findChildViewById(rootView, id);
      if (dropboxShareButton == null) {
        break missingId;
      }

      id = R.id.dropbox_logout_button;
      Button dropboxLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (dropboxLogoutButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The argument order must match the constructor's
      // parameters, because many neighbours share a type and a swap would still compile.
      return new OptionBinding((LinearLayout) rootView, adLayout, titleText, subtitleText, pdfView, emailEditText, emailButton, sendButton, printButton, upgradeButton, upgradeLabel, driveLoginView, driveAccountText, driveShareButton, driveLogoutButton, dropboxLoginView, dropboxAccountText, dropboxShareButton, dropboxLogoutButton);
    }
    // Converts the failing int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
