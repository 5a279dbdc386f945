/*
 * Robolectric tests for the upgrade screen, the billing client and premium state, purchase
 * signature checks and the cloud login gate, then direct calls into small helpers for unsigned
 * long math, stack trace trimming, user agent text, runtime and SDK versions and suppressed
 * exceptions. The upgrade screen is driven by posting PurchaseEvent objects on the default
 * EventBus, and the premium test writes an entitlement straight into the store that AdConsent
 * reads. The application object and the EventBus are shared process state across tests; the other
 * objects are built fresh in each test.
 */
package com.valvirel.receipt.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.valvirel.receipt.maker.activity.OptionsActivity;
import com.valvirel.receipt.maker.activity.UpgradeRequiredActivity;
import com.valvirel.receipt.maker.model.entity.PurchaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.ads.AdConsent;
import app.base.ReceiptFormException;
import billingutils.BillingUtilsKt;
import components.ComponentDefinition;
import components.ComponentResolver;
import sdk.SdkVersions;
import stacktrace.ChainedStackTraceTransformer;
import stacktrace.ThrowableReport;
import unsigned.UnsignedLongs;
import versioninfo.RuntimeVersionProvider;
import versioninfo.UserAgentProvider;
import versioninfo.VersionInfo;
import versioninfo.VersionInfoProvider;

/** J13 cloud gate, J15 upgrade screen, J16 billing, J17 library calls. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAndLibraryTest {
    @Test
    public void upgradeScreenHasNoNextButtonAndFollowsPurchaseEvents() {
        UpgradeRequiredActivity activity = Robolectric.buildActivity(UpgradeRequiredActivity.class).setup().get();
        // Runs messages posted during setup so the screen's text is in place before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FormsTest.findText(activity.getWindow().getDecorView(), activity.getString(R.string.upgrade_content)) != null);
        assertNull(FormsTest.findText(activity.getWindow().getDecorView(), "Next"));
        // Event 1 leaves the screen open with a "not been paid" toast, while event 0 finishes it;
        // the assertions follow each post with no looper run, so the subscriber must act during
        // post.
        EventBus.getDefault().post(new PurchaseEvent(1));
        assertEquals("The app has not been paid", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new PurchaseEvent(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void billingStartsAndPremiumStaysOff() {
        ReceiptApplication app = (ReceiptApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getBilling().billingClient != null);
        shadowOf(Looper.getMainLooper()).idle();
        // With no entitlement stored, premium stays false even after pending main-thread work
        // runs.
        assertFalse(AdConsent.Companion.isPremium(app));
        // the premium check reads the store that BillingManager grants into
        new entitlement.EntitlementRepository(app).grant("premium", true);
        assertTrue(AdConsent.Companion.isPremium(app));
    }

    @Test
    public void purchaseWithEmptyKeyOrBadSignatureIsRefused() throws Exception {
        // The purchase JSON marks premium as purchased, with a fixed Base64 signature that the key
        // generated below did not produce.
        Purchase purchase = new Purchase("{\"productId\":\"premium\",\"purchaseState\":0}", "c2lnbmF0dXJl");
        // An empty key must refuse the purchase rather than skip the check.
        assertFalse(BillingUtilsKt.isValidPurchase("", purchase));
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        // A new 1024-bit RSA public key, X.509-encoded and Base64 without line breaks, is well
        // formed but still cannot verify the signature, so the refusal comes from verification and
        // not from a malformed key.
        generator.initialize(1024);
        String key = android.util.Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), android.util.Base64.NO_WRAP);
        assertFalse(BillingUtilsKt.isValidPurchase(key, purchase));
    }

    @Test
    public void cloudLoginWithoutPremiumOpensUpgradeScreen() {
        OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class,
                OptionsActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 10)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.drive_login_view).performClick();
        assertEquals(UpgradeRequiredActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so this check sees only the start
        // caused by the dropbox click.
        activity.findViewById(R.id.dropbox_login_view).performClick();
        assertEquals(UpgradeRequiredActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Without premium the drive share button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.drive_share_button).getVisibility());
    }

    @Test
    public void unsignedLongs() {
        // -1 read as unsigned is 2^64 - 1; halving it unsigned gives 2^63 - 1, which is
        // Long.MAX_VALUE, and the unsigned compare ranks it above 1, unlike a signed one.
        assertEquals("18446744073709551615", UnsignedLongs.toUnsignedString(-1));
        assertEquals("ffffffffffffffff", UnsignedLongs.toUnsignedStringRadix(-1, 16));
        assertTrue(UnsignedLongs.compare(-1, 1) > 0);
        assertEquals(Long.MAX_VALUE, UnsignedLongs.divide(-1, 2));
    }

    @Test
    public void stackTracesAreTrimmedMiddleOutWithCauses() {
        StackTraceElement[] longTrace = new StackTraceElement[10];
        for (int i = 0; i < 10; i++) longTrace[i] = new StackTraceElement("C", "m" + i, "F", i);
        ChainedStackTraceTransformer transformer = new ChainedStackTraceTransformer(4);
        // Ten frames cut to a limit of four keep both ends, m0 first and m9 last, dropping the
        // middle.
        StackTraceElement[] trimmed = transformer.transform(longTrace);
        assertEquals(4, trimmed.length);
        assertEquals("m0", trimmed[0].getMethodName());
        assertEquals("m9", trimmed[3].getMethodName());
        StackTraceElement[] shortTrace = {longTrace[0]};
        // A trace already within the limit comes back as the same array object.
        assertTrue(shortTrace == transformer.transform(shortTrace));
        // The report walks the cause chain; its cause entry holds the IllegalStateException's
        // class name and message.
        ThrowableReport report = new ThrowableReport(new RuntimeException("top", new IllegalStateException("root")), transformer);
        assertEquals("root", report.cause.message);
        assertEquals(IllegalStateException.class.getName(), report.cause.className);
    }

    @Test
    public void userAgentComesFromRegisteredVersions() {
        ComponentDefinition<?> definition = VersionInfoProvider.component();
        // The resolver returns null for single lookups and a one-element set of VersionInfo for
        // set lookups; the provider joins that entry as name/version, giving "receipt/1.0".
        UserAgentProvider provider = (UserAgentProvider) definition.create(new ComponentResolver() {
            @Override
            public <T> T get(Class<T> type) {
                return null;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> java.util.Set<T> getSet(Class<T> type) {
                return (java.util.Set<T>) Collections.singleton(VersionInfo.create("receipt", "1.0"));
            }
        });
        assertEquals("receipt/1.0", provider.getUserAgent());
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), RuntimeVersionProvider.getRuntimeVersion());
        assertTrue(SdkVersions.isSdkAtLeast(21));
        assertEquals("bad", new ReceiptFormException("bad").getMessage());
    }

    @Test
    public void suppressedExceptionsAreAdded() {
        Throwable cause = new RuntimeException("cause");
        // The later exception is attached to the first, so it shows up as its first suppressed
        // exception.
        new exception.suppressed.SuppressedExceptionPolicy().addSuppressed(cause, new IllegalStateException("later"));
        assertEquals("later", cause.getSuppressed()[0].getMessage());
    }
}
