package com.valvirel.receipt.maker.model.entity

/** Discounts and taxes as (label, percent) pairs. */
data class TaxAndDiscountInfo(
    val discountInfo: ArrayList<Pair<String, Float>>,
    val taxInfo: ArrayList<Pair<String, Float>>
)
