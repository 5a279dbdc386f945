/*
 * One shared helper for the storage permission. requestPermissions asks for write access only
 * below API 29, and only when it is not yet granted. handleResult is fed the activity's permission
 * result and maps the answer to this request onto one of two callbacks.
 */
package helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the storage permission that writing receipts to shared storage needs before API 29,
 * and reports the answer.
 */
public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();
    public static final int REQUEST_CODE_STORAGE = 100;

    public static final class Companion {
        private Companion() {
        }

        public interface PermissionCallback {
            void onDenied();

            void onGranted();
        }
    }

    private PermissionHelper() {
    }

    public void requestPermissions(Activity activity) {
        // On API 29 and above, or when access is already granted, nothing is requested and no
        // result arrives, so handleResult never calls back.
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }
    }

    public void handleResult(int requestCode, int[] grantResults, Companion.PermissionCallback callback) {
        // Results for other request codes are ignored, and no callback is called.
        if (requestCode != REQUEST_CODE_STORAGE) {
            return;
        }
        // An empty results array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
