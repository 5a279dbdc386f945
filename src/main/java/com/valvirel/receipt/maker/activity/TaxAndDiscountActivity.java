/*
 * Screen that shows a ReceiptContentView for the receipt type passed in the "receipt_type" extra.
 * The view is placed beneath the drawer's navigation view. Companion.createIntent builds the
 * matching intent. A granted permission reloads the content, and each resume updates the ad
 * banner's visibility.
 */
package com.valvirel.receipt.maker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;
import com.valvirel.receipt.maker.R;

import app.core.AdBanner;

import helper.PermissionHelper;

import receipt.view.ReceiptContentView;
import receipt.view.ReceiptFormBuilder;

public final class TaxAndDiscountActivity extends NavigationDrawerActivity {
    public static final Companion Companion = new Companion();
    public static final int DEFAULT_SPACING = 8;

    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(Context ctx, int receiptType) {
            var intent = new Intent(ctx, TaxAndDiscountActivity.class);
            // This key must match the one read in onCreate.
            intent.putExtra("receipt_type", receiptType);
            return intent;
        }
    }

    private ReceiptContentView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives type 0, which is passed to ReceiptContentView as is.
        int receiptType = getIntent().getIntExtra("receipt_type", 0);
        var builder = new ReceiptFormBuilder(this);
        contentView = new ReceiptContentView(builder, receiptType);
        // Index 0 keeps the content under the navigation view, so the drawer draws over it.
        getDrawerBinding().drawerLayout.addView(contentView.getView(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.INSTANCE.handleResult(
                requestCode,
                grantResults,
                new PermissionHelper.Companion.PermissionCallback() {
                    @Override
                    public void onDenied() {}

                    @Override
                    public void onGranted() {
                        // contentView is assigned in onCreate, before any permission result can
                        // arrive. Reloading lets the content pick up access that was just granted.
                        contentView.reload();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The content may not include an ad view; the update runs only when one is found.
        AdView adView = contentView.getView().findViewById(R.id.adView);
        if (adView != null) {
            AdBanner.Companion.updateAdVisibility(this, adView);
        }
    }
}
