/*
 * Labels each tab with the title at its position in MainPagerAdapter's title list, the same list
 * that sets the screen title.
 */
package net.fenvaro.eq.bassbooster

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import unnamed.MainPagerAdapter

class TabConfigurator : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = MainPagerAdapter.tabTitles()[position]
    }
}
