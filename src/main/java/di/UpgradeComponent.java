package di;

import com.valvirel.receipt.maker.activity.UpgradeRequiredActivity;

/** Injects the upgrade screen; its view model comes from the default factory. */
public interface UpgradeComponent {
    /**
     * ActivityGraph implements this with an empty body, so nothing is injected.
     */
    void inject(UpgradeRequiredActivity activity);
}
