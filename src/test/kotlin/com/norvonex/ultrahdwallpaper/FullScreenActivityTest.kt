/*
 * Launches FullScreenActivity on stored images to check its pager, its favourite toggle and its
 * back button. A second check covers each of the 22 transition effects, for motion and for
 * distinctness.
 */
package com.norvonex.ultrahdwallpaper

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.viewpager.widget.ViewPager
import com.norvonex.ultrahdwallpaper.Database.ImageData
import com.norvonex.ultrahdwallpaper.effects.transformers.TransitionEffects
import com.norvonex.ultrahdwallpaper.utils.TransitionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class FullScreenActivityTest : HostTest() {
    private fun launch(images: List<ImageData>, id: Int) = Robolectric.buildActivity(
        FullScreenActivity::class.java,
        Intent(app, FullScreenActivity::class.java).putExtra("list", ArrayList(images)).putExtra("id", id)
    ).setup().get().also { idle() }

    @Test
    fun pagesFromIdWithTheSavedEffectAndTogglesTheFavourite() {
        repeat(3) { imageDao().insert(ImageData().apply { link = "l$it"; favourite = false }) }
        val images = imageDao().getAllImages()
        TransitionPrefs.setAnimation(5, app)
        val viewer = launch(images, 2)
        val pager = viewer.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(2, pager.currentItem)
        val pages = (0 until pager.childCount).map { pager.getChildAt(it) }
        val page = pages.single { it.left == pager.scrollX }
        // Preference index 5 selects transition6, which sets rotation to 15 × p. The current page
        // at 0 gets 0. Index 2 is the last of three rows, so the only neighbour is the page to its
        // left at -1, which gets -15.
        assertEquals(listOf(-15f, 0f), pages.map { it.rotation }.sorted())

        page.findViewById<CheckBox>(R.id.favourite).performClick()
        // Each click flips the checkbox and must write through to the database: first only
        // images[2] is a favourite, then none is.
        assertEquals(listOf(images[2].id), imageDao().getByFavourite(true).map { it.id })
        page.findViewById<CheckBox>(R.id.favourite).performClick()
        assertEquals(0, imageDao().getByFavourite(true).size)

        viewer.findViewById<View>(R.id.back).performClick()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun everyEffectMovesOrFadesAnOffCentrePageAndNoTwoAreAlike() {
        // These are an untouched View's values for the eight properties read below.
        val still = listOf(0f, 0f, 1f, 1f, 1f, 0f, 0f, 0f)
        val states = (1..22).map { n ->
            val effect = TransitionEffects::class.java.getMethod("transition$n").invoke(TransitionEffects) as ViewPager.PageTransformer
            listOf(-0.5f, 0.5f).map { position ->
                val page = View(app).apply { layout(0, 0, 100, 200) }
                effect.transformPage(page, position)
                with(page) { listOf(translationX, translationY, alpha, scaleX, scaleY, rotation, rotationX, rotationY) }
            }
        }
        states.forEachIndexed { n, state -> assertTrue("transition${n + 1}", state.any { it != still }) }
        // Each effect's pair of states at -0.5 and 0.5 must differ from every other effect's pair.
        assertEquals(22, states.toSet().size)
    }
}
