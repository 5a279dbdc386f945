/*
 * Builds an internet plan purchase form on a ReceiptFormBuilder. When Next is tapped, it checks
 * the fields, stores them as JSON in the shared ReceiptItems store and moves on to the tax and
 * discount screen. The constructor adds the rows to the builder in order and keeps the bindings it
 * gets back. submitForm reads those bindings, so it relies on the constructor having created each
 * of them. The next activity starts only after submitForm succeeds.
 */
package app.receipt.forms;

import android.view.View;

import app.core.DialogHelper;
import app.core.ReceiptItems;

import com.google.gson.Gson;
import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.activity.TaxAndDiscountActivity;
import com.valvirel.receipt.maker.model.entity.PurchaseInfo;

import kotlin.Pair;
import kotlin.text.StringsKt;

import receipt.binding.OneSelectionBoxPerLineBinding;
import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.TwoTextViewPerLineBinding;
import receipt.view.ContentView;
import receipt.view.ReceiptFormBuilder;

/**
 * Internet plan purchase form: plan cost and validity, receipt number, date and time, customer
 * name and email, payment method. It stores an InternetPurchaseInfo in entry 1 and opens
 * TaxAndDiscountActivity with type 13.
 */
public final class ServiceReceiptForm extends ContentView {
   /**
    * The left box holds the plan cost and the right box holds the validity; submitForm requires
    * both.
    */
   private final TwoTextViewPerLineBinding planFields;
   private final OneTextViewPerLineBinding numberField;
   private final TwoTextViewPerLineBinding dateTimeFields;
   private final TwoTextViewPerLineBinding customerFields;
   /**
    * This is a raw kotlin Pair. Its first value is the payment spinner binding and its second is
    * the card digits box binding; submitForm casts each one back to its type.
    */
   private final Pair paymentSelector;

   public ServiceReceiptForm(ReceiptFormBuilder viewCreator) {
      super(viewCreator);
      // onNextClick passes the same 13 to the next screen's intent.
      viewCreator.initBaseView(viewCreator.getActivity().getString(R.string.purchase_information), 13);
      this.planFields = viewCreator.createTwoTextBoxPerLine("Plan Cost", true, "Validity", true, "", "");
      // decimal number input
      this.planFields.receiptEditText1.setInputType(8194);
      this.numberField = viewCreator.createReceiptNumberSetting();
      this.dateTimeFields = viewCreator.createDateTimeBox();
      this.customerFields = viewCreator.createTwoTextBoxPerLine("Customer Name", true, "Customer Email", false, "", "");
      this.paymentSelector = viewCreator.createPaymentMethodBox();
      viewCreator.addSpacer();
      // Stores this in a local so the lambda can pass it to the static handler.
      ServiceReceiptForm form = this;
      viewCreator.createButton("Next", it -> onNextClick(form, viewCreator, it));
   }

   private static void onNextClick(ServiceReceiptForm form, ReceiptFormBuilder viewCreator, View it) {
      // The next screen starts only when submitForm has saved the data. On failure, submitForm has
      // already shown a toast and the user stays on the form.
      if (form.submitForm()) {
         viewCreator.getActivity().startActivity(TaxAndDiscountActivity.Companion.createIntent(viewCreator.getActivity(), 13));
      }
   }

   /**
    * Plan cost, validity, receipt number, date, time and customer name are required, and the plan
    * cost must be a number.
    */
   public boolean submitForm() {
      // The values are read as typed and never trimmed, so surrounding spaces go into the stored
      // JSON unchanged.
      String planCost = this.planFields.receiptEditText1.getText().toString();
      String validity = this.planFields.receiptEditText2.getText().toString();
      String receiptNumber = this.numberField.receiptEditText.getText().toString();
      String date = this.dateTimeFields.receiptEditText1.getText().toString();
      String time = this.dateTimeFields.receiptEditText2.getText().toString();
      String customerName = this.customerFields.receiptEditText1.getText().toString();
      String customerEmail = this.customerFields.receiptEditText2.getText().toString();
      // Payment method and card digits are optional. They are stored whatever they hold, even when
      // the card box is empty.
      String paymentMethod = ((OneSelectionBoxPerLineBinding) this.paymentSelector.getFirst()).receiptSpinner.getSelectedItem().toString();
      String cardDigits = ((OneTextViewPerLineBinding) this.paymentSelector.getSecond()).receiptEditText.getText().toString();
      // Customer email, payment method and card digits are not checked here. A blank in any of the
      // six required values shows one toast and returns before the cost is parsed.
      if (StringsKt.isBlank(planCost) || StringsKt.isBlank(validity) || StringsKt.isBlank(receiptNumber)
            || StringsKt.isBlank(date) || StringsKt.isBlank(time) || StringsKt.isBlank(customerName)) {
         DialogHelper.Companion.showToast(getActivity(), getActivity().getString(R.string.toast_fill_all_required_fields));
         return false;
      }
      float cost;
      try {
         // Float.parseFloat accepts forms such as "12.5", "1e3" or " 7 ". A comma decimal such as
         // "12,5" throws and leads to the number toast instead.
         cost = Float.parseFloat(planCost);
      } catch (NumberFormatException e) {
         DialogHelper.Companion.showToast(getActivity(), getActivity().getString(R.string.toast_fill_all_number_valid_fields));
         return false;
      }
      PurchaseInfo.InternetPurchaseInfo purchaseInfo = new PurchaseInfo.InternetPurchaseInfo(cost, validity, receiptNumber,
            date, time, customerName, customerEmail, paymentMethod, cardDigits);
      // Each successful submit removes entry 1 first and then inserts the new JSON at index 1.
      ReceiptItems.Companion.getInstance().removeItem(1);
      ReceiptItems.Companion.getInstance().insertItem(new Gson().toJson(purchaseInfo), 1);
      return true;
   }
}
