/*
 * Builds a hotel stay form through the form builder, with a growing list of service rows placed
 * above the Add more row. Next runs submitForm, which checks the required fields, parses the
 * numbers and writes Gson JSON into the shared ReceiptItems list. The tax screen opens only when
 * submitForm returns true. After construction, serviceRows is the only state that changes, and
 * submitForm reads it in the order the rows were added.
 */
package app.receipt.forms;

import android.view.View;
import android.view.ViewGroup;

import app.core.DialogHelper;
import app.core.ReceiptItems;

import com.google.gson.Gson;
import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.activity.TaxAndDiscountActivity;
import com.valvirel.receipt.maker.model.entity.PurchaseInfo;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.text.StringsKt;

import receipt.binding.OneSelectionBoxPerLineBinding;
import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.TwoTextViewPerLineBinding;
import receipt.view.ContentView;
import receipt.view.ReceiptFormBuilder;

/**
 * Hotel purchase form: guest name, receipt number, date and time, room number and type, check-in
 * and check-out dates, nights and nightly rate, other services as name and price rows, payment
 * method. It stores a HotelPurchaseInfo in entry 1 and opens TaxAndDiscountActivity with type 12.
 */
public final class PlainReceiptForm extends ContentView {
   private final OneTextViewPerLineBinding guestNameField;
   private final OneTextViewPerLineBinding numberField;
   private final TwoTextViewPerLineBinding dateTimeFields;
   private final TwoTextViewPerLineBinding roomFields;
   private final TwoTextViewPerLineBinding checkInOutFields;
   private final TwoTextViewPerLineBinding nightFields;
   /**
    * Grows by one binding per Add more click, up to the cap in onAddMoreClick.
    */
   private final ArrayList<TwoTextViewPerLineBinding> serviceRows = new ArrayList<>();
   /**
    * Untyped Pair from the builder: the first element is the spinner binding, the second the card
    * digits field, and submitForm casts each one.
    */
   private final Pair paymentSelector;

   public PlainReceiptForm(ReceiptFormBuilder viewCreator) {
      super(viewCreator);
      // The same type number, 12, is passed to the tax screen in onNextClick.
      viewCreator.initBaseView(viewCreator.getActivity().getString(R.string.purchase_information), 12);
      this.guestNameField = viewCreator.createOneTextBoxPerLine("Guest Name", true, "");
      this.numberField = viewCreator.createReceiptNumberSetting();
      this.dateTimeFields = viewCreator.createDateTimeBox();
      this.roomFields = viewCreator.createTwoTextBoxPerLine("Room No.", true, "Type of Room", false, "", "");
      this.checkInOutFields = viewCreator.createCheckInOutDateBoxes();
      this.nightFields = viewCreator.createTwoTextBoxPerLine("No. of Nights", true, "Rate per Night", true, "", "");
      // decimal number input
      this.nightFields.receiptEditText1.setInputType(8194);
      // 8194 is 2 (number class) plus 8192 (decimal flag); service price boxes get the same value.
      this.nightFields.receiptEditText2.setInputType(8194);
      viewCreator.createTextLabel("Other Services");
      PlainReceiptForm form = this;
      // The clicked view is the Add more row itself, passed on as the anchor for inserting new
      // rows.
      viewCreator.createClickableTextRow("Add more", it -> onAddMoreClick(viewCreator, form, it));
      this.paymentSelector = viewCreator.createPaymentMethodBox();
      viewCreator.addSpacer();
      viewCreator.createButton("Next", it -> onNextClick(form, viewCreator, it));
   }

   /**
    * A service row goes just above "Add more", up to MAX_ITEMS rows.
    */
   private static void onAddMoreClick(ReceiptFormBuilder viewCreator, PlainReceiptForm form, View it) {
      // Once MAX_ITEMS rows exist, further clicks do nothing and show no message.
      if (form.serviceRows.size() >= ReceiptFormBuilder.MAX_ITEMS) {
         return;
      }
      ViewGroup linearLayout = viewCreator.getLinearBaseView();
      TwoTextViewPerLineBinding row = viewCreator.createTwoTextBoxPerLineWithoutLabel("Service", "Price");
      row.receiptEditText2.setInputType(8194);
      // indexOfChild(it) is the Add more row's position, so adding at that index puts the new row
      // directly above it. For example, with Add more at index 9 the new row takes 9 and Add more
      // moves to 10.
      linearLayout.addView(row.getRoot(), linearLayout.indexOfChild(it));
      form.serviceRows.add(row);
      viewCreator.scrollToBottomOnPreDraw();
   }

