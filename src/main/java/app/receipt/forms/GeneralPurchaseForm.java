/*
 * Builds a general purchase form with receipt number, date and time, customer name, payment method
 * with a note, and item rows the user can add. Rows added later get name autocomplete from a
 * suggestion adapter that is loaded from the repository on first use and then shared. Picking a
 * suggestion fills the name, the price and a quantity of 1. submitForm turns valid rows into name,
 * quantity and price triples and saves each row's name and price to the repository. If the
 * required-field check passes, it stores the purchase as JSON in entry 1 of ReceiptItems, after
 * which Next opens TaxAndDiscountActivity with code 10.
 */
package app.receipt.forms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import app.core.ReceiptItems;
import com.valvirel.receipt.maker.domain.data.ReceiptRepository;

import com.google.gson.Gson;
import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.activity.TaxAndDiscountActivity;
import com.valvirel.receipt.maker.model.entity.PurchaseInfo;

import entity.ReceiptItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import io.reactivex.rxjava3.core.Observable;

import receipt.binding.OneSelectionBoxPerLineBinding;
import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.ThreeTextViewPerLineBinding;
import receipt.binding.TwoTextViewPerLineBinding;
import receipt.view.ContentView;
import receipt.view.ReceiptFormBuilder;

public final class GeneralPurchaseForm extends ContentView implements ItemSuggestionsHost {
   /**
    * Holds the labelled first row and each row added later, in the order submitForm reads them.
    */
   private final ArrayList<ThreeTextViewPerLineBinding> itemRows;
   private OneTextViewPerLineBinding numberField;
   private TwoTextViewPerLineBinding dateTimeFields;
   private OneTextViewPerLineBinding customerNameField;
   /**
    * Null until setSuggestions or the first repository load sets it; once it is set, each newly
    * added row reuses it.
    */
   private SuggestionAdapter receiptItemSuggestionAdapter;
   /**
    * The first element is the payment method spinner binding and the second is the note field
    * binding, as submitForm casts them.
    */
   private Pair selectorField;
   private final ReceiptFormBuilder viewCreator;
   private final ReceiptRepository repository;

   public GeneralPurchaseForm(ReceiptFormBuilder viewCreator, ReceiptRepository repository) {
      super(viewCreator);
      this.viewCreator = viewCreator;
      this.repository = repository;
      String title = viewCreator.getActivity().getString(R.string.purchase_information);
      viewCreator.initBaseView(title, 10);
      this.numberField = viewCreator.createReceiptNumberSetting();
      this.dateTimeFields = viewCreator.createDateTimeBox();
      // submitForm does not check the customer name for blank, so it may be stored empty.
      this.customerNameField = viewCreator.createOneTextBoxPerLine("Customer Name", false, "");
      this.selectorField = viewCreator.createPaymentMethodBox();
      // The first row gets no adapter or click listener here, so only rows added through the
      // clickable row autocomplete.
      ThreeTextViewPerLineBinding initialItemRow = viewCreator.createThreeTextBoxPerLine("Item", false, "Quantity", false, "Unit Price", false, "", "", "");
      this.itemRows = new ArrayList<ThreeTextViewPerLineBinding>();
      GeneralPurchaseForm form = this;
      viewCreator.createClickableTextRow("Add more items", it -> onAddMoreItemsClick(viewCreator, form, it));
      this.itemRows.add(initialItemRow);
      viewCreator.addSpacer();
      viewCreator.createButton("Next", it -> onNextClick(form, viewCreator, it));
   }

   @Override
   public ArrayList<ThreeTextViewPerLineBinding> getItemRows() {
      return this.itemRows;
   }

   @Override
   public void setSuggestions(SuggestionAdapter adapter, List itemList) {
      this.receiptItemSuggestionAdapter = adapter;
   }

   /**
    * Inserts a new unlabelled row at the clicked row's index, pushing the clickable row down one
    * place. If the clickable row is child 5, the new row becomes child 5 and the clickable row
    * moves to 6, where the next click inserts. The row joins itemRows at once, even while its
    * suggestions are still loading.
    */
   private static void onAddMoreItemsClick(ReceiptFormBuilder viewCreator, GeneralPurchaseForm form, View it) {
      ViewGroup linearLayout = viewCreator.getLinearBaseView();
      int index = linearLayout.indexOfChild(it);
      ThreeTextViewPerLineBinding addView = viewCreator.createThreeTextBoxPerLineWithoutLabel("", "", "");
      AutoCompleteTextView itemTextView = addView.editText1;
      EditText itemQuantityView = addView.editText2;
      EditText priceTextView = addView.editText3;
      SuggestionAdapter currentAdapter = form.receiptItemSuggestionAdapter;
      // If another row is added before the list arrives, it also sees null and subscribes again,
      // and the adapter built last replaces the stored one.
      if (currentAdapter == null) {
         // load the suggestions once, then attach them to the new row
         Observable items = form.repository.getItems();
         Function1<List, Unit> onItemsLoaded = list -> {
            // A null emission leaves this row with no adapter or listener, and the field stays
            // null, so the next added row tries the load again.
            if (list != null) {
               form.receiptItemSuggestionAdapter = new SuggestionAdapter(form.getActivity(), R.layout.item_receipt_suggestion, CollectionsKt.toMutableList(list), form.repository, 10);
               itemTextView.setAdapter(form.receiptItemSuggestionAdapter);
               itemTextView.setThreshold(1);
               SuggestionAdapter loadedAdapter = form.receiptItemSuggestionAdapter;
               // The listener captures the adapter created just above, so a later setSuggestions
               // call does not change what this row's picks read.
               itemTextView.setOnItemClickListener((parent, clickedView, position, id) -> onSuggestionClick(itemTextView, loadedAdapter, priceTextView, itemQuantityView, parent, clickedView, position, id));
            }
            return Unit.INSTANCE;
         };
         // Every emitted value reaches onItemsLoaded, so a repeated emission builds a fresh
         // adapter for this same row.
         items.subscribe(value -> deliverItems(onItemsLoaded, value));
      } else {
         itemTextView.setAdapter(currentAdapter);
         itemTextView.setThreshold(1);
         SuggestionAdapter suggestionAdapter = form.receiptItemSuggestionAdapter;
         itemTextView.setOnItemClickListener((parent, clickedView, position, id) -> onSuggestionClick(itemTextView, suggestionAdapter, priceTextView, itemQuantityView, parent, clickedView, position, id));
      }

      linearLayout.addView(addView.getRoot(), index);
      form.itemRows.add(addView);
      viewCreator.scrollToBottomOnPreDraw();
   }

