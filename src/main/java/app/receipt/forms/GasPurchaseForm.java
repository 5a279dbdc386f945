/*
 * Builds a gas purchase form with these fields: receipt number, fuel type, quantity and a fixed
 * unit, price per unit, date and time, customer name, vehicle type, and payment method with a
 * note. The unit text is chosen once from the stored settings when the form is built. The Next
 * button calls submitForm, which checks the required fields, parses the numbers and stores the
 * purchase as JSON in entry 1 of ReceiptItems. Only on success does it open TaxAndDiscountActivity
 * with code 16.
 */
package app.receipt.forms;

import android.app.Activity;
import android.view.View;

import app.core.DialogHelper;
import app.core.ReceiptItems;
import app.core.FeedbackPrefs;

import com.google.gson.Gson;
import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.activity.TaxAndDiscountActivity;
import com.valvirel.receipt.maker.model.entity.PurchaseInfo;
import com.valvirel.receipt.maker.model.entity.SettingData;

import kotlin.Pair;
import kotlin.text.StringsKt;

import receipt.binding.OneSelectionBoxPerLineBinding;
import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.ThreeTextViewPerLineBinding;
import receipt.binding.TwoTextViewPerLineBinding;
import receipt.view.ContentView;
import receipt.view.ReceiptFormBuilder;

public final class GasPurchaseForm extends ContentView {
   private OneTextViewPerLineBinding customerNameField;
   private OneTextViewPerLineBinding vehicleTypeField;
   private OneTextViewPerLineBinding priceField;
   /**
    * editText1 is the fuel type, editText2 the quantity and editText3 the read-only unit, as
    * submitForm reads them.
    */
   private ThreeTextViewPerLineBinding fuelTypeFields;
   private TwoTextViewPerLineBinding dateTimeFields;
   /**
    * Holds the payment method spinner binding first and the note field binding second.
    */
   private Pair paymentSelector;
   private OneTextViewPerLineBinding numberField;

   public GasPurchaseForm(ReceiptFormBuilder viewCreator) {
      super(viewCreator);
      viewCreator.initBaseView("Purchase Information", 16);
      this.numberField = viewCreator.createReceiptNumberSetting();
      // Settings are read only here, so a later change of the unit setting shows only on a newly
      // built form.
      SettingData settingData = FeedbackPrefs.INSTANCE.getSettingData(getActivity());
      this.fuelTypeFields = viewCreator.createThreeTextBoxPerLine("Fuel Type", true, "Quantity", true, "Unit", true, "", "", "");
      this.fuelTypeFields.editText3.setText(settingData.isKmAndLitreUnit() ? "Litre" : "Gallon");
      // Disabling the field keeps the user from editing the unit, which stays Litre or Gallon as
      // set just above.
      this.fuelTypeFields.editText3.setEnabled(false);
      this.priceField = viewCreator.createOneTextBoxPerLine("Price per Gallon/Litre", false, "");
      // decimal number input
      this.priceField.receiptEditText.setInputType(8194);
      this.dateTimeFields = viewCreator.createDateTimeBox();
      this.customerNameField = viewCreator.createOneTextBoxPerLine("Customer Name", true, "Customer Name");
      this.vehicleTypeField = viewCreator.createOneTextBoxPerLine("Vehicle Type", false, "Vehicle Type");
      this.paymentSelector = viewCreator.createPaymentMethodBox();
      viewCreator.addSpacer();
      GasPurchaseForm form = this;
      viewCreator.createButton("Next", it -> onNextClick(form, viewCreator, it));
   }

   /**
    * Only a true result from submitForm starts the next screen.
    */
   private static void onNextClick(GasPurchaseForm form, ReceiptFormBuilder viewCreator, View it) {
      if (form.submitForm()) {
         viewCreator.getActivity().startActivity(TaxAndDiscountActivity.Companion.createIntent(viewCreator.getActivity(), 16));
      }
   }

   /**
    * All fields except vehicle type and note are required. Quantity and price must parse as floats
    * once they are non-blank; text like "1,5" gets the valid-numbers toast.
    */
   public boolean submitForm() {
      String fuelType = this.fuelTypeFields.editText1.getText().toString();
      String quantity = this.fuelTypeFields.editText2.getText().toString();
      String unit = this.fuelTypeFields.editText3.getText().toString();
      String pricePerUnit = this.priceField.receiptEditText.getText().toString();
      String receiptNumber = this.numberField.receiptEditText.getText().toString();
      String date = this.dateTimeFields.receiptEditText1.getText().toString();
      String time = this.dateTimeFields.receiptEditText2.getText().toString();
      String customerName = this.customerNameField.receiptEditText.getText().toString();
      String selectedPaymentMethod = ((OneSelectionBoxPerLineBinding) this.paymentSelector.getFirst()).receiptSpinner.getSelectedItem().toString();
      String note = ((OneTextViewPerLineBinding) this.paymentSelector.getSecond()).receiptEditText.getText().toString();
      String vehicleType = this.vehicleTypeField.receiptEditText.getText().toString();
      // Unit, vehicle type and note are left out of this check, so vehicle type and note may be
      // stored blank; isBlank also rejects whitespace-only text.
      if (!StringsKt.isBlank(receiptNumber) && !StringsKt.isBlank(date) && !StringsKt.isBlank(time) && !StringsKt.isBlank(selectedPaymentMethod) && !StringsKt.isBlank(customerName) && !StringsKt.isBlank(fuelType) && !StringsKt.isBlank(quantity) && !StringsKt.isBlank(pricePerUnit)) {
         PurchaseInfo.GasPurchaseInfo purchaseInfo;
         try {
            // Quantity is parsed before pricePerUnit, and a failure in either returns false
            // without touching entry 1. For example, quantity 12.5 and price 3.2 become 12.5f and
            // 3.2f.
            purchaseInfo = new PurchaseInfo.GasPurchaseInfo(fuelType, Float.parseFloat(quantity), unit, Float.parseFloat(pricePerUnit), receiptNumber, date, time, customerName, vehicleType, selectedPaymentMethod, note);
         } catch (NumberFormatException e) {
            DialogHelper.Companion.showToast(getActivity(), getActivity().getString(R.string.toast_fill_all_number_valid_fields));
            return false;
         }
         // replace the stored entry 1 with the current form data
         ReceiptItems.Companion companion = ReceiptItems.Companion;
         companion.getInstance().removeItem(1);
         ReceiptItems receiptItems = companion.getInstance();
         String json = new Gson().toJson(purchaseInfo);
         receiptItems.insertItem(json, 1);
         return true;
      }
      // A failed required-field check also leaves entry 1 unchanged and shows the toast through
      // DialogHelper.
      DialogHelper.Companion dialogHelper = DialogHelper.Companion;
      Activity activity = getActivity();
      String message = getActivity().getString(R.string.toast_fill_all_required_fields);
      dialogHelper.showToast(activity, message);
      return false;
   }
}
