package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the shared ReceiptItems instance to the lazy holder
final class InstanceProvider extends Lambda implements Function0 {
    /**
     * The lazy holder calls invoke() once to get the instance held by SingletonHolder.
     */
    public static final InstanceProvider INSTANCE = new InstanceProvider();

    InstanceProvider() {
        super(0);
    }

    @Override
    public final ReceiptItems invoke() {
        return ReceiptItems.SingletonHolder.INSTANCE.getInstance();
    }
}
