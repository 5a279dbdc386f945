/*
 * Launch screen. It shows the splash layout and starts prefetching app components. After
 * SPLASH_DELAY_MS it opens HomeActivity and finishes itself. onDestroy removes the pending launch,
 * so a splash closed early does not still start the home screen.
 */
package com.valvirel.receipt.maker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.valvirel.receipt.maker.R;

import app.AppComponents;

public class SplashActivity extends Activity {
    private Handler handler;
    private Runnable delayedLaunch;

    /**
     * Delay in milliseconds before the home screen is launched.
     */
    private static int SPLASH_DELAY_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The no-argument Handler binds to the current thread's looper, here the main thread, so
        // run executes on the UI thread.
        this.handler = new Handler();
        this.delayedLaunch = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                SplashActivity.this.startActivity(intent);
                // -- release the splash
                SplashActivity.this.finish();
            }
        };
        this.handler.postDelayed(delayedLaunch, SPLASH_DELAY_MS);
        AppComponents.from(this).prefetch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(delayedLaunch);
    }
}
