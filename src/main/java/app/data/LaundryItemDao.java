/*
 * Room data access for the laundry_item table: read every row, or insert one, replacing any row
 * whose key conflicts.
 */
package app.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.LaundryItem;

@Dao
public interface LaundryItemDao {
    @Query("SELECT * FROM laundry_item")
    List<LaundryItem> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(LaundryItem item);
}
