package com.norvonex.ultrahdwallpaper.model

/**
 * One entry of R.array.animation_list: its 1-based id and its name.
 */
class AnimationInfo(val id: Int, val animationName: String)
