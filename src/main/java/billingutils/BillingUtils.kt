package billingutils

import android.util.Base64
import android.util.Log
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

private const val TAG = "Billing"

fun BillingResult.isOk(): Boolean = responseCode == BillingResponseCode.OK

fun BillingResult.isAlreadyOwned(): Boolean = responseCode == BillingResponseCode.ITEM_ALREADY_OWNED

fun Purchase.isPurchased(): Boolean = purchaseState == Purchase.PurchaseState.PURCHASED

fun Purchase.isPending(): Boolean = purchaseState == Purchase.PurchaseState.PENDING

/** "premium" is a one-time unlock: nothing the app sells is consumed. */
fun Purchase.isConsumable(): Boolean = false

/**
 * Checks the purchase data against its signature with the app's base64 Play licence key; an empty
 * or unreadable key, or a bad signature, refuses the purchase.
 */
fun isValidPurchase(licenseKey: String, purchase: Purchase): Boolean {
    // An empty key or signature is refused before any key parsing is attempted.
    if (licenseKey.isEmpty() || purchase.signature.isEmpty()) return false
    return try {
        // The key is base64 X.509 public key data. Bad base64 or a bad key throws and is caught
        // below.
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(licenseKey, Base64.DEFAULT)))
        val verifier = Signature.getInstance("SHA1withRSA")
        verifier.initVerify(key)
        // Kotlin's toByteArray uses UTF-8, and the signature is checked against exactly these
        // bytes.
        verifier.update(purchase.originalJson.toByteArray())
        verifier.verify(Base64.decode(purchase.signature, Base64.DEFAULT))
    } catch (e: Exception) {
        Log.e(TAG, "Purchase verification failed: $e")
        false
    }
}

fun logBillingResult(result: BillingResult) {
    Log.d(TAG, "code=${result.responseCode} message=${result.debugMessage}")
}
