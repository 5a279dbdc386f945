/*
 * Room entity whose columns all come from StoredItem; it adds only its own table name.
 */
package entity;

import androidx.room.Entity;

@Entity(tableName = "general_item")
public class GeneralItem extends StoredItem {
    public GeneralItem(Integer id, String item, String price) {
        super(id, item, price);
    }
}
