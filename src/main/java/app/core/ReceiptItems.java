/*
 * Holds one process-wide list of receipt item strings, reached through Companion.getInstance().
 * That method reads a kotlin Lazy whose initializer returns the instance created in
 * SingletonHolder. Callers insert, read and remove items by position.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.LazyKt;

public final class ReceiptItems {

    public static final Companion Companion = new Companion(null);

    public static final int MAX_ITEMS = 8;
    private static final Lazy lazyInstance = LazyKt.lazy(InstanceProvider.INSTANCE);

    private List<String> items = new ArrayList<>();

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static ReceiptItems getInstance() {
            return (ReceiptItems) ReceiptItems.getLazyInstance().getValue();
        }
    }

    static final class SingletonHolder {
        public static final SingletonHolder INSTANCE = new SingletonHolder();

        private static final ReceiptItems instance = new ReceiptItems(null);

        public final ReceiptItems getInstance() {
            return instance;
        }

        private SingletonHolder() {
        }
    }

    private ReceiptItems() {
    }

    public ReceiptItems(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    // Positions past the end of the list are ignored
    public final void insertItem(String obj, int i) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        // An index equal to size() passes and appends: with 2 items, insertItem(x, 2) adds x at
        // the end, while index 3 is dropped. A negative index still reaches add() and throws.
        if (i > this.items.size()) {
            return;
        }
        this.items.add(i, obj);
    }

    public final List getItems() {
        // This is the live list, so changes made through it show up in later calls on this
        // instance.
        return this.items;
    }

    public final String getItem(int i) {
        // With 3 items, getItem(3) returns "" instead of throwing; a negative index still throws
        // from get().
        if (this.items.size() > i) {
            return this.items.get(i);
        }
        return "";
    }

    public final void removeItem(int i) {
        if (this.items.size() > i) {
            this.items.remove(i);
        }
    }
}
