package app.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.GeneralItem;

@Dao
public interface GeneralItemDao {
    /**
     * All rows, in no declared order.
     */
    @Query("SELECT * FROM general_item")
    List<GeneralItem> getAll();

    // saveItems hands back a stored row with its id: it replaces that row instead of failing.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(GeneralItem item);
}
