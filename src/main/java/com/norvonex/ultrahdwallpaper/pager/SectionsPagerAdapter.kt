/*
 * Supplies the home screen's two fragment tabs. Position 0 builds an ImageListFragment titled
 * "Favourites"; any other position builds an ImageGridFragment titled "All". getCount fixes the
 * count at 2, so only positions 0 and 1 are requested.
 */
package com.norvonex.ultrahdwallpaper.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norvonex.ultrahdwallpaper.fragment.ImageGridFragment
import com.norvonex.ultrahdwallpaper.fragment.ImageListFragment

/**
 * The home screen's two tabs: 0 the favourites, 1 all images.
 */
class SectionsPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {
        return if (position == 0) ImageListFragment() else ImageGridFragment()
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0) "Favourites" else "All"
    }
}
