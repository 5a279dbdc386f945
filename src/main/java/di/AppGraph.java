/*
 * Builds the application-wide objects once, in its constructor: the entitlement store, the receipt
 * data source and the billing manager. The billing manager is given one product and a main-thread
 * coroutine scope. The Hilt runtime reaches the retained component through
 * retainedComponentBuilder, and each build makes a new ActivityGraph that shares the same data
 * source. BaseReceiptApplication reads billing in onCreate, and the entitlement entry point hands
 * out the same EntitlementRepository every time.
 */
package di;

import android.app.Application;

import com.valvirel.receipt.maker.domain.data.ReceiptDataSource;

import java.util.Collections;
import java.util.List;

import billing.BillingManager;
import billingmodel.PurchaseItem;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;
import entitlement.EntitlementComponent;
import entitlement.EntitlementRepository;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The application's object graph, written by hand in place of Hilt's generated component: the
 * singletons and the entry points that the Hilt runtime and BillingManager look up.
 */
public final class AppGraph implements GeneratedComponent, EntitlementComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    /** The Play licence key is not part of the project, so every purchase fails verification. */
    private static final String LICENSE_KEY = "";

    private final EntitlementRepository entitlementRepository;
    private final ReceiptDataSource receiptDataSource;
    private final BillingManager billing;

    public AppGraph(Application application) {
        entitlementRepository = new EntitlementRepository(application);
        receiptDataSource = new ReceiptDataSource(application);
        // The list has one entry, "premium" with type "inapp", and it cannot change afterwards
        // because singletonList is immutable.
        List<PurchaseItem> items = Collections.singletonList(new PurchaseItem("premium", "inapp"));
        // SupervisorJob keeps one failed child coroutine from cancelling the others, and
        // Dispatchers.Main runs them on the UI thread. Nothing here cancels the scope, so it lasts
        // as long as this graph.
        billing = new BillingManager(application, LICENSE_KEY, items,
                CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain())));
    }

    public BillingManager billing() {
        return billing;
    }

    @Override
    public EntitlementRepository repository() {
        return entitlementRepository;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                // The saved-state holder is ignored.
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                // Each build makes a new ActivityGraph, so each retained scope gets its own
                // lifecycle object while the repository is shared.
                return new ActivityGraph(receiptDataSource);
            }
        };
    }
}
