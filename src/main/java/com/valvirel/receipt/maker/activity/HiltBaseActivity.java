package com.valvirel.receipt.maker.activity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import di.BaseComponent;

public abstract class HiltBaseActivity
  extends AppCompatActivity
  implements nd.c_2 {

  /**
   * Volatile together with the lock gives double-checked lazy creation, so there is exactly one
   * manager per activity.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();

  private boolean injected = false;

  HiltBaseActivity(int layoutResId) {
    super(layoutResId);
    registerInjector();
  }

  @Override
  public final Object e() {
    return getComponentManager().e();
  }

  private void registerInjector() {
    // Injection is deferred to the registered callback instead of running in the constructor.
    K(
      new d.b_2() {
        @Override
        public void a(@NonNull Context context) {
          injectOnce();
        }
      });
  }

  protected void injectOnce() {
    // Guard against injecting twice; subclasses override this method and keep their own flag.
    if (injected) return;
    injected = true;
    ((BaseComponent) e()).inject((NavigationDrawerActivity) nd.e_2.a(this));
  }

  @NonNull
  public final ActivityComponentManager getComponentManager() {
    ActivityComponentManager local = componentManager;
    if (local == null) {
      synchronized (componentLock) {
        // Re-read under the lock, because another thread may have created the manager first.
        local = componentManager;
        if (local == null) {
          local = componentManager = createComponentManager();
        }
      }
    }
    return local;
  }

  @NonNull
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ld.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }
}
