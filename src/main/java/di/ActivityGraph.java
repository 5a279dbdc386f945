/*
 * Serves as both Hilt's activity-retained component and its activity component, so one object
 * answers every entry point. The activity builder ignores the activity it is given, and build
 * returns this same graph, so all activities under one retained component share it. Only
 * PurchaseInfoActivity receives anything, namely the repository AppGraph passed in; the other
 * inject methods leave their activities unchanged.
 */
package di;

import android.app.Activity;

import com.valvirel.receipt.maker.activity.NavigationDrawerActivity;
import com.valvirel.receipt.maker.activity.PurchaseInfoActivity;
import com.valvirel.receipt.maker.activity.UpgradeRequiredActivity;
import com.valvirel.receipt.maker.domain.data.ReceiptRepository;

import java.util.Collections;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The retained and activity scopes of the hand-written graph: it injects the activities and gives
 * Hilt's view model factory an empty set of Hilt view models, so view models use the default
 * factory.
 */
public final class ActivityGraph implements GeneratedComponent, ActivityRetainedComponent, ActivityComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint, DefaultViewModelFactories.ActivityEntryPoint,
        BaseComponent, PurchaseComponent, UpgradeComponent {
    /**
     * There is one retained lifecycle per graph, and Hilt's retained-component manager reads it
     * through getActivityRetainedLifecycle.
     */
    private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();
    private final ReceiptRepository repository;

    ActivityGraph(ReceiptRepository repository) {
        this.repository = repository;
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return lifecycle;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilder() {
            @Override
            public ActivityComponentBuilder activity(Activity activity) {
                // The activity is dropped, which is why build can return the shared graph.
                return this;
            }

            @Override
            public ActivityComponent build() {
                return ActivityGraph.this;
            }
        };
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // null takes the place of the view model component builder, which Hilt would only use for
        // keys in the map.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(Collections.emptyMap(), null);
    }

    @Override
    public void inject(NavigationDrawerActivity activity) {
    }

    @Override
    public void inject(PurchaseInfoActivity activity) {
        // The field is assigned directly, so it holds the repository only after the activity's
        // inject call has reached this graph.
        activity.repository = repository;
    }

    @Override
    public void inject(UpgradeRequiredActivity activity) {
    }
}
