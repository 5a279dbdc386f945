/*
 * Shows and edits the app settings stored by FeedbackPrefs: four spinners, a folder field and a
 * receipt number field. refresh copies the stored values into the boxes, and current reads the
 * boxes back into a SettingData, so the two must map each box to the same field. save writes both
 * the SettingData and the receipt number only when the folder and number are filled in.
 * shouldFinish compares the screen with what is stored, to decide whether going back is allowed.
 */
package settings;

import android.view.View;
import android.widget.ArrayAdapter;

import com.valvirel.receipt.maker.R;
import com.valvirel.receipt.maker.model.entity.SettingData;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.DialogHelper;
import app.core.FeedbackPrefs;
import kotlin.text.StringsKt;
import receipt.binding.OneSelectionBoxPerLineBinding;
import receipt.binding.OneTextViewPerLineBinding;
import receipt.binding.ReceiptNumberSettingBinding;
import receipt.view.ReceiptFormBuilder;

/**
 * Settings screen: date and time formats, units, currency, receipt folder and the next receipt
 * number. Save stores them; back leaves only when nothing unsaved is left.
 */
public final class SettingView {
    private static final ArrayList<String> DATE_FORMATS = new ArrayList<>(Arrays.asList("dd/MM/yyyy", "MM/dd/yyyy", "yyyy-MM-dd", "dd MMM yyyy"));
    private static final ArrayList<String> TIME_FORMATS = new ArrayList<>(Arrays.asList("HH:mm", "hh:mm a"));
    /**
     * Order matters: position 0 means km and litre and any other position means mile and gallon,
     * both in refresh and in current.
     */
    private static final ArrayList<String> UNITS = new ArrayList<>(Arrays.asList("Km / Litre", "Mile / Gallon"));

    private final ReceiptFormBuilder builder;
    private final OneSelectionBoxPerLineBinding dateFormatBox;
    private final OneSelectionBoxPerLineBinding timeFormatBox;
    private final OneSelectionBoxPerLineBinding unitBox;
    private final OneSelectionBoxPerLineBinding currencyBox;
    private final OneTextViewPerLineBinding folderBox;
    private final ReceiptNumberSettingBinding receiptNumberBox;

    public SettingView(ReceiptFormBuilder builder) {
        this.builder = builder;
        builder.initBaseView("Settings", -1);
        dateFormatBox = builder.createSpinnerBox("Date format", true, DATE_FORMATS, null);
        timeFormatBox = builder.createSpinnerBox("Time format", true, TIME_FORMATS, null);
        unitBox = builder.createSpinnerBox("Units", true, UNITS, null);
        // The currency spinner lists currency_array in its resource order. It must not be empty,
        // because current calls toString on the selected item.
        String[] currencies = builder.getActivity().getResources().getStringArray(R.array.currency_array);
        currencyBox = builder.createSpinnerBox("Currency", true, new ArrayList<>(Arrays.asList(currencies)), null);
        folderBox = builder.createOneTextBoxPerLine("Receipt folder", true, "");
        receiptNumberBox = builder.createReceiptNumberTextSetting(builder.getActivity().getString(R.string.receipt_number), true, "");
        builder.addSpacer();
        builder.createButton("Save", it -> save());
        builder.createAdsView(true);
        // Runs last, once every box exists, so the screen opens on the stored values.
        refresh();
    }

    public View getView() {
        return builder.getRootLayout();
    }

    /** Shows the stored settings. */
    public void refresh() {
        SettingData data = FeedbackPrefs.INSTANCE.getSettingData(builder.getActivity());
        select(dateFormatBox, data.getDateFormat());
        select(timeFormatBox, data.getTimeFormat());
        unitBox.receiptSpinner.setSelection(data.isKmAndLitreUnit() ? 0 : 1);
        select(currencyBox, data.getCurrency());
        folderBox.receiptEditText.setText(data.getReceiptFolder());
        receiptNumberBox.receiptNumberEditText.setText(FeedbackPrefs.INSTANCE.getReceiptNumber(builder.getActivity()));
    }

    /** True when the screen shows what is stored, so leaving loses nothing. */
    public boolean shouldFinish() {
        // Relies on SettingData.equals. The receipt number is compared as typed while save stores
        // it trimmed, so 42 followed by a space differs from a stored 42.
        return current().equals(FeedbackPrefs.INSTANCE.getSettingData(builder.getActivity()))
                && receiptNumberBox.receiptNumberEditText.getText().toString().equals(FeedbackPrefs.INSTANCE.getReceiptNumber(builder.getActivity()));
    }

    private SettingData current() {
        // Reads the boxes into a SettingData, with the folder trimmed; the unit flag is true only
        // at spinner position 0.
        return new SettingData(dateFormatBox.receiptSpinner.getSelectedItem().toString(),
                timeFormatBox.receiptSpinner.getSelectedItem().toString(),
                unitBox.receiptSpinner.getSelectedItemPosition() == 0,
                folderBox.receiptEditText.getText().toString().trim(),
                currencyBox.receiptSpinner.getSelectedItem().toString());
    }

    private void save() {
        String number = receiptNumberBox.receiptNumberEditText.getText().toString().trim();
        // The folder is tested untrimmed, but isBlank treats whitespace-only text as blank; the
        // number was already trimmed above.
        if (StringsKt.isBlank(folderBox.receiptEditText.getText().toString()) || StringsKt.isBlank(number)) {
            DialogHelper.Companion.showToast(builder.getActivity(), builder.getActivity().getString(R.string.toast_fill_all_required_fields));
            return;
        }
        // The settings are written before the receipt number, in two separate calls.
        FeedbackPrefs.INSTANCE.saveSettingData(builder.getActivity(), current());
        FeedbackPrefs.INSTANCE.setReceiptNumber(builder.getActivity(), number);
        DialogHelper.Companion.showToast(builder.getActivity(), "Settings saved");
    }

    @SuppressWarnings("unchecked")
    private static void select(OneSelectionBoxPerLineBinding box, String value) {
        // getPosition gives -1 for a value not in the list, and Math.max turns that into 0. For
        // example, a stored date format missing from DATE_FORMATS selects dd/MM/yyyy. The cast
        // requires the spinner's adapter to be an ArrayAdapter of strings.
        int position = ((ArrayAdapter<String>) box.receiptSpinner.getAdapter()).getPosition(value);
        box.receiptSpinner.setSelection(Math.max(position, 0));
    }
}
