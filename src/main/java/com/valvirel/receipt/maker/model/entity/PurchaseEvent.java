/*
 * Carries one int event type, with PURCHASED as 0 and CANCELED as 1. The companion object holds no
 * members of its own.
 */
package com.valvirel.receipt.maker.model.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PurchaseEvent {
    public static final Companion Companion;
    public static final int PURCHASED = 0;
    public static final int CANCELED = 1;

    private final int type;

    public final int getType() {
        return this.type;
    }

    /**
     * Stores the value as given. Nothing limits it to 0 or 1.
     */
    public PurchaseEvent(int type) {
        this.type = type;
    }

    static {
        Companion = new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
