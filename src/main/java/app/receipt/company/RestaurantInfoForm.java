/*
 * Builds the restaurant company form: restaurant name, address, city/phone, cashier and bottom
 * text. It keeps its data as FeedingCompanyInfo JSON under the preference key
 * "feeding_company_info". The constructor lays out the rows and the Next button, then calls
 * loadSavedInfo to refill them. saveInfo rejects a blank name, address or city, then writes the
 * JSON to index 0 of the shared ReceiptItems and to preferences. On success the handler opens
 * PurchaseInfoActivity with code 11. Loading and saving must use the same key and type, so
 * changing one means changing both.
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

/*
 * 레스토랑 회사 정보 설정 폼
 */
public final class RestaurantInfoForm extends ContentView {
    /**
     * Used only in saveInfo, to fetch the logo URL.
     */
    private final ReceiptFormBuilder creator;
    private OneTextViewPerLineBinding nameField;
    private OneTextViewPerLineBinding addressField;
    /**
     * City is required and phone is optional; the phone box gets a phone keyboard below.
     */
    private TwoTextViewPerLineBinding cityPhoneField;
    private OneTextViewPerLineBinding cashierField;
    private OneTextViewPerLineBinding bottomTextField;

    public RestaurantInfoForm(ReceiptFormBuilder receiptViewCreator) {
        super(receiptViewCreator);
        creator = receiptViewCreator;
        nameField = receiptViewCreator.createOneTextBoxPerLine(
                "Restaurant Name",
                true,
                "Input restaurant name"
        );
        addressField = receiptViewCreator.createOneTextBoxPerLine(
                "Address",
                true,
                "Input company address"
        );
        cityPhoneField = receiptViewCreator.createTwoTextBoxPerLine(
                "City & State", true,
                "Phone number",
                false,
                "", ""
        );
        cityPhoneField.receiptEditText2.setInputType(InputType.TYPE_CLASS_PHONE);
        // The cashier row is passed true to the builder, but saveInfo does not check cashier, so
        // an empty cashier still saves.
        cashierField = receiptViewCreator.createOneTextBoxPerLine(
                "Cashier name",
                true,
                "Input cashier name"
        );

        // The bottom label comes from a string resource and has an empty hint.
        String bottomLabel = getContext().getString(R.string.text_at_the_bottom_receipt);
        bottomTextField = receiptViewCreator.createOneTextBoxPerLine(
                bottomLabel,
                false, ""
        );

        // The handler receives this form and the builder, and navigates only after a successful
        // save.
        receiptViewCreator.createButton("Next", v -> onNextClick(RestaurantInfoForm.this, receiptViewCreator, v));
        receiptViewCreator.addSpacer();
        // Runs after every binding is created, because it sets text on each one.
        loadSavedInfo();
    }

    /**
     * 다음 버튼 클릭 핸들러: 폼 저장 후 PurchaseInfoActivity로 이동
     */
    private static final void onNextClick(
            RestaurantInfoForm form,
            ReceiptFormBuilder builder,
            View v
    ) {
        // When this is false the toast has already been shown and the user stays here.
        if (form.saveInfo()) {
            Activity activity = builder.getActivity();
            // 11 is this form's value; the sibling company forms pass 10, 12, 13, 14 and 16.
            Intent intent = PurchaseInfoActivity.Companion.createIntent(
                    builder.getActivity(),
                    11
            );
            activity.startActivity(intent);
        }
    }

    /**
     * 저장된 회사 정보를 로드하여 폼에 채움
     */
    private final void loadSavedInfo() {
        // The key "feeding_company_info" is the one saveInfo writes for this form, so both must
        // change together.
        String saved = FeedbackPrefs.INSTANCE.load(
                getContext(),
                "feeding_company_info"
        );
        // An exact empty string means nothing saved; other text is parsed as FeedingCompanyInfo.
        CompanyInfo.FeedingCompanyInfo company = Intrinsics.areEqual(saved, "")
                ? null
                : (CompanyInfo.FeedingCompanyInfo) new Gson().fromJson(
                saved,
                CompanyInfo.FeedingCompanyInfo.class
        );
        // With no saved data the fields stay as the builder created them.
        if (company != null) {
            nameField.receiptEditText.setText(company.getName());
            addressField.receiptEditText.setText(company.getAddress());
            cityPhoneField.receiptEditText1.setText(company.getCity());
            cityPhoneField.receiptEditText2.setText(company.getPhone());
            cashierField.receiptEditText.setText(company.getCashier());
            bottomTextField.receiptEditText.setText(company.getBottomText());
        }
    }

    /**
     * 폼 입력값 유효성 검사 후 JSON 변환 및 저장
     */
    public boolean saveInfo() {
        String companyName = nameField.receiptEditText.getText().toString();
        String address = addressField.receiptEditText.getText().toString();
        String city = cityPhoneField.receiptEditText1.getText().toString();
        String phone = cityPhoneField.receiptEditText2.getText().toString();
        String cashier = cashierField.receiptEditText.getText().toString();
        String bottomTxt = bottomTextField.receiptEditText.getText().toString();
        // For example, a filled name and address with a city of only spaces returns false, and
        // nothing is stored.
        if (StringsKt.isBlank(companyName)
                || StringsKt.isBlank(address)
                || StringsKt.isBlank(city)) {
            Toast.makeText(
                    getContext(),
                    getContext().getString(R.string.toast_fill_all_required_fields),
                    Toast.LENGTH_LONG
            ).show();
            return false;
        }

        // Positional arguments: cashier comes before bottom text, and the logo URL is last.
        CompanyInfo.FeedingCompanyInfo info = new CompanyInfo.FeedingCompanyInfo(
                companyName,
                address,
                city,
                phone,
                cashier,
                bottomTxt,
                creator.getLogoUrl()
        );
        String json = new Gson().toJson(info);

        // ReceiptItems 업데이트
        app.core.ReceiptItems.Companion.getInstance().removeItem(0);
        // Replaces the item at index 0, the slot every company form in this package writes to.
        app.core.ReceiptItems.Companion.getInstance().insertItem(json, 0);
        // Saved under the same key that loadSavedInfo reads.
        FeedbackPrefs.INSTANCE.save(getContext(), "feeding_company_info", json);
        return true;
    }
}
