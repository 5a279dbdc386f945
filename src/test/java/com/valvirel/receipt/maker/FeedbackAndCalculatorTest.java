/*
 * Drives HomeActivity under Robolectric to check when the feedback prompt appears and how its
 * three buttons change the next prompt time kept by FeedbackPrefs, then checks that one tile of
 * the receipt-type list opens the calculator dialog fragment. Each test builds a fresh activity
 * with setup() and reads the latest dialog from ShadowAlertDialog. After a button click the main
 * looper is idled so queued work, such as the feedback write, runs before the assertions. A stored
 * time in the future means the prompt is scheduled, and -1 means prompting has stopped.
 */
package com.valvirel.receipt.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.valvirel.receipt.maker.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import app.core.FeedbackPrefs;

/** J3 feedback prompt and J4 calculator. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndCalculatorTest {
    @Test
    public void firstLaunchOnlySchedulesThePrompt() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The clock is read after setup, so only a time stored during setup that lies ahead of it
        // passes; a stored 0 or -1 would fail here.
        assertTrue(FeedbackPrefs.INSTANCE.getNextPromptTime(RuntimeEnvironment.getApplication()) > System.currentTimeMillis());
    }

    @Test
    public void duePromptSubmitStoresFeedbackAndStopsPrompting() {
        // 1L is a millisecond time long past, so the prompt counts as due as soon as the activity
        // starts.
        FeedbackPrefs.INSTANCE.setNextPromptTime(RuntimeEnvironment.getApplication(), 1L);
        Robolectric.buildActivity(HomeActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.feedback_name)).setText("Ann");
        ((EditText) dialog.findViewById(R.id.feedback_email)).setText("ann@example.com");
        ((EditText) dialog.findViewById(R.id.feedback_content)).setText("Nice");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 relies on the submit being the only write to the feedback collection in this
        // test.
        Map<String, Object> stored = FirebaseFirestore.getInstance().collection("feedback").getDocuments().get(0);
        assertEquals("Ann", stored.get("name"));
        assertEquals("ann@example.com", stored.get("email"));
        assertEquals("Nice", stored.get("content"));
        assertEquals(-1L, FeedbackPrefs.INSTANCE.getNextPromptTime(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void laterReschedulesAndNeverStopsThePrompt() {
        FeedbackPrefs.INSTANCE.setNextPromptTime(RuntimeEnvironment.getApplication(), 1L);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The negative button must push the next time forward, not set it to -1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FeedbackPrefs.INSTANCE.getNextPromptTime(RuntimeEnvironment.getApplication()) > System.currentTimeMillis());

        // Setting a due time again and building a second activity reopens the prompt, this time
        // for the neutral button.
        FeedbackPrefs.INSTANCE.setNextPromptTime(RuntimeEnvironment.getApplication(), 1L);
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the negative button, the neutral one stops prompting for good.
        assertEquals(-1L, FeedbackPrefs.INSTANCE.getNextPromptTime(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void calculatorTileOpensTheCalculatorDialog() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.receipt_type_list);
        // Without measure and layout the RecyclerView binds no rows, and findViewByPosition would
        // return null; a 1080 by 4000 box lays out enough rows to reach position 7.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.getLayoutManager().findViewByPosition(7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found only by its fragment tag, so a change to that tag in the activity
        // fails this check.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("calc_dialog"));
    }
}
