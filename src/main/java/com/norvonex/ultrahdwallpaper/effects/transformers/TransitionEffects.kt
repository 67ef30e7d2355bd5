package com.norvonex.ultrahdwallpaper.effects.transformers

import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/**
 * The 22 page transitions, in the order of R.array.animation_list. Each one computes a page's
 * transform from its position: 0 is centred, -1 one page to the left, 1 one page to the right.
 */
object TransitionEffects {
    private fun effect(apply: (page: android.view.View, p: Float) -> Unit) =
        ViewPager.PageTransformer { page, position -> apply(page, position.coerceIn(-1f, 1f)) }

    // Depth: the leaving page slides out, the coming page fades and grows in place.
    fun transition1() = effect { page, p ->
        val q = max(p, 0f)
        page.alpha = 1 - q
        page.translationX = -page.width * q
        page.scaleX = 1 - q / 4
        page.scaleY = 1 - q / 4
    }

    // Zoom out
    fun transition2() = effect { page, p ->
        val scale = max(0.85f, 1 - abs(p))
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 0.5f + (scale - 0.85f) / 0.15f * 0.5f
    }

    // Cube out
    fun transition3() = effect { page, p ->
        page.pivotX = if (p < 0) page.width.toFloat() else 0f
        page.rotationY = 90 * p
    }

    // Cube in
    fun transition4() = effect { page, p ->
        page.pivotX = if (p > 0) 0f else page.width.toFloat()
        page.rotationY = -90 * p
    }

    // Rotate down
    fun transition5() = effect { page, p ->
        page.pivotY = page.height.toFloat()
        page.rotation = -15 * p
    }

    // Rotate up
    fun transition6() = effect { page, p ->
        page.pivotY = 0f
        page.rotation = 15 * p
    }

    // Accordion
    fun transition7() = effect { page, p ->
        page.pivotX = if (p < 0) 0f else page.width.toFloat()
        page.scaleX = 1 - abs(p)
    }

    // Flip horizontal
    fun transition8() = effect { page, p ->
        page.translationX = -page.width * p
        page.rotationY = 180 * p
        page.alpha = if (abs(p) < 0.5f) 1f else 0f
    }

    // Flip vertical
    fun transition9() = effect { page, p ->
        page.translationX = -page.width * p
        page.rotationX = 180 * p
        page.alpha = if (abs(p) < 0.5f) 1f else 0f
    }

    // Fade
    fun transition10() = effect { page, p ->
        page.translationX = -page.width * p
        page.alpha = 1 - abs(p)
    }

    // Zoom in
    fun transition11() = effect { page, p ->
        page.scaleX = 1 - abs(p)
        page.scaleY = 1 - abs(p)
    }

    // Stack: the coming page waits under the current one.
    fun transition12() = effect { page, p ->
        page.translationX = if (p < 0) 0f else -page.width * p
    }

    // Tablet
    fun transition13() = effect { page, p ->
        page.rotationY = 30 * p
    }

    // Slide up
    fun transition14() = effect { page, p ->
        page.translationX = -page.width * p
        page.translationY = page.height * p
    }

    // Background to foreground
    fun transition15() = effect { page, p ->
        page.scaleX = if (p < 0) 1f else 1 - p / 2
        page.scaleY = if (p < 0) 1f else 1 - p / 2
    }

    // Foreground to background
    fun transition16() = effect { page, p ->
        page.scaleX = if (p > 0) 1f else 1 + p / 2
        page.scaleY = if (p > 0) 1f else 1 + p / 2
    }

    // Shrink
    fun transition17() = effect { page, p ->
        page.scaleY = 1 - abs(p)
    }

    // Spin
    fun transition18() = effect { page, p ->
        page.rotation = 360 * p
    }

    // Slide down
    fun transition19() = effect { page, p ->
        page.translationX = -page.width * p
        page.translationY = -page.height * p
    }

    // Fade zoom
    fun transition20() = effect { page, p ->
        page.alpha = 1 - abs(p)
        page.scaleX = 1 - abs(p) / 2
        page.scaleY = 1 - abs(p) / 2
    }

    // Parallax: the page moves at half the swipe's speed.
    fun transition21() = effect { page, p ->
        page.translationX = page.width * p / 2
    }

    // Toss
    fun transition22() = effect { page, p ->
        page.rotation = 30 * p
        page.translationY = page.height * abs(p)
    }
}
