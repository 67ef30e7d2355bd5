package com.norvonex.ultrahdwallpaper

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs the app as Android would, from the manifest's launcher activity, on the sample
 * data in stubs/firestore, following each activity that the one up starts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : HostTest() {
    @Test
    fun start() {
        System.setProperty("firestore.dir", "stubs/firestore")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            idleUntil(3000) { activity.isFinishing }
            println("START: up: ${type.simpleName}; rows stored: ${imageDao().getAllImages().size}")
            screenshot(activity, "start-${type.simpleName}")
            intent = shadowOf(activity).nextStartedActivity
        }
        assertEquals(MainActivity::class.java, activity!!.javaClass)
    }
}
