/*
 * Gives drawer screens a shared base layout and menu handling. The constructor hands the layout to
 * the superclass, and onCreate wires the navigation menu. The drawer binding is created lazily
 * from the view with id drawer. Every menu tap closes the drawer first and then starts the chosen
 * screen.
 */
package com.valvirel.receipt.maker.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valvirel.receipt.maker.R;

import receipt.binding.BaseLayoutBinding;

/**
 * Base of every screen: the drawer layout with its content frame and the navigation menu, the
 * only way to the settings screen.
 */
public class NavigationDrawerActivity extends HiltBaseActivity {
    private BaseLayoutBinding binding;

    public NavigationDrawerActivity() {
        super(R.layout.receipt_base_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener returns true for every item, including ids it does not handle, so each tap
        // counts as selected.
        getDrawerBinding().navigationView.setNavigationItemSelectedListener(item -> {
            getDrawerBinding().drawerLayout.closeDrawer(getDrawerBinding().navigationView);
            int id = item.getItemId();
            if (id == R.id.nav_home) {
                // CLEAR_TOP closes the screens above an existing HomeActivity in the task instead
                // of stacking a second home screen on top.
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else if (id == R.id.nav_settings) {
                startActivity(new Intent(this, SettingActivity.class));
            } else if (id == R.id.nav_upgrade) {
                startActivity(new Intent(this, UpgradeRequiredActivity.class));
            }
            return true;
        });
    }

    public final BaseLayoutBinding getDrawerBinding() {
        // The binding is created once on the first call and cached. getBinding returns the same
        // object.
        if (binding == null) {
            binding = BaseLayoutBinding.bind(findViewById(R.id.drawer));
        }
        return binding;
    }

    public final BaseLayoutBinding getBinding() {
        return getDrawerBinding();
    }
}
