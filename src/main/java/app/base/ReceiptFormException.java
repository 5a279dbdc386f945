package app.base;

import y9.m_2;

/**
 * Thrown to report invalid receipt form input; carries only a message.
 */
public class ReceiptFormException extends m_2 {

    public ReceiptFormException(String message) {
        super(message);
    }

}
