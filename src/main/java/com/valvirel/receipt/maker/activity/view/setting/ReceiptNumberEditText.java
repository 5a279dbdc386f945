package com.valvirel.receipt.maker.activity.view.setting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The receipt number box of the settings screen. */
public class ReceiptNumberEditText extends AppCompatEditText {
    /**
     * Layout inflation uses this two-argument constructor when the box is declared in XML.
     */
    public ReceiptNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
