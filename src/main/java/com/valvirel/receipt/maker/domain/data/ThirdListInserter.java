/*
 * Adds one (name, price) entry to the LaundryItemDao table, skipping it when an equal pair is
 * already stored. ReceiptDataSource.updateItem subscribes to the third-list query and passes each
 * emitted list to invoke. insertIfAbsent maps the rows to pairs, compares them with the captured
 * fields, and schedules the insert on the IO scheduler only when there is no match.
 */
package com.valvirel.receipt.maker.domain.data;

import app.data.LaundryItemDao;

import entity.LaundryItem;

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

final class ThirdListInserter extends Lambda implements Function1 {

   /**
    * Looks up the LaundryItemDao on a fresh ReceiptDatabase instance and inserts a row with a null
    * id. Returns the DAO's Long result, or null when either lookup yields null.
    */
   private static final Long insertThirdEntry(ReceiptDataSource this$0, String $item, String $price) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Intrinsics.checkNotNullParameter($item, "$item");
      Intrinsics.checkNotNullParameter($price, "$price");

      LaundryItemDao dao;
      ReceiptDatabase db = ReceiptDatabase.Companion.getInstance(this$0.getContext());
      if (db != null) {
         dao = db.getLaundryDao();
      } else {
         dao = null;
      }
      if (dao != null) {
         LaundryItem thirdList = new LaundryItem(null, $item, $price);
         return dao.insert(thirdList);
      }
      return null;
   }

   // Inserts the entry only when no stored entry has the same name and price.
   public final void insertIfAbsent(List<LaundryItem> list) {
      // A null list skips the comparison and inserts. An empty list has no pairs to match, so it
      // inserts too.
      if (list != null) {
         Iterable $this$map$iv = list;
         Collection destination$iv$iv = new ArrayList(CollectionsKt.collectionSizeOrDefault($this$map$iv, 10));
         Iterator iterator = $this$map$iv.iterator();
         while (iterator.hasNext()) {
            Object item$iv$iv = iterator.next();
            LaundryItem it = (LaundryItem) item$iv$iv;

            Pair pair = new Pair(it.getItem(), it.getPrice());
            destination$iv$iv.add(pair);
         }
         // Both fields must be equal: stored ("Shirt", "4") blocks ("Shirt", "4") but not
         // ("Shirt", "5").
         if (destination$iv$iv.contains(new Pair(item, price))) {
            return;
         }
      }

      // The insert starts only at subscribe, on the IO scheduler. The returned Long is not used.
      Observable observable = Observable.fromCallable(() -> {
         return insertThirdEntry(dataSource, item, price);
      });
      observable.subscribeOn(ReceiptRepository.SCHEDULERS.getIoScheduler())
              .observeOn(ReceiptRepository.SCHEDULERS.getMainThread()).subscribe();
   }

   @Override
   public Object invoke(Object obj) {
      // obj is the list emitted by getItemsObservable.
      List p1 = (List) obj;
      this.insertIfAbsent(p1);
      return Unit.INSTANCE;
   }

   ThirdListInserter(String str, String str2, ReceiptDataSource receiptDataSource) {
      super(1);
      this.item = str;
      this.price = str2;
      this.dataSource = receiptDataSource;
   }

   final String item;
   final String price;
   final ReceiptDataSource dataSource;
}
