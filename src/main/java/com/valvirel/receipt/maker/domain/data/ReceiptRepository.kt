/*
 * Declares the item suggestion operations the forms use and supplies the two schedulers they run
 * on. Item and price are passed as plain strings, while saveItems takes a whole ReceiptItem plus
 * the type code that picks its table.
 */
package com.valvirel.receipt.maker.domain.data

import entity.ReceiptItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Item suggestions per receipt type: general (10), feeding (11) and laundry (14).
 */
interface ReceiptRepository {
    fun getItems(): Observable<List<ReceiptItem>>

    fun getItemsInBackground(): Observable<List<ReceiptItem>>

    fun getItemsObservable(): Observable<List<ReceiptItem>>

    fun insertItem(item: String, price: String)

    fun updateItem(item: String, price: String)

    fun deleteItem(item: String, price: String)

    fun saveItems(item: ReceiptItem, whichList: Int)

    /**
     * These are getters rather than stored values, so each read asks RxJava for the io scheduler
     * or the Android main-thread scheduler again.
     */
    companion object SCHEDULERS {
        val ioScheduler: Scheduler get() = Schedulers.io()
        val mainThread: Scheduler get() = AndroidSchedulers.mainThread()
    }
}
