/*
 * Keeps the main screen in step with the selected pager page. It updates the status button and
 * title and resets widgets on the volume or bass page. When a permission prompt is pending, it
 * checks playback off the main thread, and it periodically re-posts a delayed update.
 */
package net.fenvaro.eq.bassbooster

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import unnamed.MainPagerAdapter

class PageChangeListener(private val activity: MainActivity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // The equalizer status button is shown only on page 0.
        activity.binding.eqStatusButton.visibility = if (position == 0) View.VISIBLE else View.GONE
        activity.binding.titleText.text = MainPagerAdapter.tabTitles()[position]
        when (position) {
            1 -> activity.pagerAdapter?.volumeFragment()?.dismissArcProgress()
            2 -> activity.pagerAdapter?.bassFragment()?.resetProgressBars()
        }
        if (activity.isPermissionPromptPending) {
            // The music-active query runs on a new thread and its result comes back through
            // runOnUiThread, so onPlaybackStateChanged runs on the main thread.
            Thread { checkMusicAndUpdate(activity, position) }.start()
        }
        // The third, sixth and ninth changes reach 3, 6 and 9, so the update is re-posted then.
        activity.pageChangeCount++
        // On every third page change the pending update is re-posted with a delay.
        if (activity.pageChangeCount % 3 == 0) {
            activity.handler.removeCallbacks(activity.updateRunnable)
            activity.handler.postDelayed(activity.updateRunnable, 1000L)
        }
    }

    companion object {
        private fun checkMusicAndUpdate(activity: MainActivity, position: Int) {
            val isActive: Boolean = activity.audioManager?.isMusicActive == true
            activity.runOnUiThread { updateOnUiThread(activity, isActive, position) }
        }

        private fun updateOnUiThread(activity: MainActivity, isActive: Boolean, position: Int) {
            activity.onPlaybackStateChanged(isActive, position)
        }
    }
}
