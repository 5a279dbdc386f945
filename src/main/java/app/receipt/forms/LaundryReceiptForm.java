/*
 * Builds the laundry receipt entry screen through the form builder and lets the user add item rows
 * with name autocompletion. On Next it checks the input, stores it as JSON and opens the tax and
 * discount screen. The constructor lays out the fields in display order and keeps their bindings
 * in fields that submitForm reads later. While no adapter exists, adding a row starts a repository
 * load; SuggestionsCallback then creates the adapter and stores it back through the static
 * accessors so later rows reuse it. Choosing a suggestion fills the row's name and price and sets
 * quantity to one.
 */
package app.receipt.forms;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import receipt.binding.OneSelectionBoxPerLineBinding;
import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.ThreeTextViewPerLineBinding;
import receipt.binding.TwoTextViewPerLineBinding;

import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.activity.TaxAndDiscountActivity;
import com.valvirel.receipt.maker.model.entity.PurchaseInfo;

import app.core.ReceiptItems;

import com.valvirel.receipt.maker.domain.data.ReceiptRepository;

import kotlin.jvm.functions.Function1;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;

import entity.ReceiptItem;

import kotlin.text.StringsKt;

import receipt.view.ContentView;
import receipt.view.ReceiptFormBuilder;

public final class LaundryReceiptForm extends ContentView implements ItemSuggestionsHost {
    private final ReceiptRepository repository;
    /**
     * Null until a suggestion load delivers a list or setSuggestions is called; while it is null,
     * each added row starts its own repository load.
     */
    private SuggestionAdapter suggestionAdapter;
    private final ReceiptFormBuilder viewCreator;
    private OneTextViewPerLineBinding numberField;
    private TwoTextViewPerLineBinding dateTimeFields;
    private OneTextViewPerLineBinding customerFields;
    /**
     * Pair returned by createPaymentMethodBox: first is the payment-method spinner binding, second
     * the payment-details text binding, as the casts in submitForm assume.
     */
    private Pair paymentSelector;
    private OneTextViewPerLineBinding descriptionField;
    private OneSelectionBoxPerLineBinding laundryTypeField;
    /**
     * Every item row: the labelled first one, then rows added through "Add more items" in click
     * order; submitForm walks this list.
     */
    private ArrayList<ThreeTextViewPerLineBinding> itemRows;

    public LaundryReceiptForm(ReceiptFormBuilder receiptFormBuilder, ReceiptRepository receiptItemRepository) {
        super(receiptFormBuilder);
        Intrinsics.checkNotNullParameter(receiptFormBuilder, "receiptViewCreator");
        Intrinsics.checkNotNullParameter(receiptItemRepository, "repository");
        this.repository = receiptItemRepository;
        this.viewCreator = receiptFormBuilder;
        // The 14 passed here is the same code onNextClicked passes to TaxAndDiscountActivity.
        receiptFormBuilder.initBaseView("Laundry Information", 14);
        this.numberField = receiptFormBuilder.createReceiptNumberSetting();
        this.dateTimeFields = receiptFormBuilder.createDateTimeBox();
        this.customerFields = receiptFormBuilder.createOneTextBoxPerLine("Customer Name", true, "Customer Name");
        this.paymentSelector = receiptFormBuilder.createPaymentMethodBox();
        this.descriptionField = receiptFormBuilder.createOneTextBoxPerLine("Description", false, "Description");
        ArrayList<String> laundryTypes = new ArrayList<>();
        laundryTypes.add("Washing");
        laundryTypes.add("Dry Cleaning");
        this.laundryTypeField = receiptFormBuilder.createSpinnerBox("Laundry Type", false, laundryTypes, null);
        ThreeTextViewPerLineBinding firstItemRow = receiptFormBuilder.createThreeTextBoxPerLine("Item", false, "Quantity", false, "Price", false, "", "", "");
        // Quantity and price boxes get the same input type that onAddItemClicked gives every added
        // row.
        firstItemRow.editText2.setInputType(8194);
        firstItemRow.editText3.setInputType(8194);
        ArrayList<ThreeTextViewPerLineBinding> rows = new ArrayList<>();
        this.itemRows = rows;
        // The link row is created after the first item row, so rows added at the link's index
        // appear between the existing rows and the link.
        receiptFormBuilder.createClickableTextRow("Add more items", view -> onAddItemClicked(this, receiptFormBuilder, view));
        rows.add(firstItemRow);
        receiptFormBuilder.addSpacer();
        receiptFormBuilder.createButton("Next", view -> onNextClicked(this, receiptFormBuilder, view));
    }

