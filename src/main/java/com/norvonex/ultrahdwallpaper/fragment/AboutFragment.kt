/*
 * Shows the about screen by inflating R.layout.about without attaching it to the container, since
 * the fragment host attaches the returned view.
 */
package com.norvonex.ultrahdwallpaper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norvonex.ultrahdwallpaper.R

class AboutFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.about, container, false)
    }
}
