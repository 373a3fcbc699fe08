/*
 * Sets up the application. Through AppConfig it supplies fixed configuration values, ad sources
 * and excluded activities. onCreate runs the startup initializers in order, then exposes the
 * instance and sets the equalizer band mode from stored preferences.
 */
package net.fenvaro.eq.bassbooster

import android.content.Context
import androidx.multidex.MultiDex
import com.fenvaro.marquee.MarqueeOnePixelActivity
import unnamed.AppCallback
import unnamed.AppConfig
import unnamed.AppInitializer
import unnamed.AppListener
import unnamed.BaseApplication
import unnamed.CallbackRegistry
import unnamed.ContactInfo
import unnamed.EffectSupport
import unnamed.EqualizerPrefs
import unnamed.ListenerRegistry
import unnamed.LogManager
import unnamed.PrefsStore
import unnamed.PrimaryAdsSource
import unnamed.SecondaryAdsSource
import unnamed.StartupConfig

class MyApplication : BaseApplication(), AppConfig {

    override fun isDebug() = false

    public override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // MultiDex is installed right after the base context is attached and before onCreate, so
        // classes in extra dex files can load.
        MultiDex.install(this)
    }

    override fun getAppCode() = "EQ15"

    override fun getAppType() = 0

    override fun getAdsLevel() = 3

    /**
     * The list keeps its order: the primary source comes before the secondary one.
     */
    override fun getAdsSources(): List<Any?> = mutableListOf<Any?>().apply {
        add(PrimaryAdsSource.getInstance().createSource())
        add(SecondaryAdsSource.getInstance().createSource())
    }

    /**
     * Copies the base class's list and appends one activity, so the inherited exclusions stay in
     * place.
     */
    override fun getExcludedActivities(): List<Any?> = mutableListOf<Any?>(*super.getExcludedActivities().toTypedArray()).apply {
        add(MarqueeOnePixelActivity::class.java)
    }

    override fun getContactInfo(): ContactInfo = ContactInfo(
        "audio.sound.effect.bass.virtrualizer.equalizer",
        "support@mail.example",
    )

    override fun onCreate() {
        super.onCreate()
        AppInitializer.getInstance().init(this)
        StartupConfig.init()
        // instance is set only after the initializers run, so getInstance returns null until
        // onCreate reaches this line.
        instance = this
        LogManager.getInstance().setEnabled(false)
        PrefsStore.init(this)
        ListenerRegistry.setListener(AppListener())
        CallbackRegistry.setCallback(AppCallback())
        // The band mode the service stored last: the effects and the page start with it.
        EffectSupport.INSTANCE.getInstance().setTenBandMode(EqualizerPrefs.isSdkSwitchOn(this))
    }

    companion object {
        private var instance: MyApplication? = null

        @Synchronized
        fun getInstance(): MyApplication? = instance
    }
}
