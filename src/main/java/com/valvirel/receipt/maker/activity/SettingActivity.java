/*
 * Settings screen. A SettingView is built over a ReceiptFormBuilder, and its view is inserted into
 * the drawer layout. The builder's back handler finishes the activity only when the view reports
 * it should finish. Each resume updates the ad banner and refreshes the form.
 */
package com.valvirel.receipt.maker.activity;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.valvirel.receipt.maker.R;

import app.core.AdBanner;

import settings.SettingView;

import receipt.view.ReceiptFormBuilder;

public final class SettingActivity extends NavigationDrawerActivity {
	private SettingView settingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		var builder = new ReceiptFormBuilder(SettingActivity.this) {
			@Override
			public void onBackPressed() {
				// shouldFinish decides, so back may stay on the screen, for example while the form
				// handles the key itself.
				if (settingView.shouldFinish()) {
					SettingActivity.this.finish();
				}
			}
		};
		settingView = new SettingView(builder);
		// Index 0 keeps the form beneath the navigation view, so the open drawer draws over it.
		getDrawerBinding().drawerLayout.addView(settingView.getView(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The form may not contain an ad view, so a null result skips the banner update.
		AdView adView = settingView.getView().findViewById(R.id.adView);
		if (adView != null) {
			AdBanner.Companion.updateAdVisibility(this, adView);
		}
		// -- refresh form
		settingView.refresh();
	}
}
