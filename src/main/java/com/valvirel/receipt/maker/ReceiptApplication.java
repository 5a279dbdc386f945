/*
 * Application entry point that, after the base class setup in onCreate, starts billing through the
 * billing field, which must already be assigned by then.
 */
package com.valvirel.receipt.maker;

import kotlin.jvm.internal.Intrinsics;

import billing.BillingManager;

import base.BaseReceiptApplication;

public final class ReceiptApplication extends BaseReceiptApplication {
    public BillingManager billing;

    private final void initBilling() {
        getBilling().initialize();
    }

    public final BillingManager getBilling() {
        BillingManager billingManager = this.billing;
        if (billingManager != null) {
            return billingManager;
        }
        // This call throws UninitializedPropertyAccessException, so the return below is never
        // reached and callers either get a non-null manager or an exception.
        Intrinsics.throwUninitializedPropertyAccessException("billing");
        return null;
    }

    @Override // base.BaseReceiptApplication, android.app.Application
    public void onCreate() {
        super.onCreate();
        initBilling();
    }
}
