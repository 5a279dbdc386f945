/*
 * Holds the business details printed on receipts, with one immutable record type per receipt kind,
 * grouped inside an otherwise empty holder class. Every record shares name, address, city, phone,
 * bottom text and logo path, and they differ in staff, tag-line and return-policy fields.
 */
package com.valvirel.receipt.maker.model.entity

/**
 * The nested classes are not inner, so each is built without an instance of this class, as
 * CompanyInfo.GasCompanyInfo(...).
 */
class CompanyInfo {

    /**
     * Every field is a non-null String, so callers must supply each value, and copy() replaces
     * chosen fields while keeping the rest.
     */
    data class GeneralCompanyInfo(
        val name: String,
        val address: String,
        val city: String,
        val phone: String,
        val cashier: String,
        val returnPolicy: String,
        val bottomText: String,
        val logoPath: String
    )

    data class FeedingCompanyInfo(
        val name: String,
        val address: String,
        val city: String,
        val phone: String,
        val cashier: String,
        val bottomText: String,
        val logoPath: String
    )

    data class GasCompanyInfo(
        val name: String,
        val address: String,
        val city: String,
        val phone: String,
        val attendant: String,
        val bottomText: String,
        val logoPath: String
    )

    /**
     * Hotel and laundry records hold only the six shared fields.
     */
    data class HotelCompanyInfo(
        val name: String,
        val address: String,
        val city: String,
        val phone: String,
        val bottomText: String,
        val logoPath: String
    )

    /**
     * This is the only record with a tag line, which it carries alongside an attendant.
     */
    data class InternetCompanyInfo(
        val name: String,
        val address: String,
        val city: String,
        val phone: String,
        val attendant: String,
        val tagLine: String,
        val bottomText: String,
        val logoPath: String
    )

    data class LaundryCompanyInfo(
        val name: String,
        val address: String,
        val city: String,
        val phone: String,
        val bottomText: String,
        val logoPath: String
    )

    data class TransportCompanyInfo(
        val name: String,
        val address: String,
        val city: String,
        val phone: String,
        val driver: String,
        val bottomText: String,
        val logoPath: String
    )
}
