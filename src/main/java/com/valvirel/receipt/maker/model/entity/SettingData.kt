package com.valvirel.receipt.maker.model.entity

/**
 * The user's settings; dateFormat and timeFormat are SimpleDateFormat patterns, and currency is an
 * entry of R.array.currency_array.
 */
data class SettingData(
    val dateFormat: String = "dd/MM/yyyy",
    val timeFormat: String = "HH:mm",
    val isKmAndLitreUnit: Boolean = true,
    val receiptFolder: String = "Receipts",
    val currency: String = "US Dollar"
)
