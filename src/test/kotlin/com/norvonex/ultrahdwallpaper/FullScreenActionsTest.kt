/*
 * Drives the four floating-menu actions of FullScreenActivity against a picture served on
 * loopback. Each of items 1 to 4 downloads the image into the Downloads subfolder as
 * wallpaper-<id>.jpg and toasts the outcome. After a successful download, item 1 hands the file on
 * as an attach-data intent, item 2 as a share chooser and item 4 as a crop-and-set-wallpaper
 * intent, each through the app's content authority. A second tap on item 3 finds the file and
 * toasts "Already Downloaded". Without the storage permission a tap requests it, and a denial or a
 * due rationale opens a dialog offering the app's settings.
 */
package com.norvonex.ultrahdwallpaper

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import com.norvonex.ultrahdwallpaper.Database.ImageData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class FullScreenActionsTest : HostTest() {
    private val picture = File("stubs/firestore/red.png").readBytes()
    /**
     * This is the path the viewer must write for the single image with id 7 that viewer() builds.
     */
    private val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Swaminarayan Wallpaper/"), "wallpaper-7.jpg")
    private val items = listOf(
        R.id.material_design_floating_action_menu_item1, R.id.material_design_floating_action_menu_item2,
        R.id.material_design_floating_action_menu_item3, R.id.material_design_floating_action_menu_item4
    )

    private fun viewer(link: String) = Robolectric.buildActivity(
        FullScreenActivity::class.java,
        Intent(app, FullScreenActivity::class.java).putExtra("list", arrayListOf(ImageData().apply { id = 7; this.link = link }))
    ).setup().get()

    /** Taps fab item n (1 to 4) and returns the toast that it brings. */
    private fun tap(viewer: FullScreenActivity, n: Int): String {
        // The count is taken before the click, so the wait ends on a new toast and not on one left
        // from an earlier tap.
        val toasts = ShadowToast.shownToastCount()
        viewer.findViewById<View>(items[n - 1]).performClick()
        idleUntil { ShadowToast.shownToastCount() > toasts }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun opensSaved(uri: Uri) {
        assertEquals("com.norvonex.ultrahdwallpaper", uri.authority)
        // The URI must resolve through the app's content resolver to exactly the served bytes,
        // which shows it points at the saved file.
        assertArrayEquals(picture, app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }

    private fun offersAppSettings(viewer: FullScreenActivity) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Need Permissions", shadowOf(dialog).title)
        // Pressing the positive button must start the system details-settings screen for this
        // package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(viewer).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.norvonex.ultrahdwallpaper", settings.dataString)
    }

    @Test
    fun downloadSavesThePictureOnce() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val viewer = viewer(serve(picture))
        assertEquals("Download Successful", tap(viewer, 3))
        assertArrayEquals(picture, saved.readBytes())
        assertEquals("Already Downloaded", tap(viewer, 3))
    }

    @Test
    fun failedDownloadWritesAndHandsOnNothing() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // Changing the path segment makes the server answer 404, so the download fails.
        val viewer = viewer(serve(picture).replace("picture", "missing"))
        assertEquals("Download Unsuccessful", tap(viewer, 1))
        assertFalse(saved.exists())
        assertNull(shadowOf(viewer).nextStartedActivity)
    }

    @Test
    fun setShareAndCropHandTheSavedFileOn() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val viewer = viewer(serve(picture))
        fun handedOn(n: Int): Intent {
            // Deleting the file first forces a fresh download, so each item reports success rather
            // than "Already Downloaded" before it hands the file on.
            saved.delete()
            assertEquals("Download Successful", tap(viewer, n))
            return shadowOf(viewer).nextStartedActivity
        }
        val attach = handedOn(1)
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.action)
        opensSaved(attach.data!!)
        val chooser = handedOn(2)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        opensSaved(send.getParcelableExtra(Intent.EXTRA_STREAM)!!)
        val crop = handedOn(4)
        assertEquals("android.service.wallpaper.CROP_AND_SET_WALLPAPER", crop.action)
        opensSaved(crop.data!!)
    }

    @Test
    fun withoutPermissionATapAsksAndAGrantReplaysIt() {
        val viewer = viewer(serve(picture))
        viewer.findViewById<View>(items[2]).performClick()
        val request = shadowOf(viewer).lastRequestedPermission
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0])
        // The grant comes before the result is delivered, so the replayed tap finds the permission
        // held.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        idleUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals("Download Successful", ShadowToast.getTextOfLatestToast())
        assertArrayEquals(picture, saved.readBytes())
    }

    @Test
    fun denialOrRationaleOffersTheAppSettings() {
        val viewer = viewer(serve(picture))
        // A denied result, delivered straight to the activity with no tap before it, must raise
        // the settings dialog.
        viewer.onRequestPermissionsResult(1, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        offersAppSettings(viewer)

        // With a rationale due, tapping item 1 must go straight to the same dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        viewer.findViewById<View>(items[0]).performClick()
        offersAppSettings(viewer)
    }
}
