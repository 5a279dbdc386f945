/*
 * Builds a general-store company form with text rows, a return-policy spinner and a bottom-text
 * row, and prefills it from JSON saved under "general_company_info". The Next button saves the
 * form through saveInfo and, on success, opens PurchaseInfoActivity with code 10. saveInfo
 * requires a non-blank name, address and city. It stores the spinner's selected label as the
 * return policy and writes one GeneralCompanyInfo JSON both to index 0 of the shared ReceiptItems
 * and to preferences. loadSavedInfo reverses this by mapping the saved label back to a spinner
 * position, so the option strings and the saved text must match exactly.
 */
package app.receipt.company;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.activity.PurchaseInfoActivity;
import com.valvirel.receipt.maker.model.entity.CompanyInfo;

import java.util.ArrayList;

import app.core.FeedbackPrefs;
import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import receipt.view.ContentView;
import receipt.view.ReceiptFormBuilder;

import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.OneSelectionBoxPerLineBinding;
import receipt.binding.TwoTextViewPerLineBinding;

/*
 * 일반 회사 정보 설정 폼
 * - 회사 이름, 주소, 도시/전화번호, 담당자, 반품 정책, 하단 문구 등을 입력받음
 * - 다음 단계(PurchaseInfoActivity)로 이동
 */
public final class GeneralInfoForm extends ContentView {
    /**
     * Kept so saveInfo can read the current logo URL from the builder.
     */
    private final ReceiptFormBuilder creator;
    private OneTextViewPerLineBinding nameField;
    private OneTextViewPerLineBinding addressField;
    private TwoTextViewPerLineBinding cityPhoneField;
    private OneTextViewPerLineBinding cashierField;
    /**
     * A spinner over the three fixed policies built in the constructor; loadSavedInfo casts its
     * adapter to ArrayAdapter<String> to look up positions.
     */
    private OneSelectionBoxPerLineBinding returnPolicyField;
    private OneTextViewPerLineBinding bottomTextField;

    public GeneralInfoForm(ReceiptFormBuilder receiptViewCreator) {
        super(receiptViewCreator);
        creator = receiptViewCreator;
        // One local is reused for each single-box row and copied into its field right after
        // creation.
        OneTextViewPerLineBinding oneTextViewPerLineBinding = receiptViewCreator.createOneTextBoxPerLine(
                "Company Name",
                true,
                "Input company name"
        );
        nameField = oneTextViewPerLineBinding;
        oneTextViewPerLineBinding = receiptViewCreator.createOneTextBoxPerLine(
                "Address",
                true,
                "Input company address"
        );
        addressField = oneTextViewPerLineBinding;
        TwoTextViewPerLineBinding twoTextViewBinding = receiptViewCreator.createTwoTextBoxPerLine(
                "City & State",
                true,
                "Phone number",
                false,
                "",
                ""
        );
        cityPhoneField = twoTextViewBinding;
        oneTextViewPerLineBinding = receiptViewCreator.createOneTextBoxPerLine(
                "Cashier name",
                false,
                "Input cashier name"
        );
        cashierField = oneTextViewPerLineBinding;
        // List order sets spinner positions: 0 "No Returns W/O Receipt", 1 "No Returns", 2 "7
        // Days". Renaming an entry stops older saved text from matching.
        ArrayList<String> returnPolicies = new ArrayList();
        returnPolicies.add("No Returns W/O Receipt");
        returnPolicies.add("No Returns");
        returnPolicies.add("7 Days");
        String spinnerPrompt = getContext().getString(R.string.choose_return_policy);
        OneSelectionBoxPerLineBinding spinnerBinding = receiptViewCreator.createSpinnerBox(
                spinnerPrompt,
                false,
                returnPolicies, null
        );
        returnPolicyField = spinnerBinding;
        String bottomHint = getContext().getString(R.string.text_at_the_bottom_receipt);
        // This local shares the field's name, so the this. prefix on the next line is what
        // actually stores the binding.
        OneTextViewPerLineBinding bottomTextField = receiptViewCreator.createOneTextBoxPerLine(
                bottomHint,
                false,
                ""
        );
        this.bottomTextField = bottomTextField;
        // Unlike the other company forms here, the button text comes from a string resource.
        String nextButtonText = getContext().getString(R.string.next);
        receiptViewCreator.createButton(nextButtonText, v -> onNextClick(GeneralInfoForm.this, receiptViewCreator, v));
        receiptViewCreator.addSpacer();
        // twoTextViewBinding is the same object as cityPhoneField, so setting the phone keyboard
        // here, after the button is built, still affects the phone box.
        twoTextViewBinding.receiptEditText2.setInputType(InputType.TYPE_CLASS_PHONE);
        // Runs last because it writes into every binding and the spinner created above.
        loadSavedInfo();
    }

