package app.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import entity.FeedingItem;

@Dao
public interface FeedingItemDao {
    @Query("SELECT * FROM feeding_item")
    List<FeedingItem> getAll();

    @Insert
    Long insert(FeedingItem item);

    @Update
    void update(FeedingItem item);
}
