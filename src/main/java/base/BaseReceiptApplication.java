/*
 * Acts as the Hilt component holder for the app. The Hilt runtime calls componentManager or
 * generatedComponent, and both give back the same hand-written AppGraph. The cast in onCreate
 * assumes this object is a ReceiptApplication, and billing is copied before super.onCreate runs.
 */
package base;

import android.app.Application;

import com.valvirel.receipt.maker.ReceiptApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import di.AppGraph;

/**
 * Holds the application's graph for the Hilt runtime and hands ReceiptApplication its billing
 * manager before ReceiptApplication.onCreate goes on.
 */
public abstract class BaseReceiptApplication extends Application implements GeneratedComponentManagerHolder {
    /**
     * The supplier runs on the first generatedComponent call, so AppGraph and its singletons are
     * created during onCreate at the latest.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(() -> new AppGraph(this));

    @Override
    public final GeneratedComponentManager<?> componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        ((ReceiptApplication) this).billing = ((AppGraph) generatedComponent()).billing();
        super.onCreate();
    }
}
