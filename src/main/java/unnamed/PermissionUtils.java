package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/** The visualizer's permissions: the microphone (RECORD_AUDIO) and the camera. */
public final class PermissionUtils {
    public static void requestRecordPermission(Activity activity, int requestCode) {
        // The request is made only when the permission is not granted yet, so no result callback
        // comes when it already is.
        if (!isRecordGranted(activity)) {
            PermissionCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
        }
    }

    public static boolean isCameraGranted(Context context) {
        return ContextColors.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRecordGranted(Context context) {
        return ContextColors.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the system can still show its RECORD_AUDIO prompt, or only the settings page can grant it. */
    public static boolean canRequestPermission(Activity activity) {
        // Before any refusal is marked, the prompt is taken to be available. After one, only a
        // rationale shows the system will prompt again.
        return !PermissionSettings.isSettingsRequested(activity)
                || PermissionCompat.shouldShowRationale(activity, Manifest.permission.RECORD_AUDIO);
    }

    /** A refusal with no rationale to show means the system will not prompt again. */
    public static void handleDenied(Activity activity, boolean showRationale) {
        // With a rationale to show, the user can still be asked, so nothing is stored.
        if (!showRationale) {
            PermissionSettings.markSettingsRequested(activity);
        }
    }
}
