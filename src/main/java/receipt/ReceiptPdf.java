/*
 * Builds the parts of a small PDF receipt with iText: a centered header with company details and
 * an optional logo, a title with an asterisk separator, transaction details, an item or detail
 * table, a totals table, a reference line and a payment footer. Each public builder re-reads JSON
 * strings from the ReceiptItems singleton: index 0 is parsed as company info, index 1 as purchase
 * info and index 2 as tax and discount info. Each builder then switches on an integer receipt type
 * from 10 to 16 to pick the matching model classes, and unknown types yield empty or default
 * elements. The fonts and the Android context are shared instance state, so setContext must be
 * called before building, because several methods fail outright without a context and others
 * render labels from it. getReceiptBounds gives the caller a fixed-width page rectangle whose
 * height grows with the number of listed items.
 */
package receipt;

import android.content.Context;
import android.graphics.RectF;

import com.google.gson.Gson;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.draw.DrawInterface;
import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.model.entity.CompanyInfo;
import com.valvirel.receipt.maker.model.entity.PurchaseInfo;
import com.valvirel.receipt.maker.model.entity.TaxAndDiscountInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;

import kotlin.text.Charsets;

import app.core.ReceiptItems;
import app.core.FeedbackPrefs;

import kotlin.Pair;
import kotlin.Triple;

/**
 * Holds no receipt data of its own: every builder deserializes fresh copies of the stored JSON, so
 * a change in ReceiptItems between calls shows up in the next element built.
 */
public final class ReceiptPdf {
    /**
     * Singleton holder with no members of its own, created once when the class loads.
     */
    public static final Companion companion = new Companion(null);
    public static final int SPACING = 8;

    /**
     * Resolves string and array resources and settings; null until setContext is called.
     */
    private Context context;
    /**
     * Size 8; used for almost all body text, table cells and labels.
     */
    private Font smallFont;
    private Font normalFont;
    private Font boldFont;
    private Font titleFont;

    /**
     * Sets up the four fonts once per instance: small is 8 points, normal is 10, bold is a bold
     * copy of normal, and title is bold at 15.
     */
    public ReceiptPdf() {
        smallFont = new Font();
        normalFont = new Font();
        boldFont = new Font();
        titleFont = new Font();
        smallFont.setSize(8);
        normalFont.setSize(10);
        // Copying normalFont only after its size is set is what makes boldFont 10 points; style 1
        // is iText's bold flag.
        boldFont = new Font(normalFont);
        boldFont.setStyle(1);
        titleFont.setStyle(1);
        titleFont.setSize(15);
    }

    /**
     * Appends four lines to the header paragraph: the name in the large bold title font, then
     * address, city and phone in the paragraph's own font, each followed by a line break.
     */
    private final void addCompanyInfo(Paragraph paragraph, String name, String address, String city, String phone) {
        paragraph.add(new Chunk(name, titleFont));
        paragraph.add(Chunk.NEWLINE);
        paragraph.add(address);
        paragraph.add(Chunk.NEWLINE);
        paragraph.add(city);
        paragraph.add(Chunk.NEWLINE);
        paragraph.add(phone);
        paragraph.add(Chunk.NEWLINE);
    }

    /**
     * Adds two uppercase "LABEL: value" lines; the caller passes the staff label resource, so the
     * same helper prints a cashier name for some receipt types and an attendant name for others.
     */
    private final void addCashierAndCustomer(Paragraph paragraph, String staffName, String customerName, int staffLabel) {
        paragraph.add(createLabeledPhrase(staffLabel, staffName, true));
        paragraph.add(createLabeledPhrase(R.string.customer_name, customerName, true));
    }

    /**
     * Adds the DATE and TIME lines, always in that order, ahead of any type-specific lines.
     */
    private final void addDateAndTime(Paragraph paragraph, String date, String time) {
        paragraph.add(createLabeledPhrase(R.string.date, date, true));
        paragraph.add(createLabeledPhrase(R.string.time, time, true));
    }

    /**
     * Wraps text in a borderless table cell with the given horizontal alignment (0 left, 1 center,
     * 2 right in iText) and explicit padding on each side.
     */
    private final PdfPCell createCell(String text, int alignment, Font font, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        Charset charset = StandardCharsets.UTF_8;
        Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
        // The text is encoded as UTF-8 and then decoded again with the charset held in Charsets.UTF_8
        // before it is placed in the phrase.
        byte[] bytes = text.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        Phrase phrase = new Phrase(new String(bytes, Charsets.UTF_8), font);
        PdfPCell cell = new PdfPCell(phrase);
        // Border 0 removes the cell outline, so receipt tables print as plain text columns.
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingBottom(paddingBottom);
        return cell;
    }

    /**
     * Builds one "LABEL: value" line in the small font, ending with a line break so that
     * consecutive phrases stack vertically inside a paragraph.
     */
    private final Phrase createLabeledPhrase(int res, String value, boolean uppercaseLabel) {
        String labelText;
        String label = null;
        // With uppercaseLabel set, a resource reading "Date" becomes "DATE"; every call in this
        // class passes true.
        if (uppercaseLabel) {
            Context context = this.context;
            if (context != null && (labelText = context.getString(res)) != null) {
                label = labelText.toUpperCase();
                Intrinsics.checkNotNullExpressionValue(label, "this as java.lang.String).toUpperCase()");
            }
        } else {
            Context context2 = this.context;
            if (context2 != null) {
                label = context2.getString(res);
            }
        }
        // The label is only resolved through the context, so setContext must have been called
        // first for a readable label to appear.
        Phrase phrase = new Phrase(label + ": " + value, smallFont);
        phrase.add(Chunk.NEWLINE);
        return phrase;
    }

    /**
     * Same label lookup as createLabeledPhrase but without the value and trailing newline, for use
     * as the left cell of a two-column label/value table.
     */
    private final Phrase createLabel(int res, boolean uppercaseLabel) {
        String labelText;
        String label = null;
        if (uppercaseLabel) {
            Context context = this.context;
            if (context != null && (labelText = context.getString(res)) != null) {
                label = labelText.toUpperCase();
                Intrinsics.checkNotNullExpressionValue(label, "this as java.lang.String).toUpperCase()");
            }
        } else {
            Context context2 = this.context;
            if (context2 != null) {
                label = context2.getString(res);
            }
        }
        return new Phrase(label, smallFont);
    }

    /**
     * Plain small-font phrase; when passed to addCell it takes the table's default cell, whose
     * border createTable turns off.
     */
    private final Phrase createPhrase(String text) {
        return new Phrase(text, smallFont);
    }

