/*
 * Builds the tabbed pager for a live activity, links tabs to pages, applies theme colors and binds
 * the service. If binding returns null, it shows an error toast and finishes the activity.
 */
package net.fenvaro.eq.bassbooster

import android.widget.Toast
import com.google.android.material.tabs.TabLayoutMediator
import unnamed.MainPagerAdapter
import unnamed.ServiceHolder

fun tabSetupAction(activity: MainActivity) {
    if (!activity.isFinishing && !activity.isDestroyed) {
        activity.binding.tabLayout.addOnTabSelectedListener(activity)
        activity.binding.tabLayout.setTabIndicatorFullWidth(false)
        activity.pagerAdapter = MainPagerAdapter(activity, activity)
        // The adapter is stored on the activity first so the page listener can reach its
        // volumeFragment() and bassFragment() through activity.pagerAdapter.
        activity.binding.viewPager.adapter = activity.pagerAdapter
        // Keeps up to four pages on each side alive, so page fragments are not torn down when
        // swiped out of view.
        activity.binding.viewPager.offscreenPageLimit = 4
        activity.binding.viewPager.registerOnPageChangeCallback(PageChangeListener(activity))
        // attach() comes after the adapter is set, because the mediator builds its tabs from that
        // adapter.
        TabLayoutMediator(activity.binding.tabLayout, activity.binding.viewPager, TabConfigurator()).attach()
        if (activity.isFreshLaunch) {
            activity.binding.viewPager.setCurrentItem(0)
        }
        activity.applyThemeColors()
        activity.serviceHolder = ServiceHolder.bindToService(activity, activity.serviceConnection)
        if (activity.serviceHolder == null) {
            Toast.makeText(activity, R.string.app_error, Toast.LENGTH_LONG).show()
            activity.finish()
        }
    }
}
