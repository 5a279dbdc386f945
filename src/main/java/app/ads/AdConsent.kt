package app.ads

import android.content.Context
import android.graphics.Typeface
import entitlement.EntitlementRepository

/**
 * The premium check: ads off, the logo and cloud upload on. Premium is the "premium" entitlement
 * that BillingManager grants.
 */
class AdConsent {
    companion object {
        @JvmStatic
        fun isPremium(context: Context): Boolean = EntitlementRepository(context).isGranted("premium")

        @JvmStatic
        fun getTypeface(context: Context): Typeface = Typeface.DEFAULT
    }
}
