package entity;

/**
 * A stored item suggestion: the three item tables each hold rows of this shape.
 */
public interface ReceiptItem {
    /**
     * Boxed, so it can be null for a row that has no id yet.
     */
    Integer getItemId();

    String getName();

    String getPrice();
}
