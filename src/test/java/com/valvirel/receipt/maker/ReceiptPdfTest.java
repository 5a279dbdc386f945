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
        while (!ReceiptItems.Companion.getInstance().getItems().isEmpty()) {
            ReceiptItems.Companion.getInstance().removeItem(0);
        }
    }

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
        for (int page = 1; page <= reader.getNumberOfPages(); page++) out.append(PdfTextExtractor.getTextFromPage(reader, page));
        reader.close();
        return out.toString();
    }

    @Test
    public void generalReceiptHoldsCompanyItemsAndTotals() throws Exception {
        fillGeneral(1);
        ReceiptPdfGenerator generator = ReceiptPdfGenerator.Companion.getInstance();
        generator.initialize(RuntimeEnvironment.getApplication());
        generator.generateReceipt(10);
        File file = generator.getOutputFile();
        assertTrue(file.getParentFile().getName().equals("Receipts"));
        String text = text(file);
        assertTrue(text, text.contains("Acme"));
        assertTrue(text, text.contains("Widget0"));
        // 2 x 10 = 20, less 10% = 18, tax 10% of 18 = 1.8: 19.8
        assertTrue(text, text.contains("19.8"));
        assertTrue(text, text.contains("$"));
    }

    @Test
    public void longReceiptIsMergedToOnePage() throws Exception {
        fillGeneral(120);
        ReceiptPdfGenerator generator = ReceiptPdfGenerator.Companion.getInstance();
        generator.initialize(RuntimeEnvironment.getApplication());
        generator.generateReceipt(10);
        PdfReader reader = new PdfReader(generator.getOutputFile().getAbsolutePath());
        assertEquals(1, reader.getNumberOfPages());
        reader.close();
    }

    @Test
    public void optionsEmailsWithAddressAndOpensDetail() {
        fillGeneral(1);
        Intent intent = OptionsActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 10);
        OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.email_button).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ((android.widget.EditText) activity.findViewById(R.id.email_edit_text)).setText("a@b.c");
        activity.findViewById(R.id.email_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.valvirel.receipt.maker.provider/"));
        activity.findViewById(R.id.pdf_view).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsWithoutAllSlotsShowsErrorAndBackGoesHome() {
        OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class,
                OptionsActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 10)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
