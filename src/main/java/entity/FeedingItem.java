/*
 * Room entity whose columns all come from StoredItem; it adds only its own table name.
 */
package entity;

import androidx.room.Entity;

@Entity(tableName = "feeding_item")
public class FeedingItem extends StoredItem {
    public FeedingItem(Integer id, String item, String price) {
        super(id, item, price);
    }
}
