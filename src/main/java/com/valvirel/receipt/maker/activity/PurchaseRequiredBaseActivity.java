package com.valvirel.receipt.maker.activity;

import android.content.Context;

import androidx.annotation.NonNull;

import di.PurchaseComponent;

/**
 * Runs a purchase-specific injection in place of the base one.
 */
public abstract class PurchaseRequiredBaseActivity extends NavigationDrawerActivity {
  private boolean purchaseChecked = false;

  PurchaseRequiredBaseActivity() {
    registerInjector();
  }

  private void registerInjector() {
    K(
      new d.b_2() {
        @Override
        public void a(@NonNull Context context) {
          injectOnce();
        }
      }
    );
  }

  @Override
  protected void injectOnce() {
    // The flag keeps injection to once even though callbacks are registered both here and in the
    // base class.
    if (purchaseChecked) return;
    purchaseChecked = true;
    ((PurchaseComponent) ((nd.c_2) nd.e_2.a(this)).e())
      .inject((PurchaseInfoActivity) nd.e_2.a(this));
  }
}