    /**
     * "Next" 버튼 클릭 시 입력 정보를 저장하고 PurchaseInfoActivity를 실행함
     *
     * @param form    현재 GeneralInfoForm 인스턴스
     * @param builder ReceiptFormBuilder 인스턴스
     * @param v       클릭된 버튼 뷰
     */
    private static final void onNextClick(
            GeneralInfoForm form,
            ReceiptFormBuilder builder,
            View v
    ) {
        // On a false return the toast has already been shown and no activity starts.
        if (form.saveInfo()) {
            Activity activity = builder.getActivity();
            // 10 is this form's value; the other company forms pass 11 to 14.
            Intent intent = PurchaseInfoActivity.Companion.createIntent(
                    builder.getActivity(),
                    10
            );
            activity.startActivity(intent);
        }
    }

    /**
     * 저장된 일반 회사 정보를 불러와 폼에 표시함
     */
    private final void loadSavedInfo() {
        CompanyInfo.GeneralCompanyInfo generalCompanyInfo;
        String savedConfig = FeedbackPrefs.INSTANCE.load(
                getContext(),
                "general_company_info"
        );
        // Only an exact empty string counts as nothing saved; any other string is parsed as the
        // JSON that saveInfo wrote.
        if (Intrinsics.areEqual(savedConfig, "")) {
            generalCompanyInfo = null;
        } else {
            Object generalCompanyInfoTemp = new Gson().fromJson(
                    savedConfig,
                    CompanyInfo.GeneralCompanyInfo.class
            );
            generalCompanyInfo = (CompanyInfo.GeneralCompanyInfo) generalCompanyInfoTemp;
        }
        if (generalCompanyInfo != null) {
            nameField.receiptEditText.setText(generalCompanyInfo.getName());
            addressField.receiptEditText.setText(generalCompanyInfo.getAddress());
            cityPhoneField.receiptEditText1.setText(generalCompanyInfo.getCity());
            cityPhoneField.receiptEditText2.setText(generalCompanyInfo.getPhone());
            cashierField.receiptEditText.setText(generalCompanyInfo.getCashier());
            // getPosition returns -1 for text that is not in the adapter, and Math.max turns that
            // into 0. A saved "7 Days" selects 2, while a saved "30 Days" falls back to "No
            // Returns W/O Receipt".
            returnPolicyField.receiptSpinner.setSelection(Math.max(((ArrayAdapter<String>) returnPolicyField.receiptSpinner.getAdapter()).getPosition(generalCompanyInfo.getReturnPolicy()), 0));
            bottomTextField.receiptEditText.setText(generalCompanyInfo.getBottomText());
        }
    }

    /**
     * 폼 입력값을 검증하고 JSON 변환 후 ReceiptItems 및 로컬 저장소에 저장함
     *
     * @return 저장 성공 여부 (필수 필드 채움 여부에 따라 다름)
     */
    public boolean saveInfo() {
        String companyName = nameField.receiptEditText.getText().toString();
        String address = addressField.receiptEditText.getText().toString();
        String city = cityPhoneField.receiptEditText1.getText().toString();
        String phone = cityPhoneField.receiptEditText2.getText().toString();
        String cashier = cashierField.receiptEditText.getText().toString();
        // The selected label itself is stored, not its index, which is why loading has to search
        // for the text.
        String returnPolicy = returnPolicyField.receiptSpinner.getSelectedItem().toString();
        String bottomTxt = bottomTextField.receiptEditText.getText().toString();
        // Read before validation, so it goes unused when the check fails.
        String logoUrl = creator.getLogoUrl();
        // Cashier, phone, policy and bottom text are optional; whitespace-only required fields
        // count as blank.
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

        // Positional arguments must follow the GeneralCompanyInfo constructor order, with
        // returnPolicy before bottomTxt.
        CompanyInfo.GeneralCompanyInfo generalCompanyInfo = new CompanyInfo.GeneralCompanyInfo(
                companyName,
                address,
                city,
                phone,
                cashier,
                returnPolicy,
                bottomTxt,
                logoUrl
        );
        String json = new Gson().toJson(generalCompanyInfo);

        // 기존 정보를 제거하고 새 정보로 대체
        app.core.ReceiptItems.Companion.getInstance().removeItem(0);
        // Every company form in this package writes to index 0, so the form saved most recently
        // supplies that receipt item.
        app.core.ReceiptItems.Companion.getInstance().insertItem(json, 0);
        // Same key that loadSavedInfo reads, so the next visit is prefilled with this JSON.
        FeedbackPrefs.INSTANCE.save(getContext(), "general_company_info", json);
        return true;
    }
}
