/*
 * Keeps small app values in one private SharedPreferences file, reached through the application
 * context so any Context passed in opens the same store. String values go through load and save,
 * which the forms in this document also use with their own keys, such as transport_company_info.
 * Longs, booleans and the setting fields use typed getters and setters. Every write uses apply, so
 * later reads see the value at once while the disk write finishes in the background.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import com.valvirel.receipt.maker.model.entity.SettingData

/**
 * The app's stored values: saved company forms, the logo, the feedback prompt time, the settings,
 * the receipt number and the Dropbox token.
 */
object FeedbackPrefs {
    private const val PREFS_NAME = "receipt_maker_prefs"
    private const val KEY_LOGO_PATH = "logo_path"
    private const val KEY_NEXT_PROMPT_TIME = "next_prompt_time"
    private const val KEY_DATE_FORMAT = "date_format"
    private const val KEY_TIME_FORMAT = "time_format"
    private const val KEY_KM_AND_LITRE = "km_and_litre_unit"
    private const val KEY_RECEIPT_FOLDER = "receipt_folder"
    private const val KEY_CURRENCY = "currency"
    private const val KEY_RECEIPT_NUMBER = "receipt_number"
    private const val KEY_DROPBOX_TOKEN = "dropbox_token"

    /**
     * Going through applicationContext makes the result independent of which Context the caller
     * passes in.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as the empty string, so callers cannot tell "never saved" from "saved
     * empty".
     */
    fun load(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    fun save(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun saveLogoPath(context: Context, path: String) = save(context, KEY_LOGO_PATH, path)

    /**
     * Reads back the path that saveLogoPath stored under the same key, or the empty string if none
     * was saved.
     */
    fun getLogoUrl(context: Context): String = load(context, KEY_LOGO_PATH)

    /** 0 when never scheduled, -1 when the user asked never to be prompted again. */
    fun getNextPromptTime(context: Context): Long = prefs(context).getLong(KEY_NEXT_PROMPT_TIME, 0L)

    fun setNextPromptTime(context: Context, time: Long) {
        prefs(context).edit().putLong(KEY_NEXT_PROMPT_TIME, time).apply()
    }

    /**
     * Each field falls back to the matching field of a default SettingData when its key is absent,
     * so a fresh install gets the defaults. The arguments are positional, so their order must
     * match SettingData's constructor.
     */
    fun getSettingData(context: Context): SettingData {
        val defaults = SettingData()
        val p = prefs(context)
        return SettingData(
            p.getString(KEY_DATE_FORMAT, defaults.dateFormat) ?: defaults.dateFormat,
            p.getString(KEY_TIME_FORMAT, defaults.timeFormat) ?: defaults.timeFormat,
            p.getBoolean(KEY_KM_AND_LITRE, defaults.isKmAndLitreUnit),
            p.getString(KEY_RECEIPT_FOLDER, defaults.receiptFolder) ?: defaults.receiptFolder,
            p.getString(KEY_CURRENCY, defaults.currency) ?: defaults.currency
        )
    }

    /**
     * All five fields go through one editor, so they are applied together.
     */
    fun saveSettingData(context: Context, settingData: SettingData) {
        prefs(context).edit()
            .putString(KEY_DATE_FORMAT, settingData.dateFormat)
            .putString(KEY_TIME_FORMAT, settingData.timeFormat)
            .putBoolean(KEY_KM_AND_LITRE, settingData.isKmAndLitreUnit)
            .putString(KEY_RECEIPT_FOLDER, settingData.receiptFolder)
            .putString(KEY_CURRENCY, settingData.currency)
            .apply()
    }

    /**
     * Defaults to "1" when no number has been stored; the number is kept as text.
     */
    fun getReceiptNumber(context: Context): String = prefs(context).getString(KEY_RECEIPT_NUMBER, "1") ?: "1"

    fun setReceiptNumber(context: Context, number: String) = save(context, KEY_RECEIPT_NUMBER, number)

    /**
     * Unlike load, a missing token reads as null rather than the empty string.
     */
    fun getDropboxToken(context: Context): String? = prefs(context).getString(KEY_DROPBOX_TOKEN, null)

    fun setDropboxToken(context: Context, token: String) = save(context, KEY_DROPBOX_TOKEN, token)
}
