/*
 * Builds its fields through the shared form builder, then fills them from the JSON saved under
 * transport_company_info. On Next, saveInfo checks the required fields and serializes a
 * TransportCompanyInfo with Gson. It writes that JSON both to the shared ReceiptItems list and to
 * the preferences, so the next visit reloads it. The purchase screen is started only when the save
 * succeeds.
 */
package app.receipt.company;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.activity.PurchaseInfoActivity;
import com.valvirel.receipt.maker.model.entity.CompanyInfo;

import app.core.FeedbackPrefs;
import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import receipt.view.ContentView;
import receipt.view.ReceiptFormBuilder;

import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.TwoTextViewPerLineBinding;

/**
 * Transport company form (type 15): name, address, city and phone, driver and the text at the
 * bottom of the receipt; Next opens the transport purchase form.
 */
public final class TransportInfoForm extends ContentView {
    /**
     * Kept so that saveInfo can read the current logo URL.
     */
    private final ReceiptFormBuilder creator;
    private OneTextViewPerLineBinding nameField;
    private OneTextViewPerLineBinding addressField;
    private TwoTextViewPerLineBinding cityPhoneField;
    private OneTextViewPerLineBinding driverField;
    private OneTextViewPerLineBinding bottomTextField;

    public TransportInfoForm(ReceiptFormBuilder receiptViewCreator) {
        super(receiptViewCreator);
        creator = receiptViewCreator;
        nameField = receiptViewCreator.createOneTextBoxPerLine(
                "Company Name",
                true,
                "Input company name"
        );
        addressField = receiptViewCreator.createOneTextBoxPerLine(
                "Address",
                true,
                "Input company address"
        );
        cityPhoneField = receiptViewCreator.createTwoTextBoxPerLine(
                "City & State",
                true,
                "Phone number",
                false,
                "",
                ""
        );
        // The city row's second box holds the phone number, so only that box gets the phone
        // keyboard.
        cityPhoneField.receiptEditText2.setInputType(InputType.TYPE_CLASS_PHONE);
        driverField = receiptViewCreator.createOneTextBoxPerLine(
                "Driver name",
                false,
                "Input driver name"
        );
        bottomTextField = receiptViewCreator.createOneTextBoxPerLine(
                "Text at the bottom of receipt",
                false,
                "Text at the bottom of receipt"
        );
        // The lambda hands this form and the builder to the static handler.
        receiptViewCreator.createButton("Next", v -> onNextClick(TransportInfoForm.this, receiptViewCreator, v));
        receiptViewCreator.addSpacer();
        // Runs last because it writes into all six edit texts, which must already exist.
        loadSavedInfo();
    }

    /**
     * Next saves the form and opens the transport purchase form.
     */
    private static final void onNextClick(
            TransportInfoForm form,
            ReceiptFormBuilder builder,
            View v
    ) {
        // A false result means a toast was already shown, and the form stays open.
        if (form.saveInfo()) {
            Activity activity = builder.getActivity();
            // Code 15 selects the transport flow in the purchase screen.
            Intent intent = PurchaseInfoActivity.Companion.createIntent(
                    builder.getActivity(),
                    15
            );
            activity.startActivity(intent);
        }
    }

    /**
     * Fills the form with the saved transport company, if any.
     */
    private final void loadSavedInfo() {
        // load returns the empty string when this key was never saved, which the next step treats
        // as no saved company.
        String savedConfig = FeedbackPrefs.INSTANCE.load(
                getContext(),
                "transport_company_info"
        );
        // An empty stored string means no saved transport info, so the fields stay blank.
        CompanyInfo.TransportCompanyInfo transportInfo = Intrinsics.areEqual(savedConfig, "")
                ? null
                : (CompanyInfo.TransportCompanyInfo) new Gson().fromJson(
                savedConfig,
                CompanyInfo.TransportCompanyInfo.class
        );
        // Gson also yields null for a stored JSON null, which leaves the fields blank as well.
        if (transportInfo != null) {
            nameField.receiptEditText.setText(transportInfo.getName());
            addressField.receiptEditText.setText(transportInfo.getAddress());
            cityPhoneField.receiptEditText1.setText(transportInfo.getCity());
            cityPhoneField.receiptEditText2.setText(transportInfo.getPhone());
            driverField.receiptEditText.setText(transportInfo.getDriver());
            bottomTextField.receiptEditText.setText(transportInfo.getBottomText());
        }
    }

    /**
     * Checks the required fields, then saves the company as JSON in entry 0 and in the preferences.
     */
    public boolean saveInfo() {
        // Text is read as typed, without trimming, so surrounding spaces are saved too; only the
        // blank check below ignores them.
        String companyName = nameField.receiptEditText.getText().toString();
        String address = addressField.receiptEditText.getText().toString();
        String city = cityPhoneField.receiptEditText1.getText().toString();
        String phone = cityPhoneField.receiptEditText2.getText().toString();
        String driver = driverField.receiptEditText.getText().toString();
        String bottomTxt = bottomTextField.receiptEditText.getText().toString();
        // Only name, address and city are required; phone, driver and bottom text may be empty.
        if (StringsKt.isBlank(companyName)
                || StringsKt.isBlank(address)
                || StringsKt.isBlank(city)) {
            // The toast uses the shared string resource for missing required fields and the form
            // is not saved.
            Toast.makeText(
                    getContext(),
                    getContext().getString(R.string.toast_fill_all_required_fields),
                    Toast.LENGTH_LONG
            ).show();
            return false;
        }

        // The logo URL comes from the builder, not from a field, so the saved company carries
        // whatever logo is current.
        CompanyInfo.TransportCompanyInfo info = new CompanyInfo.TransportCompanyInfo(
                companyName,
                address,
                city,
                phone,
                driver,
                bottomTxt,
                creator.getLogoUrl()
        );
        String json = new Gson().toJson(info);

        // Entry 0 is cleared before the new JSON goes in, so pressing Next again replaces the
        // company entry instead of adding another.
        app.core.ReceiptItems.Companion.getInstance().removeItem(0);
        app.core.ReceiptItems.Companion.getInstance().insertItem(json, 0);
        // The same JSON goes to the preferences, which loadSavedInfo reads back the next time the
        // form is built.
        FeedbackPrefs.INSTANCE.save(getContext(), "transport_company_info", json);
        return true;
    }
}
