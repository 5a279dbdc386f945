/*
 * Adds one entry, built from a stored name and price, to the table served by the FeedingItemDao,
 * but only if that name and price are not already there. An instance captures the name, the price
 * and the owning ReceiptDataSource. ReceiptDataSource subscribes to its first-list query and calls
 * invoke with each emitted list. invoke checks that list for an equal (name, price) pair and, if
 * none is found, schedules the insert on the IO scheduler.
 */
package com.valvirel.receipt.maker.domain.data;

import app.data.FeedingItemDao;

import entity.FeedingItem;

import io.reactivex.rxjava3.core.Observable;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

final class FirstListInserter extends Lambda implements Function1 {

    /**
     * Gets the DAO from a fresh ReceiptDatabase lookup through the data source's context and
     * inserts a row whose id is null. Returns the DAO's Long result, or null when the database or
     * the DAO is unavailable.
     */
    private static final Long insertFirstEntry(ReceiptDataSource this$0, String $item, String $price) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        Intrinsics.checkNotNullParameter($price, "$price");

        FeedingItemDao dao;
        ReceiptDatabase db = ReceiptDatabase.Companion.getInstance(this$0.getContext());
        if (db != null) {
            dao = db.getGeneralDao();
        } else {
            dao = null;
        }
        if (dao != null) {
            FeedingItem firstList = new FeedingItem(null, $item, $price);
            return dao.insert(firstList);
        }
        return null;
    }

    // Inserts the entry only when no stored entry has the same name and price.
    public final void insertIfAbsent(List<FeedingItem> list) {
        // A null list skips the duplicate check and goes straight to the insert. An empty list
        // yields no pairs, so it also inserts.
        if (list != null) {
            Iterable $this$map$iv = list;
            Collection destination$iv$iv = new ArrayList(CollectionsKt.collectionSizeOrDefault($this$map$iv, 10));
            Iterator iterator = $this$map$iv.iterator();
            while (iterator.hasNext()) {
                Object item$iv$iv = iterator.next();
                FeedingItem it = (FeedingItem) item$iv$iv;

                Pair pair = new Pair(it.getItem(), it.getPrice());
                destination$iv$iv.add(pair);
            }
            // Pair equality compares both parts. With a stored ("Milk", "2.50"), a call for
            // ("Milk", "2.50") returns here, while ("Milk", "3.00") goes on to insert.
            if (destination$iv$iv.contains(new Pair(item, price))) {
                return;
            }
        }

        // Runs only on subscription, on the IO scheduler. The inserted Long is delivered on the
        // main thread and discarded.
        Observable observable = Observable.fromCallable(() -> {
            return insertFirstEntry(dataSource, item, price);
        });
        observable.subscribeOn(ReceiptRepository.SCHEDULERS.getIoScheduler())
                .observeOn(ReceiptRepository.SCHEDULERS.getMainThread()).subscribe();
    }

    @Override
    public Object invoke(Object obj) {
        // obj is the list emitted by the data source's first-list query.
        List p1 = (List) obj;
        this.insertIfAbsent(p1);
        return Unit.INSTANCE;
    }

    FirstListInserter(String str, String str2, ReceiptDataSource receiptDataSource) {
        // Arity 1 matches the single list argument of invoke.
        super(1);
        this.item = str;
        this.price = str2;
        this.dataSource = receiptDataSource;
    }

    final String item;
    final String price;
    final ReceiptDataSource dataSource;
}
