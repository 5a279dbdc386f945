/*
 * Robolectric tests for the item suggestions on the purchase form and for the settings screen.
 * submit opens PurchaseInfoActivity for a receipt type through FormsTest helpers, fills it and
 * presses Next, and drain gives background work time to finish by alternating sleeps with main
 * looper runs. The first test submits one item three times per type, then reads the suggestions
 * and the stored items back through the repository. The second saves settings, checks that back
 * leaves only after a save, and opens form type 16 to see the saved unit and date format in use.
 */
package com.valvirel.receipt.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.valvirel.receipt.maker.activity.PurchaseInfoActivity;
import com.valvirel.receipt.maker.activity.SettingActivity;
import com.valvirel.receipt.maker.domain.data.ReceiptRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.core.FeedbackPrefs;
import app.core.ReceiptItems;
import receipt.view.ReceiptFormBuilder;

/** J8 item suggestions and J14 settings. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsAndSettingsTest {
    /**
     * Twenty rounds of a 50 ms sleep followed by running queued main looper messages allow about
     * one second for work on other threads to post back; anything slower is not waited for. An
     * interrupt becomes a RuntimeException that fails the test.
     */
    private static void drain() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Fills every empty box, then the last item row with name, quantity 2 and price, and submits. */
    private static void submit(int type, String name, String price) {
        PurchaseInfoActivity activity = FormsTest.start(PurchaseInfoActivity.class, type);
        drain();
        List<EditText> fields = FormsTest.boxes(activity.getWindow().getDecorView());
        // The item row is taken to be the last three boxes, in the order name, quantity, price;
        // earlier boxes get "5" only when empty, so prefilled values such as dates stay.
        int row = fields.size() - 3;
        for (int i = 0; i < row; i++) {
            if (fields.get(i).getText().length() == 0) fields.get(i).setText("5");
        }
        fields.get(row).setText(name);
        fields.get(row + 1).setText("2");
        fields.get(row + 2).setText(price);
        FormsTest.clickButton(activity, "Next");
        drain();
    }

    @Test
    public void submittedItemsAreStoredOncePerTableAndSuggested() {
        // Makes sure the shared ReceiptItems list holds at least one entry before any form opens,
        // inserting "{}" with 0 when it is empty.
        if (ReceiptItems.Companion.getInstance().getItems().isEmpty()) ReceiptItems.Companion.getInstance().insertItem("{}", 0);
        for (int type : new int[]{10, 11, 14}) {
            submit(type, "Tea" + type, "3");
            // Each type gets the same name and price text twice and then "3.00" once, so the check
            // after can tell an exact duplicate, stored once, from a differing price text, stored
            // again.
            submit(type, "Tea" + type, "3");
            submit(type, "Tea" + type, "3.00");
        }
        for (int type : new int[]{10, 11, 14}) {
            PurchaseInfoActivity activity = FormsTest.start(PurchaseInfoActivity.class, type);
            drain();
            List<EditText> fields = FormsTest.boxes(activity.getWindow().getDecorView());
            int row = fields.size() - 3;
            AutoCompleteTextView item = (AutoCompleteTextView) fields.get(row);
            // the same name and price once, the same name with another price text once more
            assertEquals("type " + type, 2, item.getAdapter().getCount());
            entity.ReceiptItem first = (entity.ReceiptItem) item.getAdapter().getItem(0);
            assertEquals("Tea" + type, first.getName());
            // performCompletion and then the click listener at position 0 act as picking the first
            // suggestion; the listener fills the name, sets quantity to "1" and copies the item's
            // price text.
            item.performCompletion();
            item.getOnItemClickListener().onItemClick(null, null, 0, 0);
            assertEquals("Tea" + type, item.getText().toString());
            assertEquals("1", fields.get(row + 1).getText().toString());
            assertEquals(first.getPrice(), fields.get(row + 2).getText().toString());
            // saving a picked item keeps it, and saving one not stored yet adds it
            activity.getRepository().saveItems(first, type);
            activity.getRepository().saveItems(type == 10 ? new entity.GeneralItem(null, "Soap", "4")
                    : type == 11 ? new entity.FeedingItem(null, "Soap", "4") : new entity.LaundryItem(null, "Soap", "4"), type);
            drain();
            ReceiptRepository repository = activity.getRepository();
            // A one-element array lets the subscribe lambda hand the emitted list out, since a
            // lambda can only capture effectively final locals.
            List<?>[] stored = new List<?>[1];
            (type == 10 ? repository.getItems() : type == 11 ? repository.getItemsInBackground()
                    : repository.getItemsObservable()).subscribe(list -> stored[0] = list);
            drain();
            // Three rows are the two Tea entries plus Soap, so re-saving the picked item added
            // nothing.
            assertEquals("type " + type, 3, stored[0].size());
        }
    }

    @Test
    public void savedSettingsAreUsedByFormsAndBackLeavesOnlyWhenSaved() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the navigation drawer stays the last child, drawn over the form
        androidx.drawerlayout.widget.DrawerLayout drawer = activity.getDrawerBinding().drawerLayout;
        assertEquals(drawer.getChildCount() - 1, drawer.indexOfChild(activity.getDrawerBinding().navigationView));
        java.util.List<Spinner> spinners = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), spinners);
        // Spinner indexes follow collect's depth-first order; the assertions after Save tie these
        // choices to yyyy-MM-dd, the non-km-and-litre unit and Euro.
        spinners.get(0).setSelection(2);
        spinners.get(2).setSelection(1);
        spinners.get(3).setSelection(1);
        View back = activity.findViewById(R.id.back_button);
        // Back with unsaved changes keeps the screen open; after Save the same click finishes it.
        back.performClick();
        assertFalse(activity.isFinishing());
        FormsTest.clickButton(activity, "Save");
        assertEquals("yyyy-MM-dd", FeedbackPrefs.INSTANCE.getSettingData(activity).getDateFormat());
        assertFalse(FeedbackPrefs.INSTANCE.getSettingData(activity).isKmAndLitreUnit());
        assertEquals("Euro", FeedbackPrefs.INSTANCE.getSettingData(activity).getCurrency());
        back.performClick();
        assertTrue(activity.isFinishing());

        // A form opened after saving reads the stored settings: type 16 shows "Gallon", and at
        // least one prefilled box must match four digits, two and two joined by dashes.
        PurchaseInfoActivity gas = FormsTest.start(PurchaseInfoActivity.class, 16);
        assertTrue(FormsTest.findText(gas.getWindow().getDecorView(), "Gallon") != null);
        boolean newFormat = false;
        for (EditText box : FormsTest.boxes(gas.getWindow().getDecorView())) {
            newFormat |= box.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}");
        }
        assertTrue(newFormat);
    }

    /**
     * Pre-order, depth-first walk that adds each Spinner, including ones nested inside other
     * groups, in child index order.
     */
    private static void collect(android.view.View view, java.util.List<Spinner> out) {
        if (view instanceof Spinner) out.add((Spinner) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
