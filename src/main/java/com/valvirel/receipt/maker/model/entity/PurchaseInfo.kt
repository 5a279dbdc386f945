/*
 * Holds plain records, one per receipt kind. Each pairs shared header fields (number, date, time,
 * customer, payment method, card digits) with lines specific to that kind. Dates, times and most
 * counts are Strings, and amounts are Floats. No class parses or checks its values, so callers
 * must pass them already formatted.
 */
package com.valvirel.receipt.maker.model.entity


import java.util.ArrayList

/**
 * Only a namespace with no members of its own. Its nested classes are not inner, so they are built
 * without an outer instance, e.g. PurchaseInfo.GasPurchaseInfo(...).
 */
class PurchaseInfo {

    /**
     * As a data class, copy() is shallow: a copy shares the same mutable itemList, so changes made
     * through one instance show in the other.
     */
    data class GeneralPurchaseInfo(
        val noOfPack: String,
        val date: String,
        val time: String,
        val customerName: String,
        val paymentMethod: String,
        val itemList: ArrayList<Triple<String, Float, Float>>,
        val ccLastNumbers: String
    )

    /**
     * Same fields as GeneralPurchaseInfo plus noOfGuess, placed before customerName, so positional
     * constructor calls must follow this order.
     */
    data class FeedingPurchaseInfo(
        val noOfPack: String,
        val date: String,
        val time: String,
        val noOfGuess: String,
        val customerName: String,
        val paymentMethod: String,
        val itemList: ArrayList<Triple<String, Float, Float>>,
        val ccLastNumbers: String
    )

    /**
     * Unlike the others, this type carries otherServices of (name, price) pairs instead of an item
     * list, and keeps nights and nightly rate as Float.
     */
    data class HotelPurchaseInfo(
        val guessName: String,
        val noOfReceipt: String,
        val date: String,
        val time: String,
        val roomNo: String,
        val typeOfRoom: String,
        val checkInDate: String,
        val checkOutDate: String,
        val noOfNight: Float,
        val ratePerNight: Float,
        val otherServices: ArrayList<Pair<String, Float>>,
        val paymentMethod: String,
        val ccLastNumbers: String
    )


    /**
     * Adds description and laundryType to the general header; generated equals compares itemList
     * by contents, since ArrayList equality is element-wise.
     */
    data class LaundryPurchaseInfo(
        val noOfReceipt: String,
        val date: String,
        val time: String,
        val customerName: String,
        val paymentMethod: String,
        val description: String,
        val laundryType: String,
        val itemList: ArrayList<Triple<String, Float, Float>>,
        val ccLastNumbers: String
    )


    /**
     * Has no item list: a single rate stands alone, with startKm and endKm as separate Float
     * readings.
     */
    data class TransportPurchaseInfo(
        val noOfReceipt: String,
        val date: String,
        val time: String,
        val customerName: String,
        val pickup: String,
        val destination: String,
        val rate: Float,
        val description: String,
        val vehicle: String,
        val paymentMethod: String,
        val ccLastNumbers: String,
        val customerCompanyName: String,
        val startKm: Float,
        val endKm: Float,
        val vehicleNumber:String
    )


    /**
     * One planCost replaces any item list, and validity is free text.
     */
    data class InternetPurchaseInfo(
        val planCost: Float,
        val validity: String,
        val noOfReceipt: String,
        val date: String,
        val time: String,
        val customerName: String,
        val customerEmail: String,
        val paymentMethod: String,
        val ccLastNumbers: String
    )

    /**
     * Holds a single fuel line: quantity and price are Floats, and gallonLitre is a separate
     * String.
     */
    data class GasPurchaseInfo(
        val fuelType: String, val quantity: Float,
        val gallonLitre: String, val price: Float,
        val noOfReceipt: String, val date: String,
        val time: String, val customerName: String, val vehicle: String,
        val paymentMethod: String, val ccLastNumbers: String
    )
}
