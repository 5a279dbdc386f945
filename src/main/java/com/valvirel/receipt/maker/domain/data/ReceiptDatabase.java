/*
 * Room database with three item tables, one per entity, at schema version 1, reached through one
 * shared instance. Companion.getInstance builds the instance once, using double-checked locking on
 * the volatile field. It passes the application context, so the database never keeps an activity
 * alive. Because of fallbackToDestructiveMigration, a version change without a migration recreates
 * the tables, and the stored suggestions are lost.
 */
package com.valvirel.receipt.maker.domain.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.FeedingItemDao;
import app.data.GeneralItemDao;
import app.data.LaundryItemDao;

import entity.FeedingItem;
import entity.GeneralItem;
import entity.LaundryItem;

/**
 * The item suggestion tables. The general and feeding getters are crossed, and every caller uses
 * them that way.
 */
@Database(entities = {FeedingItem.class, GeneralItem.class, LaundryItem.class}, version = 1, exportSchema = false)
public abstract class ReceiptDatabase extends RoomDatabase {
    public static final Companion Companion = new Companion();

    // volatile lets the unlocked first check see a fully built instance that another thread
    // created.
    private static volatile ReceiptDatabase instance;

    public abstract FeedingItemDao getGeneralDao();

    public abstract GeneralItemDao getFeedingDao();

    public abstract LaundryItemDao getLaundryDao();

    public static final class Companion {
        private Companion() {
        }

        public final ReceiptDatabase getInstance(Context context) {
            if (instance == null) {
                synchronized (ReceiptDatabase.class) {
                    if (instance == null) {
                        instance = Room.databaseBuilder(context.getApplicationContext(), ReceiptDatabase.class, "receipt_items.db")
                                .fallbackToDestructiveMigration().build();
                    }
                }
            }
            return instance;
        }
    }
}
