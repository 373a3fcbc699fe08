// Stand-in for the maker's promotion and ad SDK's start-up (its application base, its ad sources
// and its registries), which reaches ad networks that cannot be reached here. The app's settings
// are kept; nothing is sent anywhere.
package unnamed

import android.app.Application
import android.content.Context

interface AppConfig {
    fun isDebug(): Boolean
    fun getAppCode(): String
    fun getAppType(): Int
    fun getAdsLevel(): Int
    fun getAdsSources(): List<Any?>
    fun getExcludedActivities(): List<Any?>
    fun getContactInfo(): ContactInfo
}

class ContactInfo(val packageName: String, val email: String)

/** Screens the SDK shows no ads over; by default none. */
open class BaseApplication : Application() {
    open fun getExcludedActivities(): List<Any?> = emptyList()
}

class PrimaryAdsSource {
    fun createSource(): Any? = null

    companion object {
        @JvmStatic
        fun getInstance() = PrimaryAdsSource()
    }
}

class SecondaryAdsSource {
    fun createSource(): Any? = null

    companion object {
        @JvmStatic
        fun getInstance() = SecondaryAdsSource()
    }
}

class AppInitializer {
    fun init(application: Application) {}

    companion object {
        private val instance = AppInitializer()

        @JvmStatic
        fun getInstance() = instance
    }
}

object StartupConfig {
    @JvmStatic
    fun init() {}
}

class LogManager {
    fun setEnabled(enabled: Boolean) {}

    companion object {
        private val instance = LogManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

object PrefsStore {
    @JvmStatic
    fun init(context: Context) {}
}

class AppListener

class AppCallback

object ListenerRegistry {
    @JvmStatic
    fun setListener(listener: AppListener) {}
}

object CallbackRegistry {
    @JvmStatic
    fun setCallback(callback: AppCallback) {}
}
