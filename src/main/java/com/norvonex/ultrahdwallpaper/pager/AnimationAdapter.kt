/*
 * Lists the animation choices as one checkbox row per AnimationInfo and saves the ticked position
 * through TransitionPrefs. getView reuses rows through a ViewHolder kept in each view's tag. Each
 * click updates selectedPosition and calls notifyDataSetChanged, so every visible row redraws
 * against the new choice.
 */
package com.norvonex.ultrahdwallpaper.pager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import com.norvonex.ultrahdwallpaper.R
import com.norvonex.ultrahdwallpaper.model.AnimationInfo
import com.norvonex.ultrahdwallpaper.utils.TransitionPrefs

class AnimationAdapter(private val activity: Activity, resource: Int, objects: List<AnimationInfo>) :
    ArrayAdapter<AnimationInfo>(activity, resource, objects) {
    /**
     * A value of -1 means no row was picked in this session, because positions start at 0 and none
     * match it.
     */
    private var selectedPosition = -1
    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val holder: ViewHolder
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.item_animation, parent, false)
            holder = ViewHolder(view)
            view?.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        holder.checkBox.tag = position
        holder.checkBox.text = getItem(position)?.animationName
        // A row is checked if it was picked this session or is the saved animation. For example,
        // with a saved position of 2 and a click on row 4, setAnimation stores 4, so after the
        // redraw row 4 is checked and row 2 is not.
        holder.checkBox.isChecked = position == selectedPosition
        // The listener is rebuilt on each bind because a reused row may now stand for a different
        // position.
        holder.checkBox.setOnClickListener(createCheckListener(holder.checkBox, position))
        if (position == TransitionPrefs.getAnimation(activity.applicationContext)) {
            holder.checkBox.isChecked = true
        }
        return view!!
    }

    private fun createCheckListener(cb: CheckBox, pos: Int): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                // Unticking sets -1 but leaves the saved position unchanged, so the saved row is
                // drawn checked again on redraw.
                selectedPosition = if (cb.isChecked) {
                    TransitionPrefs.setAnimation(pos, activity.applicationContext)
                    pos
                } else {
                    -1
                }
                notifyDataSetChanged()
            }
        }
    }

    private class ViewHolder(row: View?) {
        val checkBox: CheckBox

        init {
            checkBox = row?.findViewById<View>(R.id.cbAnimation) as CheckBox
        }
    }
}
