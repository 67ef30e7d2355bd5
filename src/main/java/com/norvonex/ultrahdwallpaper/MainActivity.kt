/*
 * Hosts the main screen, which has a toolbar and a navigation drawer whose items either swap
 * MainFragment and AboutFragment in the frame container or open store pages, email, settings or a
 * share sheet. On create it starts a flexible in-app update check through the Play Core
 * AppUpdateManager. Both installStateListener and the update-info callback lead to
 * showInstallSnackbar once an update is downloaded, and the snackbar's action completes the
 * install. The listener is registered in checkForAppUpdate and onResume, and removed in onStop or
 * once installation finishes. onResume subscribes to the "notify" messaging topic only on first
 * run, which is tracked by the "first" preference.
 */
package com.norvonex.ultrahdwallpaper

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.norvonex.ultrahdwallpaper.fragment.AboutFragment
import com.norvonex.ultrahdwallpaper.fragment.MainFragment

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate; onNavigationItemSelected dereferences it with !!, so that method
     * relies on onCreate having run first.
     */
    private var toolbar : Toolbar? = null
    /**
     * Null until checkForAppUpdate runs, so every ?. call on it before then does nothing.
     */
    private var updateManager: AppUpdateManager? = null
    /**
     * Passed to startUpdateFlowForResult and matched again in onActivityResult to recognise the
     * update flow's result.
     */
    private val updateRequestCode = 11
    /**
     * Kept as one object in a field, so registerListener and unregisterListener always receive the
     * same instance.
     */
    private var installStateListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            // Each DOWNLOADED report shows a new install snackbar.
            if(state.installStatus() == InstallStatus.DOWNLOADED) {
                showInstallSnackbar()
            }else if(state.installStatus() == InstallStatus.INSTALLED) {

                // Inside this object, this is the listener itself, not the activity, so unregisterListener receives
                // the same object that onStop passes.
                updateManager?.unregisterListener(this)

            }else{
                // Any other status, such as pending, downloading or failed, is only logged.
                Log.i("TAG", "InstallStateUpdatedListener: state: " + state.installStatus())
            }
        }

    }

    /**
     * Builds a new updateManager on each call, replacing any earlier one, and registers
     * installStateListener before asking appUpdateInfo for update info. The when branches are checked in
     * order, so an available flexible update is started even if one was already downloaded.
     */
    private fun checkForAppUpdate() {


        // Inside apply the new manager is the receiver, so registerListener and appUpdateInfo act
        // on it rather than on any earlier manager.
        updateManager = AppUpdateManagerFactory.create(this).apply {
            registerListener(installStateListener)
            // Only success is listened for, so a failed lookup shows nothing and starts no flow.
            appUpdateInfo?.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
                override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                    when {
                        appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {

                            try {
                                // Launches the update dialog; its result comes back through
                                // onActivityResult with updateRequestCode.
                                updateManager?.startUpdateFlowForResult(
                                    appUpdateInfo, AppUpdateType.FLEXIBLE,
                                    this@MainActivity, updateRequestCode
                                )
                            } catch (e: IntentSender.SendIntentException) {
                                // The failure is only printed; no retry is made and no snackbar is
                                // shown.
                                e.printStackTrace()
                            }
                        }
                        // Catches an update that finished downloading earlier but was never
                        // installed, so the user is still offered the install.
                        appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED -> {
                            showInstallSnackbar()
                        }
                        else -> {
                            Log.e("dadadadadadadad","checkForAppUpdateAvailability: something else")
                        }
                    }
                }
            })
        }
    }
    /**
     * Only delegates to checkForAppUpdate and is called once per onCreate.
     */
    private fun startUpdateCheck() {
        checkForAppUpdate()
    }

    /* This is a method which just helps
     in  subscribing the topic to get
     data with respect to it*/
    private fun subscribeToNotifications() {
        // This is the same topic that NotificationToggleListener subscribes to and unsubscribes
        // from.
        FirebaseMessaging.getInstance().subscribeToTopic("notify")
    }


     /**
      * The snackbar action reads the manager through this method, so it uses whichever manager is
      * current when tapped.
      */
     fun getUpdateManager(): AppUpdateManager? {
         return updateManager
     }

     /**
      * The snackbar is indefinite, so it stays until the user taps Install or it is replaced.
      * Install calls completeUpdate() on whichever manager is current when tapped, and does nothing if that is
      * null.
      */
     fun showInstallSnackbar() {

             //We show ask user to install it by showing a snack bar
             Snackbar.make(findViewById<View>(R.id.drawer_layout), "New app is ready!", Snackbar.LENGTH_INDEFINITE).apply {
                 setAction("Install") {
                     getUpdateManager()?.completeUpdate()
                 }
                 // Gives the Install action the accent colour instead of the snackbar's default.
                 setActionTextColor(ResourcesCompat.getColor(resources, R.color.colorAccent, null))
                 show()
             }

     }
    /**
     * Fragment swaps and external actions sit in two separate if chains, but since the ids differ
     * only one branch acts for any tap; the drawer then closes.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId
        // This is the fragment currently in the frame container and is used to skip replacing a
        // screen with itself.
        val existingFragment = supportFragmentManager.findFragmentById(R.id.frame)
        // For example, tapping home while MainFragment is already shown changes nothing and only
        // closes the drawer.
        if (id == R.id.home && existingFragment !is MainFragment) {
            // The title is set only when the fragment actually changes.
            toolbar!!.title = "Explore"
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.frame, MainFragment())
            transaction.commit()
        } else if (id == R.id.nav_about && existingFragment !is AboutFragment) {
            toolbar!!.title = "About"
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.frame, AboutFragment())
            transaction.commit()
        }

        if (id == R.id.nav_quote) {
            // The web store page is tried first, and the market: search link is used only if no
            // app handles that.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example+Studio")
                    )
                )
            }

        } else if (id == R.id.nav_contact) {
            // SENDTO with a mailto: URI restricts the chooser to email apps.
            val sendIntent = Intent(Intent.ACTION_SENDTO)
            sendIntent.data = Uri.parse("mailto:support@wallpaper.example")
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Swaminarayan Wallpaper")
            // If no email app is installed, nothing is started and the drawer still closes.
            if (sendIntent.resolveActivity(packageManager) != null) {
                startActivity(sendIntent)
            }
        } else if (id == R.id.nav_rate) {
            // Unlike nav_quote, this tries the market: scheme first and falls back to the https
            // store page.
            val app_package = packageName
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(("market://details?id=$app_package"))
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(("https://play.google.com/store/apps/details?id=$app_package"))
                    )
                )
            }

        } else if (id == R.id.nav_settings) {
            // Opens the same screen as the action_settings menu item.
            startActivity(Intent(this,SettingsActivity::class.java))
        } else if (id == R.id.nav_share) {
            // Shares a plain-text message that ends with this app's store link, built from
            // packageName.
            val mIntent = Intent()
            mIntent.action = Intent.ACTION_SEND
            mIntent.putExtra(Intent.EXTRA_TEXT,"Hey check out this Swaminarayan Wallpaper App on Play Store at: https://play.google.com/store/apps/details?id=" + packageName)
            mIntent.type = "text/plain"
            startActivity(mIntent)
        }

        // The drawer closes after every selection, including selections that changed nothing.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)

        // Returning true marks the tapped item as selected in the drawer.
        return true
    }


    /**
     * Every result is logged, and a non-OK result of the update flow (updateRequestCode) is flagged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.e("update result", "Update flow failed! Result code: " + data)
        // handle callbacks.
        if (requestCode == updateRequestCode) {

            // Only a non-OK result is acted on here; an accepted update is then followed through
            // installStateListener.
            when {
                resultCode != Activity.RESULT_OK -> {
                    Log.e("update result", "Update flow failed! Result code: " + resultCode)
                }
            }
        }
    }




    companion object {
        @JvmField
        var isActive = false
    }

    /**
     * The first back press closes an open drawer; otherwise the user must confirm before the
     * activity finishes.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {

            val alt_bld = AlertDialog.Builder(this, R.style.Alertdd)
            alt_bld.setTitle(R.string.app_name)
            alt_bld.setMessage("Are You Sure You Want To Quit?")

            alt_bld.setPositiveButton(
                "Yes"
            ) { dialog, id ->
                dialog.cancel()

                // Only this activity is finished.
                finish()
            }
            // No just dismisses the dialog through the shared listener.
            alt_bld.setNegativeButton("No", CancelClickListener.instance)
            alt_bld.show()
        }
    }

    /**
     * setContentView must come before the findViewById calls, and setSupportActionBar before the
     * drawer toggle is bound to the toolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // isActive is set true here and false in onDestroy.
        isActive = true
        toolbar = findViewById<Toolbar>(R.id.toolbar2)
        setSupportActionBar(toolbar)
        // Only obtains the analytics instance; no events are logged here.
        FirebaseAnalytics.getInstance(this)
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // The frame always starts with MainFragment, even when the activity is recreated.
        transaction.replace(R.id.frame, MainFragment())
        transaction.commit()
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Binds the drawer to the toolbar's navigation icon; syncState makes the icon match the
        // drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // An update check runs on every create, and each one builds a new manager.
        startUpdateCheck()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // This runs for any instance that is destroyed, because the flag is shared.
        isActive = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Opens the same screen as the drawer's nav_settings item.
            startActivity(Intent(this,SettingsActivity::class.java))
            return true
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // onStop unregisters the listener; a return to the screen registers it again.
        updateManager?.registerListener(installStateListener)

        val preferences =
            PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key defaults to true, so a fresh install counts as first run.
        val isFirstRun = preferences.getBoolean("first", true)

        if (isFirstRun) {
            //perform your actions in the "first run" block
            subscribeToNotifications()

            // The flag is written only after subscribing, so the subscription happens once until
            // app data is cleared; apply saves in the background.
            preferences.edit().putBoolean("first", false).apply()
        }
    }

    override fun onStop() {
        super.onStop()
        // Passes unregisterListener the same listener object that checkForAppUpdate gave to registerListener.
        updateManager?.unregisterListener(installStateListener)
    }
}
