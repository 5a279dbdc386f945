/*
 * Runs the company info, purchase info and tax and discount activities under Robolectric. Each is
 * started with a receipt_type int extra between 10 and 16, and each test checks what the activity
 * writes into the shared ReceiptItems list and which activity it starts next. ReceiptItems is a
 * process-wide singleton used by index: 0 holds the company JSON, 1 the purchase JSON and 2 the
 * tax and discount JSON. Tests that begin at a later form first insert "{}" at the earlier indexes
 * so the form's own JSON lands where it is read. Fields are found as shown EditTexts in tree order
 * and buttons by exact text, so the tests depend on box order and on labels such as "Next".
 */
package com.valvirel.receipt.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvirel.receipt.maker.activity.CompanyInfoActivity;
import com.valvirel.receipt.maker.activity.OptionsActivity;
import com.valvirel.receipt.maker.activity.PurchaseInfoActivity;
import com.valvirel.receipt.maker.activity.TaxAndDiscountActivity;
import com.valvirel.receipt.maker.activity.UpgradeRequiredActivity;
import com.valvirel.receipt.maker.model.entity.CompanyInfo;
import com.valvirel.receipt.maker.model.entity.TaxAndDiscountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.FeedbackPrefs;
import app.core.ReceiptItems;

/** J5 company info, J6 logo gate, J7 purchase info, J9 tax and discount. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    /**
     * ReceiptItems outlives each test, so it is emptied first; removing index 0 until the list is
     * empty works for any size.
     */
    @Before
    public void clearItems() {
        while (!ReceiptItems.Companion.getInstance().getItems().isEmpty()) {
            ReceiptItems.Companion.getInstance().removeItem(0);
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so its form is built and shown
     * before the test reads it.
     */
    static <T extends android.app.Activity> T start(Class<T> type, int receiptType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("receipt_type", receiptType);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text boxes of the form, in screen order. */
    static List<EditText> boxes(View root) {
        // Walks the tree depth first with children in index order, which matches screen order for
        // the stacked rows of these forms.
        List<EditText> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<EditText> out) {
        // isShown leaves out boxes that are hidden or inside hidden parents, so indexes count only
        // visible boxes, and hiding a row shifts every index after it.
        if (view instanceof EditText && view.isShown()) out.add((EditText) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    static void clickButton(android.app.Activity activity, String text) {
        // If no view has that text, findText gives null and performClick throws a
        // NullPointerException, which fails the test.
        View button = findText(activity.getWindow().getDecorView(), text);
        button.performClick();
        // Idling the main looper lets work queued by the click finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View findText(View view, String text) {
        // Button extends TextView, so buttons match too; the first exact match in depth-first
        // order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void companyFormSavesJsonAndOpensPurchaseFormThenRefills() {
        // With type 10 the saved JSON reads back as GeneralCompanyInfo.
        CompanyInfoActivity activity = start(CompanyInfoActivity.class, 10);
        List<EditText> fields = boxes(activity.getWindow().getDecorView());
        // The first three shown boxes take the name, address and city text.
        fields.get(0).setText("Acme");
        fields.get(1).setText("1 Main St");
        fields.get(2).setText("Springfield");
        ((android.widget.Spinner) activity.findViewById(R.id.receipt_spinner)).setSelection(2);
        clickButton(activity, "Next");
        // Next writes the company JSON at index 0, which is then read back here with Gson.
        CompanyInfo.GeneralCompanyInfo saved = new Gson().fromJson(ReceiptItems.Companion.getInstance().getItem(0), CompanyInfo.GeneralCompanyInfo.class);
        assertEquals("Acme", saved.getName());
        // The same data is also stored through FeedbackPrefs under the general_company_info key.
        assertTrue(FeedbackPrefs.INSTANCE.load(activity, "general_company_info").contains("Springfield"));
        // Next starts the purchase form and passes the same receipt_type along with it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("receipt_type", 0));

        // ReceiptItems was not cleared before this second activity of the same type, which comes
        // up refilled with the saved name and spinner choice.
        CompanyInfoActivity again = start(CompanyInfoActivity.class, 10);
        assertEquals("Acme", boxes(again.getWindow().getDecorView()).get(0).getText().toString());
        assertEquals("7 Days", ((android.widget.Spinner) again.findViewById(R.id.receipt_spinner)).getSelectedItem());
    }

    @Test
    public void companyFormWithEmptyRequiredFieldToastsAndStays() {
        // Type 12 with every box empty: Next must show a toast and start nothing.
        CompanyInfoActivity activity = start(CompanyInfoActivity.class, 12);
        clickButton(activity, "Next");
        assertEquals(activity.getString(R.string.toast_fill_all_required_fields), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void transportCompanyFormSavesTransportCompanyInfo() {
        // Type 15 saves as TransportCompanyInfo, which carries a driver field.
        CompanyInfoActivity activity = start(CompanyInfoActivity.class, 15);
        List<EditText> fields = boxes(activity.getWindow().getDecorView());
        fields.get(0).setText("Cab Co");
        fields.get(1).setText("2 Road");
        fields.get(2).setText("Town");
        // Box 3 is left empty and box 4 gets the driver; the save still goes through, so box 3 is
        // not required for this type.
        fields.get(4).setText("Joe");
        clickButton(activity, "Next");
        CompanyInfo.TransportCompanyInfo saved = new Gson().fromJson(ReceiptItems.Companion.getInstance().getItem(0), CompanyInfo.TransportCompanyInfo.class);
        assertEquals("Joe", saved.getDriver());
        assertEquals(15, shadowOf(activity).getNextStartedActivity().getIntExtra("receipt_type", 0));
    }

    @Test
    public void everyTypeShowsItsCompanyAndPurchaseForm() {
        // Types 10 to 16 inclusive, seven in all: each company form must show at least four boxes
        // and each purchase form at least three.
        for (int type = 10; type <= 16; type++) {
            assertTrue("company " + type, boxes(start(CompanyInfoActivity.class, type).getWindow().getDecorView()).size() >= 4);
            assertTrue("purchase " + type, boxes(start(PurchaseInfoActivity.class, type).getWindow().getDecorView()).size() >= 3);
        }
    }

    @Test
    public void logoTapWithoutPremiumOpensUpgradeScreen() {
        CompanyInfoActivity activity = start(CompanyInfoActivity.class, 10);
        // No premium state is set in this test, so a tap on the logo starts the upgrade screen.
        activity.findViewById(R.id.company_logo).performClick();
        assertEquals(UpgradeRequiredActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void internetPurchaseFormChecksRequiredAndNumberFieldsThenSaves() {
        // Index 0 gets "{}" so the purchase JSON is written at index 1, where it is read below.
        ReceiptItems.Companion.getInstance().insertItem("{}", 0);
        PurchaseInfoActivity activity = start(PurchaseInfoActivity.class, 13);
        clickButton(activity, "Next");
        // With every box empty, the first Next gets the required-fields toast.
        assertEquals(activity.getString(R.string.toast_fill_all_required_fields), ShadowToast.getTextOfLatestToast());
        List<EditText> fields = boxes(activity.getWindow().getDecorView());
        // Box 0 takes the plan cost. "abc" fills it without parsing, so the required check passes
        // and the number check fails, giving the number toast on the second Next.
        fields.get(0).setText("abc");
        fields.get(1).setText("30 days");
        fields.get(5).setText("Ann");
        clickButton(activity, "Next");
        assertEquals(activity.getString(R.string.toast_fill_all_number_valid_fields), ShadowToast.getTextOfLatestToast());
        // Nothing is started while either check fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
        fields.get(0).setText("25.5");
        clickButton(activity, "Next");
        // planCost is stored as a number, so 25.5 appears unquoted in the JSON.
        assertTrue(ReceiptItems.Companion.getInstance().getItem(1).contains("\"planCost\":25.5"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaxAndDiscountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("receipt_type", 0));
    }

    @Test
    public void transportHotelAndGasRefuseNonNumbers() {
        // Index 0 is filled so the purchase JSON goes to index 1.
        ReceiptItems.Companion.getInstance().insertItem("{}", 0);
        PurchaseInfoActivity transport = start(PurchaseInfoActivity.class, 15);
        List<EditText> fields = boxes(transport.getWindow().getDecorView());
        // Box 5 of the transport form must hold a number, so "ten" is refused.
        fields.get(5).setText("ten");
        clickButton(transport, "Next");
        assertEquals(transport.getString(R.string.toast_fill_all_number_valid_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(transport).getNextStartedActivity());
        fields.get(5).setText("2");
        clickButton(transport, "Next");
        // Once box 5 holds "2", the form moves on and keeps type 15 in the next intent.
        assertEquals(15, shadowOf(transport).getNextStartedActivity().getIntExtra("receipt_type", 0));

        PurchaseInfoActivity hotel = start(PurchaseInfoActivity.class, 12);
        fields = boxes(hotel.getWindow().getDecorView());
        // Values are given by box index, and null leaves that box untouched. Box 8, the number of
        // nights, gets "two", which must fail the number check.
        String[] values = {"Ann", "7", null, null, "101", "Suite", "01/01/2030", null, "two", "80"};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) fields.get(i).setText(values[i]);
        }
        clickButton(hotel, "Next");
        assertEquals(hotel.getString(R.string.toast_fill_all_number_valid_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hotel).getNextStartedActivity());
        fields.get(8).setText("2");
        clickButton(hotel, "Next");
        // noOfNight is stored as a floating-point number, so the text "2" becomes 2.0 in the JSON.
        assertTrue(ReceiptItems.Companion.getInstance().getItem(1).contains("\"noOfNight\":2.0"));
        assertEquals(12, shadowOf(hotel).getNextStartedActivity().getIntExtra("receipt_type", 0));

        PurchaseInfoActivity gas = start(PurchaseInfoActivity.class, 16);
        // Every empty shown box gets "5", so only the box set next can fail the number check.
        for (EditText box : boxes(gas.getWindow().getDecorView())) {
            if (box.getText().length() == 0) box.setText("5");
        }
        ((EditText) gas.findViewById(R.id.edit_text_2)).setText("1,5");
        // The comma in "1,5" makes the number check fail, while the dot form below passes.
        clickButton(gas, "Next");
        assertEquals(gas.getString(R.string.toast_fill_all_number_valid_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gas).getNextStartedActivity());
        ((EditText) gas.findViewById(R.id.edit_text_2)).setText("1.5");
        clickButton(gas, "Next");
        assertEquals(16, shadowOf(gas).getNextStartedActivity().getIntExtra("receipt_type", 0));
    }

    @Test
    public void taxAndDiscountWithoutRowsStoresEmptyLists() {
        // Indexes 0 and 1 are filled so the tax and discount JSON is written at index 2.
        ReceiptItems.Companion.getInstance().insertItem("{}", 0);
        ReceiptItems.Companion.getInstance().insertItem("{}", 1);
        TaxAndDiscountActivity activity = start(TaxAndDiscountActivity.class, 10);
        clickButton(activity, "Next");
        TaxAndDiscountInfo info = new Gson().fromJson(ReceiptItems.Companion.getInstance().getItem(2), TaxAndDiscountInfo.class);
        // With no rows filled, Next still saves: both lists come back empty, not null, since
        // isEmpty is called on them.
        assertTrue(info.getDiscountInfo().isEmpty());
        assertTrue(info.getTaxInfo().isEmpty());
    }

    @Test
    public void taxAndDiscountStoresRowsAndOpensOptions() {
        ReceiptItems.Companion.getInstance().insertItem("{}", 0);
        ReceiptItems.Companion.getInstance().insertItem("{}", 1);
        TaxAndDiscountActivity activity = start(TaxAndDiscountActivity.class, 11);
        List<EditText> fields = boxes(activity.getWindow().getDecorView());
        // Boxes 0 and 1 take the discount name and amount, and boxes 2 and 3 the tax name and
        // rate.
        fields.get(0).setText("Promo");
        fields.get(1).setText("x");
        clickButton(activity, "Next");
        // A discount amount that is not a number blocks Next, and index 2 still reads as the empty
        // string, so nothing was saved.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", ReceiptItems.Companion.getInstance().getItem(2));
        fields.get(1).setText("10");
        fields.get(2).setText("VAT");
        fields.get(3).setText("7.5");
        clickButton(activity, "Next");
        TaxAndDiscountInfo info = new Gson().fromJson(ReceiptItems.Companion.getInstance().getItem(2), TaxAndDiscountInfo.class);
        assertEquals("Promo", info.getDiscountInfo().get(0).getFirst());
        // Rows are stored as pairs, with the name in first and the number, as a float, in second.
        assertEquals(7.5f, info.getTaxInfo().get(0).getSecond(), 0.001f);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("receipt_type", 0));

        // a granted storage permission reloads the stored rows
        TaxAndDiscountActivity again = start(TaxAndDiscountActivity.class, 11);
        // The request code must be PermissionHelper.REQUEST_CODE_STORAGE, and the check then reads
        // box 2, the tax name.
        again.onRequestPermissionsResult(helper.PermissionHelper.REQUEST_CODE_STORAGE,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("VAT", boxes(again.getWindow().getDecorView()).get(2).getText().toString());
    }
}
