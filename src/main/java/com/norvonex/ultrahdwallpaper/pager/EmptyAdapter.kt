/*
 * Gives a RecyclerView exactly one row, inflated from item_empty and never bound, so a list can
 * show a placeholder instead of staying blank.
 */
package com.norvonex.ultrahdwallpaper.pager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvonex.ultrahdwallpaper.R

/**
 * One placeholder row, shown when there are no favourites.
 */
class EmptyAdapter(private val context: Context?) : RecyclerView.Adapter<EmptyAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * A null context falls back to the parent's, so the adapter still inflates when built
         * without one.
         */
        return ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_empty, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return 1
    }
}
