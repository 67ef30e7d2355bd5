/*
 * Hosts the tabbed pager by inflating content_main, giving the ViewPager a SectionsPagerAdapter
 * and linking the TabLayout so its tabs follow the pager's pages.
 */
package com.norvonex.ultrahdwallpaper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.norvonex.ultrahdwallpaper.R
import com.norvonex.ultrahdwallpaper.pager.SectionsPagerAdapter

class MainFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.content_main, container, false)
        val pager: ViewPager = view.findViewById(R.id.pager)
        val tab: TabLayout = view.findViewById(R.id.tab)

        // The pages belong to this fragment, so they are rebuilt with its view.
        pager.adapter = SectionsPagerAdapter(childFragmentManager)
        // Opens on the page at index 1, the second one, rather than the first.
        pager.currentItem = 1
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their views.
        pager.offscreenPageLimit = 3
        tab.setupWithViewPager(pager)
        return view
    }

}
