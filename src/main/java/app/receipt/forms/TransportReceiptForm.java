/*
 * Builds the transport receipt entry screen. It holds receipt number, date and time, start and end
 * distance and a rate in the unit chosen in settings, customer, route and vehicle fields, and a
 * payment method. On Next, submitForm checks the required fields and that rate and both distances
 * parse as numbers. It then saves the details as JSON into the shared receipt items, and the
 * screen opens the tax and discount step. Each failure shows a toast through DialogHelper and
 * keeps the user on the form.
 */
package app.receipt.forms;

import android.app.Activity;
import android.view.View;

import receipt.binding.OneSelectionBoxPerLineBinding;
import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.TwoTextViewPerLineBinding;

import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.activity.TaxAndDiscountActivity;
import com.valvirel.receipt.maker.model.entity.PurchaseInfo;

import app.core.DialogHelper;
import app.core.FeedbackPrefs;
import app.core.ReceiptItems;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import kotlin.text.StringsKt;

import receipt.view.ContentView;
import receipt.view.ReceiptFormBuilder;

public final class TransportReceiptForm extends ContentView {
    private OneTextViewPerLineBinding numberField;
    private TwoTextViewPerLineBinding dateTimeFields;
    private OneTextViewPerLineBinding customerCompanyField;
    private OneTextViewPerLineBinding customerNameField;
    private OneTextViewPerLineBinding descriptionField;
    private OneTextViewPerLineBinding destinationField;
    private TwoTextViewPerLineBinding distanceFields;
    private OneTextViewPerLineBinding pickupField;
    private OneTextViewPerLineBinding rateField;
    private Pair paymentSelector;
    private OneTextViewPerLineBinding vehicleNumberField;
    private OneTextViewPerLineBinding vehicleTypeField;

    /**
     * Builder calls run in display order; the fields keep the bindings that submitForm reads
     * later.
     */
    public TransportReceiptForm(ReceiptFormBuilder receiptFormBuilder) {
        super(receiptFormBuilder);
        String unit;
        Intrinsics.checkNotNullParameter(receiptFormBuilder, "receiptViewCreator");
        receiptFormBuilder.initBaseView("Transport Details", 15);
        this.numberField = receiptFormBuilder.createReceiptNumberSetting();
        this.dateTimeFields = receiptFormBuilder.createDateTimeBox();
        // The unit changes only labels; the numbers typed are stored as entered, with no
        // conversion.
        if (FeedbackPrefs.INSTANCE.getSettingData(getActivity()).isKmAndLitreUnit()) {
            unit = "Km";
        } else {
            unit = "Mi";
        }
        TwoTextViewPerLineBinding distanceRow = receiptFormBuilder.createTwoTextBoxPerLine("Start " + unit, true, "End " + unit, true, "", "");
        this.distanceFields = distanceRow;
        // Start defaults to 0 and end to 1, so a fresh form already passes the distance checks.
        distanceRow.receiptEditText1.setText("0");
        this.distanceFields.receiptEditText1.setInputType(8194);
        this.distanceFields.receiptEditText2.setInputType(8194);
        this.distanceFields.receiptEditText2.setText("1");
        // Rate is required and labelled per unit, for example Rate/Km when the setting selects
        // kilometres.
        OneTextViewPerLineBinding rateRow = receiptFormBuilder.createOneTextBoxPerLine("Rate/" + unit, true, "Rate");
        this.rateField = rateRow;
        rateRow.receiptEditText.setInputType(8194);
        this.customerNameField = receiptFormBuilder.createOneTextBoxPerLine("Customer Name", false, "Customer Name");
        this.customerCompanyField = receiptFormBuilder.createOneTextBoxPerLine("Customer Company Name", false, "Customer Company Name");
        this.pickupField = receiptFormBuilder.createOneTextBoxPerLine("Pickup Location", false, "Pickup Location");
        this.destinationField = receiptFormBuilder.createOneTextBoxPerLine("Destination", false, "Destination");
        this.descriptionField = receiptFormBuilder.createOneTextBoxPerLine("Description", false, "Description");
        this.vehicleTypeField = receiptFormBuilder.createOneTextBoxPerLine("Vehicle Type", false, "Vehicle Type");
        this.vehicleNumberField = receiptFormBuilder.createOneTextBoxPerLine("Vehicle Number", false, "Vehicle Number");
        // Pair of the payment-method spinner binding and the payment-details text binding, per the
        // casts in submitForm.
        this.paymentSelector = receiptFormBuilder.createPaymentMethodBox();
        receiptFormBuilder.addSpacer();
        receiptFormBuilder.createButton("Next", view -> onNextClicked(this, receiptFormBuilder, view));
    }

