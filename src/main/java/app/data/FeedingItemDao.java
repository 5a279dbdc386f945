/*
 * Room data access for the feeding_item table: read every row, or insert one, replacing any row
 * whose key conflicts.
 */
package app.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.FeedingItem;

@Dao
public interface FeedingItemDao {
    @Query("SELECT * FROM feeding_item")
    List<FeedingItem> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(FeedingItem item);
}
