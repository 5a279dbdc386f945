package di;

import com.valvirel.receipt.maker.activity.PurchaseInfoActivity;

/** Injects the purchase form screen's item repository. */
public interface PurchaseComponent {
    /**
     * ActivityGraph fills the repository field with the shared ReceiptDataSource.
     */
    void inject(PurchaseInfoActivity activity);
}
