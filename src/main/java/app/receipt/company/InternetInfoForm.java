/*
 * Builds the internet-provider company form: name, address, city/phone, attendant, tagline and
 * bottom text. It reloads earlier input from JSON under "internet_company_info". The constructor
 * creates the rows, sets the phone keyboard and wires Next, then fills the rows from preferences.
 * On Next, saveInfo requires a non-blank name, address and city and builds an InternetCompanyInfo
 * that includes the builder's logo URL. It stores the Gson JSON at index 0 of the shared
 * ReceiptItems and under the preference key. Only a successful save starts PurchaseInfoActivity,
 * with code 13.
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
 * 인터넷 회사 정보 설정 폼
 * - 회사 이름, 주소, 도시/전화번호, 담당자, 회사 태그라인, 하단 문구 입력
 * - 다음 단계(PurchaseInfoActivity)로 이동
 */
public final class InternetInfoForm extends ContentView {
    /**
     * Kept for reading the logo URL from the builder at save time.
     */
    private final ReceiptFormBuilder creator;
    private OneTextViewPerLineBinding nameField;
    private OneTextViewPerLineBinding addressField;
    /**
     * City on the left is required; phone on the right is optional.
     */
    private TwoTextViewPerLineBinding cityPhoneField;
    private OneTextViewPerLineBinding attendantField;
    private OneTextViewPerLineBinding taglineField;
    private OneTextViewPerLineBinding bottomTextField;

    public InternetInfoForm(ReceiptFormBuilder receiptViewCreator) {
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
        // Only the keyboard changes; saveInfo does not check the phone text's format.
        cityPhoneField.receiptEditText2.setInputType(InputType.TYPE_CLASS_PHONE);
        attendantField = receiptViewCreator.createOneTextBoxPerLine(
                "Attendant's Name",
                false,
                "Attendant's Name"
        );
        // The tagline is optional and is saved as tagLine in InternetCompanyInfo.
        taglineField = receiptViewCreator.createOneTextBoxPerLine(
                "Tagline of Company",
                false,
                "Tagline of Company"
        );
        // The bottom label comes from a resource and the hint is empty.
        String bottomLabel = getContext().getString(R.string.text_at_the_bottom_receipt);
        bottomTextField = receiptViewCreator.createOneTextBoxPerLine(
                bottomLabel,
                false,
                ""
        );
        // Clicks go to the static handler, which saves first and navigates only on success.
        receiptViewCreator.createButton("Next", v -> onNextClick(InternetInfoForm.this, receiptViewCreator, v));
        receiptViewCreator.addSpacer();
        // Must follow all the bindings above, since it sets text on each of them.
        loadSavedInfo();
    }

    /**
     * "Next" 버튼 클릭 시 입력 정보 저장 후 PurchaseInfoActivity로 이동
     */
    private static final void onNextClick(
            InternetInfoForm form,
            ReceiptFormBuilder builder,
            View v
    ) {
        // A false result leaves the user here with the toast already shown.
        if (form.saveInfo()) {
            Activity activity = builder.getActivity();
            // 13 is this form's value; each sibling form passes its own.
            Intent intent = PurchaseInfoActivity.Companion.createIntent(
                    builder.getActivity(),
                    13
            );
            activity.startActivity(intent);
        }
    }

    /**
     * 저장된 인터넷 업체 정보를 불러와 폼에 채움
     */
    private final void loadSavedInfo() {
        String savedConfig = FeedbackPrefs.INSTANCE.load(
                getContext(),
                "internet_company_info"
        );
        // Only the empty string means unsaved; otherwise the text is parsed as the JSON that
        // saveInfo wrote.
        CompanyInfo.InternetCompanyInfo internetInfo = Intrinsics.areEqual(savedConfig, "")
                ? null
                : (CompanyInfo.InternetCompanyInfo) new Gson().fromJson(
                savedConfig,
                CompanyInfo.InternetCompanyInfo.class
        );
        // The getters mirror the constructor fields used in saveInfo, including getTagLine for the
        // tagline row.
        if (internetInfo != null) {
            nameField.receiptEditText.setText(internetInfo.getName());
            addressField.receiptEditText.setText(internetInfo.getAddress());
            cityPhoneField.receiptEditText1.setText(internetInfo.getCity());
            cityPhoneField.receiptEditText2.setText(internetInfo.getPhone());
            attendantField.receiptEditText.setText(internetInfo.getAttendant());
            taglineField.receiptEditText.setText(internetInfo.getTagLine());
            bottomTextField.receiptEditText.setText(internetInfo.getBottomText());
        }
    }

    /**
     * 입력값 검증 후 JSON 변환 및 저장
     */
    public boolean saveInfo() {
        // Seven values are read, but only name, address and city are validated.
        String companyName = nameField.receiptEditText.getText().toString();
        String address = addressField.receiptEditText.getText().toString();
        String city = cityPhoneField.receiptEditText1.getText().toString();
        String phone = cityPhoneField.receiptEditText2.getText().toString();
        String attendant = attendantField.receiptEditText.getText().toString();
        String tagLine = taglineField.receiptEditText.getText().toString();
        String bottomTxt = bottomTextField.receiptEditText.getText().toString();
        // isBlank rejects empty and whitespace-only text alike, so "  " counts as missing.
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

        // The order must match the InternetCompanyInfo constructor: attendant, then tagline, then
        // bottom text, then logo.
        CompanyInfo.InternetCompanyInfo info = new CompanyInfo.InternetCompanyInfo(
                companyName,
                address,
                city,
                phone,
                attendant,
                tagLine,
                bottomTxt,
                creator.getLogoUrl()
        );
        String json = new Gson().toJson(info);

        // 영수증 아이템 업데이트
        app.core.ReceiptItems.Companion.getInstance().removeItem(0);
        // Removing and inserting at index 0 keeps a single company entry at the front; any sibling
        // form that saves later overwrites it.
        app.core.ReceiptItems.Companion.getInstance().insertItem(json, 0);
        // Same key as loadSavedInfo, so this JSON prefills the next visit.
        FeedbackPrefs.INSTANCE.save(getContext(), "internet_company_info", json);
        return true;
    }
}
