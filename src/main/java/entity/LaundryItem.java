package entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "laundry_item")
public class LaundryItem implements ReceiptItem {
    @PrimaryKey(autoGenerate = true)
    public Integer id;
    public String item;
    public String price;

    public LaundryItem(Integer id, String item, String price) {
        this.id = id;
        this.item = item;
        this.price = price;
    }

    public String getItem() {
        return item;
    }

    @Override
    public Integer getItemId() {
        return id;
    }

    @Override
    public String getName() {
        return item;
    }

    @Override
    public String getPrice() {
        return price;
    }
}
