/*
 * Startup screen that copies new "recent" documents from Firestore into a local Room table before
 * opening MainActivity. The lower bound is kept as "id" in the "id" shared preferences, and only
 * documents whose id field exceeds it are fetched and inserted. With no connection, a dialog
 * appears; MainActivity opens only if the table already holds images, and otherwise the screen
 * just finishes. The Room database allows main-thread queries, so inserts and reads run directly
 * in these callbacks.
 */
package com.norvonex.ultrahdwallpaper

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.QuerySnapshot
import com.norvonex.ultrahdwallpaper.Database.ImageData
import com.norvonex.ultrahdwallpaper.Database.ImageDatabase

class SplashScreenActivity : AppCompatActivity() {

    /**
     * Its settings are replaced in onCreate before any query, because Firestore accepts new
     * settings only before first use.
     */
    private val firestore = FirebaseFirestore.getInstance()
    private var database: ImageDatabase? = null

    /**
     * A network type missing on the device gives a null state, which counts as not connected.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.state
        // Wi-Fi is only queried when the mobile network is not connected
        return mobileNetwork == NetworkInfo.State.CONNECTED ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state == NetworkInfo.State.CONNECTED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseAnalytics.getInstance(this)
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_splash)

        // A schema version change drops the stored rows instead of migrating them.
        database = Room.databaseBuilder(this, ImageDatabase::class.java, "image-db").fallbackToDestructiveMigration().allowMainThreadQueries().build()
        val preferences = getSharedPreferences("id",Context.MODE_PRIVATE)
        // Defaults to 0, so the first launch fetches every document whose id is above 0.
        val lastId = preferences.getInt("id",0)

        if (isNetworkAvailable()){
            val settings =
                    FirebaseFirestoreSettings.Builder().apply {
                        // Persistence lets Firestore keep fetched documents in its on-device
                        // cache.
                        setPersistenceEnabled(true)

                    }.build()
            firestore.firestoreSettings = settings

            // Only documents newer than the stored bound are requested.
            val query = firestore.collection("recent").whereGreaterThan("id", lastId)
            query.get().addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                override fun onComplete(task: Task<QuerySnapshot>) {
                    // Both success and failure open MainActivity; a failure skips the insert and
                    // keeps the old bound.
                    if(task.isSuccessful){
                        val snapshots = task.result
                        if (snapshots != null) {
                            for(snapshot in snapshots){
                                // Each document's fields are mapped onto ImageData before
                                // insertion.
                                database?.getImageDao()?.insert(snapshot.toObject(ImageData :: class.java))
                            }
                        }

                        var editor = preferences.edit()
                        val images = database?.getImageDao()?.getAllImages()
                        // The new bound is the row count after inserting; for example, 40 stored
                        // rows make the next launch ask for ids above 40.
                        editor.putInt("id", images?.size ?: 0)
                        editor.apply()

                        val i2 = Intent(this@SplashScreenActivity,MainActivity::class.java)

                        startActivity(i2)
                        finish()
                    }else{
                        val i2 = Intent(this@SplashScreenActivity,MainActivity::class.java)

                        startActivity(i2)
                        finish()
                    }
                }

            })
        }else{

            val alt_bld = AlertDialog.Builder(this, R.style.Alertdd)
            alt_bld.setTitle("Connection Problem")
            alt_bld.setMessage("Please connect to the Internet")

            alt_bld.setPositiveButton(
                "Ok"
            ) { dialog, id ->
                dialog.dismiss()
                // The local row count decides whether there is anything to show offline.
                val images = database?.getImageDao()?.getAllImages()
                val ids = images?.size ?: 0
                if (ids > 0) {
                    val i2 = Intent(this@SplashScreenActivity, MainActivity::class.java)

                    startActivity(i2)

                    finish()
                } else
                    finish()
            }
            // The dialog has only the Ok button, so both outcomes come from its handler.
            alt_bld.create().show()
        }

    }

}
