/*
 * Base for screens that need purchase-related dependencies. Its constructor registers a
 * context-available listener that calls injectOnce. The override injects the activity through the
 * generated PurchaseComponent, guarded by its own flag so this runs once.
 */
package com.valvirel.receipt.maker.activity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import di.PurchaseComponent;

public abstract class PurchaseRequiredBaseActivity extends NavigationDrawerActivity {
  private boolean purchaseChecked = false;

  PurchaseRequiredBaseActivity() {
    registerInjector();
  }

  private void registerInjector() {
    addOnContextAvailableListener(
      new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(@NonNull Context context) {
          injectOnce();
        }
      }
    );
  }

  @Override
  protected void injectOnce() {
    // The flag is set before inject is called, so a repeated dispatch does not inject twice.
    if (purchaseChecked) return;
    purchaseChecked = true;
    ((PurchaseComponent) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
      .inject((PurchaseInfoActivity) UnsafeCasts.unsafeCast(this));
  }
}
