package unnamed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

/** The main screen's own request for the microphone, which the volume meters and spectrum need. */
object AudioPermissionHelper {

    private const val REQUEST_CODE = 1001

    @JvmStatic
    fun request(activity: Activity) = PermissionUtils.requestRecordPermission(activity, REQUEST_CODE)

    /** Whether this result is for the screen's request and the microphone is now allowed. */
    @JvmStatic
    fun isGranted(activity: Activity, requestCode: Int) =
        requestCode == REQUEST_CODE && PermissionUtils.isRecordGranted(activity)

    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE && grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.handleDenied(activity,
                PermissionCompat.shouldShowRationale(activity, Manifest.permission.RECORD_AUDIO))
        }
    }
}
