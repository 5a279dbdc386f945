/*
 * Checks the rules ReceiptFormBuilder applies inside a bare Activity: labels and hints on the
 * one-, two- and three-box rows, the payment spinner that shows or hides the card digits row, the
 * item row check, and the check-in and check-out date pickers. setUp makes a new builder for each
 * test and sets its root layout as the content view. Rows therefore attach to the builder's linear
 * base view inside a real window, where touches and dialogs behave as they do in the app.
 */
package com.valvirel.receipt.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kotlin.Pair;
import receipt.binding.OneSelectionBoxPerLineBinding;
import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.ThreeTextViewPerLineBinding;
import receipt.binding.TwoTextViewPerLineBinding;
import receipt.view.ReceiptFormBuilder;

/** The rules the forms rest on: labels, the payment box, the item-row check and the stay dates. */
@RunWith(RobolectricTestRunner.class)
public class FormBuilderTest {
    /**
     * Both are recreated in setUp before each test, so rows from one test never carry over into
     * the next.
     */
    private Activity activity;
    private ReceiptFormBuilder builder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        builder = new ReceiptFormBuilder(activity);
        activity.setContentView(builder.getRootLayout());
    }

    @Test
    public void rowsAreAddedWithLabelsMarkedWhenMandatory() {
        OneTextViewPerLineBinding one = builder.createOneTextBoxPerLine("Name", true, "hint");
        TwoTextViewPerLineBinding two = builder.createTwoTextBoxPerLine("City", true, "Phone", false, "", "");
        ThreeTextViewPerLineBinding three = builder.createThreeTextBoxPerLine("Item", false, "Qty", true, "Price", false, "", "", "");
        // Each create call adds one row to the base view, so three calls give three children.
        assertEquals(3, builder.getLinearBaseView().getChildCount());
        // A mandatory label gets " (*)" appended, while a label that is not mandatory is shown
        // exactly as given, as the Phone label shows.
        assertEquals("Name (*)", one.labelTextView.getText().toString());
        assertEquals("hint", one.receiptEditText.getHint().toString());
        assertEquals("City (*)", two.label1.getText().toString());
        assertEquals("Phone", two.label2.getText().toString());
        assertEquals("Qty (*)", three.label2.getText().toString());
        // The label-less variant hides label1 with GONE, and the unchanged child count of 3 shows
        // it is not added to the base view.
        ThreeTextViewPerLineBinding bare = builder.createThreeTextBoxPerLineWithoutLabel("", "", "");
        assertEquals(View.GONE, bare.label1.getVisibility());
        assertEquals(3, builder.getLinearBaseView().getChildCount());
    }

    @Test
    public void cardDigitsShowOnlyForCreditCardAndClearWhenHidden() {
        // The Pair holds the spinner row first and the card digits row second.
        Pair<OneSelectionBoxPerLineBinding, OneTextViewPerLineBinding> box = builder.createPaymentMethodBox();
        // Idling lets the spinner's initial selection run; with position 0 selected, the digits
        // row sits in the base view.
        shadowOf(Looper.getMainLooper()).idle();
        View digits = box.getSecond().getRoot();
        assertTrue(digits.getParent() == builder.getLinearBaseView());
        box.getSecond().receiptEditText.setText("1234");
        // Position 4 detaches the digits row and empties its text, so typed digits are not kept
        // once the row is hidden.
        box.getFirst().receiptSpinner.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(digits.getParent());
        assertEquals("", box.getSecond().receiptEditText.getText().toString());
        // Going back to position 0 attaches the same view object again, which the == check on its
        // parent confirms.
        box.getFirst().receiptSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(digits.getParent() == builder.getLinearBaseView());
    }

    @Test
    public void itemRowNeedsANameAndTwoNumbers() {
        ThreeTextViewPerLineBinding row = builder.createThreeTextBoxPerLine("Item", false, "Qty", false, "Price", false, "", "", "");
        row.editText1.setText("Tea");
        row.editText2.setText("2");
        row.editText3.setText("1.5");
        // A name, a whole number and a decimal pass the check.
        assertTrue(builder.validThreeTextBoxPerLineForItemList(row));
        row.editText3.setText("abc");
        // A price that does not parse as a number fails the check.
        assertFalse(builder.validThreeTextBoxPerLineForItemList(row));
        row.editText3.setText("1.5");
        // With the numbers valid again, an empty name alone makes the row fail.
        row.editText1.setText("");
        assertFalse(builder.validThreeTextBoxPerLineForItemList(row));
    }

    @Test
    public void checkOutBeforeCheckInIsRefusedWithAToast() {
        TwoTextViewPerLineBinding dates = builder.createCheckInOutDateBoxes();
        // The check-out text is captured before any picking, so the assertion at the end can show
        // it stayed unchanged.
        String checkOutBefore = dates.receiptEditText2.getText().toString();
        // The date boxes are driven with an ACTION_DOWN touch, and the picker they open is then
        // read back as the latest dialog.
        dates.receiptEditText1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog checkIn = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so this sets check-in to 10 January 2030.
        checkIn.updateDate(2030, 0, 10);
        checkIn.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        dates.receiptEditText2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog checkOut = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Check-out on 5 January 2030 falls five days before check-in, so it must be refused.
        checkOut.updateDate(2030, 0, 5);
        checkOut.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.check_out_date_warning), ShadowToast.getTextOfLatestToast());
        // The refused date is not written, so the box keeps the text it had before.
        assertEquals(checkOutBefore, dates.receiptEditText2.getText().toString());
    }
}
