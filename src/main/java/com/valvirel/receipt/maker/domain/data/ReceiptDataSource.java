/*
 * Backs the receipt repository with three tables, reached through DAOs from the ReceiptDatabase
 * instance looked up by context on every operation. Each read wraps a DAO getAll in
 * Observable.fromCallable, runs it on the IO scheduler and delivers the result on the main thread.
 * insertItem, updateItem and deleteItem each read one list first, then pass it to a matching
 * inserter. That inserter adds the (item, price) row only if no equal pair is stored. saveItems
 * writes a ReceiptItem, keeping its id, into the table chosen by an int code.
 */
package com.valvirel.receipt.maker.domain.data;

import android.content.Context;

import app.data.FeedingItemDao;
import app.data.GeneralItemDao;
import app.data.LaundryItemDao;

import entity.FeedingItem;
import entity.GeneralItem;
import entity.LaundryItem;
import entity.ReceiptItem;

import io.reactivex.rxjava3.core.Observable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ReceiptDataSource implements ReceiptRepository {

    /**
     * The only state. Each database call resolves the ReceiptDatabase from it afresh.
     */
    private final Context context;

    /**
     * Each of the three helpers null-checks the inserter and forwards the emitted list to its
     * invoke. They differ only in which subscription uses them.
     */
    private static final void notifyFirstListAdd(Function1 tmp0, Object p0) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(p0);
    }

    private static final void notifySecondListAdd(Function1 tmp0, Object p0) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(p0);
    }

    private static final void notifyThirdListAdd(Function1 tmp0, Object p0) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(p0);
    }

    /**
     * Returns every row from the FeedingItemDao got through getGeneralDao, or null when no
     * database or DAO is available. It runs inside fromCallable, so it runs off the main thread.
     */
    private static final List queryFirstList(ReceiptDataSource this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        FeedingItemDao dao;
        ReceiptDatabase db = ReceiptDatabase.Companion.getInstance(this$0.context);
        if (db != null) {
            dao = db.getGeneralDao();
        } else {
            dao = null;
        }
        if (dao != null) {
            return dao.getAll();
        }
        return null;
    }

    /**
     * Same pattern as the first query, but reads the GeneralItemDao returned by getFeedingDao.
     */
    private static final List querySecondList(ReceiptDataSource this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        GeneralItemDao dao;
        ReceiptDatabase db = ReceiptDatabase.Companion.getInstance(this$0.context);
        if (db != null) {
            dao = db.getFeedingDao();
        } else {
            dao = null;
        }
        if (dao != null) {
            return dao.getAll();
        }
        return null;
    }

    /**
     * Same pattern again, reading from the LaundryItemDao.
     */
    private static final List queryThirdList(ReceiptDataSource this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        LaundryItemDao dao;
        ReceiptDatabase db = ReceiptDatabase.Companion.getInstance(this$0.context);
        if (db != null) {
            dao = db.getLaundryDao();
        } else {
            dao = null;
        }
        if (dao != null) {
            return dao.getAll();
        }
        return null;
    }

    /**
     * Copies the ReceiptItem's id, name and price into a new row. Returns Unit after the insert,
     * or null when the DAO is missing.
     */
    private static final Unit insertSecondItem(ReceiptDataSource this$0, ReceiptItem $item) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");

        GeneralItemDao dao;
        ReceiptDatabase db = ReceiptDatabase.Companion.getInstance(this$0.context);
        if (db != null) {
            dao = db.getFeedingDao();
        } else {
            dao = null;
        }
        if (dao != null) {
            GeneralItem secondList = new GeneralItem($item.getItemId(), $item.getName(), $item.getPrice());
            dao.insert(secondList);
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * Same as the other save helpers, for the FeedingItemDao from getGeneralDao.
     */
    private static final Unit insertFirstItem(ReceiptDataSource this$0, ReceiptItem $item) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");

        FeedingItemDao dao;
        ReceiptDatabase db = ReceiptDatabase.Companion.getInstance(this$0.context);
        if (db != null) {
            dao = db.getGeneralDao();
        } else {
            dao = null;
        }
        if (dao != null) {
            FeedingItem firstList = new FeedingItem($item.getItemId(), $item.getName(), $item.getPrice());
            dao.insert(firstList);
            return Unit.INSTANCE;
        }
        return null;
    }

    /**
     * Same again, for the LaundryItemDao.
     */
    private static final Unit insertThirdItem(ReceiptDataSource this$0, ReceiptItem $item) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");

        LaundryItemDao dao;
        ReceiptDatabase db = ReceiptDatabase.Companion.getInstance(this$0.context);
        if (db != null) {
            dao = db.getLaundryDao();
        } else {
            dao = null;
        }
        if (dao != null) {
            LaundryItem thirdList = new LaundryItem($item.getItemId(), $item.getName(), $item.getPrice());
            dao.insert(thirdList);
            return Unit.INSTANCE;
        }
        return null;
    }

    @Override
    public Observable getItems() {
        Observable observable = Observable.fromCallable(() -> {
            return querySecondList(ReceiptDataSource.this);
        });
        // subscribeOn before observeOn puts the query on the IO scheduler and the emission on the
        // main thread. Nothing queries the database until a caller subscribes.
        Observable result = observable.subscribeOn(ReceiptRepository.SCHEDULERS.getIoScheduler()).observeOn(
                ReceiptRepository.SCHEDULERS.getMainThread());
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable {\n         \u2026   .observeOn(mainThread)");
        return result;
    }

    @Override
    public void insertItem(String item, String price) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(price, "price");
        // Reads the second list, then hands it to SecondListInserter. The duplicate check runs on
        // the main thread and the insert goes back to the IO scheduler.
        Observable items = this.getItems();
        Function1 inserter = new SecondListInserter(item, price, this);
        items.subscribe(list -> {
            notifySecondListAdd(inserter, list);
        });
    }

    @Override
    public void updateItem(String item, String price) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(price, "price");
        // Reads the third list and passes it to ThirdListInserter. That inserter adds (item,
        // price) to the laundry table when no equal pair exists and changes no existing row.
        Observable items = this.getItemsObservable();
        Function1 inserter = new ThirdListInserter(item, price, this);
        items.subscribe(list -> {
            notifyThirdListAdd(inserter, list);
        });

    }

    @Override
    public Observable getItemsInBackground() {
        Observable observable = Observable.fromCallable(() -> {
            return queryFirstList(ReceiptDataSource.this);
        });
        Observable result = observable.subscribeOn(ReceiptRepository.SCHEDULERS.getIoScheduler()).observeOn(
                ReceiptRepository.SCHEDULERS.getMainThread());
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable {\n         \u2026   .observeOn(mainThread)");
        return result;
    }

    @Override
    public Observable getItemsObservable() {
        Observable observable = Observable.fromCallable(() -> {
            return queryThirdList(ReceiptDataSource.this);
        });
        Observable result = observable.subscribeOn(ReceiptRepository.SCHEDULERS.getIoScheduler()).observeOn(
                ReceiptRepository.SCHEDULERS.getMainThread());
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable {\n         \u2026   .observeOn(mainThread)");
        return result;
    }

    @Override
    public void deleteItem(String item, String price) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(price, "price");
        // Reads the first list and passes it to FirstListInserter. That inserter adds (item,
        // price) to the FeedingItemDao table when no equal pair is stored.
        Observable items = this.getItemsInBackground();
        Function1 inserter = new FirstListInserter(item, price, this);
        items.subscribe(list -> {
            notifyFirstListAdd(inserter, list);
        });
    }

    @Override
    public void saveItems(ReceiptItem item, int whichList) {
        Intrinsics.checkNotNullParameter(item, "item");
        Callable callable;
        // Code 11 selects the first table, 10 the second and 14 the third. Any other value, such
        // as 12, returns with no database work.
        switch (whichList) {
            case 11:
                callable = () -> {
                    return insertFirstItem(ReceiptDataSource.this, item);
                };
                break;
            case 10:
                callable = () -> {
                    return insertSecondItem(ReceiptDataSource.this, item);
                };
                break;
            case 14:
                callable = () -> {
                    return insertThirdItem(ReceiptDataSource.this, item);
                };
                break;
            default:
                return;
        }

        // The callable's Unit result is dropped. subscribe() is what starts the insert on the IO
        // scheduler.
        Observable observable = Observable.fromCallable(callable);
        observable.subscribeOn(ReceiptRepository.SCHEDULERS.getIoScheduler())
                .observeOn(ReceiptRepository.SCHEDULERS.getMainThread()).subscribe();
    }

    public final Context getContext() {
        return this.context;
    }

    public ReceiptDataSource(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }
}
