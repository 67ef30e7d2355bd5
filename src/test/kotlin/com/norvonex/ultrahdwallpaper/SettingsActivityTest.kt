/*
 * Drives SettingsActivity under Robolectric and checks its controls against stored state: ticking
 * a transition row saves its index through TransitionPrefs and shows again in a fresh activity,
 * clicking a row toasts its name, and the notification box follows the subscription that starting
 * MainActivity makes.
 */
package com.norvonex.ultrahdwallpaper

import android.widget.CheckBox
import android.widget.ListView
import com.norvonex.ultrahdwallpaper.model.AnimationInfo
import com.norvonex.ultrahdwallpaper.utils.TransitionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class SettingsActivityTest : HostTest() {
    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * Inflates row n anew with no recycled view, so its checkbox shows the adapter's current
     * state.
     */
    private fun row(list: ListView, n: Int) = list.adapter.getView(n, null, list).findViewById<CheckBox>(R.id.cbAnimation)

    private fun ticked(list: ListView) = (0 until list.adapter.count).filter { row(list, it).isChecked }

    @Test
    fun tickingARowSavesItsTransition() {
        val settings = open()
        val list = settings.findViewById<ListView>(R.id.lstAnimation)
        val names = settings.resources.getStringArray(R.array.animation_list).toList()
        assertEquals(22, names.size)
        assertEquals(names, (0 until list.adapter.count).map { (list.adapter.getItem(it) as AnimationInfo).animationName })
        // With nothing stored, only the first transition starts ticked.
        assertEquals(listOf(0), ticked(list))

        row(list, 4).performClick()
        assertEquals(4, TransitionPrefs.getAnimation(app))
        assertEquals(listOf(4), ticked(list))
        // A new activity reads the saved index back.
        assertEquals(listOf(4), ticked(open().findViewById(R.id.lstAnimation)))

        list.performItemClick(list.adapter.getView(3, null, list), 3, 3)
        assertEquals(names[3], ShadowToast.getTextOfLatestToast())

        settings.onSupportNavigateUp()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun notificationBoxShowsAndKeepsTheSubscription() {
        fun box() = open().findViewById<CheckBox>(R.id.cbNotification)
        assertFalse(box().isChecked)
        // Starting MainActivity is what ticks the box here.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val box = box()
        assertTrue(box.isChecked)
        box.performClick()
        assertFalse(box().isChecked)
        box.performClick()
        assertTrue(box().isChecked)
        idle()
        // The queue holds three operations in order: one from MainActivity's start, then one for
        // the untick and one for the retick.
        assertEquals(",S!notify,U!notify,S!notify", app.getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", null))
    }
}
