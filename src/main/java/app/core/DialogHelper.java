/*
 * Builds themed AlertDialog builders and long toasts for callers that hold a Context.
 * createBaseDialogBuilder sets the theme, title and message. createDialogWithClose and
 * createErrorDialog both start from it and add a negative "Close" button that dismisses the
 * dialog. The builders are returned without being shown, so the caller can add more buttons before
 * calling show().
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.valvirel.receipt.maker.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DialogHelper {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static AlertDialog.Builder createBaseDialogBuilder(Context context, String title, String message) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(message, "message");
            // Passing R.style.DialogTheme to the Builder constructor here is what gives every
            // dialog from this helper the same theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme).setTitle(title).setMessage(message);
            Intrinsics.checkNotNullExpressionValue(builder, "Builder(context, R.style…     .setMessage(message)");
            return builder;
        }

        public static AlertDialog.Builder createDialogWithClose(Context context, String title, String message) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(message, "message");
            AlertDialog.Builder builder = createBaseDialogBuilder(context, title, message);
            // Close takes the negative-button slot, so calling setNegativeButton again on the
            // returned builder replaces it rather than adding a second button.
            builder.setNegativeButton("Close",(dialog, which) -> {
                dialog.dismiss();
            });
            Intrinsics.checkNotNullExpressionValue(builder, "createBaseDialogBuilder(…, _ -> dialog.dismiss() }");
            return builder;
        }


        /**
         * Gives the same dialog as createDialogWithClose with the title fixed to "ERROR", but
         * builds it inline instead of calling that method.
         */
        public static AlertDialog.Builder createErrorDialog(Context context, String message) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(message, "message");
            return createBaseDialogBuilder(context, "ERROR", message).setNegativeButton("Close", (dialog, which) -> { dialog.dismiss();});
        }

        public static void showToast(Context context, String message) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(message, "message");
            // The toast is shown at once with the long duration rather than being returned to the
            // caller.
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
