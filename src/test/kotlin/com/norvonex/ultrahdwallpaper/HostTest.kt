package com.norvonex.ultrahdwallpaper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.norvonex.ultrahdwallpaper.Database.ImageDatabase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The host's part that Android does before the app runs, and the looper idling the tests share. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.norvonex.ultrahdwallpaper.firebaseinitprovider")
    }

    @After
    fun stopHost() {
        FirebaseApp.clearInstancesForTest()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper while background work runs, until done() or ms have passed. */
    fun idleUntil(ms: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    fun imageDao() = Room.databaseBuilder(app, ImageDatabase::class.java, "image-db").allowMainThreadQueries().build().getImageDao()

    fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
