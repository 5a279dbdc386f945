package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.valvirel.receipt.maker.R;

import if_.g_2;
import if_.l_2;

public abstract class DialogHelper {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final AlertDialog.Builder createBaseDialogBuilder2(Context context, String title, String message) {
            l_2.e(context, "context");
            l_2.e(title, "title");
            l_2.e(message, "message");
            // Every dialog from this helper uses R.style.DialogTheme with the given title and
            // message.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme).setTitle(title).setMessage(message);
            l_2.d(builder, "Builder(context, R.style…     .setMessage(message)");
            return builder;
        }

        /**
         * The Close button only dismisses; callers add any other buttons to the returned builder.
         */
        public final AlertDialog.Builder createDialogWithClose(Context context, String title, String message) {
            l_2.e(context, "context");
            l_2.e(title, "title");
            l_2.e(message, "message");
            AlertDialog.Builder builder = createBaseDialogBuilder2(context, title, message);
            builder.setNegativeButton("Close",(dialog, which) -> {
                dialog.dismiss();
            });
            l_2.d(builder, "createBaseDialogBuilder(…, _ -> dialog.dismiss() }");
            return builder;
        }


        /**
         * Same as a Close dialog but with the title fixed to "ERROR".
         */
        public final AlertDialog.Builder createErrorDialog(Context context, String message) {
            l_2.e(context, "context");
            l_2.e(message, "message");
            return createBaseDialogBuilder2(context, "ERROR", message).setNegativeButton("Close", (dialog, which) -> { dialog.dismiss();});
        }

        public final void showToast(Context context, String message) {
            l_2.e(context, "context");
            l_2.e(message, "message");
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, message, 1).show();
        }
    }
}
