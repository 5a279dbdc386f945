/*
 * Builds a gas-station company form through the shared ReceiptFormBuilder and prefills it from
 * JSON stored under "gas_company_info". When Next is pressed, it validates and saves the form,
 * then opens PurchaseInfoActivity. The constructor adds rows in display order and calls
 * loadSavedInfo last. saveInfo is the only write path: it rejects a blank name, address or city
 * and serializes a GasCompanyInfo with Gson. It then puts that JSON in slot 0 of the ReceiptItems
 * singleton and writes the same JSON back to preferences, so the next visit restores it.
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
 * 주유소 회사 정보 설정 폼
 * - 주유소 이름, 주소, 도시/전화번호, 직원 이름, 하단 문구 입력
 * - 다음 단계(PurchaseInfoActivity)로 이동
 */
public final class GasInfoForm extends ContentView {
    /**
     * Kept so saveInfo can read the builder's logo URL at the moment of saving.
     */
    private final ReceiptFormBuilder creator;
    private OneTextViewPerLineBinding nameField;
    private OneTextViewPerLineBinding addressField;
    /**
     * Left box is city, which saveInfo requires; right box is phone, which is optional.
     */
    private TwoTextViewPerLineBinding cityPhoneField;
    private OneTextViewPerLineBinding attendantField;
    private OneTextViewPerLineBinding bottomTextField;

    public GasInfoForm(ReceiptFormBuilder receiptViewCreator) {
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
        // TYPE_CLASS_PHONE only changes the keyboard; saveInfo accepts whatever text ends up in
        // this box.
        cityPhoneField.receiptEditText2.setInputType(InputType.TYPE_CLASS_PHONE);
        attendantField = receiptViewCreator.createOneTextBoxPerLine(
                "Attendant's Name",
                false,
                "Attendant's Name"
        );
        // The label comes from a string resource, while the labels above are literal strings.
        String bottomLabel = getContext().getString(R.string.text_at_the_bottom_receipt);
        bottomTextField = receiptViewCreator.createOneTextBoxPerLine(
                bottomLabel,
                false,
                ""
        );
        // The lambda hands this form and the builder to the static handler, which does nothing
        // unless saveInfo succeeds.
        receiptViewCreator.createButton("Next", v -> onNextClick(GasInfoForm.this, receiptViewCreator, v));
        receiptViewCreator.addSpacer();
        // Must run after every binding above is assigned, because it writes into all of them.
        loadSavedInfo();
    }

    /**
     * "Next" 버튼 클릭 시 입력 정보 저장 후 PurchaseInfoActivity 실행
     */
    private static final void onNextClick(
            GasInfoForm form,
            ReceiptFormBuilder builder,
            View v
    ) {
        // A false return means the required-field toast has already been shown, so the user stays
        // on this form.
        if (form.saveInfo()) {
            Activity activity = builder.getActivity();
            // 16 is passed through unchanged; each company form in this package passes its own
            // value here (10 to 14).
            Intent intent = PurchaseInfoActivity.Companion.createIntent(
                    builder.getActivity(),
                    16
            );
            activity.startActivity(intent);
        }
    }

    /**
     * 저장된 주유소 정보 불러오기
     */
    private final void loadSavedInfo() {
        // An exact empty string means nothing has been saved yet; any other value is parsed as the
        // JSON that saveInfo wrote under the same key.
        String savedConfig = FeedbackPrefs.INSTANCE.load(
                getContext(),
                "gas_company_info"
        );
        CompanyInfo.GasCompanyInfo gasInfo = Intrinsics.areEqual(savedConfig, "")
                ? null
                : (CompanyInfo.GasCompanyInfo) new Gson().fromJson(
                savedConfig,
                CompanyInfo.GasCompanyInfo.class
        );
        // With nothing saved, every field keeps the content the builder gave it.
        if (gasInfo != null) {
            nameField.receiptEditText.setText(gasInfo.getName());
            addressField.receiptEditText.setText(gasInfo.getAddress());
            cityPhoneField.receiptEditText1.setText(gasInfo.getCity());
            cityPhoneField.receiptEditText2.setText(gasInfo.getPhone());
            attendantField.receiptEditText.setText(gasInfo.getAttendant());
            bottomTextField.receiptEditText.setText(gasInfo.getBottomText());
        }
    }

    /**
     * 입력값 검증 후 정보 객체 생성 및 JSON 변환 → receipt items 갱신 & 로컬 저장
     */
    public boolean saveInfo() {
        // All six values are read up front, but only the first three are checked, so phone,
        // attendant and bottom text may be empty.
        String companyName = nameField.receiptEditText.getText().toString();
        String address = addressField.receiptEditText.getText().toString();
        String city = cityPhoneField.receiptEditText1.getText().toString();
        String phone = cityPhoneField.receiptEditText2.getText().toString();
        String attendant = attendantField.receiptEditText.getText().toString();
        String bottomTxt = bottomTextField.receiptEditText.getText().toString();
        // isBlank also rejects whitespace-only input; for example an address of "   " fails and
        // nothing is saved.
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

        // Arguments are positional and must follow the GasCompanyInfo constructor order; the logo
        // URL is whatever the builder holds right now.
        CompanyInfo.GasCompanyInfo info = new CompanyInfo.GasCompanyInfo(
                companyName,
                address,
                city,
                phone,
                attendant,
                bottomTxt,
                creator.getLogoUrl()
        );
        String json = new Gson().toJson(info);
        // ReceiptItems 업데이트 (이전 아이템 삭제 후 삽입)
        app.core.ReceiptItems.Companion.getInstance().removeItem(0);
        app.core.ReceiptItems.Companion.getInstance().insertItem(json, 0);
        // The same key and JSON that loadSavedInfo reads, so these values prefill the form next
        // time.
        FeedbackPrefs.INSTANCE.save(getContext(), "gas_company_info", json);
        return true;
    }
}
