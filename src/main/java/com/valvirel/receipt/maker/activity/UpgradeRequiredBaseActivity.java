package com.valvirel.receipt.maker.activity;

import android.content.Context;

import androidx.annotation.NonNull;

import di.UpgradeComponent;

/**
 * Runs an upgrade-specific injection in place of the base one.
 */
public abstract class UpgradeRequiredBaseActivity extends NavigationDrawerActivity {
  private boolean upgradeChecked = false;

  UpgradeRequiredBaseActivity() {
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
    if (upgradeChecked) return;
    upgradeChecked = true;
    ((UpgradeComponent) ((nd.c_2) nd.e_2.a(this)).e())
      .inject((UpgradeRequiredActivity) nd.e_2.a(this));
  }
}
