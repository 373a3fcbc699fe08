/*
 * Supplies the main screen's four pages to a ViewPager2 and finds pages it has already made. The
 * tab titles are kept in the companion object when the adapter is built.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import net.fenvaro.eq.bassbooster.fragment.SpectrumFragment

/** The main screen's pages: 0 equalizer, 1 volume, 2 bass and virtualizer, 3 spectrum. */
class MainPagerAdapter(private val activity: FragmentActivity, host: EqualizerHost?) : FragmentStateAdapter(activity) {

    init {
        // The titles live in the companion, so tabTitles() is empty until an adapter has been
        // built, and each new adapter overwrites them.
        titles = arrayOf(
            activity.getString(R.string.tab_equalizer), activity.getString(R.string.tab_volume),
            activity.getString(R.string.tab_bass), activity.getString(R.string.tab_spectrum)
        )
    }

    override fun getItemCount() = 4

    /**
     * Any position other than 0 to 2 gets the spectrum page.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> EqualizerFragment()
        1 -> VolumeBoostFragment()
        2 -> BassVirtualizerFragment()
        else -> SpectrumFragment.newInstance()
    }

    /** The page the pager made, once it exists; FragmentStateAdapter tags each one "f" + its id. */
    private inline fun <reified T : Fragment> page(position: Int): T? =
        activity.supportFragmentManager.findFragmentByTag("f" + getItemId(position)) as? T

    fun equalizerFragment(): EqualizerFragment? = page(0)

    fun volumeFragment(): VolumeBoostFragment? = page(1)

    fun bassFragment(): BassVirtualizerFragment? = page(2)

    fun spectrumFragment(): SpectrumFragment? = page(3)

    companion object {
        private var titles = arrayOf<String>()

        @JvmStatic
        fun tabTitles(): Array<String> = titles
    }
}
