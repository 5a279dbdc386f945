/*
 * Unchecked exception for rejected receipt form input, carrying only a message.
 */
package app.base;

public class ReceiptFormException extends IllegalArgumentException {

    public ReceiptFormException(String message) {
        super(message);
    }

}
