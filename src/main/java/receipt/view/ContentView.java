package receipt.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Base of the company and purchase forms: a form built into a ReceiptFormBuilder's layout.
 */
public abstract class ContentView {
    /**
     * Every accessor asks the builder on each call. getContext and getActivity return the same
     * object.
     */
    private final ReceiptFormBuilder builder;

    public ContentView(ReceiptFormBuilder builder) {
        this.builder = builder;
    }

    public Activity getActivity() {
        return builder.getActivity();
    }

    public Context getContext() {
        return builder.getActivity();
    }

    public View getView() {
        return builder.getRootLayout();
    }
}
