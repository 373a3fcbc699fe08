/*
 * Restores the saved volume for a live activity, with an optional toast.
 */
package net.fenvaro.eq.bassbooster

import unnamed.EqualizerPrefs

fun volumeRestoreAction(activity: MainActivity, showToast: Boolean) {
    if (!activity.isFinishing && !activity.isDestroyed) {
        EqualizerPrefs.restoreVolume(activity, showToast)
    }
}