    /**
     * Starts TaxAndDiscountActivity with the same code 15 given to initBaseView, and only after a
     * successful submit.
     */
    private static final void onNextClicked(TransportReceiptForm transportReceiptForm, ReceiptFormBuilder receiptFormBuilder, View view) {
        Intrinsics.checkNotNullParameter(transportReceiptForm, "this$0");
        Intrinsics.checkNotNullParameter(receiptFormBuilder, "$this_apply");
        if (transportReceiptForm.submitForm()) {
            receiptFormBuilder.getActivity().startActivity(TaxAndDiscountActivity.Companion.createIntent(receiptFormBuilder.getActivity(), 15));
        }
    }

    public boolean submitForm() {
        String receiptNumber = this.numberField.receiptEditText.getText().toString();
        String date = this.dateTimeFields.receiptEditText1.getText().toString();
        String time = this.dateTimeFields.receiptEditText2.getText().toString();
        String customerName = this.customerNameField.receiptEditText.getText().toString();
        String paymentMethod = ((OneSelectionBoxPerLineBinding) this.paymentSelector.getFirst()).receiptSpinner.getSelectedItem().toString();
        String paymentDetails = ((OneTextViewPerLineBinding) this.paymentSelector.getSecond()).receiptEditText.getText().toString();
        String description = this.descriptionField.receiptEditText.getText().toString();
        String pickup = this.pickupField.receiptEditText.getText().toString();
        String destination = this.destinationField.receiptEditText.getText().toString();
        String rate = this.rateField.receiptEditText.getText().toString();
        String vehicleType = this.vehicleTypeField.receiptEditText.getText().toString();
        String customerCompany = this.customerCompanyField.receiptEditText.getText().toString();
        String vehicleNumber = this.vehicleNumberField.receiptEditText.getText().toString();
        String startDistance = this.distanceFields.receiptEditText1.getText().toString();
        String endDistance = this.distanceFields.receiptEditText2.getText().toString();
        // Customer name is not required here; paymentMethod is the text of the spinner's selected
        // item.
        if (!StringsKt.isBlank(receiptNumber) && !StringsKt.isBlank(date) && !StringsKt.isBlank(time) && !StringsKt.isBlank(startDistance) && !StringsKt.isBlank(endDistance) && !StringsKt.isBlank(rate) && !StringsKt.isBlank(paymentMethod)) {
            // These parses only check the values: any failure shows the number-format toast. For
            // example, a rate of "12,5" fails because parseFloat does not accept a comma
            // separator.
            try {
                Float.parseFloat(rate);
                Float.parseFloat(startDistance);
                Float.parseFloat(endDistance);
            } catch (NumberFormatException e) {
                DialogHelper.Companion dialogHelper = DialogHelper.Companion;
                Activity activity = getActivity();
                String message = getActivity().getString(R.string.toast_fill_all_number_valid_fields);
                Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…_all_number_valid_fields)");
                dialogHelper.showToast(activity, message);
                return false;
            }
            // Reaching this line means all three values parsed above, so these parses do not
            // throw.
            PurchaseInfo.TransportPurchaseInfo transportPurchaseInfo = new PurchaseInfo.TransportPurchaseInfo(receiptNumber, date, time, customerName, pickup, destination, Float.parseFloat(rate), description, vehicleType, paymentMethod, paymentDetails, customerCompany, Float.parseFloat(startDistance), Float.parseFloat(endDistance), vehicleNumber);
            ReceiptItems.Companion companion = ReceiptItems.Companion;
            // Index 1 of the shared ReceiptItems instance gets the new JSON after its old entry is
            // removed.
            companion.getInstance().removeItem(1);
            companion.getInstance().insertItem(new Gson().toJson(transportPurchaseInfo), 1);
            return true;
        }
        // Reached when any required field is blank, whitespace-only text included.
        DialogHelper.Companion dialogHelper = DialogHelper.Companion;
        Activity activity = getActivity();
        String message = getActivity().getString(R.string.toast_fill_all_required_fields);
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…fill_all_required_fields)");
        dialogHelper.showToast(activity, message);
        return false;
    }
}
