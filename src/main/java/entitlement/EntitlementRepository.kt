/*
 * Each grant writes the flag and bumps a counter flow. observe maps each counter value to a fresh
 * read of the preference, so any grant re-emits for every observer, and distinctUntilChanged drops
 * repeats of the same answer.
 */
package entitlement

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * What the user owns, one boolean per product id, kept in SharedPreferences.
 */
class EntitlementRepository(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Holds no data, only a change counter. Because a StateFlow always has a value, a new observer
     * reads the stored flag at once.
     */
    private val changes = MutableStateFlow(0)

    fun grant(productId: String, purchased: Boolean) {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value, so the read triggered by the increment sees it.
        prefs.edit().putBoolean(productId, purchased).apply()
        changes.value++
    }

    fun isGranted(productId: String, default: Boolean = false): Boolean = prefs.getBoolean(productId, default)

    fun observe(productId: String, default: Boolean): Flow<Boolean> =
        changes.map { isGranted(productId, default) }.distinctUntilChanged()

    companion object {
        const val PREFS_NAME = "entitlements"
    }
}
