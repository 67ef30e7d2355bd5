/*
 * Runs SplashScreenActivity on JSON documents read from the folder that the firestore.dir property
 * names. It stores new documents as image rows, keeps the highest id under "id" and opens
 * MainActivity, also when the read fails; offline it shows a Connection Problem dialog whose OK
 * finishes it and opens MainActivity only if rows are stored.
 */
package com.norvonex.ultrahdwallpaper

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norvonex.ultrahdwallpaper.Database.ImageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class SplashScreenActivityTest : HostTest() {
    @get:Rule
    val folder = TemporaryFolder()

    private fun documents(vararg ids: Int) {
        // Writes the recent collection as a JSON array, so ids 1 and 2 give [{"id": 1, "link":
        // "l1"},{"id": 2, "link": "l2"}], and points firestore.dir at that folder.
        File(folder.root, "recent.json").writeText(ids.joinToString(",", "[", "]") { """{"id": $it, "link": "l$it"}""" })
        System.setProperty("firestore.dir", folder.root.path)
    }

    private fun launch() = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().also { idle() }

    /**
     * True only when the splash both finished and asked to start MainActivity.
     */
    private fun startedMain(splash: SplashScreenActivity) =
        splash.isFinishing && shadowOf(splash).nextStartedActivity?.component?.className == MainActivity::class.java.name

    @Test
    fun storesNewDocumentsThenOpensMain() {
        documents(1, 2, 3)
        val splash = launch()
        // getAllImages lists the rows from the highest id down.
        assertEquals(listOf(3, 2, 1), imageDao().getAllImages().map { it.id })
        assertEquals(3, app.getSharedPreferences("id", 0).getInt("id", 0))
        assertTrue(startedMain(splash))

        documents(1, 2, 3, 4)
        // A second run with one more document adds only id 4, with no repeat of the stored rows,
        // and moves the saved id to 4.
        assertTrue(startedMain(launch()))
        assertEquals(listOf(4, 3, 2, 1), imageDao().getAllImages().map { it.id })
        assertEquals(4, app.getSharedPreferences("id", 0).getInt("id", 0))
    }

    @Test
    fun failedQueryStillOpensMain() {
        // A folder with no recent.json makes the read fail.
        System.setProperty("firestore.dir", File(folder.root, "missing").path)
        assertTrue(startedMain(launch()))
        assertEquals(0, imageDao().getAllImages().size)
    }

    @Test
    fun offlineAsksThenGoesOnOnlyWithStoredRows() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Removing both networks leaves the app offline.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        fun pressOk(splash: SplashScreenActivity) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Connection Problem", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(splash.isFinishing)
        }

        val empty = launch()
        pressOk(empty)
        // With no stored rows, OK finishes the splash without starting anything.
        assertNull(shadowOf(empty).nextStartedActivity)

        // One stored row is enough for OK to open MainActivity.
        imageDao().insert(ImageData().apply { link = "l" })
        val stored = launch()
        pressOk(stored)
        assertEquals(MainActivity::class.java.name, shadowOf(stored).nextStartedActivity.component!!.className)
    }
}