   /**
    * Forwards the emitted value unchanged; the raw Function1 lets the Observable's untyped value
    * reach the List-typed callback.
    */
   private static void deliverItems(Function1 callback, Object value) {
      callback.invoke(value);
   }

   /**
    * Fills the row from the adapter entry at position: name into the item field, price into the
    * price field and 1 into quantity. A null adapter, entry, name or price writes an empty string.
    * For an entry named Tea priced 2.50, the row becomes Tea, 1, 2.50.
    */
   private static void onSuggestionClick(AutoCompleteTextView itemTextView, SuggestionAdapter adapter, EditText priceTextView, EditText itemQuantityView, AdapterView parent, View view, int position, long id) {
      String price = "";
      ReceiptItem item;
      String name;
      if (adapter == null || (item = (ReceiptItem) adapter.getItem(position)) == null || (name = item.getName()) == null) {
         name = "";
      }
      itemTextView.setText(name);
      if (adapter != null) {
         // getItem is called a second time here with the same position to read the price.
         ReceiptItem selectedItem = (ReceiptItem) adapter.getItem(position);
         if (selectedItem != null) {
            String itemPrice = selectedItem.getPrice();
            if (itemPrice != null) {
               price = itemPrice;
            }
         }
      }
      priceTextView.setText(price);
      itemQuantityView.setText("1");
   }

   /**
    * Navigation happens only when submitForm returns true; on false the form stays open with its
    * toast showing.
    */
   private static void onNextClick(GeneralPurchaseForm form, ReceiptFormBuilder viewCreator, View it) {
      if (form.submitForm()) {
         viewCreator.getActivity().startActivity(TaxAndDiscountActivity.Companion.createIntent(viewCreator.getActivity(), 10));
      }
   }

   /**
    * Returns true once entry 1 is replaced. Valid item rows are written to the repository with
    * insertItem even when the required-field check later fails.
    */
   public boolean submitForm() {
      String receiptNumber = this.numberField.receiptEditText.getText().toString();
      String date = this.dateTimeFields.receiptEditText1.getText().toString();
      String time = this.dateTimeFields.receiptEditText2.getText().toString();
      String customerName = this.customerNameField.receiptEditText.getText().toString();
      String selectedPaymentMethod = ((OneSelectionBoxPerLineBinding) this.selectorField.getFirst()).receiptSpinner.getSelectedItem().toString();
      String note = ((OneTextViewPerLineBinding) this.selectorField.getSecond()).receiptEditText.getText().toString();
      // Each triple is name, quantity and unit price; a row reading Rice, 2, 3.5 becomes (Rice,
      // 2.0f, 3.5f).
      ArrayList<Triple<String, Float, Float>> itemNames = new ArrayList<>();
      for (ThreeTextViewPerLineBinding view : this.itemRows) {
         ReceiptFormBuilder builder = this.viewCreator;
         // Rows that pass this check must hold quantity and price text that Float.parseFloat
         // accepts. Otherwise NumberFormatException leaves submitForm before entry 1 is touched.
         if (!builder.validThreeTextBoxPerLineForItemList(view)) {
            continue;
         }
         String item = view.editText1.getText().toString();
         String price = view.editText3.getText().toString();
         itemNames.add(new Triple<>(item, Float.valueOf(Float.parseFloat(view.editText2.getText().toString())), Float.valueOf(Float.parseFloat(price))));
         // The price is stored as the typed text, not the parsed float, so 3.50 stays 3.50 in the
         // repository.
         this.repository.insertItem(item, price);
      }

      // Only receipt number, date, time and payment method are required here; customer name, note
      // and the item list may be empty, and isBlank rejects whitespace-only text.
      if (!StringsKt.isBlank(receiptNumber) && !StringsKt.isBlank(date) && !StringsKt.isBlank(time) && !StringsKt.isBlank(selectedPaymentMethod)) {
         PurchaseInfo.GeneralPurchaseInfo purchaseInfo = new PurchaseInfo.GeneralPurchaseInfo(receiptNumber, date, time, customerName, selectedPaymentMethod, itemNames, note);
         // replace the stored entry 1 with the current form data
         ReceiptItems.Companion companion = ReceiptItems.Companion;
         companion.getInstance().removeItem(1);
         ReceiptItems receiptItems = companion.getInstance();
         String json = new Gson().toJson(purchaseInfo);
         receiptItems.insertItem(json, 1);
         return true;
      }
      Toast.makeText(getActivity(), getActivity().getString(R.string.toast_fill_all_required_fields), Toast.LENGTH_LONG).show();
      return false;
   }
}
