/*
 * Room entity whose columns all come from StoredItem; it adds only its own table name.
 */
package entity;

import androidx.room.Entity;

@Entity(tableName = "laundry_item")
public class LaundryItem extends StoredItem {
    public LaundryItem(Integer id, String item, String price) {
        super(id, item, price);
    }
}