    public static final SuggestionAdapter getSuggestionAdapter(LaundryReceiptForm laundryReceiptForm) {
        return laundryReceiptForm.suggestionAdapter;
    }

    public static final Activity getFormActivity(LaundryReceiptForm laundryReceiptForm) {
        return laundryReceiptForm.getActivity();
    }

    public static final ReceiptRepository getRepository(LaundryReceiptForm laundryReceiptForm) {
        return laundryReceiptForm.repository;
    }

    public static final void setSuggestionAdapter(LaundryReceiptForm laundryReceiptForm, SuggestionAdapter suggestionAdapter) {
        laundryReceiptForm.suggestionAdapter = suggestionAdapter;
    }

    /**
     * Inserts a new unlabelled item row at the clicked link's own child index, pushing the link
     * down. The row gets either the shared suggestion adapter or a pending load, is recorded in
     * itemRows, and the form scrolls to the bottom.
     */
    private static final void onAddItemClicked(LaundryReceiptForm laundryReceiptForm, ReceiptFormBuilder receiptFormBuilder, View view) {
        Intrinsics.checkNotNullParameter(laundryReceiptForm, "this$0");
        Intrinsics.checkNotNullParameter(receiptFormBuilder, "$this_apply");
        ViewGroup linearBaseView = receiptFormBuilder.getLinearBaseView();
        int index = linearBaseView.indexOfChild(view);
        ThreeTextViewPerLineBinding addedItem = receiptFormBuilder.createThreeTextBoxPerLineWithoutLabel("", "", "");
        addedItem.editText2.setInputType(8194);
        addedItem.editText3.setInputType(8194);
        AutoCompleteTextView itemTextView = addedItem.editText1;
        Intrinsics.checkNotNullExpressionValue(itemTextView, "addedItem.editText1");
        EditText quantityView = addedItem.editText2;
        Intrinsics.checkNotNullExpressionValue(quantityView, "addedItem.editText2");
        EditText priceView = addedItem.editText3;
        Intrinsics.checkNotNullExpressionValue(priceView, "addedItem.editText3");
        // With no adapter yet, this row's adapter is attached only when the observable emits; the
        // row is still added to the layout right away.
        SuggestionAdapter suggestionAdapter = laundryReceiptForm.suggestionAdapter;
        if (suggestionAdapter == null) {
            // Suggestions are loaded once; the callback installs the adapter on this row
            Function1 callback = new SuggestionsCallback(laundryReceiptForm, itemTextView, priceView, quantityView);
            laundryReceiptForm.repository.getItemsObservable().subscribe(result -> deliverItems(callback, result));
        } else {
            itemTextView.setAdapter(suggestionAdapter);
            itemTextView.setThreshold(1);
            // Read into a local so the click listener keeps the adapter that was current when the
            // row was added.
            SuggestionAdapter currentAdapter = laundryReceiptForm.suggestionAdapter;
            itemTextView.setOnItemClickListener((parent, itemView, position, id) -> onSuggestionClick(itemTextView, currentAdapter, priceView, quantityView, parent, itemView, position, id));
        }
        // index was taken before the insert, so the new row lands where the link was and the link
        // moves one position down.
        linearBaseView.addView(addedItem.getRoot(), index);
        laundryReceiptForm.itemRows.add(addedItem);
        receiptFormBuilder.scrollToBottomOnPreDraw();
    }

