/*
 * Builds a device identifier by MD5-hashing the Android ID into uppercase hex, but only when the
 * Application implements AndroidIdProvider and reports the feature as enabled; otherwise the
 * result is empty.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

fun Context.getApplication(): Application? {
    // Returns null when the application context is not an Application.
    return if (applicationContext is Application) {
        applicationContext as Application
    } else null
}

fun Context.getAndroidIdHash(): String {
    val app = getApplication()
    if (app is AndroidIdProvider) {
        if (app.isAndroidIdEnabled()) {
            // Tạo ID từ MD5 của Android ID
            val androidId =
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            // Locale.ROOT keeps the hex letters independent of the device language.
            return md5Hex(androidId).uppercase(Locale.ROOT)
        }
    }
    return ""
}

fun md5Hex(input: String): String {
    val md: MessageDigest
    try {
        md = MessageDigest.getInstance("MD5")
        md.update(input.toByteArray())
        val messageDigest = md.digest()
        val hexString = StringBuilder()
        for (aMessageDigest in messageDigest) {
            // Masking turns the signed byte into 0 to 255, so byte -1 becomes "ff" and 10 becomes
            // "a", padded to "0a", which gives 32 characters for the 16 digest bytes.
            var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
            while (h.length < 2) h = "0$h"
            hexString.append(h)
        }
        return hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }

    return ""
}
