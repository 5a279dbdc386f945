/*
 * Builds the hotel company form: name, address, city/phone and bottom text. It restores earlier
 * input from JSON saved under "hotel_company_info". On Next, saveInfo checks that the name,
 * address and city are not blank, wraps the fields and the builder's logo URL in a
 * HotelCompanyInfo, and writes the Gson JSON both to index 0 of ReceiptItems and to preferences.
 * Only after a successful save is PurchaseInfoActivity started, with code 12. loadSavedInfo must
 * run after every binding exists, which is why it comes last in the constructor.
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
 * 호텔 회사 정보 설정 폼
 * - 호텔 이름, 주소, 도시/전화번호, 하단 문구 입력
 * - 다음 단계(PurchaseInfoActivity)로 이동
 */
public final class HotelInfoForm extends ContentView {
    /**
     * Held so the logo URL can be read from the builder when saving.
     */
    private final ReceiptFormBuilder creator;
    private OneTextViewPerLineBinding nameField;
    private OneTextViewPerLineBinding addressField;
    /**
     * City is required; the phone box is optional and uses a phone keyboard.
     */
    private TwoTextViewPerLineBinding cityPhoneField;
    private OneTextViewPerLineBinding bottomTextField;

    public HotelInfoForm(ReceiptFormBuilder receiptViewCreator) {
        super(receiptViewCreator);
        creator = receiptViewCreator;
        nameField = receiptViewCreator.createOneTextBoxPerLine(
                "Name of Hotel",
                true,
                "Input hotel name"
        );
        addressField = receiptViewCreator.createOneTextBoxPerLine(
                "Address",
                true,
                "Input hotel address"
        );
        cityPhoneField = receiptViewCreator.createTwoTextBoxPerLine(
                "City & State",
                true,
                "Phone number",
                false,
                "",
                ""
        );
        cityPhoneField.receiptEditText2.setInputType(InputType.TYPE_CLASS_PHONE);
        // Both the label and the hint are literal text here, unlike the resource-based bottom
        // label in the other forms.
        bottomTextField = receiptViewCreator.createOneTextBoxPerLine(
                "Text at the bottom of receipt",
                false,
                "Text at the bottom of receipt"
        );
        // The click is routed to the static handler with this instance and the builder.
        receiptViewCreator.createButton("Next", v -> onNextClick(HotelInfoForm.this, receiptViewCreator, v));
        receiptViewCreator.addSpacer();
        // Called last because it fills bindings assigned above.
        loadSavedInfo();
    }

    /**
     * "Next" 버튼 클릭 시 입력 체크 후 저장, PurchaseInfoActivity 실행
     */
    private static final void onNextClick(
            HotelInfoForm form,
            ReceiptFormBuilder builder,
            View v
    ) {
        // If validation fails, the toast is already up and navigation is skipped.
        if (form.saveInfo()) {
            Activity activity = builder.getActivity();
            // 12 identifies this form's flow to createIntent; the sibling forms pass 10, 11, 13,
            // 14 and 16.
            Intent intent = PurchaseInfoActivity.Companion.createIntent(
                    builder.getActivity(),
                    12
            );
            activity.startActivity(intent);
        }
    }

    /**
     * 저장된 호텔 정보 불러오기
     */
    private final void loadSavedInfo() {
        String savedConfig = FeedbackPrefs.INSTANCE.load(
                getContext(),
                "hotel_company_info"
        );
        // Only an exact empty string skips parsing; any other saved value is read as
        // HotelCompanyInfo JSON.
        CompanyInfo.HotelCompanyInfo hotelInfo = Intrinsics.areEqual(savedConfig, "")
                ? null
                : (CompanyInfo.HotelCompanyInfo) new Gson().fromJson(
                savedConfig,
                CompanyInfo.HotelCompanyInfo.class
        );
        // With no saved data the fields keep their initial content.
        if (hotelInfo != null) {
            nameField.receiptEditText.setText(hotelInfo.getName());
            addressField.receiptEditText.setText(hotelInfo.getAddress());
            cityPhoneField.receiptEditText1.setText(hotelInfo.getCity());
            cityPhoneField.receiptEditText2.setText(hotelInfo.getPhone());
            bottomTextField.receiptEditText.setText(hotelInfo.getBottomText());
        }
    }

    /**
     * 입력값 검증 후 JSON 변환 및 저장
     */
    public boolean saveInfo() {
        // Phone and bottom text are read but never checked, so they may be empty.
        String companyName = nameField.receiptEditText.getText().toString();
        String address = addressField.receiptEditText.getText().toString();
        String city = cityPhoneField.receiptEditText1.getText().toString();
        String phone = cityPhoneField.receiptEditText2.getText().toString();
        String bottomTxt = bottomTextField.receiptEditText.getText().toString();
        // For example, a city of only spaces is blank, so the method returns false without
        // touching ReceiptItems or preferences.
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

        // Positional arguments must match the HotelCompanyInfo constructor, with the logo URL
        // last.
        CompanyInfo.HotelCompanyInfo info = new CompanyInfo.HotelCompanyInfo(
                companyName,
                address,
                city,
                phone,
                bottomTxt,
                creator.getLogoUrl()
        );
        String json = new Gson().toJson(info);

        // 기존 항목 제거 후 새 정보 삽입
        app.core.ReceiptItems.Companion.getInstance().removeItem(0);
        // Index 0 is shared by all company forms, so this replaces whatever company entry was
        // saved there before.
        app.core.ReceiptItems.Companion.getInstance().insertItem(json, 0);
        // The key matches loadSavedInfo so the next visit sees this JSON.
        FeedbackPrefs.INSTANCE.save(getContext(), "hotel_company_info", json);
        return true;
    }
}
