package billingmodel

/** A product the app sells; productType is a BillingClient.ProductType ("inapp" or "subs"). */
data class PurchaseItem(val productId: String, val productType: String)
