package com.norvonex.ultrahdwallpaper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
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
import org.robolectric.shadows.ShadowEnvironment
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/** The host's part that Android does before the app runs, and the looper idling the tests share. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    val app get() = RuntimeEnvironment.getApplication()
    private var server: HttpServer? = null

    @Before
    fun startHost() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.norvonex.ultrahdwallpaper.firebaseinitprovider")
        // As on a device, the public folders (Downloads) lie in the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
    }

    @After
    fun stopHost() {
        FirebaseApp.clearInstancesForTest()
        server?.stop(0)
        // FileProvider keeps the roots it took from the first test's storage folder in a static map.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        // Play Core keeps its update manager, bound to the first Application, in a static field.
        Class.forName("com.google.android.play.core.appupdate.w").getDeclaredField("a").apply { isAccessible = true }.set(null, null)
    }

    /** Serves the picture on loopback at the returned URL; any other path answers 404. */
    fun serve(picture: ByteArray): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { server = it }
        server.createContext("/picture.png") { exchange ->
            exchange.sendResponseHeaders(200, picture.size.toLong())
            exchange.responseBody.use { it.write(picture) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/picture.png"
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
