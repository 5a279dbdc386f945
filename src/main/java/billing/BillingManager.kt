/*
 * Wraps the Google Play Billing client so the app can load product details, buy products and turn
 * purchases into entitlements. initialize builds the client and connects, and each successful
 * setup loads product details into a map keyed by product id and then queries owned purchases.
 * Owned purchases and new purchases both go through processPurchase, which acknowledges or
 * consumes them and records the result through the entitlement repository. The product details map
 * is shared state: handling a purchase and launching a purchase both read it and do nothing until
 * it holds that product. initialize must run before any other public method.
 */
package billing

import android.app.Activity
import android.content.Context
import billingmodel.PurchaseItem
import billingutils.isAlreadyOwned
import billingutils.isConsumable
import billingutils.isOk
import billingutils.isPending
import billingutils.isPurchased
import billingutils.isValidPurchase
import billingutils.logBillingResult
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import dagger.hilt.android.EntryPointAccessors
import entitlement.EntitlementComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Manager chính cho Billing operations
 */
class BillingManager(
    private val appContext: Context,
    private val licenseKey: String,
    private val purchaseItems: List<PurchaseItem>,
    private val coroutineScope: CoroutineScope
) {

    /**
     * Assigned only in initialize, so calling launchPurchaseFlow or refresh before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    /**
     * Starts empty and is replaced as a whole after each product details query, so it holds only
     * products from the latest successful query.
     */
    private val productDetailsFlow = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())

    /**
     * Receives the outcome of flows started by launchPurchaseFlow and passes it to
     * onPurchasesUpdated.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }

    fun initialize() {
        billingClient = BillingClient.newBuilder(appContext)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        startConnection()
    }

    private fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            // The setup result is only logged, and both queries run whatever the response code is.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                logBillingResult(billingResult)
                coroutineScope.launch {
                    queryProductDetails()
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Retry connection
                coroutineScope.launch {
                    // Reconnects 5000 ms after each disconnect, and this repeats for every later
                    // disconnect.
                    delay(5000) // ms
                    startConnection()
                }
            }
        })
    }

    /**
     * Lắng nghe Product Details từ Google Play
     */
    private fun queryProductDetails() {
        // Builds one request per product type, so three INAPP items and two SUBS items give two
        // requests running in parallel.
        val groupedByProductType = purchaseItems.groupBy { it.productType }

        val deferred = mutableListOf<Deferred<ProductDetailsResult>>()

        groupedByProductType.forEach { (_, items) ->
            val products = items.map { item ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(item.productId)
                    .setProductType(item.productType)
                    .build()
            }

            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)

            deferred.add(
                coroutineScope.async {
                    billingClient.queryProductDetails(
                        params.build()
                    )
                }
            )
        }

        // Failed requests are dropped, and if every request fails the map becomes empty. If the
        // same id appears twice, associateBy keeps the later entry.
        coroutineScope.launch {
            val results = deferred
                .awaitAll()
                .filter {
                    it.billingResult.isOk()
                }
                .mapNotNull { it.productDetailsList }
                .flatten()
                .associateBy { it.productId }

            productDetailsFlow.value = results
        }
    }

    /**
     * Cập nhật trạng thái hàng đã mua
     */
    private fun queryPurchases() {
        val inAppParams = QueryPurchasesParams.newBuilder()
            .setProductType(ProductType.INAPP)
            .build()

        val subscriptionParams = QueryPurchasesParams.newBuilder()
            .setProductType(ProductType.SUBS)
            .build()

        // The in-app query and the subscription query run one after the other. Only results with
        // an OK code are kept, and their purchases are merged and handled one by one.
        coroutineScope.launch {
            val inAppPurchaseResults = withContext(Dispatchers.IO) {
                billingClient.queryPurchasesAsync(
                    inAppParams
                )
            }

            val subsPurchaseResults = withContext(Dispatchers.IO) {
                billingClient.queryPurchasesAsync(
                    subscriptionParams
                )
            }

            listOf(inAppPurchaseResults, subsPurchaseResults)
                .filter { it.billingResult.isOk() }
                .map { it.purchasesList }
                .flatten()
                .forEach { processPurchase(it) }
        }
    }

    /**
     * Purchases that are neither purchased nor pending are ignored.
     */
    private fun processPurchase(purchase: Purchase) {
        when {
            purchase.isPurchased() -> acknowledgeOrConsume(purchase)
            purchase.isPending() -> handlePendingPurchase(purchase)
        }
    }

    private fun handlePendingPurchase(purchase: Purchase) {
        Logger.forTag("jp.doe").log("Purchase is in pending state!! ${purchase.products}")
    }

    /**
     * Kích hoạt hàng
     * - Người dùng thanh toán sẽ được cấp quyền truy cập vào mặt hàng đó.
     * - Xác minh mặt hàng đảm bảo an toàn.
     */
    private fun acknowledgeOrConsume(purchase: Purchase) {
        // Details are looked up by the first product id. If they are not loaded yet, the purchase
        // is left as it is, with no entitlement change and no acknowledgement.
        val productDetails =
            productDetailsFlow.value[purchase.products.first()] ?: return

        // Checks the purchase against licenseKey. If the check fails, the entitlement is recorded
        // as not purchased.
        if (purchase.isPurchased() && isValidPurchase(licenseKey, purchase)) {
            if (purchase.products.isNotEmpty()) {
                grantEntitlement(productDetails.productId, true)
            }

            // Consumable items are consumed so they can be bought again. Other items are
            // acknowledged only once, and later passes skip them because isAcknowledged is true.
            if (purchase.isConsumable()) {
                // Acknowledge một in-app consumable yêu cầu tiêu dùng.
                // Consume mặt hàng, không thể mua lại trừ khi tiêu dùng.
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                coroutineScope.launch {
                    val consumeResult = withContext(Dispatchers.IO) {
                        billingClient.consumePurchase(consumeParams)
                    }

                    logBillingResult(consumeResult.billingResult)
                }
            } else {
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)

                    coroutineScope.launch {
                        val acknowledgePurchaseResult = withContext(Dispatchers.IO) {
                            billingClient.acknowledgePurchase(
                                acknowledgePurchaseParams.build()
                            )
                        }

                        logBillingResult(acknowledgePurchaseResult)
                    }
                }
            }
        } else {
            // grantEntitlement launches its own coroutine, so this launch only wraps that call.
            coroutineScope.launch {
                grantEntitlement(productDetails.productId, false)
            }
        }
    }

    private fun restoreOwnedPurchase(purchase: Purchase) {
        val productDetails =
            productDetailsFlow.value[purchase.products.first()] ?: return

        // Runs for ALREADY_OWNED results and records the product with purchased set to false.
        grantEntitlement(productDetails.productId, false)
    }

    /**
     * Nhận thông báo PurchasesUpdatedListener - người dùng chọn
     * một mặt hàng mua được hiển thị trong UI
     */
    private fun onPurchasesUpdated(
        billingResult: BillingResult,
        list: List<Purchase>?
    ) {
        logBillingResult(billingResult)

        // A null or empty list causes only logging. Response codes other than OK and
        // ALREADY_OWNED, such as a user cancel, change nothing.
        if (!list.isNullOrEmpty()) {
            when {
                billingResult.isOk() -> list.forEach { purchase ->
                    processPurchase(purchase)
                }

                billingResult.isAlreadyOwned() -> list.forEach { purchase ->
                    restoreOwnedPurchase(purchase)
                }
            }
        }
    }

    /**
     * Cấp hoặc thu hồi quyền truy cập.
     */
    private fun grantEntitlement(
        productId: String,
        purchased: Boolean
    ) {
        // The repository is fetched from the application's Hilt component on each call. The grant
        // runs asynchronously, so the caller returns before it is stored.
        coroutineScope.launch {
            val repository = EntryPointAccessors
                .fromApplication(appContext, EntitlementComponent::class.java)
                .repository()

            repository.grant(productId, purchased)
        }
    }

    /**
     * Returns the mutable flow itself rather than a read-only view, so anything written to it
     * replaces the shared map.
     */
    fun getProductDetails(): MutableStateFlow<Map<String, ProductDetails>> {
        return productDetailsFlow
    }

    /**
     * Việc mua một mặt hàng đã được cấp quyền truy cập.
     */
    fun getEntitlementFlow(productId: String): Flow<Boolean> {
        // Watches the entitlement for productId with false as the default.
        return EntryPointAccessors
            .fromApplication(appContext, EntitlementComponent::class.java)
            .repository()
            .observe(productId, false)
    }

    /**
     * Người dùng chọn một mặt hàng để mua từ UI.
     */
    fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        offerToken: String?
    ): Boolean {
        // Returns false without showing any UI when the product is unknown or its details have not
        // loaded yet.
        val productDetails =
            productDetailsFlow.value[productId] ?: return false

        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(productDetails)

        // An offer token is only set when given. In-app products pass null.
        if (offerToken != null) {
            productDetailsParamsBuilder.setOfferToken(offerToken)
        }

        val productDetailsParams = listOf(
            productDetailsParamsBuilder.build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParams)
            .build()

        val billingResult = billingClient.launchBillingFlow(
            activity,
            billingFlowParams
        )

        // True means only that the flow was shown. The purchase outcome arrives later through
        // purchasesUpdatedListener.
        return billingResult.isOk()
    }

    /**
     * Queries owned purchases again but leaves product details as they are.
     */
    fun refresh() {
        queryPurchases()
    }
}
