/*
 * Opens the system's details page for this app's package, where permissions can be changed; the
 * activity gets the result in onActivityResult under requestCode.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the app's page in the system settings. */
public final class SettingsLauncher {
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
