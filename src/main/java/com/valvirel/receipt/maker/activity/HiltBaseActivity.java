/*
 * Base activity that hooks into Hilt injection by hand, much as generated Hilt code does. A lazily
 * created ActivityComponentManager supplies the activity's component. A context-available
 * listener, registered in the constructor, calls injectOnce early in onCreate, so fields are
 * filled before subclass code uses them. Subclasses may override injectOnce to inject through
 * another component. The default ViewModel factory is wrapped with Hilt's activity factory.
 */
package com.valvirel.receipt.maker.activity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import di.BaseComponent;

public abstract class HiltBaseActivity
  extends AppCompatActivity
  implements GeneratedComponentManager<Object> {

  /**
   * Volatile so that a thread reading a non-null value through the double-checked path in
   * getComponentManager sees a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();

  private boolean injected = false;

  HiltBaseActivity(int layoutResId) {
    super(layoutResId);
    registerInjector();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  private void registerInjector() {
    addOnContextAvailableListener(
      new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(@NonNull Context context) {
          injectOnce();
        }
      });
  }

  protected void injectOnce() {
    // The flag stops a second injection if the listener is dispatched again, for example when the
    // context becomes available once more.
    if (injected) return;
    injected = true;
    ((BaseComponent) generatedComponent()).inject((NavigationDrawerActivity) UnsafeCasts.unsafeCast(this));
  }

  @NonNull
  public final ActivityComponentManager getComponentManager() {
    // The field is read once into a local for the fast path. The second check inside the lock
    // stops two threads that both saw null from each creating a manager.
    ActivityComponentManager local = componentManager;
    if (local == null) {
      synchronized (componentLock) {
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
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
