/*
 * Fills the three ReceiptItems indexes with company, purchase and tax and discount JSON, has the
 * singleton ReceiptPdfGenerator write a receipt, and reads the PDF back with iText to check its
 * text and page count. It also drives OptionsActivity, whose buttons email, share and print the
 * generated file and whose preview opens DetailActivity. The error paths are checked too: empty
 * indexes on the options screen, and no output file on the detail screen.
 */
package com.valvirel.receipt.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.valvirel.receipt.maker.activity.DetailActivity;
import com.valvirel.receipt.maker.activity.HomeActivity;
import com.valvirel.receipt.maker.activity.OptionsActivity;
import com.valvirel.receipt.maker.model.entity.CompanyInfo;
import com.valvirel.receipt.maker.model.entity.PurchaseInfo;
import com.valvirel.receipt.maker.model.entity.TaxAndDiscountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import app.core.ReceiptItems;
import kotlin.Pair;
import kotlin.Triple;
import receipt.ReceiptPdfGenerator;

/** J10 receipt PDF, J11 options, J12 detail. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPdfTest {
    @Before
    public void clearItems() {
        // ReceiptItems keeps its entries between tests, so they are emptied first.
        while (!ReceiptItems.Companion.getInstance().getItems().isEmpty()) {
            ReceiptItems.Companion.getInstance().removeItem(0);
        }
    }

    /**
     * Writes the general form data at indexes 0, 1 and 2 in that order: itemCount item rows each
     * holding 2 and 10, a "Promo" discount of 10 and a "VAT" tax of 10.
     */
    private static void fillGeneral(int itemCount) {
        ArrayList<Triple<String, Float, Float>> items = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) items.add(new Triple<>("Widget" + i, 2f, 10f));
        ArrayList<Pair<String, Float>> discounts = new ArrayList<>();
        discounts.add(new Pair<>("Promo", 10f));
        ArrayList<Pair<String, Float>> taxes = new ArrayList<>();
        taxes.add(new Pair<>("VAT", 10f));
        Gson gson = new Gson();
        ReceiptItems items0 = ReceiptItems.Companion.getInstance();
        items0.insertItem(gson.toJson(new CompanyInfo.GeneralCompanyInfo("Acme", "1 Main", "Town", "555", "Bob", "No Returns", "Thanks", "")), 0);
        items0.insertItem(gson.toJson(new PurchaseInfo.GeneralPurchaseInfo("7", "01/01/2026", "10:00", "Ann", "Cash", items, "")), 1);
        items0.insertItem(gson.toJson(new TaxAndDiscountInfo(discounts, taxes)), 2);
    }

    private static String text(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        StringBuilder out = new StringBuilder();
        // iText numbers pages from 1, so the loop runs to getNumberOfPages inclusive and joins
        // each page's text with nothing in between.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) out.append(PdfTextExtractor.getTextFromPage(reader, page));
        reader.close();
        return out.toString();
    }

    private static final String COMPANY = "{'name':'Acme','address':'1 Main','city':'Town','phone':'555','cashier':'Bob',"
            + "'returnPolicy':'No Returns','bottomText':'Thanks','logoPath':'','attendant':'Al','tagLine':'Fast','driver':'Joe'}";
    /** Every type's purchase fields at once; each type's subtotal comes to 20. */
    private static final String PURCHASE = "{'noOfPack':'7','noOfReceipt':'7','date':'01/01/2026','time':'10:00','customerName':'Ann',"
            + "'paymentMethod':'Cash','ccLastNumbers':'','noOfGuess':'2','guessName':'Ann','roomNo':'101','typeOfRoom':'Suite',"
            + "'checkInDate':'01/01/2026','checkOutDate':'02/01/2026','noOfNight':1,'ratePerNight':10,'otherServices':[{'first':'Spa','second':10}],"
            + "'description':'Shirts','laundryType':'Washing','pickup':'Home','destination':'Airport','rate':2,'vehicle':'Van',"
            + "'customerCompanyName':'','startKm':0,'endKm':10,'vehicleNumber':'X1','planCost':20,'validity':'30 days',"
            + "'customerEmail':'ann@example.com','fuelType':'Diesel','quantity':2,'gallonLitre':'Litre','price':10,"
            + "'itemList':[{'first':'Widget','second':2,'third':10}]}";

    @Test
    public void everyTypeGivesAReceiptWithCompanyMainFieldTotalAndCurrency() throws Exception {
        // Indexed by type minus 10: the text each type's receipt must show from its own purchase
        // fields.
        String[] mainField = {"Widget", "Widget", "Spa", "30 days", "Widget", "Airport", "Diesel"};
        for (int type = 10; type <= 16; type++) {
            // Cleared for each type so every receipt starts from the same three entries.
            clearItems();
            ReceiptItems items = ReceiptItems.Companion.getInstance();
            // Gson's fromJson accepts the single-quoted text; re-serializing the parsed Object
            // stores standard double-quoted JSON.
            items.insertItem(new Gson().toJson(new Gson().fromJson(COMPANY, Object.class)), 0);
            items.insertItem(new Gson().toJson(new Gson().fromJson(PURCHASE, Object.class)), 1);
            // This entry is stored exactly as written, single quotes included, unlike those at
            // indexes 0 and 1.
            items.insertItem("{'discountInfo':[{'first':'Promo','second':10}],'taxInfo':[{'first':'VAT','second':10}]}", 2);
            ReceiptPdfGenerator generator = ReceiptPdfGenerator.Companion.getInstance();
            generator.initialize(RuntimeEnvironment.getApplication());
            generator.generateReceipt(type);
            File file = generator.getOutputFile();
            // getOutputFile gives the file written by the last generateReceipt call, and its
            // folder must be named Receipts.
            assertEquals("Receipts", file.getParentFile().getName());
            String text = text(file);
            assertTrue(type + ": " + text, text.contains("Acme"));
            assertTrue(type + ": " + text, text.contains(mainField[type - 10]));
            // 20 less 10% = 18, plus 10% tax on 18 = 19.8
            assertTrue(type + ": " + text, text.contains("19.8"));
            // Amounts are printed with a dollar sign.
            assertTrue(type + ": " + text, text.contains("$"));
            // The " (*)" marks of mandatory form labels must not reach the receipt.
            assertTrue(type + ": " + text, !text.contains("(*)"));
        }
    }

    @Test
    public void longReceiptIsMergedToOnePage() throws Exception {
        fillGeneral(120);
        ReceiptPdfGenerator generator = ReceiptPdfGenerator.Companion.getInstance();
        generator.initialize(RuntimeEnvironment.getApplication());
        generator.generateReceipt(10);
        PdfReader reader = new PdfReader(generator.getOutputFile().getAbsolutePath());
        // Even with 120 item rows, the generator must still produce a PDF with exactly one page.
        assertEquals(1, reader.getNumberOfPages());
        reader.close();
    }

    @Test
    public void optionsEmailsWithAddressAndOpensDetail() {
        fillGeneral(1);
        Intent intent = OptionsActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 10);
        OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        // Idling lets work queued during start-up finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.drawerlayout.widget.DrawerLayout drawer = activity.getDrawerBinding().drawerLayout;
        // DrawerLayout draws later children on top, so the navigation view must be its last child.
        assertEquals(drawer.getChildCount() - 1, drawer.indexOfChild(activity.getDrawerBinding().navigationView));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.email_button).performClick();
        // With no address entered, the email button shows an alert dialog.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ((android.widget.EditText) activity.findViewById(R.id.email_edit_text)).setText("a@b.c");
        activity.findViewById(R.id.email_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The PDF is attached as a content URI under the app's provider authority.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.valvirel.receipt.maker.provider/"));
        activity.findViewById(R.id.send_button).performClick();
        Intent sendChooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) sendChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Print is only clicked here, and nothing is checked for it.
        activity.findViewById(R.id.print_button).performClick();
        activity.findViewById(R.id.pdf_view).performClick();
        // A click on the PDF view starts DetailActivity.
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailWithoutAGeneratedReceiptShowsAToast() throws Exception {
        // Reflection clears the singleton's private outputFile field, so DetailActivity finds no
        // generated receipt whatever earlier tests left behind.
        java.lang.reflect.Field outputFile = ReceiptPdfGenerator.class.getDeclaredField("outputFile");
        outputFile.setAccessible(true);
        outputFile.set(ReceiptPdfGenerator.Companion.getInstance(), null);
        Robolectric.buildActivity(DetailActivity.class).setup();
        // The toast text is compared as a literal string, not through a string resource.
        assertEquals("Something was wrong, please try to generate receipt again", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsWithoutAllSlotsShowsErrorAndBackGoesHome() {
        OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class,
                OptionsActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 10)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The indexes are empty in this test, so the options screen shows an error dialog.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        // Back from this state starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
