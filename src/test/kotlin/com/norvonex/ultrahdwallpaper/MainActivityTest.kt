/*
 * Drives MainActivity through its home tabs, navigation drawer, options menu, back button,
 * first-run topic subscription and update prompt. Each drawer pick opens the drawer, performs the
 * menu action, runs the closing slide and then reads the activity the pick started, if any.
 * Fragment picks swap what R.id.frame holds and retitle the action bar. Back first closes an open
 * drawer, then asks in a dialog before finishing. The install-status receiver must be registered
 * only while the activity is started.
 */
package com.norvonex.ultrahdwallpaper

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.install.model.InstallStatus
import com.norvonex.ultrahdwallpaper.fragment.AboutFragment
import com.norvonex.ultrahdwallpaper.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

class MainActivityTest : HostTest() {
    /** Runs the frames of the drawer's slide: Android calls computeScroll as it draws each one. */
    private fun settle(drawer: DrawerLayout) = repeat(50) {
        drawer.computeScroll()
        // Fifty steps of 20 ms give the slide one simulated second to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun homeShowsBothTabsOnAllImages() {
        val main = launch().get()
        assertEquals(main.findViewById<Toolbar>(R.id.toolbar2).title, main.supportActionBar!!.title)
        val tabs = main.findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf("Favourites", "All"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The pager opens on tab 1, all images, not on the favourites.
        assertEquals(1, main.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun drawerAndMenuItemsDoTheirWork() {
        val mail = ComponentName("mail", "mail.Compose")
        // Registers an activity for mailto SENDTO intents, so the contact pick has a target to
        // resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        val main = launch().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        fun select(id: Int): Intent? {
            // The drawer opens without animation, so only the closing slide needs settling.
            drawer.openDrawer(GravityCompat.START, false)
            main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
            settle(drawer)
            // Every pick must close the drawer, whatever else it does.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            return shadowOf(main).nextStartedActivity
        }
        fun frame() = main.supportFragmentManager.findFragmentById(R.id.frame)

        select(R.id.nav_about)
        assertTrue(frame() is AboutFragment)
        assertEquals("About", main.supportActionBar!!.title)
        select(R.id.home)
        assertTrue(frame() is MainFragment)
        // After the return home, the pager must hold both tab pages as children.
        assertEquals(2, main.findViewById<ViewPager>(R.id.pager).childCount)
        assertEquals("Explore", main.supportActionBar!!.title)

        // Each pick that leaves the app is checked only by the data of the intent it started.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", select(R.id.nav_quote)!!.dataString)
        assertEquals("mailto:support@wallpaper.example", select(R.id.nav_contact)!!.dataString)
        assertEquals("market://details?id=com.norvonex.ultrahdwallpaper", select(R.id.nav_rate)!!.dataString)
        assertEquals(SettingsActivity::class.java.name, select(R.id.nav_settings)!!.component!!.className)
        val share = select(R.id.nav_share)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.norvonex.ultrahdwallpaper"))

        // The toolbar's settings item must open SettingsActivity, as the drawer's item does.
        shadowOf(main).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun backClosesTheDrawerThenAsksBeforeQuitting() {
        val main = launch().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // The first back only has to close the open drawer.
        main.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        fun ask(button: Int) {
            main.onBackPressed()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Are You Sure You Want To Quit?", shadowOf(dialog).message)
            dialog.getButton(button).performClick()
            idle()
        }
        // The negative button keeps the activity; the positive button finishes it.
        ask(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(main.isFinishing)
        ask(DialogInterface.BUTTON_POSITIVE)
        assertTrue(main.isFinishing)
    }

    @Test
    fun firstResumeSubscribesToTheTopicOnce() {
        launch()
        // Launching twice must still leave just the one expected entry in the topic operation
        // queue, and the "first" flag must be false after the first resume.
        launch()
        idle()
        assertEquals(",S!notify", app.getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", null))
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first", true))
    }

    @Test
    fun downloadedUpdateOffersInstallWhileStarted() {
        val controller = launch()
        idle()
        fun downloaded(): TextView? {
            // Fakes the update library's install-status broadcast, reporting a finished download
            // for this package.
            app.sendBroadcast(Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("install.status", InstallStatus.DOWNLOADED).putExtra("package.name", app.packageName))
            idle()
            // Returns the snackbar's text view, or null when no snackbar is shown.
            return controller.get().window.decorView.findViewById(com.google.android.material.R.id.snackbar_text)
        }
        // The first broadcast must bring the snackbar with an Install action; clicking that action
        // only has to run without failing.
        val snackbar = downloaded()!!
        assertEquals("New app is ready!", snackbar.text.toString())
        val install = (snackbar.parent as View).findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals("Install", install.text.toString())
        install.performClick()
        idle()

        fun listening() = shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("com.google.android.play.core.install.ACTION_INSTALL_STATUS") }
        // Stopping must unregister the status receiver, and restarting must register it again.
        controller.pause().stop()
        assertFalse(listening())
        controller.restart().resume()
        assertTrue(listening())
    }
}
