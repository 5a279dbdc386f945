package entity;

import androidx.room.PrimaryKey;

/**
 * The columns the three item tables share: id, item name and price (kept as typed).
 */
public abstract class StoredItem implements ReceiptItem {
    /**
     * Room generates the id on insert when it is null, so new rows can pass null here.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer id;
    public String item;
    public String price;

    protected StoredItem(Integer id, String item, String price) {
        this.id = id;
        this.item = item;
        this.price = price;
    }

    /**
     * Returns the same field as getName.
     */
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
