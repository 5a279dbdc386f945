/*
 * Builds the tax and discount form through the shared ReceiptFormBuilder and keeps the editable
 * discount and tax rows in two lists, in screen order. The constructor lays out the labels, one
 * starting row per list, the add rows, Next and the ad banner, then asks for permission. reload
 * later refills the rows from the JSON saved in ReceiptItems entry 2. onNextClick reads both
 * lists, and only when every non-empty row passes the builder's check does it save the JSON and
 * open the options screen for the same receipt type.
 */
package receipt.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.valvirel.receipt.maker.activity.OptionsActivity;
import com.valvirel.receipt.maker.model.entity.TaxAndDiscountInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.DialogHelper;
import app.core.ReceiptItems;
import helper.PermissionHelper;
import kotlin.Pair;
import kotlin.text.StringsKt;
import receipt.binding.TwoTextViewPerLineBinding;

/**
 * Tax and discount screen: rows of name and percent for discounts and for taxes, up to
 * ReceiptFormBuilder.MAX_ITEMS each. Next stores a TaxAndDiscountInfo in entry 2 and opens the
 * options screen.
 */
public final class ReceiptContentView {
    private final ReceiptFormBuilder builder;
    private final int receiptType;
    /**
     * Rows in on-screen order. Each list always holds at least one row from the constructor, which
     * fill relies on when it places a new row after the last one.
     */
    private final List<TwoTextViewPerLineBinding> discountRows = new ArrayList<>();
    private final List<TwoTextViewPerLineBinding> taxRows = new ArrayList<>();

    public ReceiptContentView(ReceiptFormBuilder builder, int receiptType) {
        this.builder = builder;
        this.receiptType = receiptType;
        builder.initBaseView("Tax and Discount", receiptType);
        builder.createTextLabel("Discount");
        // getChildCount at this point puts the first discount row at the current end of the base
        // view, so it sits before the add row created next.
        discountRows.add(addRow(builder.getLinearBaseView().getChildCount()));
        builder.createClickableTextRow("Add more discounts", it -> onAddRow(discountRows, it));
        builder.createTextLabel("Tax");
        taxRows.add(addRow(builder.getLinearBaseView().getChildCount()));
        builder.createClickableTextRow("Add more taxes", it -> onAddRow(taxRows, it));
        builder.addSpacer();
        builder.createButton("Next", it -> onNextClick());
        builder.createAdsView(true);
        // Writing the receipt to shared storage needs the permission before API 29.
        PermissionHelper.INSTANCE.requestPermissions(builder.getActivity());
    }

    public View getView() {
        return builder.getRootLayout();
    }

    /**
     * Shows again the discounts and taxes stored in entry 2, once the permission dialog has closed.
     */
    public void reload() {
        // Entry 2 is the one onNextClick writes; when it is empty there is nothing to show.
        String json = ReceiptItems.Companion.getInstance().getItem(2);
        if (json.isEmpty()) {
            return;
        }
        TaxAndDiscountInfo info = new Gson().fromJson(json, TaxAndDiscountInfo.class);
        fill(discountRows, info.getDiscountInfo());
        fill(taxRows, info.getTaxInfo());
    }

    /**
     * Reuses existing rows and adds one right after the previous row when there are more values
     * than rows. For example, with one row and three values, index 0 fills the first row, index 1
     * inserts after it, and index 2 inserts after that. Rows beyond values.size() keep their
     * current text, and values past MAX_ITEMS are ignored.
     */
    private void fill(List<TwoTextViewPerLineBinding> rows, List<Pair<String, Float>> values) {
        for (int i = 0; i < values.size() && i < ReceiptFormBuilder.MAX_ITEMS; i++) {
            if (i == rows.size()) {
                rows.add(addRow(builder.getLinearBaseView().indexOfChild(rows.get(i - 1).getRoot()) + 1));
            }
            rows.get(i).receiptEditText1.setText(values.get(i).getFirst());
            // The float is written back as its own text, such as 12.5 or 5.0, not the string first
            // typed.
            rows.get(i).receiptEditText2.setText(String.valueOf(values.get(i).getSecond()));
        }
    }

    private TwoTextViewPerLineBinding addRow(int index) {
        TwoTextViewPerLineBinding row = builder.createTwoTextBoxPerLineWithoutLabel("Name", "Percent (%)");
        // decimal number input
        row.receiptEditText2.setInputType(8194);
        builder.getLinearBaseView().addView(row.getRoot(), index);
        return row;
    }

    private void onAddRow(List<TwoTextViewPerLineBinding> rows, View clicked) {
        // At MAX_ITEMS rows the click does nothing.
        if (rows.size() >= ReceiptFormBuilder.MAX_ITEMS) {
            return;
        }
        ViewGroup base = builder.getLinearBaseView();
        // Inserting at the clicked view's index places the new row just above the add row and
        // pushes it down.
        rows.add(addRow(base.indexOfChild(clicked)));
        builder.scrollToBottomOnPreDraw();
    }

    private void onNextClick() {
        ArrayList<Pair<String, Float>> discountInfo = new ArrayList<>();
        ArrayList<Pair<String, Float>> taxInfo = new ArrayList<>();
        // The || short-circuits, so tax rows are not read when a discount row fails. Both lists
        // are created fresh on each click, so a failed or repeated tap leaves nothing behind.
        if (!collect(discountRows, discountInfo) || !collect(taxRows, taxInfo)) {
            Activity activity = builder.getActivity();
            DialogHelper.Companion.showToast(activity, activity.getString(com.valvirel.receipt.maker.R.string.toast_fill_all_number_valid_fields));
            return;
        }
        String json = new Gson().toJson(new TaxAndDiscountInfo(discountInfo, taxInfo));
        // Replaces entry 2 with this JSON, the same entry that reload reads back.
        ReceiptItems.Companion.getInstance().removeItem(2);
        ReceiptItems.Companion.getInstance().insertItem(json, 2);
        builder.getActivity().startActivity(OptionsActivity.Companion.newIntent(builder.getActivity(), receiptType));
    }

    /** Empty rows are skipped; a row with a percent that is not a number is refused. */
    private boolean collect(List<TwoTextViewPerLineBinding> rows, List<Pair<String, Float>> into) {
        for (TwoTextViewPerLineBinding row : rows) {
            String name = row.receiptEditText1.getText().toString();
            // Whitespace counts as blank, and a row is skipped only when both fields are blank; a
            // name without a percent still goes to validation.
            if (StringsKt.isBlank(name) && StringsKt.isBlank(row.receiptEditText2.getText().toString())) {
                continue;
            }
            if (!builder.validTwoTextBoxPerLineForDiscountOrTax(row)) {
                return false;
            }
            // The name is stored as typed, without trimming. For example, name VAT with percent 20
            // gives the pair (VAT, 20.0).
            into.add(new Pair<>(name, Float.parseFloat(row.receiptEditText2.getText().toString())));
        }
        return true;
    }
}
