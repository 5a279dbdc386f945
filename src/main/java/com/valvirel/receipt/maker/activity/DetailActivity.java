/*
 * Screen that shows the receipt file last produced by the shared ReceiptPdfGenerator instance. It
 * builds the base view with the "Receipt Detail" title, places a detail layout below the header,
 * and loads the file into its image view. If no output file exists, it shows a toast instead. In
 * both cases, the root layout is added to the content frame.
 */
package com.valvirel.receipt.maker.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valvirel.receipt.maker.R;

import java.io.File;

import app.core.DialogHelper;

import receipt.ReceiptPdfGenerator;
import receipt.binding.ReceiptDetailBinding;
import receipt.view.ReceiptFormBuilder;

public final class DetailActivity extends NavigationDrawerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReceiptFormBuilder receiptFormBuilder = new ReceiptFormBuilder(this);
        receiptFormBuilder.initBaseView("Receipt Detail", -1);
        ReceiptDetailBinding inflate = ReceiptDetailBinding.inflate(getLayoutInflater(), null, false);
        // Both arguments are -1, which is MATCH_PARENT, so the detail layout fills the root
        // layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        // The top margin equals the header height, so the receipt image starts below the header.
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.receipt_view_header_height);
        inflate.getRoot().setLayoutParams(layoutParams);
        receiptFormBuilder.getRootLayout().addView(inflate.getRoot());
        // A null output file means no receipt has been generated yet, so the image is left empty
        // and the user is asked to generate it again.
        File outputFile = ReceiptPdfGenerator.Companion.getInstance().getOutputFile();
        if (outputFile != null) {
            inflate.receiptImage.fromFile(outputFile).load();
        } else {
            DialogHelper.Companion companion = DialogHelper.Companion;
            Context baseContext = getBaseContext();
            companion.showToast(baseContext, "Something was wrong, please try to generate receipt again");
        }
        getBinding().contentFrame.addView(receiptFormBuilder.getRootLayout());
    }
}
