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
 * 세탁소 회사 정보 설정 폼
 * 회사 이름, 주소, 도시/전화번호, 하단 문구 등을 입력받고 JSON 형태로 변환하여 저장
 */
public final class LaundryInfoForm extends ContentView {

    private final ReceiptFormBuilder creator;      // 폼을 생성했던 빌더 (로고 URL 등 접근용)
    private OneTextViewPerLineBinding nameField;       // 회사 이름
    private OneTextViewPerLineBinding addressField;    // 주소
    private TwoTextViewPerLineBinding cityPhoneField;  // 도시/전화번호
    private OneTextViewPerLineBinding bottomTextField; // 영수증 하단 문구

    /**
     * 생성자: Laundry 회사 정보를 입력받는 UI 컴포넌트들을 초기화
     *
     * @param receiptViewCreator 폼 요소를 생성하는 ReceiptFormBuilder 인스턴스
     */
    public LaundryInfoForm(ReceiptFormBuilder receiptViewCreator) {
        super(receiptViewCreator);
        creator = receiptViewCreator;

        // 회사 이름 입력 필드 생성
        nameField = receiptViewCreator.createOneTextBoxPerLine(
                "Company Name",
                true,
                "Input company name"
        );

        // 주소 입력 필드 생성
        addressField = receiptViewCreator.createOneTextBoxPerLine(
                "Address",
                true,
                "Input company address"
        );

        // 도시 및 전화번호 입력 필드 생성 (한 줄에 두 개의 입력창)
        cityPhoneField = receiptViewCreator.createTwoTextBoxPerLine(
                "City & State", true,
                "Phone number",
                false,
                "", ""
        );
        // 전화번호 필드는 전화번호 입력 형식 사용
        cityPhoneField.receiptEditText2.setInputType(InputType.TYPE_CLASS_PHONE);

        // 하단 텍스트 입력 필드 (선택사항)
        String bottomLabel = getContext().getString(R.string.text_at_the_bottom_receipt);
        // Built after the phone box so the fields appear in this order on screen.
        bottomTextField = receiptViewCreator.createOneTextBoxPerLine(
                bottomLabel,
                false, ""
        );

        // "Next" 버튼을 누르면 onNextClick 호출
        receiptViewCreator.createButton(
                "Next",
                v -> onNextClick(LaundryInfoForm.this, receiptViewCreator, v)
        );

        // The spacer follows the button so the form ends with blank space.
        receiptViewCreator.addSpacer();
        // Loading must follow field creation, or setText would run on null bindings.
        loadSavedInfo();
    }

    /**
     * "Next" 버튼 클릭 핸들러: 입력된 정보를 저장하고 PurchaseInfoActivity로 이동
     *
     * @param form    현재 LaundryInfoForm 인스턴스
     * @param builder ReceiptFormBuilder (폼 빌더)
     * @param v       클릭된 View (버튼)
     */
    private static final void onNextClick(
            LaundryInfoForm form,
            ReceiptFormBuilder builder,
            View v
    ) {
        // 정보를 저장하고, 성공하면 PurchaseInfoActivity를 띄움
        if (form.saveInfo()) {
            Activity parentActivity = builder.getActivity();
            // Code 14 selects the laundry flow in the purchase screen.
            Intent purchaseInfoIntent = PurchaseInfoActivity.Companion.createIntent(
                    builder.getActivity(),
                    14
            );
            parentActivity.startActivity(purchaseInfoIntent);
        }
    }

    /**
     * 저장된 Laundry 회사 정보를 불러와 폼에 채움
     */
    private final void loadSavedInfo() {
        // FeedbackPrefs에서 "laundry_company_info" 키로 JSON 문자열 로드
        String configJson = FeedbackPrefs.INSTANCE.load(getContext(), "laundry_company_info");
        // An empty stored string means nothing was saved, so the fields stay blank rather than
        // parsing empty JSON.
        CompanyInfo.LaundryCompanyInfo laundryInfo = Intrinsics.areEqual(configJson, "")
                ? null
                : (CompanyInfo.LaundryCompanyInfo) new Gson().fromJson(configJson, CompanyInfo.LaundryCompanyInfo.class);

        if (laundryInfo != null) {
            // 각 입력 필드에 저장된 값을 출력
            nameField.receiptEditText.setText(laundryInfo.getName());
            addressField.receiptEditText.setText(laundryInfo.getAddress());
            cityPhoneField.receiptEditText1.setText(laundryInfo.getCity());
            cityPhoneField.receiptEditText2.setText(laundryInfo.getPhone());
            bottomTextField.receiptEditText.setText(laundryInfo.getBottomText());
        }
    }

    /**
     * 입력 폼에서 정보를 읽어오고 유효성 검사를 수행 후,
     * 'laundry_company_info' 키로 JSON 형태로 변환하여 ReceiptItems와 FeedbackPrefs에 저장
     *
     * @return 저장 성공 여부 (필수 필드가 모두 입력되었는지 확인)
     */
    public boolean saveInfo() {
        String companyName = nameField.receiptEditText.getText().toString();
        String address = addressField.receiptEditText.getText().toString();
        String city = cityPhoneField.receiptEditText1.getText().toString();
        String phone = cityPhoneField.receiptEditText2.getText().toString();
        String bottomTxt = bottomTextField.receiptEditText.getText().toString();

        // 필수 필드(회사 이름, 주소, 도시) 누락 시 에러 메시지 띄우고 false 반환
        if (StringsKt.isBlank(companyName)
                || StringsKt.isBlank(address)
                || StringsKt.isBlank(city)) {
            String toastMsg = getContext().getString(R.string.toast_fill_all_required_fields);
            Toast.makeText(getContext(), toastMsg, Toast.LENGTH_LONG).show();
            return false;
        }

        // Laundry 회사 정보 모델 생성
        CompanyInfo.LaundryCompanyInfo info = new CompanyInfo.LaundryCompanyInfo(
                companyName,
                address,
                city,
                phone,
                bottomTxt,
                creator.getLogoUrl()
        );
        String json = new Gson().toJson(info);

        // ReceiptItems 업데이트: 기존 항목 제거 후 새 JSON 삽입
        app.core.ReceiptItems.Companion.getInstance().removeItem(0);
        app.core.ReceiptItems.Companion.getInstance().insertItem(json, 0);

        // FeedbackPrefs에 JSON 저장 (키: "laundry_company_info")
        FeedbackPrefs.INSTANCE.save(getContext(), "laundry_company_info", json);
        // Returning true lets onNextClick go on to the purchase screen.
        return true;
    }
}