    /**
     * Column widths are relative weights, not points; the table always spans the full text width
     * and its default cells have no border.
     */
    private final PdfPTable createTable(float[] widths) {
        PdfPTable table = new PdfPTable(widths);
        table.getDefaultCell().setBorder(0);
        // 100 percent width means the widths array only sets proportions: {4, 6} gives the label
        // column 40 percent and the value column 60 percent.
        table.setWidthPercentage(100.0f);
        return table;
    }

    /**
     * Each Triple is read as name, quantity and unit price, and the table prints one four-cell row
     * per item after a four-cell header row.
     */
    private final PdfPTable createItemTable(ArrayList<Triple<String, Float, Float>> items) {
        // With no items, an empty single-column table is returned so the caller still gets a
        // non-null element with no visible rows.
        if (items.isEmpty()) {
            return new PdfPTable(1);
        }
        // Weights 4 : 2.5 : 1.5 : 2 out of 10 give the name column 40 percent, quantity 25, unit
        // price 15 and amount 20.
        PdfPTable table = createTable(new float[]{4.0f, 2.5f, 1.5f, 2.0f});
        table.addCell(createCell("Item(s)", 0, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        table.addCell(createCell("Quantity", 1, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        table.addCell(createCell("Unit Price", 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        table.addCell(createCell("Amount", 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        // Cells fill the four columns left to right, so every item must add exactly four cells to
        // keep rows aligned.
        for (Triple<String, Float, Float> item : items) {
            table.addCell(createPhrase(item.getFirst()));
            table.addCell(createCell(formatAmount(item.getSecond().floatValue()), 1, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
            table.addCell(createCell(formatAmount(item.getThird().floatValue()), 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
            // Line amount is quantity times unit price: quantity 3 at 2.5 prints "7.5".
            table.addCell(createCell(formatAmount(item.getSecond().floatValue() * item.getThird().floatValue()), 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        }
        return table;
    }

    /**
     * Formats with at most two decimals and drops trailing zeros: 2.0 becomes "2", 3.456 becomes
     * "3.46", and 0 becomes "0".
     */
    private final String formatAmount(float amount) {
        // DecimalFormat uses the default locale, so the decimal separator can be a comma on some
        // devices.
        String format = new DecimalFormat("#.##").format(Float.valueOf(amount));
        Intrinsics.checkNotNullExpressionValue(format, "DecimalFormat(\"#.##\").format(number)");
        return format;
    }

    /**
     * Gives the page size to use for the receipt: a fixed 249-point width and a height that starts
     * at 500 and grows by 12 points per listed row.
     */
    public final RectF getReceiptBounds(int receiptType) {
        String json = ReceiptItems.Companion.getInstance().getItem(1);
        // Receipt types 13, 15 and 16 have no growing list here, so they keep this base height of
        // 500.
        float receiptHeight = 500.0F;

        switch (receiptType) {
            case 10:
                {
                    PurchaseInfo.GeneralPurchaseInfo deserialized = (PurchaseInfo.GeneralPurchaseInfo)
                            new Gson().fromJson(json, PurchaseInfo.GeneralPurchaseInfo.class);

                    // Three items give 500 + 3 × 12 = 536 points of height.
                    receiptHeight += (deserialized.getItemList().size() * 12.0F);
                }
                break;
            case 11:
                {
                    PurchaseInfo.FeedingPurchaseInfo deserialized = (PurchaseInfo.FeedingPurchaseInfo)
                            new Gson().fromJson(json, PurchaseInfo.FeedingPurchaseInfo.class);

                    receiptHeight += (deserialized.getItemList().size() * 12.0F);
                }
                break;
            case 12:
                {
                    PurchaseInfo.HotelPurchaseInfo deserialized = (PurchaseInfo.HotelPurchaseInfo)
                            new Gson().fromJson(json, PurchaseInfo.HotelPurchaseInfo.class);

                    // For this type the growth counts extra services, not items, matching the rows
                    // that createDetailsTable adds for them.
                    receiptHeight += (deserialized.getOtherServices().size() * 12.0F);
                }
                break;
            case 14:
                {
                    PurchaseInfo.LaundryPurchaseInfo deserialized = (PurchaseInfo.LaundryPurchaseInfo)
                            new Gson().fromJson(json, PurchaseInfo.LaundryPurchaseInfo.class);

                    receiptHeight += (deserialized.getItemList().size() * 12.0F);
                }
                break;
        }

        // Origin at 0,0, so the rectangle's right and bottom are the width and height.
        return new RectF(0.0F, 0.0F, 249.0F, receiptHeight);
    }

    /**
     * Reads the company JSON at index 0, parses it into the company class that matches the receipt
     * type, writes name, address, city and phone, then adds the logo if a path is set.
     */
    public final Element createHeader(int receiptType) throws BadElementException, IOException {
        String logoPath;
        Paragraph paragraph = new Paragraph();
        // Alignment 1 centers every line of the header.
        paragraph.setAlignment(1);
        paragraph.setFont(smallFont);
        paragraph.setLeading(10.0F);
        // Parsed again on every call, so an edit to the stored company JSON shows up in the next
        // header built.
        String json = ReceiptItems.Companion.getInstance().getItem(0);
        switch (receiptType) {
            case 10:
                {
                    Object parsed = new Gson().fromJson(json, CompanyInfo.GeneralCompanyInfo.class);
                    Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(json, Co…lCompanyInfo::class.java)");
                    CompanyInfo.GeneralCompanyInfo generalCompanyInfo = (CompanyInfo.GeneralCompanyInfo) parsed;
                    addCompanyInfo(paragraph, generalCompanyInfo.getName(), generalCompanyInfo.getAddress(), generalCompanyInfo.getCity(), generalCompanyInfo.getPhone());
                    logoPath = generalCompanyInfo.getLogoPath();
                }
                break;
            case 11:
                {
                    Object parsed = new Gson().fromJson(json, CompanyInfo.FeedingCompanyInfo.class);
                    Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(json, Co…gCompanyInfo::class.java)");
                    CompanyInfo.FeedingCompanyInfo feedingCompanyInfo = (CompanyInfo.FeedingCompanyInfo) parsed;
                    addCompanyInfo(paragraph, feedingCompanyInfo.getName(), feedingCompanyInfo.getAddress(), feedingCompanyInfo.getCity(), feedingCompanyInfo.getPhone());
                    logoPath = feedingCompanyInfo.getLogoPath();
                }
                break;
            case 12:
                {
                    Object parsed = new Gson().fromJson(json, CompanyInfo.HotelCompanyInfo.class);
                    Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(json, Co…lCompanyInfo::class.java)");
                    CompanyInfo.HotelCompanyInfo hotelCompanyInfo = (CompanyInfo.HotelCompanyInfo) parsed;
                    addCompanyInfo(paragraph, hotelCompanyInfo.getName(), hotelCompanyInfo.getAddress(), hotelCompanyInfo.getCity(), hotelCompanyInfo.getPhone());
                    logoPath = hotelCompanyInfo.getLogoPath();
                }
                break;
            case 13:
                {
                    Object parsed = new Gson().fromJson(json, CompanyInfo.InternetCompanyInfo.class);
                    Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(json, Co…tCompanyInfo::class.java)");
                    CompanyInfo.InternetCompanyInfo internetCompanyInfo = (CompanyInfo.InternetCompanyInfo) parsed;
                    addCompanyInfo(paragraph, internetCompanyInfo.getName(), internetCompanyInfo.getAddress(), internetCompanyInfo.getCity(), internetCompanyInfo.getPhone());
                    logoPath = internetCompanyInfo.getLogoPath();
                }
                break;
            case 14:
                {
                    Object parsed = new Gson().fromJson(json, CompanyInfo.LaundryCompanyInfo.class);
                    Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(json, Co…yCompanyInfo::class.java)");
                    CompanyInfo.LaundryCompanyInfo laundryCompanyInfo = (CompanyInfo.LaundryCompanyInfo) parsed;
                    addCompanyInfo(paragraph, laundryCompanyInfo.getName(), laundryCompanyInfo.getAddress(), laundryCompanyInfo.getCity(), laundryCompanyInfo.getPhone());
                    logoPath = laundryCompanyInfo.getLogoPath();
                }
                break;
            case 15:
                {
                    Object parsed = new Gson().fromJson(json, CompanyInfo.TransportCompanyInfo.class);
                    Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(json, Co…tCompanyInfo::class.java)");
                    CompanyInfo.TransportCompanyInfo transportCompanyInfo = (CompanyInfo.TransportCompanyInfo) parsed;
                    addCompanyInfo(paragraph, transportCompanyInfo.getName(), transportCompanyInfo.getAddress(), transportCompanyInfo.getCity(), transportCompanyInfo.getPhone());
                    logoPath = transportCompanyInfo.getLogoPath();
                }
                break;
            case 16:
                {
                    Object parsed = new Gson().fromJson(json, CompanyInfo.GasCompanyInfo.class);
                    Intrinsics.checkNotNullExpressionValue(parsed, "Gson().fromJson(json, Co…sCompanyInfo::class.java)");
                    CompanyInfo.GasCompanyInfo gasCompanyInfo = (CompanyInfo.GasCompanyInfo) parsed;
                    addCompanyInfo(paragraph, gasCompanyInfo.getName(), gasCompanyInfo.getAddress(), gasCompanyInfo.getCity(), gasCompanyInfo.getPhone());
                    logoPath = gasCompanyInfo.getLogoPath();
                }
                break;
            // Unknown receipt types add no company lines and, with an empty path, no logo.
            default:
                logoPath = "";
                break;
        }

        // An empty logo path is how the stored company info signals no logo.
        if (!Intrinsics.areEqual(logoPath, "")) {
            // Image.getInstance loads the file or URL at the path and throws IOException or
            // BadElementException if it cannot be read, which this method passes on to the caller.
            Image image = Image.getInstance(logoPath);
            image.setAlignment(1);
            // Fixes the width at 49.8 points and keeps the aspect ratio: a 200 × 100 image becomes
            // 49.8 × 24.9.
            image.scaleAbsolute(49.8f, image.getHeight() / image.getWidth() * 49.8f);
            PdfPCell logoCell = createCell("", 5, smallFont, 0.0f, 0.0f, 0.0f, 0.0f);
            logoCell.addElement(image);
            paragraph.add(image);
        }
        // The logo, if any, sits below the phone line because it is added after the company lines.
        return paragraph;
    }

    /**
     * Reads both company and purchase JSON and writes date, time and the people involved for the
     * given receipt type, each as its own uppercase-labelled line.
     */
    public final Element createTransactionDetails(int receiptType) {
        Paragraph paragraph = new Paragraph();
        // Both strings are read up front even though some cases, such as types 12 and 14, use only
        // the purchase info.
        String jsonCompanyInfo = ReceiptItems.Companion.getInstance().getItem(0);
        String jsonPurchaseInfo = ReceiptItems.Companion.getInstance().getItem(1);
        switch (receiptType) {
            case 10:
                {
                    CompanyInfo.GeneralCompanyInfo generalCompanyInfo = (CompanyInfo.GeneralCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.GeneralCompanyInfo.class);
                    PurchaseInfo.GeneralPurchaseInfo generalPurchaseInfo = (PurchaseInfo.GeneralPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.GeneralPurchaseInfo.class);
                    addDateAndTime(paragraph, generalPurchaseInfo.getDate(), generalPurchaseInfo.getTime());
                    addCashierAndCustomer(paragraph, generalCompanyInfo.getCashier(), generalPurchaseInfo.getCustomerName(), R.string.cashier_name);
                }
                break;
            case 11:
                {
                    CompanyInfo.FeedingCompanyInfo feedingCompanyInfo = (CompanyInfo.FeedingCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.FeedingCompanyInfo.class);
                    PurchaseInfo.FeedingPurchaseInfo feedingPurchaseInfo = (PurchaseInfo.FeedingPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.FeedingPurchaseInfo.class);
                    addDateAndTime(paragraph, feedingPurchaseInfo.getDate(), feedingPurchaseInfo.getTime());
                    addCashierAndCustomer(paragraph, feedingCompanyInfo.getCashier(), feedingPurchaseInfo.getCustomerName(), R.string.cashier_name);
                    paragraph.add(createLabeledPhrase(R.string.number_guest, feedingPurchaseInfo.getNoOfGuess(), true));
                }
                break;
            case 12:
                {
                    PurchaseInfo.HotelPurchaseInfo hotelPurchaseInfo = (PurchaseInfo.HotelPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.HotelPurchaseInfo.class);
                    addDateAndTime(paragraph, hotelPurchaseInfo.getDate(), hotelPurchaseInfo.getTime());
                    // This type has no staff line, only the guest's name after the date and time.
                    paragraph.add(createLabeledPhrase(R.string.guest_name, hotelPurchaseInfo.getGuessName(), true));
                }
                break;
            case 13:
                {
                    CompanyInfo.InternetCompanyInfo internetCompanyInfo = (CompanyInfo.InternetCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.InternetCompanyInfo.class);
                    PurchaseInfo.InternetPurchaseInfo internetPurchaseInfo = (PurchaseInfo.InternetPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.InternetPurchaseInfo.class);
                    addDateAndTime(paragraph, internetPurchaseInfo.getDate(), internetPurchaseInfo.getTime());
                    paragraph.add(createLabeledPhrase(R.string.customer_email, internetPurchaseInfo.getCustomerEmail(), true));
                    paragraph.add(createLabeledPhrase(R.string.customer_name, internetPurchaseInfo.getCustomerName(), true));
                    paragraph.add(createLabeledPhrase(R.string.attendant_name, internetCompanyInfo.getAttendant(), true));
                }
                break;
            case 14:
                {
                    PurchaseInfo.LaundryPurchaseInfo laundryPurchaseInfo = (PurchaseInfo.LaundryPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.LaundryPurchaseInfo.class);
                    addDateAndTime(paragraph, laundryPurchaseInfo.getDate(), laundryPurchaseInfo.getTime());
                    paragraph.add(createLabeledPhrase(R.string.customer_name, laundryPurchaseInfo.getCustomerName(), true));
                    paragraph.add(createLabeledPhrase(R.string.description, laundryPurchaseInfo.getDescription(), true));
                    paragraph.add(createLabeledPhrase(R.string.laundary_type, laundryPurchaseInfo.getLaundryType(), true));
                }
                break;
            case 15:
                {
                    CompanyInfo.TransportCompanyInfo transportCompanyInfo = (CompanyInfo.TransportCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.TransportCompanyInfo.class);
                    PurchaseInfo.TransportPurchaseInfo transportPurchaseInfo = (PurchaseInfo.TransportPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.TransportPurchaseInfo.class);
                    addDateAndTime(paragraph, transportPurchaseInfo.getDate(), transportPurchaseInfo.getTime());
                    paragraph.add(createLabeledPhrase(R.string.driver_name, transportCompanyInfo.getDriver(), true));
                    paragraph.add(createLabeledPhrase(R.string.customer_name, transportPurchaseInfo.getCustomerName(), true));
                    // The customer company line appears only when that field is non-empty, so the
                    // detail block can be one line shorter.
                    if (!Intrinsics.areEqual(transportPurchaseInfo.getCustomerCompanyName(), "")) {
                        paragraph.add(createLabeledPhrase(R.string.customer_company_name, transportPurchaseInfo.getCustomerCompanyName(), true));
                    }
                }
                break;
            case 16:
                {
                    CompanyInfo.GasCompanyInfo gasCompanyInfo = (CompanyInfo.GasCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.GasCompanyInfo.class);
                    PurchaseInfo.GasPurchaseInfo gasPurchaseInfo = (PurchaseInfo.GasPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.GasPurchaseInfo.class);
                    addDateAndTime(paragraph, gasPurchaseInfo.getDate(), gasPurchaseInfo.getTime());
                    addCashierAndCustomer(paragraph, gasCompanyInfo.getAttendant(), gasPurchaseInfo.getCustomerName(), R.string.attendant_name);
                }
                break;
        }
        // Unknown receipt types return an empty paragraph.
        return paragraph;
    }

    /**
     * Returns a different element per receipt type: an item table for types 10, 11 and 14, a
     * two-column label/value table for types 12, 13, 15 and 16, and an empty centered paragraph
     * otherwise.
     */
    public final Element createDetailsTable(int receiptType) {
        Paragraph paragraph = new Paragraph();
        paragraph.setAlignment(1);
        String json = ReceiptItems.Companion.getInstance().getItem(1);
        // Stays null unless one of the item-list cases runs; the final return then falls back to
        // the empty paragraph.
        PdfPTable itemTable = null;
        switch (receiptType) {
            case 10:
                {
                    itemTable = createItemTable((ArrayList<Triple<String, Float, Float>>) ((PurchaseInfo.GeneralPurchaseInfo) new Gson().fromJson(json, PurchaseInfo.GeneralPurchaseInfo.class)).getItemList());
                }
                break;
            case 11:
                {
                    itemTable = createItemTable((ArrayList<Triple<String, Float, Float>>) ((PurchaseInfo.FeedingPurchaseInfo) new Gson().fromJson(json, PurchaseInfo.FeedingPurchaseInfo.class)).getItemList());
                }
                break;
            case 12:
                {
                    PurchaseInfo.HotelPurchaseInfo hotelPurchaseInfo = (PurchaseInfo.HotelPurchaseInfo) new Gson().fromJson(json, PurchaseInfo.HotelPurchaseInfo.class);
                    // Two columns with weights 4 : 6, each label cell followed by its value cell.
                    PdfPTable hotelTable = createTable(new float[]{4.0f, 6.0f});
                    hotelTable.addCell(createLabel(R.string.room_no, true));
                    hotelTable.addCell(createPhrase(hotelPurchaseInfo.getRoomNo()));
                    hotelTable.addCell(createLabel(R.string.room_type, true));
                    hotelTable.addCell(createPhrase(hotelPurchaseInfo.getTypeOfRoom()));
                    hotelTable.addCell(createLabel(R.string.date_checkin, true));
                    hotelTable.addCell(createPhrase(hotelPurchaseInfo.getCheckInDate()));
                    hotelTable.addCell(createLabel(R.string.date_checkout, true));
                    hotelTable.addCell(createPhrase(hotelPurchaseInfo.getCheckOutDate()));
                    hotelTable.addCell(createLabel(R.string.number_night, true));
                    hotelTable.addCell(createPhrase(hotelPurchaseInfo.getNoOfNight() + ""));
                    hotelTable.addCell(createLabel(R.string.rate_per_night, true));
                    hotelTable.addCell(createPhrase(hotelPurchaseInfo.getRatePerNight() + ""));
                    // The extra-services block is added only when the list is non-empty.
                    if (!hotelPurchaseInfo.getOtherServices().isEmpty()) {
                        // Two empty cells fill one whole row of the two-column table, leaving a
                        // blank row before the services header.
                        hotelTable.addCell("");
                        hotelTable.addCell("");
                        hotelTable.addCell(createCell("Others Service", 0, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
                        hotelTable.addCell(createCell("Price", 0, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
                        for (Pair<String, Float> service : hotelPurchaseInfo.getOtherServices()) {
                            hotelTable.addCell(createCell(service.getFirst(), 0, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
                            // Service prices print with String.valueOf, not formatAmount, so 15
                            // appears as "15.0".
                            hotelTable.addCell(createCell(String.valueOf(service.getSecond().floatValue()), 0, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
                        }
                    }
                    // Returns straight away rather than breaking, so the paragraph fallback is
                    // never reached for this type.
                    return hotelTable;
                }
            case 13:
                {
                    PurchaseInfo.InternetPurchaseInfo internetPurchaseInfo = (PurchaseInfo.InternetPurchaseInfo) new Gson().fromJson(json, PurchaseInfo.InternetPurchaseInfo.class);
                    PdfPTable internetTable = createTable(new float[]{4.0f, 6.0f});
                    internetTable.addCell(createLabel(R.string.data_pack_cost, true));
                    internetTable.addCell(createPhrase(formatAmount(internetPurchaseInfo.getPlanCost())));
                    internetTable.addCell(createLabel(R.string.validity, true));
                    internetTable.addCell(createPhrase(internetPurchaseInfo.getValidity()));
                    return internetTable;
                }
            case 14:
                {
                    itemTable = createItemTable((ArrayList<Triple<String, Float, Float>>) ((PurchaseInfo.LaundryPurchaseInfo) new Gson().fromJson(json, PurchaseInfo.LaundryPurchaseInfo.class)).getItemList());
                }
                break;
            case 15:
                {
                    PurchaseInfo.TransportPurchaseInfo transportPurchaseInfo = (PurchaseInfo.TransportPurchaseInfo) new Gson().fromJson(json, PurchaseInfo.TransportPurchaseInfo.class);
                    PdfPTable transportTable = createTable(new float[]{4.0f, 6.0f});
                    // Distance units come from the saved settings; this line and the next need a
                    // non-null context.
                    FeedbackPrefs prefs = FeedbackPrefs.INSTANCE;
                    Context context = this.context;
                    // A context is required here. checkNotNull fails when setContext has not been called.
                    Intrinsics.checkNotNull(context);
                    // The unit only changes the labels, for example "START KM" or "START MI"; the
                    // numbers are printed as stored.
                    String unit = prefs.getSettingData(context).isKmAndLitreUnit() ? "Km" : "Mi";
                    String startLabel = ("Start " + unit).toUpperCase();
                    Intrinsics.checkNotNullExpressionValue(startLabel, "this as java.lang.String).toUpperCase()");
                    transportTable.addCell(createPhrase(startLabel));
                    transportTable.addCell(createPhrase(formatAmount(transportPurchaseInfo.getStartKm())));
                    String endLabel = ("End " + unit).toUpperCase();
                    Intrinsics.checkNotNullExpressionValue(endLabel, "this as java.lang.String).toUpperCase()");
                    transportTable.addCell(createPhrase(endLabel));
                    transportTable.addCell(createPhrase(formatAmount(transportPurchaseInfo.getEndKm())));
                    String totalLabel = ("Total " + unit).toUpperCase();
                    Intrinsics.checkNotNullExpressionValue(totalLabel, "this as java.lang.String).toUpperCase()");
                    transportTable.addCell(createPhrase(totalLabel));
                    // Total distance is end minus start: a start of 120.5 and an end of 150 prints
                    // "29.5".
                    transportTable.addCell(createPhrase(formatAmount(transportPurchaseInfo.getEndKm() - transportPurchaseInfo.getStartKm())));
                    transportTable.addCell(createLabel(R.string.rate, true));
                    transportTable.addCell(createPhrase(formatAmount(transportPurchaseInfo.getRate())));
                    // Each of the following optional rows is skipped when its field is an empty
                    // string, so only the filled-in fields take up rows.
                    if (!Intrinsics.areEqual(transportPurchaseInfo.getVehicle(), "")) {
                        transportTable.addCell(createLabel(R.string.vehicle_type, true));
                        transportTable.addCell(createPhrase(transportPurchaseInfo.getVehicle()));
                    }
                    if (!Intrinsics.areEqual(transportPurchaseInfo.getVehicleNumber(), "")) {
                        transportTable.addCell(createLabel(R.string.vehicle_number, true));
                        transportTable.addCell(createPhrase(transportPurchaseInfo.getVehicleNumber()));
                    }
                    if (!Intrinsics.areEqual(transportPurchaseInfo.getPickup(), "")) {
                        transportTable.addCell(createLabel(R.string.pickup_location, true));
                        transportTable.addCell(createPhrase(transportPurchaseInfo.getPickup()));
                    }
                    if (!Intrinsics.areEqual(transportPurchaseInfo.getDestination(), "")) {
                        transportTable.addCell(createLabel(R.string.destination, true));
                        transportTable.addCell(createPhrase(transportPurchaseInfo.getDestination()));
                    }
                    if (!Intrinsics.areEqual(transportPurchaseInfo.getDescription(), "")) {
                        transportTable.addCell(createLabel(R.string.description, true));
                        transportTable.addCell(createPhrase(transportPurchaseInfo.getDescription()));
                    }
                    return transportTable;
                }
            case 16:
                {
                    PurchaseInfo.GasPurchaseInfo gasPurchaseInfo = (PurchaseInfo.GasPurchaseInfo) new Gson().fromJson(json, PurchaseInfo.GasPurchaseInfo.class);
                    PdfPTable gasTable = createTable(new float[]{4.0f, 6.0f});
                    gasTable.addCell(createLabel(R.string.vehicle_type, true));
                    gasTable.addCell(createPhrase(gasPurchaseInfo.getVehicle()));
                    gasTable.addCell(createLabel(R.string.fuel_type, true));
                    gasTable.addCell(createPhrase(gasPurchaseInfo.getFuelType()));
                    gasTable.addCell(createLabel(R.string.quantity, true));
                    gasTable.addCell(createPhrase(String.valueOf(gasPurchaseInfo.getQuantity())));
                    gasTable.addCell(createLabel(R.string.price_gallon, true));
                    gasTable.addCell(createPhrase(formatAmount(gasPurchaseInfo.getPrice())));
                    return gasTable;
                }
        }
        // Gives the item table for types 10, 11 and 14, or the empty paragraph when no case
        // matched.
        return itemTable != null ? itemTable : paragraph;
    }

    /**
     * Prints a single "REFERENCE: " line with the receipt number read from preferences; fails if
     * no context is set.
     */
    public final Element createReferenceParagraph() {
        FeedbackPrefs prefs = FeedbackPrefs.INSTANCE;
        Context context = this.context;
        Intrinsics.checkNotNull(context);
        // Uses the small font so the line matches the rest of the body text.
        return new Paragraph("REFERENCE: " + prefs.getReceiptNumber(context), smallFont);
    }

    /**
     * Collects payment method, card digits, return policy and bottom text for the receipt type,
     * then builds a left-aligned payment block with a centered footer nested inside it.
     */
    public final Element createPaymentFooter(int receiptType) {
        // Starts empty so that the default case, which does not set a payment method, prints
        // "Payment Method: " with nothing after it.
        String paymentMethod = "";
        String returnPolicy;
        String ccLastNumbers;
        String bottomText;
        String jsonCompanyInfo = ReceiptItems.Companion.getInstance().getItem(0);
        String jsonPurchaseInfo = ReceiptItems.Companion.getInstance().getItem(1);
        // Only type 10 reads a return policy; the other cases set it to empty, so its line never
        // prints for them.
        switch (receiptType) {
            case 10:
                {
                    CompanyInfo.GeneralCompanyInfo generalCompanyInfo = (CompanyInfo.GeneralCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.GeneralCompanyInfo.class);
                    PurchaseInfo.GeneralPurchaseInfo generalPurchaseInfo = (PurchaseInfo.GeneralPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.GeneralPurchaseInfo.class);
                    paymentMethod = generalPurchaseInfo.getPaymentMethod();
                    ccLastNumbers = generalPurchaseInfo.getCcLastNumbers();
                    bottomText = generalCompanyInfo.getBottomText();
                    returnPolicy = generalCompanyInfo.getReturnPolicy();
                }
                break;
            case 11:
                {
                    CompanyInfo.FeedingCompanyInfo feedingCompanyInfo = (CompanyInfo.FeedingCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.FeedingCompanyInfo.class);
                    PurchaseInfo.FeedingPurchaseInfo feedingPurchaseInfo = (PurchaseInfo.FeedingPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.FeedingPurchaseInfo.class);
                    paymentMethod = feedingPurchaseInfo.getPaymentMethod();
                    ccLastNumbers = feedingPurchaseInfo.getCcLastNumbers();
                    bottomText = feedingCompanyInfo.getBottomText();
                    returnPolicy = "";
                }
                break;
            case 12:
                {
                    CompanyInfo.HotelCompanyInfo hotelCompanyInfo = (CompanyInfo.HotelCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.HotelCompanyInfo.class);
                    PurchaseInfo.HotelPurchaseInfo hotelPurchaseInfo = (PurchaseInfo.HotelPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.HotelPurchaseInfo.class);
                    paymentMethod = hotelPurchaseInfo.getPaymentMethod();
                    ccLastNumbers = hotelPurchaseInfo.getCcLastNumbers();
                    bottomText = hotelCompanyInfo.getBottomText();
                    returnPolicy = "";
                }
                break;
            case 13:
                {
                    CompanyInfo.InternetCompanyInfo internetCompanyInfo = (CompanyInfo.InternetCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.InternetCompanyInfo.class);
                    PurchaseInfo.InternetPurchaseInfo internetPurchaseInfo = (PurchaseInfo.InternetPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.InternetPurchaseInfo.class);
                    paymentMethod = internetPurchaseInfo.getPaymentMethod();
                    ccLastNumbers = internetPurchaseInfo.getCcLastNumbers();
                    bottomText = internetCompanyInfo.getBottomText();
                    returnPolicy = "";
                }
                break;
            case 14:
                {
                    CompanyInfo.LaundryCompanyInfo laundryCompanyInfo = (CompanyInfo.LaundryCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.LaundryCompanyInfo.class);
                    PurchaseInfo.LaundryPurchaseInfo laundryPurchaseInfo = (PurchaseInfo.LaundryPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.LaundryPurchaseInfo.class);
                    paymentMethod = laundryPurchaseInfo.getPaymentMethod();
                    ccLastNumbers = laundryPurchaseInfo.getCcLastNumbers();
                    bottomText = laundryCompanyInfo.getBottomText();
                    returnPolicy = "";
                }
                break;
            case 15:
                {
                    CompanyInfo.TransportCompanyInfo transportCompanyInfo = (CompanyInfo.TransportCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.TransportCompanyInfo.class);
                    PurchaseInfo.TransportPurchaseInfo transportPurchaseInfo = (PurchaseInfo.TransportPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.TransportPurchaseInfo.class);
                    paymentMethod = transportPurchaseInfo.getPaymentMethod();
                    bottomText = transportCompanyInfo.getBottomText();
                    returnPolicy = "";
                    // This type has no card digits, so the card line is skipped for it.
                    ccLastNumbers = "";
                }
                break;
            case 16:
                {
                    CompanyInfo.GasCompanyInfo gasCompanyInfo = (CompanyInfo.GasCompanyInfo) new Gson().fromJson(jsonCompanyInfo, CompanyInfo.GasCompanyInfo.class);
                    PurchaseInfo.GasPurchaseInfo gasPurchaseInfo = (PurchaseInfo.GasPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.GasPurchaseInfo.class);
                    paymentMethod = gasPurchaseInfo.getPaymentMethod();
                    ccLastNumbers = gasPurchaseInfo.getCcLastNumbers();
                    bottomText = gasCompanyInfo.getBottomText();
                    returnPolicy = "";
                }
                break;
            // Unknown types get empty strings everywhere, leaving only the payment method line and
            // the footer.
            default:
                returnPolicy = "";
                ccLastNumbers = "";
                bottomText = "";
                break;
        }
        Paragraph paragraph = new Paragraph();
        paragraph.setLeading(10.0f);
        paragraph.setFont(smallFont);
        paragraph.add("Payment Method: " + paymentMethod);
        // The card line is added only when the digits are non-empty; it starts with a line break
        // so it sits under the payment method.
        if (ccLastNumbers.length() != 0) {
            paragraph.add(Chunk.NEWLINE);
            Context context = this.context;
            // The label comes from a string resource, followed by ": " and the stored digits.
            paragraph.add((context != null ? context.getString(R.string.cc_4_digit) : null) + ": " + ccLastNumbers);
        }
        if (returnPolicy.length() != 0) {
            paragraph.add(Chunk.NEWLINE);
            paragraph.add("Return Policy: " + returnPolicy);
        }
        // A separate centered paragraph, so the bottom text is centered while the payment lines
        // above stay left-aligned.
        Paragraph footer = new Paragraph();
        footer.setAlignment(1);
        footer.setLeading(10.0f);
        footer.setFont(smallFont);
        footer.add(Chunk.NEWLINE);
        footer.add(bottomText);
        // The premium check needs the context and fails without one.
        app.ads.AdConsent.Companion adConsent = app.ads.AdConsent.Companion;
        Context context2 = this.context;
        Intrinsics.checkNotNull(context2);
        // Non-premium users get three blank lines and then the generated-by line under the bottom
        // text.
        if (!adConsent.isPremium(context2)) {
            footer.add(Chunk.NEWLINE);
            footer.add(Chunk.NEWLINE);
            footer.add(Chunk.NEWLINE);
            footer.add("Generated by Receipt Maker");
        }
        // The footer is nested in the payment paragraph, so the caller adds one element and gets
        // both blocks.
        paragraph.add(footer);
        return paragraph;
    }

    /**
     * Works out the subtotal for the receipt type, applies percentage discounts and then
     * percentage taxes, and lays out a three-column table with name, rate and signed amount,
     * ending with the currency symbol and the grand total.
     */
    public final Element createTotalsTable(int receiptType) {
        // Unknown receipt types leave the subtotal at 0, and the rest of the table is still built
        // from it.
        float subtotal = 0.0F;
        String jsonPurchaseInfo = ReceiptItems.Companion.getInstance().getItem(1);

        switch (receiptType) {
            case 10:
                {
                    PurchaseInfo.GeneralPurchaseInfo purchaseInfo = (PurchaseInfo.GeneralPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.GeneralPurchaseInfo.class);

                    for (Triple<String, Float, Float> itemData : purchaseInfo.getItemList()) {
                        subtotal += (itemData.getThird().floatValue() * itemData.getSecond().floatValue());
                    }
                }
                break;
            case 11:
                {
                    PurchaseInfo.FeedingPurchaseInfo purchaseInfo = (PurchaseInfo.FeedingPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.FeedingPurchaseInfo.class);

                    for (Triple<String, Float, Float> itemData : purchaseInfo.getItemList()) {
                        subtotal += (itemData.getThird().floatValue() * itemData.getSecond().floatValue());
                    }
                }
                break;
            case 12:
                {
                    PurchaseInfo.HotelPurchaseInfo purchaseInfo = (PurchaseInfo.HotelPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.HotelPurchaseInfo.class);
                    // Nights times nightly rate plus every extra service price: 3 nights at 80
                    // plus a 15 service gives 255.
                    subtotal = (purchaseInfo.getNoOfNight() * purchaseInfo.getRatePerNight());

                    if (!purchaseInfo.getOtherServices().isEmpty()) {
                        for (Pair<String, Float> serviceData : purchaseInfo.getOtherServices()) {
                            subtotal += serviceData.getSecond().floatValue();
                        }
                    }
                }
                break;
            case 13:
                {
                    PurchaseInfo.InternetPurchaseInfo purchaseInfo = (PurchaseInfo.InternetPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.InternetPurchaseInfo.class);
                    subtotal = purchaseInfo.getPlanCost();
                }
                break;
            case 14:
                {
                    PurchaseInfo.LaundryPurchaseInfo purchaseInfo = (PurchaseInfo.LaundryPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.LaundryPurchaseInfo.class);

                    for (Triple<String, Float, Float> itemData : purchaseInfo.getItemList()) {
                        subtotal += (itemData.getThird().floatValue() * itemData.getSecond().floatValue());
                    }
                }
                break;
            case 15:
                {
                    PurchaseInfo.TransportPurchaseInfo purchaseInfo = (PurchaseInfo.TransportPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.TransportPurchaseInfo.class);
                    // Rate times distance travelled: a rate of 2 over 29.5 units gives 59.
                    subtotal = purchaseInfo.getRate() * (purchaseInfo.getEndKm() - purchaseInfo.getStartKm());
                }
                break;
            case 16:
                {
                    PurchaseInfo.GasPurchaseInfo purchaseInfo = (PurchaseInfo.GasPurchaseInfo) new Gson().fromJson(jsonPurchaseInfo, PurchaseInfo.GasPurchaseInfo.class);
                    subtotal = purchaseInfo.getQuantity() * purchaseInfo.getPrice();
                }
                break;
        }

        // Weights 4 : 2 : 4; the middle column holds percentages and the outer ones hold labels
        // and amounts.
        PdfPTable table = createTable(new float[]{4.0f, 2.0f, 4.0f});
        table.addCell(createCell("SUBTOTAL", 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        // Empty cells keep each row at three cells so the next label starts in the first column.
        table.addCell("");
        table.addCell(createCell(formatAmount(subtotal), 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));

        float totalDiscount = 0.0F;
        float totalTax = 0.0F;

        // Index 2 holds the tax and discount JSON; its two lists drive the rows below.
        String taxAndDiscountJson = ReceiptItems.Companion.getInstance().getItem(2);
        TaxAndDiscountInfo taxAndDiscountInfo = (TaxAndDiscountInfo) new Gson().fromJson(taxAndDiscountJson, TaxAndDiscountInfo.class);

        // The section heading takes a whole row by itself, followed by one row per discount.
        table.addCell(createCell("DISCOUNT", 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        table.addCell("");
        table.addCell("");

        // With no discounts, a placeholder row shows 0% and "- 0" so the layout stays the same.
        if (taxAndDiscountInfo.getDiscountInfo().isEmpty()) {
            table.addCell("");
            table.addCell(createCell("0%", 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
            table.addCell(createCell("- " + formatAmount(0.0f), 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        } else {
            for (Pair<String, Float> discountEntry : taxAndDiscountInfo.getDiscountInfo()) {
                table.addCell(createCell(discountEntry.getFirst(), 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
                table.addCell(createCell(formatAmount(discountEntry.getSecond().floatValue()) + "%", 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));

                // Each discount is a percentage of the full subtotal, not of what is left after
                // earlier discounts: 10% and 5% on 100 give 10 and 5.
                float discountAmount = subtotal * (discountEntry.getSecond().floatValue() / 100.0F);
                totalDiscount += discountAmount;

                table.addCell(createCell("- " + formatAmount(discountAmount), 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
            }
        }

        // Taxes are computed only after the discount loop has finished, so totalDiscount is final
        // by this point.
        table.addCell(createCell("TIP & TAX", 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        table.addCell("");
        table.addCell("");

        if (taxAndDiscountInfo.getTaxInfo().isEmpty()) {
            table.addCell("");
            table.addCell(createCell("0%", 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
            table.addCell(createCell("+ " + formatAmount(0.0f), 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
        } else {
            for (Pair<String, Float> taxEntry : taxAndDiscountInfo.getTaxInfo()) {
                table.addCell(createCell(taxEntry.getFirst(), 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
                table.addCell(createCell(formatAmount(taxEntry.getSecond().floatValue()) + "%", 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));

                // Tax applies to the subtotal after discounts
                float taxAmount = (subtotal - totalDiscount) * (taxEntry.getSecond().floatValue() / 100.0F);
                // Several taxes all use the same discounted base and do not compound: 5% and 2% on
                // a base of 90 add 4.5 and 1.8.
                totalTax += taxAmount;

                table.addCell(createCell("+ " + formatAmount(taxAmount), 2, smallFont, 0.0f, 0.0f, 0.0f, 0.0f));
            }
        }

        // The TOTAL row uses the bold font and 10 points of top padding to set it apart from the
        // rows above.
        table.addCell(createCell("TOTAL", 2, boldFont, 0.0f, 10.0f, 0.0f, 0.0f));

        // The currency name and symbol arrays are read from resources and are matched by position,
        // so both arrays must list currencies in the same order.
        Context currentContext = this.context;
        Intrinsics.checkNotNull(currentContext);
        String[] currencies = currentContext.getResources().getStringArray(R.array.currency_array);
        Intrinsics.checkNotNullExpressionValue(currencies, "context!!.resources.getS…y(R.array.currency_array)");

        Context currentContextSymbols = this.context;
        Intrinsics.checkNotNull(currentContextSymbols);
        String[] currencySymbols = currentContextSymbols.getResources().getStringArray(R.array.currency_symbol_array);
        Intrinsics.checkNotNullExpressionValue(currencySymbols, "context!!.resources.getS…ay.currency_symbol_array)");

        // Finds the position of the saved currency in the name array; the loop breaks on the first
        // match.
        int currencyIndex = 0;
        for (String currency : currencies) {
            FeedbackPrefs prefs = FeedbackPrefs.INSTANCE;
            Context prefsContext = this.context;
            Intrinsics.checkNotNull(prefsContext);

            // When nothing matches, the index ends up equal to the number of currency names.
            if (Intrinsics.areEqual(currency, prefs.getSettingData(prefsContext).getCurrency())) {
                break;
            }
            currencyIndex++;
        }

        // An index past the end of the symbol array falls back to the first symbol: with three
        // symbols and no match, index 3 becomes 0.
        int validIndex = (currencyIndex < currencySymbols.length) ? currencyIndex : 0;
        String currencySymbol = currencySymbols[validIndex];
        Intrinsics.checkNotNullExpressionValue(currencySymbol, "currencySymbol[selectedCurrencyIndx]");

        table.addCell(createCell(currencySymbol, 2, boldFont, 0.0f, 10.0f, 0.0f, 0.0f));
        // Subtotal 100 with a 10% discount and 5% tax gives 100 + 4.5 − 10 = 94.5.
        table.addCell(createCell(formatAmount((subtotal + totalTax) - totalDiscount), 2, boldFont, 0.0f, 10.0f, 0.0f, 0.0f));

        return table;
    }

    /**
     * Builds the centered title: a type-specific name in the normal font, a line break, then a
     * two-line asterisk ornament.
     */
    public final Element createReceiptTitle(int receiptType) {
        Paragraph paragraph = new Paragraph();
        paragraph.setAlignment(1);

        switch (receiptType) {
            case 10:
                Context context = this.context;
                paragraph.add(new Chunk(context != null ? context.getString(R.string.general_receipt) : null, normalFont));
                break;
            case 11:
                Context context2 = this.context;
                paragraph.add(new Chunk(context2 != null ? context2.getString(R.string.restaurant_receipt) : null, normalFont));
                break;
            case 12:
                Context context3 = this.context;
                paragraph.add(new Chunk(context3 != null ? context3.getString(R.string.text_hotel_receipt) : null, normalFont));
                break;
            case 13:
                Context context4 = this.context;
                paragraph.add(new Chunk(context4 != null ? context4.getString(R.string.internet_receipt) : null, normalFont));
                break;
            case 14:
                Context context5 = this.context;
                paragraph.add(new Chunk(context5 != null ? context5.getString(R.string.laundary_receipt) : null, normalFont));
                break;
            case 15:
                Context context6 = this.context;
                paragraph.add(new Chunk(context6 != null ? context6.getString(R.string.transport_receipt) : null, normalFont));
                break;
            case 16:
                Context context7 = this.context;
                paragraph.add(new Chunk(context7 != null ? context7.getString(R.string.gas_receipt) : null, normalFont));
                break;
        }

        // The line break puts the ornament below the title text instead of beside it.
        paragraph.add(Chunk.NEWLINE);
        // A chunk built from a DrawInterface is drawn by the custom drawer at its position in the
        // text flow rather than printed as text.
        paragraph.add(new Chunk(new AsteriskDrawer()));

        return paragraph;
    }

    /**
     * Returns whatever setContext last stored, which may be null.
     */
    public final Context getContext() {
        return this.context;
    }

    /**
     * Must be called before the builders: the reference, footer, totals and transport details fail
     * without a context, and labels and titles need it to resolve.
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Holds no state or methods; it exists only as the static companion instance.
     */
    public static final class Companion {
        /**
         * The marker argument is ignored and the call goes straight to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Draws a small centered asterisk ornament wherever the title's separator chunk is placed.
     */
    private static final class AsteriskDrawer implements DrawInterface {
        public AsteriskDrawer() {
        }

        /**
         * Draws a single centered "*" on the current baseline and "*   *" 10 points lower, using
         * the midpoint of the available width as the center.
         */
        @Override
        public void draw(PdfContentByte pdfContentByte, float llx, float lly, float urx, float ury, float y) {
            Intrinsics.checkNotNullParameter(pdfContentByte, "canvas");
            // Midpoint of the left and right bounds, so both lines stay centered at any page
            // width.
            float centerX = (llx + urx) / 2;
            try {
                pdfContentByte.beginText();
                // BaseFont.createFont() with no arguments loads iText's default built-in font at
                // 10 points.
                pdfContentByte.setFontAndSize(BaseFont.createFont(), 10.0F);
                // Alignment 1 centers the text on centerX; the final 0 means no rotation.
                pdfContentByte.showTextAligned(1, "*", centerX, y, 0.0F);
                pdfContentByte.showTextAligned(1, "*   *", centerX, y - 10, 0.0F);
                pdfContentByte.endText();
            } catch (DocumentException | IOException e) {
                e.printStackTrace();
            }
        }
    }
}
