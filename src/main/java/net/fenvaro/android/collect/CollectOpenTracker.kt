/*
 * Logs Firebase Analytics milestone events for app opens. A lifecycle callback counts live
 * activities and treats a creation with none alive, not following a configuration-change destroy,
 * as one open. Each open launches two IO coroutines that share the music_share_date preferences.
 * One bumps a persisted open counter and logs at fixed counts. The other stores the first-open
 * timestamp once and logs day-based retention events, each at most once.
 */
package net.fenvaro.android.collect

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CollectOpenTracker {
    /**
     * Activities created but not yet destroyed; zero means no activity is alive.
     */
    private var activityCount: Int = 0
    /**
     * Taken from the last destroyed activity, so the next creation can tell a recreation from a
     * fresh open.
     */
    private var changingConfigurations = false

    val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
            activityCount--
            changingConfigurations = activity.isChangingConfigurations
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Only the first activity created while none are alive counts as an app open; one
            // recreated after a configuration change (its old instance is destroyed first) does not.
            if (activityCount == 0 && !changingConfigurations) {
                Log.d("CollectOpenInit", "onActivityCreated: ")
                // The application context is passed so the background work holds no reference to
                // the activity.
                trackOpenTime(activity.applicationContext)
                trackOpenDay(activity.applicationContext)
            }
            activityCount++
            changingConfigurations = false
        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }
    }

    private fun trackOpenDay(context: Context) {
        collectOpenDay(context)
    }

    private fun trackOpenTime(context: Context) {
        collectOpenTime(context)
    }

    /**
     * 收集第一次打开应用的时间
     *
     */
    private fun collectOpenDay(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            val sharedPreferences = context.getSharedPreferences("music_share_date", 0)
            // A stored 0 means no first open has been recorded yet; the first run stores the
            // current time, and later runs keep that value.
            var fstOpenTime = sharedPreferences.getLong("Collect.fstOpenTime", 0)
            if (fstOpenTime == 0L) {
                fstOpenTime = System.currentTimeMillis()
                val editor = sharedPreferences.edit()
                editor.putLong("Collect.fstOpenTime", fstOpenTime)
                editor.apply()
            }
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            val fristOpenDate = dateFormat.format(Date(fstOpenTime))
            val currentMillis = System.currentTimeMillis()
            val twoDaysAgo = dateFormat.format(Date(currentMillis - 172_800_000)) // 两天前
            val threeDaysAgo = dateFormat.format(Date(currentMillis - 259_200_000)) // 三天前
            val sevenDaysAgo = dateFormat.format(Date(currentMillis - 604_800_000)) // 七天前
            // Each offset is formatted as a yyyyMMdd day in the default time zone and compared
            // with the first-open day; for example, a first open on day D and a check on day D+2
            // gives OpenDay2. If the app is opened on none of those days, nothing is logged for
            // that milestone.
            val eventName = when (fristOpenDate) {
                twoDaysAgo -> "OpenDay2"
                threeDaysAgo -> "OpenDay3"
                sevenDaysAgo -> "OpenDay7"
                else -> null
            }
            // A boolean key per event name keeps each day event from being logged more than once.
            if (eventName != null && !sharedPreferences.getBoolean("Collect.collectOpenDay.$eventName", false)) {
                FirebaseAnalytics.getInstance(context).logEvent(eventName, null)
                val editor = sharedPreferences.edit()
                editor.putBoolean("Collect.collectOpenDay.$eventName", true)
                editor.apply()
            }
            Log.d("CollectOpenInit", "collectOpenDate: eventName=$eventName")
        }
    }

    /**
     * 收集应用第几次打开
     *
     */
    private fun collectOpenTime(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            val sharedPreferences = context.getSharedPreferences("music_share_date", 0)
            // The counter is read, incremented and written back on every open; for example, a
            // stored 4 becomes 5 and logs OpenTime5.
            val openCount = sharedPreferences.getInt("Collect.openTime", 0) + 1
            val eventName = when (openCount) {
                3 -> "OpenTime3"
                5 -> "OpenTime5"
                10 -> "OpenTime10"
                20 -> "OpenTime20"
                else -> null
            }
            // Counts other than 3, 5, 10 and 20 only update the stored counter.
            if (eventName != null) {
                FirebaseAnalytics.getInstance(context).logEvent(eventName, null)
            }
            val editor = sharedPreferences.edit()
            editor.putInt("Collect.openTime", openCount)
            editor.apply()
            Log.d("CollectOpenInit", "collectOpenTime: $openCount")
        }
    }
}
