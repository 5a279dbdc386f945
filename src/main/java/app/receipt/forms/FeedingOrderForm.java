/*
 * Builds a feeding order form on the builder's layout with these fields: receipt number, date and
 * time, guest count, customer name, payment method with a note, and item rows the user can add to.
 * Rows added through the clickable row get name autocomplete from a suggestion adapter. That
 * adapter is loaded from the repository on first use and then shared, and picking a suggestion
 * fills the name, the price and a quantity of 1. The Next button runs submitForm, which collects
 * the valid rows, checks the required fields and stores the order as JSON in entry 1 of
 * ReceiptItems. Only when that succeeds does it open TaxAndDiscountActivity with code 11.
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

public final class FeedingOrderForm extends ContentView implements ItemSuggestionsHost {
   /**
    * Holds the labelled first row and each row added later, in the order submitForm turns them
    * into item triples.
    */
   private final ArrayList<ThreeTextViewPerLineBinding> itemRows;
   private OneTextViewPerLineBinding numberField;
   private TwoTextViewPerLineBinding dateTimeFields;
   private OneTextViewPerLineBinding guessCountField;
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

   public FeedingOrderForm(ReceiptFormBuilder viewCreator, ReceiptRepository repository) {
      super(viewCreator);
      this.viewCreator = viewCreator;
      this.repository = repository;
      String title = viewCreator.getActivity().getString(R.string.order_details);
      // The same code 11 is also given to the suggestion adapter and to the intent for
      // TaxAndDiscountActivity.
      viewCreator.initBaseView(title, 11);
      this.numberField = viewCreator.createReceiptNumberSetting();
      this.dateTimeFields = viewCreator.createDateTimeBox();
      this.guessCountField = viewCreator.createOneTextBoxPerLine("Number of guess", true, "Number of guess");
      // decimal number input
      this.guessCountField.receiptEditText.setInputType(8194);
      this.customerNameField = viewCreator.createOneTextBoxPerLine("Customer Name", true, "Customer Name");
      this.selectorField = viewCreator.createPaymentMethodBox();
      // The first item row comes from createThreeTextBoxPerLine and gets no suggestion adapter or click
      // listener here. Only rows added later get autocomplete.
      ThreeTextViewPerLineBinding initialItemRow = viewCreator.createThreeTextBoxPerLine("Item", false, "Quantity", false, "Unit Price", false, "", "", "");
      this.itemRows = new ArrayList<ThreeTextViewPerLineBinding>();
      FeedingOrderForm form = this;
      // The click handler receives the clickable row itself, and that row's position decides where
      // new rows go.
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
    * Inserts a new unlabelled row at the clicked row's index, which pushes the clickable row down
    * one place so new rows stack above it in the order added. For example, if the clickable row is
    * child 7, the new row becomes child 7, the clickable row moves to 8, and the next click
    * inserts there. The row joins itemRows at once, even while its suggestions are still loading.
    */
   private static void onAddMoreItemsClick(ReceiptFormBuilder viewCreator, FeedingOrderForm form, View it) {
      ViewGroup linearLayout = viewCreator.getLinearBaseView();
      int index = linearLayout.indexOfChild(it);
      ThreeTextViewPerLineBinding addView = viewCreator.createThreeTextBoxPerLineWithoutLabel("", "", "");
      AutoCompleteTextView itemTextView = addView.editText1;
      EditText itemQuantityView = addView.editText2;
      EditText priceTextView = addView.editText3;
      SuggestionAdapter currentAdapter = form.receiptItemSuggestionAdapter;
      // Without a stored adapter this row subscribes to the repository. If another row is added
      // before the list arrives, it also sees null and subscribes again, and the adapter built
      // last replaces the stored one.
      if (currentAdapter == null) {
         // load the suggestions once, then attach them to the new row
         Observable items = form.repository.getItemsInBackground();
         Function1<List, Unit> onItemsLoaded = list -> {
            // A null emission leaves this row with no adapter and no click listener, and the field
            // stays null, so the next added row tries the load again.
            if (list != null) {
               form.receiptItemSuggestionAdapter = new SuggestionAdapter(form.getActivity(), R.layout.item_receipt_suggestion, CollectionsKt.toMutableList(list), form.repository, 11);
               itemTextView.setAdapter(form.receiptItemSuggestionAdapter);
               // Threshold 1 makes the dropdown appear after a single typed character.
               itemTextView.setThreshold(1);
               SuggestionAdapter loadedAdapter = form.receiptItemSuggestionAdapter;
               // The listener captures the adapter created just above, so a later setSuggestions
               // call does not change what this row's picks read.
               itemTextView.setOnItemClickListener((parent, clickedView, position, id) -> onSuggestionClick(itemTextView, loadedAdapter, priceTextView, itemQuantityView, parent, clickedView, position, id));
            }
            return Unit.INSTANCE;
         };
         // Every value the observable emits is passed to onItemsLoaded, so a repeated emission
         // builds a fresh adapter for this same row.
         items.subscribe(value -> deliverItems(onItemsLoaded, value));
      } else {
         itemTextView.setAdapter(currentAdapter);
         itemTextView.setThreshold(1);
         SuggestionAdapter suggestionAdapter = form.receiptItemSuggestionAdapter;
         itemTextView.setOnItemClickListener((parent, clickedView, position, id) -> onSuggestionClick(itemTextView, suggestionAdapter, priceTextView, itemQuantityView, parent, clickedView, position, id));
      }

      linearLayout.addView(addView.getRoot(), index);
      form.itemRows.add(addView);
   }

   /**
    * Forwards the emitted value unchanged; the raw Function1 lets the Observable's untyped value
    * reach the List-typed callback.
    */
   private static void deliverItems(Function1 callback, Object value) {
      callback.invoke(value);
   }

   /**
    * Fills the row from the adapter entry at position: the name goes into the item field, the
    * price into the price field, and 1 into quantity. A null adapter, entry, name or price writes
    * an empty string instead. For an entry named Tea priced 2.50, the row becomes Tea, 1, 2.50.
    */
   private static void onSuggestionClick(AutoCompleteTextView itemTextView, SuggestionAdapter adapter, EditText priceTextView, EditText itemQuantityView, AdapterView parent, View view, int position, long id) {
      String price = "";
      ReceiptItem item;
      String name;
      // The assignments inside the condition only run while the earlier checks pass, so name ends
      // up as the entry's name or falls back to the empty string.
      if (adapter == null || (item = (ReceiptItem) adapter.getItem(position)) == null || (name = item.getName()) == null) {
         name = "";
      }
      itemTextView.setText(name);
      if (adapter != null) {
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
   private static void onNextClick(FeedingOrderForm form, ReceiptFormBuilder viewCreator, View it) {
      if (form.submitForm()) {
         viewCreator.getActivity().startActivity(TaxAndDiscountActivity.Companion.createIntent(viewCreator.getActivity(), 11));
      }
   }

   /**
    * Returns true after replacing entry 1. Receipt number, date, time, guest count and customer
    * name must be non-blank, while payment method, note and items are not checked, so an order
    * with no valid rows still passes. Item rows are read and sent to the repository before that
    * check, so they reach it even when the method returns false.
    */
   public boolean submitForm() {
      String receiptNumber = this.numberField.receiptEditText.getText().toString();
      String date = this.dateTimeFields.receiptEditText1.getText().toString();
      String time = this.dateTimeFields.receiptEditText2.getText().toString();
      String guestCount = this.guessCountField.receiptEditText.getText().toString();
      String customerName = this.customerNameField.receiptEditText.getText().toString();
      String selectedPaymentMethod = ((OneSelectionBoxPerLineBinding) this.selectorField.getFirst()).receiptSpinner.getSelectedItem().toString();
      String note = ((OneTextViewPerLineBinding) this.selectorField.getSecond()).receiptEditText.getText().toString();
      // Each triple is name, quantity and unit price; a row reading Rice, 2, 3.5 becomes (Rice,
      // 2.0f, 3.5f).
      ArrayList<Triple<String, Float, Float>> itemNames = new ArrayList<>();
      for (ThreeTextViewPerLineBinding view : this.itemRows) {
         ReceiptFormBuilder builder = this.viewCreator;
         // Rows that fail validThreeTextBoxPerLineForItemList are dropped silently. Passing rows must hold
         // quantity and price text that Float.parseFloat accepts, or it throws
         // NumberFormatException.
         if (builder.validThreeTextBoxPerLineForItemList(view)) {
            String item = view.editText1.getText().toString();
            String price = view.editText3.getText().toString();
            itemNames.add(new Triple<>(item, Float.valueOf(Float.parseFloat(view.editText2.getText().toString())), Float.valueOf(Float.parseFloat(price))));
            // This form calls deleteItem, while GeneralPurchaseForm calls insertItem for the same data.
            this.repository.deleteItem(item, price);
         }
      }

      // isBlank treats whitespace-only text as empty, so a customer name made only of spaces
      // fails.
      if (!StringsKt.isBlank(receiptNumber) && !StringsKt.isBlank(date) && !StringsKt.isBlank(time) && !StringsKt.isBlank(guestCount) && !StringsKt.isBlank(customerName)) {
         PurchaseInfo.FeedingPurchaseInfo purchaseInfo = new PurchaseInfo.FeedingPurchaseInfo(receiptNumber, date, time, guestCount, customerName, selectedPaymentMethod, itemNames, note);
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
