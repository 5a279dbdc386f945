/*
 * Adds one (name, price) entry to the table served by the GeneralItemDao only when that pair is
 * not already stored. ReceiptDataSource.insertItem subscribes to the second-list query and hands
 * each emitted list to invoke. insertIfAbsent then turns the rows into pairs and compares them
 * with the captured name and price. It schedules the insert on the IO scheduler only when no match
 * is found.
 */
package com.valvirel.receipt.maker.domain.data;

import app.data.GeneralItemDao;

import entity.GeneralItem;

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

final class SecondListInserter extends Lambda implements Function1 {

    /**
     * Resolves the GeneralItemDao through getFeedingDao on a fresh ReceiptDatabase lookup and
     * inserts a row with a null id. Returns the DAO's Long result, or null when the database or
     * the DAO is unavailable.
     */
    private static final Long insertSecondEntry(ReceiptDataSource this$0, String $item, String $price) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        Intrinsics.checkNotNullParameter($price, "$price");

        GeneralItemDao dao;
        ReceiptDatabase db = ReceiptDatabase.Companion.getInstance(this$0.getContext());
        if (db != null) {
            dao = db.getFeedingDao();
        } else {
            dao = null;
        }
        if (dao != null) {
            GeneralItem secondList = new GeneralItem(null, $item, $price);
            return dao.insert(secondList);
        }
        return null;
    }

    // Inserts the entry only when no stored entry has the same name and price.
    public final void insertIfAbsent(List<GeneralItem> list) {
        // A null list bypasses the check and always leads to an insert. An empty list produces no
        // pairs, so it inserts as well.
        if (list != null) {
            Iterable $this$map$iv = list;
            Collection destination$iv$iv = new ArrayList(CollectionsKt.collectionSizeOrDefault($this$map$iv, 10));
            Iterator iterator = $this$map$iv.iterator();
            while (iterator.hasNext()) {
                Object item$iv$iv = iterator.next();
                GeneralItem it = (GeneralItem) item$iv$iv;

                Pair pair = new Pair(it.getItem(), it.getPrice());
                destination$iv$iv.add(pair);
            }
            // Matches on both name and price. Stored ("Tea", "1.00") blocks ("Tea", "1.00") but
            // not ("Tea", "1.20").
            if (destination$iv$iv.contains(new Pair(item, price))) {
                return;
            }
        }

        // Deferred until subscribe. The insert runs on the IO scheduler and its Long result is
        // ignored.
        Observable observable = Observable.fromCallable(() -> {
            return insertSecondEntry(dataSource, item, price);
        });
        observable.subscribeOn(ReceiptRepository.SCHEDULERS.getIoScheduler())
                .observeOn(ReceiptRepository.SCHEDULERS.getMainThread()).subscribe();
    }

    @Override
    public Object invoke(Object obj) {
        // Receives the list emitted by the data source's getItems query.
        List p1 = (List) obj;
        this.insertIfAbsent(p1);
        return Unit.INSTANCE;
    }

    SecondListInserter(String str, String str2, ReceiptDataSource receiptDataSource) {
        // Arity 1 for the single list argument.
        super(1);
        this.item = str;
        this.price = str2;
        this.dataSource = receiptDataSource;
    }

    final String item;
    final String price;
    final ReceiptDataSource dataSource;
}
