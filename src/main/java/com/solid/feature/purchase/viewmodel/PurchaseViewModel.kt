/*
 * Gives the upgrade screen flows and a launch call backed by the application's BillingManager. The
 * manager is taken from ReceiptApplication when the view model is made, so that field must already
 * be set.
 */
package com.solid.feature.purchase.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.android.billingclient.api.ProductDetails
import com.valvirel.receipt.maker.ReceiptApplication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The upgrade screen's view of the application's BillingManager.
 */
class PurchaseViewModel(application: Application) : AndroidViewModel(application) {
    private val billing = (application as ReceiptApplication).billing

    /**
     * Drops the map's keys and keeps only the ProductDetails values, in the map's iteration order.
     */
    fun productDetailsFlow(): Flow<List<ProductDetails>> = billing.getProductDetails().map { it.values.toList() }

    fun purchasedFlow(productId: String): Flow<Boolean> = billing.getEntitlementFlow(productId)

    /**
     * offerToken may be null and is passed to the billing manager unchanged.
     */
    fun launchPurchase(activity: Activity, productId: String, offerToken: String?) {
        billing.launchPurchaseFlow(activity, productId, offerToken)
    }
}