   private static void onNextClick(PlainReceiptForm form, ReceiptFormBuilder viewCreator, View it) {
      // The tax screen starts only after a successful submit; otherwise submitForm has already
      // shown a toast.
      if (form.submitForm()) {
         viewCreator.getActivity().startActivity(TaxAndDiscountActivity.Companion.createIntent(viewCreator.getActivity(), 12));
      }
   }

   /**
    * Guest name, receipt number, date, time, room number, both stay dates, nights and rate are
    * required; nights, rate and each service price must be numbers. Rows left empty are skipped.
    */
   public boolean submitForm() {
      String guestName = this.guestNameField.receiptEditText.getText().toString();
      String receiptNumber = this.numberField.receiptEditText.getText().toString();
      String date = this.dateTimeFields.receiptEditText1.getText().toString();
      String time = this.dateTimeFields.receiptEditText2.getText().toString();
      String roomNo = this.roomFields.receiptEditText1.getText().toString();
      String roomType = this.roomFields.receiptEditText2.getText().toString();
      String checkIn = this.checkInOutFields.receiptEditText1.getText().toString();
      String checkOut = this.checkInOutFields.receiptEditText2.getText().toString();
      String nights = this.nightFields.receiptEditText1.getText().toString();
      String rate = this.nightFields.receiptEditText2.getText().toString();
      // Requires the spinner to have a selected item.
      String paymentMethod = ((OneSelectionBoxPerLineBinding) this.paymentSelector.getFirst()).receiptSpinner.getSelectedItem().toString();
      // Card digits are read whatever payment method is chosen and are not checked here.
      String cardDigits = ((OneTextViewPerLineBinding) this.paymentSelector.getSecond()).receiptEditText.getText().toString();
      // Room type is left out of this check, so it may be empty.
      if (StringsKt.isBlank(guestName) || StringsKt.isBlank(receiptNumber) || StringsKt.isBlank(date) || StringsKt.isBlank(time)
            || StringsKt.isBlank(roomNo) || StringsKt.isBlank(checkIn) || StringsKt.isBlank(checkOut)
            || StringsKt.isBlank(nights) || StringsKt.isBlank(rate)) {
         DialogHelper.Companion.showToast(getActivity(), getActivity().getString(R.string.toast_fill_all_required_fields));
         return false;
      }
      // Filled inside the try, so any parse failure discards the partly built list along with the
      // form.
      ArrayList<Pair<String, Float>> services = new ArrayList<>();
      float noOfNight;
      float ratePerNight;
      try {
         // parseFloat ignores surrounding spaces and accepts forms such as "2", "2.5" or "1e3".
         noOfNight = Float.parseFloat(nights);
         ratePerNight = Float.parseFloat(rate);
         for (TwoTextViewPerLineBinding row : this.serviceRows) {
            String name = row.receiptEditText1.getText().toString();
            String price = row.receiptEditText2.getText().toString();
            // A row counts if either box has text. A name with an empty price, such as "Spa" and
            // "", fails parseFloat and rejects the whole form. A blank name with price "12.5" is
            // kept with an empty name.
            if (!StringsKt.isBlank(name) || !StringsKt.isBlank(price)) {
               services.add(new Pair<>(name, Float.parseFloat(price)));
            }
         }
      } catch (NumberFormatException e) {
         // One toast covers a bad night count, a bad rate and a bad service price alike.
         DialogHelper.Companion.showToast(getActivity(), getActivity().getString(R.string.toast_fill_all_number_valid_fields));
         return false;
      }
      PurchaseInfo.HotelPurchaseInfo purchaseInfo = new PurchaseInfo.HotelPurchaseInfo(guestName, receiptNumber, date, time,
            roomNo, roomType, checkIn, checkOut, noOfNight, ratePerNight, services, paymentMethod, cardDigits);
      // Entry 1 is cleared before the new JSON goes in, so submitting again replaces the purchase
      // entry instead of adding another.
      ReceiptItems.Companion.getInstance().removeItem(1);
      ReceiptItems.Companion.getInstance().insertItem(new Gson().toJson(purchaseInfo), 1);
      return true;
   }
}
