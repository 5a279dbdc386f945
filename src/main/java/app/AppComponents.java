package app;

import android.content.Context;

import com.valvirel.receipt.maker.ReceiptApplication;

/**
 * What the start screens warm up: the billing state is refreshed while the splash shows, and
 * nothing is held after home closes.
 */
public final class AppComponents {
    private final ReceiptApplication application;

    private AppComponents(ReceiptApplication application) {
        this.application = application;
    }

    public static AppComponents from(Context context) {
        // The application context must be a ReceiptApplication, else this throws
        // ClassCastException.
        return new AppComponents((ReceiptApplication) context.getApplicationContext());
    }

    public void prefetch() {
        application.getBilling().refresh();
    }

    /**
     * Nothing to free: only the application reference is held.
     */
    public void release() {
    }
}
