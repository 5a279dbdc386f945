/*
 * Screen that shows one company-info form chosen by the receipt type passed in the launching
 * intent, together with a logo picker built by ReceiptFormBuilder. onCreate builds the base view
 * and the logo binding, picks the form, and adds its view to the content frame. Tapping the logo
 * picker launches the system image picker. Its callback shows the chosen image through Glide,
 * copies the image into a new file in the app's private files directory, and saves that file's
 * path through FeedbackPrefs. The launcher is created in the constructor, and the logo binding is
 * only set in onCreate, so the callback relies on onCreate having run first.
 */
package com.valvirel.receipt.maker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.PickVisualMediaRequestKt;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.valvirel.receipt.maker.R;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.core.DialogHelper;
import app.core.FeedbackPrefs;

import receipt.binding.AddingLogoBinding;

import receipt.view.ContentView;
import receipt.view.ReceiptFormBuilder;

import app.receipt.company.GasInfoForm;
import app.receipt.company.GeneralInfoForm;
import app.receipt.company.HotelInfoForm;
import app.receipt.company.InternetInfoForm;
import app.receipt.company.LaundryInfoForm;
import app.receipt.company.TransportInfoForm;
import app.receipt.company.RestaurantInfoForm;

import kotlin.Unit;

public final class CompanyInfoActivity extends NavigationDrawerActivity {
    public static final int MAX_BUFFER_SIZE = 8;

    public static final Companion Companion = new Companion(null);
    private AddingLogoBinding logoBinding;
    /**
     * Registered in the constructor so it exists before the activity is started, which the
     * AndroidX activity-result API requires.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Puts the type under "receipt_type", the same key onCreate reads back; values 10 to 16
         * select a form there.
         */
        public final Intent createIntent(Context context, int receiptType) {
            Intent intent = new Intent(context, CompanyInfoActivity.class);
            intent.putExtra("receipt_type", receiptType);
            return intent;
        }
    }

    public CompanyInfoActivity() {
        ActivityResultLauncher<PickVisualMediaRequest> launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri uri) {
                if (uri != null) {
                    // The picker can only be launched from the logo picker that onCreate creates,
                    // so the binding is expected to be set by the time this runs.
                    if (logoBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("logoBinding");
                    }
                    Glide.with(CompanyInfoActivity.this).load(uri).placeholder(R.drawable.add_photo).into(logoBinding.logoImage);
                    // The copy runs after the preview starts loading, and the saved value is the
                    // absolute path of the new private copy, not the picked URI.
                    FeedbackPrefs.INSTANCE.saveLogoPath(CompanyInfoActivity.this, CompanyInfoActivity.this.copyUriToFile(uri));
                } else {
                    DialogHelper.Companion.showToast(CompanyInfoActivity.this, "Sorry, failed to pick image!");
                }
            }
        });
        this.pickImageLauncher = launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = null;
        ContentView contentView = null;
        // Defaults to 0 when the extra is missing, and 0 matches no case in the switch below.
        int intExtra = getIntent().getIntExtra("receipt_type", 0);
        ReceiptFormBuilder receiptFormBuilder = new ReceiptFormBuilder(this);
        receiptFormBuilder.initBaseView("", intExtra);
        // The callback runs on each tap of the logo picker and returns Unit because it implements
        // a Kotlin no-argument function type.
        this.logoBinding = receiptFormBuilder.createLogoPicker(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                launchPicker();
                return Unit.INSTANCE;
            }

            public void launchPicker() {
                pickImageLauncher.launch(PickVisualMediaRequestKt.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE));
            }
        });
        // Each type from 10 to 16 maps to one form class; for example, an intent built with
        // createIntent(context, 13) shows InternetInfoForm.
        switch (intExtra) {
            case 10:
                contentView = new GeneralInfoForm(receiptFormBuilder);
                break;
            case 11:
                contentView = new RestaurantInfoForm(receiptFormBuilder);
                break;
            case 12:
                contentView = new HotelInfoForm(receiptFormBuilder);
                break;
            case 13:
                contentView = new InternetInfoForm(receiptFormBuilder);
                break;
            case 14:
                contentView = new LaundryInfoForm(receiptFormBuilder);
                break;
            case 15:
                contentView = new TransportInfoForm(receiptFormBuilder);
                break;
            case 16:
                contentView = new GasInfoForm(receiptFormBuilder);
                break;
        }
        if (contentView != null) {
            view = contentView.getView();
        }
        // Index 0 places the form view before any other child already in the content frame.
        getBinding().contentFrame.addView(view, 0);
    }

    private final String copyUriToFile(Uri uri) {
        try {
            // The file is named after the current time in milliseconds, so two copies made in the
            // same millisecond share a name, and the later copy overwrites the earlier one.
            File file = new File(getFilesDir(), String.valueOf(System.currentTimeMillis()));
            if (!file.exists()) {
                file.createNewFile();
            }
            InputStream openInputStream = getContentResolver().openInputStream(uri);
            // ContentResolver.openInputStream can return null; in that case, the empty file is
            // kept and its path is still returned.
            if (openInputStream != null) {
                writeStreamToFile(openInputStream, file);
                openInputStream.close();
            }
            // writeStreamToFile logs write errors instead of throwing them, so this path can point
            // to a partly written file; only failures to create the file or open the stream reach
            // the catch below.
            return file.getAbsolutePath();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private final void writeStreamToFile(InputStream inputStream, File file) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // Copies in 4096-byte chunks and writes only the count each read returned, so the
                // last partial chunk is not padded.
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream; stopping on 0 as well ends the loop if a
                    // read returns no bytes.
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
            } catch (Throwable cause) {
                CloseableKt.closeFinally(fileOutputStream, cause);
                throw cause;
            }
            CloseableKt.closeFinally(fileOutputStream, null);
        } catch (Exception e) {
            Log.e("Save File", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    // Rethrows any throwable without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
