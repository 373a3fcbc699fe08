package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

/** Opens the music player: the one that last sent its track, or the device's music app. */
class PlayerLauncher(private val activity: Activity, private val requestCode: Int) {

    /**
     * The selector opens the app that handles CATEGORY_APP_MUSIC.
     */
    fun openPlayer() = start(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC))

    /** The player of the shown track, or the music app when that player is not known. */
    fun openTrack() {
        // currentKey is used as a package name. The result is null when that package is not
        // installed or has no launcher activity.
        val player = activity.packageManager.getLaunchIntentForPackage(SongInfoCache.instance().currentKey)
        if (player != null) start(player) else openPlayer()
    }

    private fun start(intent: Intent) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            AppLog.error(e)
        }
    }
}
