/*
 * Sells the "premium" upgrade: it builds an upgrade layout through ReceiptFormBuilder, adds a
 * "Next" button once product details arrive, and closes itself when the purchase goes through. Two
 * coroutines in lifecycleScope collect the view model's product-details flow and its
 * purchased-state flow. An EventBus subscriber, registered only between onStart and onStop, also
 * closes the screen on PURCHASED events and shows a toast on CANCELED ones, so either path can
 * finish the activity.
 */
package com.valvirel.receipt.maker.activity

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.android.billingclient.api.ProductDetails
import com.solid.feature.purchase.viewmodel.PurchaseViewModel
import com.valvirel.receipt.maker.R
import com.valvirel.receipt.maker.model.entity.PurchaseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import receipt.view.ReceiptFormBuilder

class UpgradeRequiredActivity : UpgradeRequiredBaseActivity() {
    private val viewModel: PurchaseViewModel by viewModels()

    // Prefers the first offer that has an id, else falls back to the one without
    fun getOfferPrice(productDetails: ProductDetails): String? {
        // Offers whose offerId is null are treated as the regular price; those with a value as the
        // discounted one.
        val regularPrice = productDetails.subscriptionOfferDetails?.firstOrNull {
            it.offerId == null
        }?.offerToken

        // Worked example: offers [offerId null with token "t1", offerId "x" with token "t2"] give
        // "t2". If only the first offer exists the result is "t1", and with no offers at all it is
        // null.
        val discountPrice = productDetails.subscriptionOfferDetails?.firstOrNull {
            it.offerId != null
        }?.offerToken.orEmpty()

        // orEmpty turns a missing discount token into "", so ifEmpty falls back to the regular
        // token only in that case or when the token itself is empty.
        return discountPrice.ifEmpty { regularPrice }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val formBuilder = ReceiptFormBuilder(this)
        val baseTitle = getString(R.string.account_upgrade)
        formBuilder.initBaseView(baseTitle, -1)

        val inflater = layoutInflater

        // Inflate the upgrade content into the base view
        inflater.inflate(
            R.layout.activity_adding_logo_upgrade_required, formBuilder.linearBaseView, true
        )


        lifecycleScope.launch {
            /**
             * Subscribe product flow
             */
            viewModel.productDetailsFlow().collect { productList ->
                if (productList.isNotEmpty()) {

                    // Only the first product is offered. An empty emission adds no button.
                    val product = productList.first()
                    val offerPrice = getOfferPrice(product)

                    // The click handler captures this emission's product and offer token, which
                    // are passed to launchPurchase.
                    formBuilder.createButton(
                        "Next"
                    ) {

                        viewModel.launchPurchase(
                            this@UpgradeRequiredActivity,
                            product.productId,
                            offerPrice
                        )
                    }
                }

            }
        }

        lifecycleScope.launch {
            /**
             * Subscribe purchase state flow
             */
            viewModel.purchasedFlow("premium")
                .collect { isPaid ->
                    if (isPaid) {
                        // A true value from the "premium" purchase flow closes the screen.
                        finish()
                    }
                }
        }

        binding.contentFrame.addView(formBuilder.getRootLayout())

    }


    @Subscribe
    fun onPurchaseEvent(event: PurchaseEvent) {
        if (event.type == PurchaseEvent.PURCHASED) {
            finish()
        } else if (event.type == PurchaseEvent.CANCELED) {
            Toast.makeText(
                this@UpgradeRequiredActivity,
                "The app has not been paid",
                Toast.LENGTH_LONG
            ).show()

        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means onPurchaseEvent receives only events
        // posted while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
