/*
 * Receives the item list emitted by the repository observable for a row added while
 * LaundryReceiptForm had no suggestion adapter. It builds the adapter from a mutable copy of the
 * list and stores it on the form through the form's static accessors so later rows reuse it. It
 * then wires the adapter and a click listener onto the captured row; the listener fills name and
 * price from the chosen entry and sets quantity to one.
 */
package app.receipt.forms;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import kotlin.collections.CollectionsKt;

import com.valvirel.receipt.maker.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import kotlin.Unit;

import entity.ReceiptItem;

final class SuggestionsCallback extends Lambda implements Function1 {
    /**
     * Row views captured when the row was created; the callback writes only to these views.
     */
    final LaundryReceiptForm form;
    final AutoCompleteTextView itemTextView;
    final EditText priceView;
    final EditText quantityView;

    SuggestionsCallback(LaundryReceiptForm form, AutoCompleteTextView itemTextView, EditText priceView, EditText quantityView) {
        super(1);
        this.form = form;
        this.itemTextView = itemTextView;
        this.priceView = priceView;
        this.quantityView = quantityView;
    }

    /**
     * Same filling as the form's own suggestion click: a null adapter, entry or value gives empty
     * text, and quantity is always reset to "1".
     */
    private static final void onItemSelected(AutoCompleteTextView itemTextView, SuggestionAdapter suggestionAdapter, EditText priceTextView, EditText itemQuantityView, AdapterView parent, View view, int position, long id) {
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

    public final void onSuggestionsLoaded(List<ReceiptItem> list) {
        // A null emission leaves the row without suggestions and the form's adapter unchanged.
        if (list != null) {
            LaundryReceiptForm laundryReceiptForm = this.form;
            AutoCompleteTextView textView = this.itemTextView;
            EditText price = this.priceView;
            EditText quantity = this.quantityView;
            // The list is copied into a mutable list before it goes to the adapter; the 14 matches
            // the code the form gives its builder and the next screen.
            LaundryReceiptForm.setSuggestionAdapter(laundryReceiptForm, new SuggestionAdapter(LaundryReceiptForm.getFormActivity(laundryReceiptForm), R.layout.item_receipt_suggestion, CollectionsKt.toMutableList(list), LaundryReceiptForm.getRepository(laundryReceiptForm), 14));
            textView.setAdapter(LaundryReceiptForm.getSuggestionAdapter(laundryReceiptForm));
            // Threshold 1 makes the dropdown appear after one typed character.
            textView.setThreshold(1);
            // Read back from the form into a local that the listener keeps.
            SuggestionAdapter suggestionAdapter = LaundryReceiptForm.getSuggestionAdapter(laundryReceiptForm);
            textView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(textView, suggestionAdapter, price, quantity, parent, view, position, id));
        }
    }

    @Override
    public Object invoke(Object obj) {
        onSuggestionsLoaded((List) obj);
        return Unit.INSTANCE;
    }
}
