package app.core;

import if_.m_2;

// Supplies the shared ReceiptItems instance to the lazy holder
final class InstanceProvider extends m_2 implements hf.a_2 {
    /**
     * The lazy holder calls b() once to get the instance held by SingletonHolder.
     */
    public static final InstanceProvider INSTANCE = new InstanceProvider();

    InstanceProvider() {
        super(0);
    }

    @Override
    public final ReceiptItems b() {
        return ReceiptItems.SingletonHolder.INSTANCE.getInstance();
    }
}
