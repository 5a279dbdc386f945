/*
 * Robolectric tests drive the splash and home screens through their lifecycle and check which
 * activities they start. The first test moves the main looper clock forward 2000 ms so the
 * splash's delayed start of home fires, and savePicture renders both screens to PNG files. The
 * second test covers the home list, the drawer opened by the menu button and closed by back, the
 * dialog on a second back, and the intents started from the drawer menu and from the first list
 * tile. settle steps the looper and the drawer's scroll together because no frame callbacks run.
 */
package com.valvirel.receipt.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.receipt.maker.activity.CompanyInfoActivity;
import com.valvirel.receipt.maker.activity.HomeActivity;
import com.valvirel.receipt.maker.activity.SettingActivity;
import com.valvirel.receipt.maker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** J1 start and J2 home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /** The start: the splash, then home, each saved as a picture under target/screens. */
    @Test
    public void splashOpensHomeAfterTwoSecondsAndFinishes() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        savePicture(splash, "1-splash");
        // Before any time has passed nothing has been started, so home must be started after a
        // delay and not at once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // idleFor advances the paused main looper by 2000 ms and runs every message due by then; a
        // longer delay would leave next null and fail on getComponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The captured intent is passed on, so home starts with whatever extras the splash put in
        // it.
        savePicture(Robolectric.buildActivity(HomeActivity.class, next).setup().get(), "2-home");
    }

    /**
     * Lays out the window's decor view at 1080 by 1920, draws it into an ARGB_8888 bitmap and
     * writes target/screens/<name>.png relative to the working directory; the class's NATIVE
     * graphics mode makes the Canvas draw with native graphics.
     */
    private static void savePicture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force this size whatever screen Robolectric configures, so every picture
        // has the same dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void homeShowsEightTilesDrawerAndOpensScreens() {
        org.robolectric.android.controller.ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // coming back to home adds no second ad spacer
        android.view.ViewGroup ads = home.findViewById(R.id.ad_container);
        int adChildren = ads.getChildCount();
        // Pausing and resuming runs onResume again; the equal child counts show that whatever home
        // adds to ad_container does not pile up.
        controller.pause().resume();
        assertEquals(adChildren, ads.getChildCount());
        RecyclerView list = home.findViewById(R.id.receipt_type_list);
        // Item views exist only after a layout pass; the 4000-pixel height makes sure position 0
        // is laid out, so findViewByPosition does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(8, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("General", ((TextView) first.findViewById(R.id.receipt_title)).getText().toString());

        DrawerLayout drawer = home.getDrawerBinding().drawerLayout;
        home.findViewById(R.id.menu_button).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(home.getDrawerBinding().navigationView));
        // With the drawer open, back closes it instead of leaving, so home is not finishing.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(home.getDrawerBinding().navigationView));
        assertFalse(home.isFinishing());
        // With the drawer already closed, back shows an alert dialog rather than finishing at
        // once.
        home.onBackPressed();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        home.getDrawerBinding().navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        first.performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), form.getComponent().getClassName());
        // The default 0 makes a missing receipt_type extra fail the check; the first tile,
        // General, sends 10.
        assertEquals(10, form.getIntExtra("receipt_type", 0));
    }

    /** Runs the drawer's slide animation to its end; nothing draws frames here. */
    private static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms cover 1.6 seconds of animation; each computeScroll moves the drawer
        // to where its scroller says it should be at that time, so it ends fully open or closed.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Forwards to JUnit's assertNull, which this class does not import statically.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
