/*
 * Feeds FirebaseNotification a message with a title, a text and an image link served on loopback,
 * then checks what it posts. With MainActivity inactive, it must post notification 158 on
 * admin_channel. That notification carries the title, the text, the downloaded bitmap and a
 * content intent for SplashScreenActivity. While MainActivity is active, nothing may be posted.
 */
package com.norvonex.ultrahdwallpaper

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class FirebaseNotificationTest : HostTest() {
    /**
     * The service is built through Robolectric so that its create step runs before the message
     * arrives.
     */
    private fun receive() = Robolectric.buildService(FirebaseNotification::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
        putString("title", "New wallpaper")
        putString("message", "Take a look")
        putString("link", serve(File("stubs/firestore/red.png").readBytes()))
    }))

    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun postsThePictureNotificationThatOpensTheSplash() {
        MainActivity.isActive = false
        receive()
        val notification = notifications.getNotification(158)
        assertEquals("admin_channel", notification.channelId)
        assertEquals("New wallpaper", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Take a look", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertNotNull(notification.extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE))
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun postsNothingWhileMainActivityIsActive() {
        // The flag is not set by hand here; creating MainActivity must be enough to make the
        // service post nothing.
        Robolectric.buildActivity(MainActivity::class.java).create()
        receive()
        assertEquals(0, notifications.size())
    }
}
