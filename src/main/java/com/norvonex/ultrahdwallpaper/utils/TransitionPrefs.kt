package com.norvonex.ultrahdwallpaper.utils

import android.content.Context

/**
 * The page transition chosen in Settings, stored as its 0-based index in R.array.animation_list;
 * FullScreenActivity uses the same index into its transformers. Defaults to 0.
 */
object TransitionPrefs {
    private const val PREFS = "transition"
    private const val KEY = "animation"

    fun getAnimation(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0)
    }

    fun setAnimation(position: Int, context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, position).apply()
    }
}