    private static final void deliverItems(Function1 callback, Object result) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(result);
    }

    /**
     * Fills the row from the chosen suggestion. Name and price come from the adapter entry at
     * position, each becoming an empty string when the adapter, the entry or the value is null,
     * and quantity is reset to "1".
     */
    private static final void onSuggestionClick(AutoCompleteTextView itemTextView, SuggestionAdapter suggestionAdapter, EditText priceTextView, EditText itemQuantityView, AdapterView parent, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(itemTextView, "$itemTextView");
        Intrinsics.checkNotNullParameter(priceTextView, "$priceTextView");
        Intrinsics.checkNotNullParameter(itemQuantityView, "$itemQuantityView");
        String name = "";
        ReceiptItem receiptItem = suggestionAdapter != null ? (ReceiptItem) suggestionAdapter.getItem(position) : null;
        String itemName = receiptItem != null ? receiptItem.getName() : null;
        if (itemName != null) {
            name = itemName;
        }
        itemTextView.setText(name);
        ReceiptItem selectedItem = suggestionAdapter != null ? (ReceiptItem) suggestionAdapter.getItem(position) : null;
        String price = selectedItem != null ? selectedItem.getPrice() : null;
        priceTextView.setText(price != null ? price : "");
        itemQuantityView.setText("1");
    }

    /**
     * Moves on only when submitForm returns true; after a failed submit the user stays on this
     * form with the toast that submitForm showed.
     */
    private static final void onNextClicked(LaundryReceiptForm laundryReceiptForm, ReceiptFormBuilder receiptFormBuilder, View view) {
        Intrinsics.checkNotNullParameter(laundryReceiptForm, "this$0");
        Intrinsics.checkNotNullParameter(receiptFormBuilder, "$this_apply");
        if (laundryReceiptForm.submitForm()) {
            receiptFormBuilder.getActivity().startActivity(TaxAndDiscountActivity.Companion.createIntent(receiptFormBuilder.getActivity(), 14));
        }
    }

    @Override // app.receipt.forms.ItemSuggestionsHost
    public void setSuggestions(SuggestionAdapter suggestionAdapter, List<ReceiptItem> list) {
        Intrinsics.checkNotNullParameter(suggestionAdapter, "adapter");
        Intrinsics.checkNotNullParameter(list, "itemList");
        this.suggestionAdapter = suggestionAdapter;
    }

    @Override // app.receipt.forms.ItemSuggestionsHost
    public ArrayList<ThreeTextViewPerLineBinding> getItemRows() {
        return this.itemRows;
    }

    /**
     * Reads every field and turns each accepted item row into a (name, quantity, price) triple,
     * then checks the required fields before saving. Returns false after a toast when a required
     * field is blank.
     */
    public boolean submitForm() {
        String receiptNumber = this.numberField.receiptEditText.getText().toString();
        String date = this.dateTimeFields.receiptEditText1.getText().toString();
        String time = this.dateTimeFields.receiptEditText2.getText().toString();
        String customerName = this.customerFields.receiptEditText.getText().toString();
        String paymentMethod = ((OneSelectionBoxPerLineBinding) this.paymentSelector.getFirst()).receiptSpinner.getSelectedItem().toString();
        String paymentDetails = ((OneTextViewPerLineBinding) this.paymentSelector.getSecond()).receiptEditText.getText().toString();
        String description = this.descriptionField.receiptEditText.getText().toString();
        String laundryType = this.laundryTypeField.receiptSpinner.getSelectedItem().toString();
        ArrayList<Triple<String, Float, Float>> items = new ArrayList<>();
        Iterator<ThreeTextViewPerLineBinding> it = this.itemRows.iterator();
        while (it.hasNext()) {
            ThreeTextViewPerLineBinding row = it.next();
            // Rows the builder rejects are skipped without notice, so a receipt can be saved with
            // fewer items than rows, or with none.
            if (this.viewCreator.validThreeTextBoxPerLineForItemList(row)) {
                String itemName = row.editText1.getText().toString();
                String price = row.editText3.getText().toString();
                // parseFloat throws NumberFormatException on text it cannot parse. These values
                // are parsed only after validThreeTextBoxPerLineForItemList has accepted the row.
                items.add(new Triple(itemName, Float.valueOf(Float.parseFloat(row.editText2.getText().toString())), Float.valueOf(Float.parseFloat(price))));
                // This runs before the required-field check below, so item prices reach the
                // repository even when this submit then fails; the price stored is the raw text,
                // not the parsed float.
                this.repository.updateItem(itemName, price);
            }
        }
        // isBlank treats whitespace-only text as empty; description, payment details and laundry
        // type are not required.
        if (StringsKt.isBlank(receiptNumber) || StringsKt.isBlank(date) || StringsKt.isBlank(time) || StringsKt.isBlank(customerName)) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.toast_fill_all_required_fields), Toast.LENGTH_LONG).show();
            return false;
        }
        PurchaseInfo.LaundryPurchaseInfo laundryPurchaseInfo = new PurchaseInfo.LaundryPurchaseInfo(receiptNumber, date, time, customerName, paymentMethod, description, laundryType, items, paymentDetails);
        ReceiptItems.Companion companion = ReceiptItems.Companion;
        // Index 1 of the shared ReceiptItems instance receives the purchase info as Gson JSON; the
        // entry there is removed first so the new one takes its place.
        companion.getInstance().removeItem(1);
        companion.getInstance().insertItem(new Gson().toJson(laundryPurchaseInfo), 1);
        return true;
    }
}
