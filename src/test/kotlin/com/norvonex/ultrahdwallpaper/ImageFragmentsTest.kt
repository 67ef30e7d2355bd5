/*
 * Starts MainActivity over stored rows and checks the two home tabs, the grid of all images and
 * the favourites list. The pictures are local file paths, so Glide loads them from disk. A cell
 * counts as loaded once its ImageView holds a drawable.
 */
package com.norvonex.ultrahdwallpaper

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norvonex.ultrahdwallpaper.Database.ImageData
import com.norvonex.ultrahdwallpaper.fragment.ImageGridFragment
import com.norvonex.ultrahdwallpaper.fragment.ImageListFragment
import com.norvonex.ultrahdwallpaper.pager.EmptyAdapter
import com.norvonex.ultrahdwallpaper.pager.ImageAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class ImageFragmentsTest : HostTest() {
    private fun store(vararg favourites: Boolean) {
        val picture = File("stubs/firestore/red.png").absolutePath
        favourites.forEach { imageDao().insert(ImageData().apply { link = picture; favourite = it }) }
    }

    /**
     * The tab fragments sit in the child fragment manager of the fragment held in R.id.frame.
     */
    private fun pages(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.frame)!!.childFragmentManager.fragments

    private fun loaded(recycler: RecyclerView, count: Int) = recycler.childCount == count &&
        (0 until count).all { (recycler.getChildAt(it) as? ImageView)?.drawable != null }

    @Test
    fun gridShowsEveryImageNewestFirstAndATapOpensTheViewer() {
        store(false, true, false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = pages(main).filterIsInstance<ImageGridFragment>().single().getRecyclerView()!!
        idleUntil { loaded(grid, 3) }
        assertTrue(grid.adapter is ImageAdapter)
        assertTrue(loaded(grid, 3))

        // Child 2 is the oldest row, id 1, so the viewer must get position 2 and the full list,
        // newest first.
        grid.getChildAt(2).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("id", -1))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(3, 2, 1), (started.getSerializableExtra("list") as List<ImageData>).map { it.id })
    }

    @Test
    fun favouritesShowAPlaceholderOrJustTheFavourites() {
        store(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val list = pages(controller.get()).filterIsInstance<ImageListFragment>().single().getRecyclerView()!!
        // With no favourite stored, the list must show the one-row placeholder.
        idleUntil { list.adapter is EmptyAdapter && list.childCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(list.adapter is EmptyAdapter)

        store(true)
        // The new favourite must be picked up on resume after a pause, without recreating the
        // activity.
        controller.pause().resume()
        idleUntil { loaded(list, 1) }
        assertTrue(list.adapter is ImageAdapter)
        assertTrue(loaded(list, 1))
    }
}
