/*
 * Shows the wallpapers passed in the launching intent as a swipeable full-screen pager, with four
 * floating-button actions for the current page: attach (set as), share, download only, and
 * crop-and-set. Each button records its action in pendingAction. It then runs handleAction at
 * once, or first asks for storage permission, in which case onRequestPermissionsResult replays the
 * recorded action for currentPosition. handleAction looks for the wallpaper's file in a fixed
 * folder under Downloads. An existing file goes straight to the matching intent; otherwise
 * downloadWallpaper fetches it with Glide, copies it there and starts that intent only after a
 * successful save.
 */
package com.norvonex.ultrahdwallpaper

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.firebase.analytics.FirebaseAnalytics
import com.norvonex.ultrahdwallpaper.Database.ImageData
import com.norvonex.ultrahdwallpaper.utils.TransitionPrefs
import com.norvonex.ultrahdwallpaper.effects.transformers.TransitionEffects
import com.norvonex.ultrahdwallpaper.pager.ImagePagerAdapter

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Objects
import java.util.concurrent.ExecutionException

/**
 * Holds the pager, the floating menu and the per-page action state; the page index survives
 * recreation through the saved instance state.
 */
class FullScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        Objects.requireNonNull(actionBar)?.hide()
        setContentView(R.layout.fullscreen_main)
        FirebaseAnalytics.getInstance(this)

        viewPager = findViewById(R.id.viewpager)
        fabMenu = findViewById(R.id.material_design_android_floating_action_menu)
        loader = findViewById(R.id.flloader)
        backButton = findViewById(R.id.back)
        // Must run before setPageTransformer below, which indexes into the list this fills.
        addPageTransformers()
        fabItem1 = findViewById(R.id.material_design_floating_action_menu_item1)
        fabItem2 = findViewById(R.id.material_design_floating_action_menu_item2)
        fabItem3 = findViewById(R.id.material_design_floating_action_menu_item3)
        fabItem4 = findViewById(R.id.material_design_floating_action_menu_item4)

        // Index of the wallpaper to open first; 0 when the intent carries no "id".
        val currentPos = intent.getIntExtra("id", 0)
        imageList = intent.getSerializableExtra("list") as List<ImageData>
        // A missing list becomes an empty adapter, not a null one.
        val pagerAdapter = ImagePagerAdapter(this, imageList ?: emptyList())
        viewPager?.adapter = pagerAdapter
        // The stored animation preference indexes pageTransformers, so it must lie in 0..21; for
        // example 0 picks transition1 and 21 picks transition22.
        viewPager?.setPageTransformer(true,
            pageTransformers[TransitionPrefs.getAnimation(applicationContext)]
        )


        // A recreated activity keeps its saved page; the intent's index opens a new one.
        if (savedInstanceState != null) {
            viewPager?.currentItem = savedInstanceState.getInt("pos")
        } else {
            viewPager?.currentItem = currentPos
        }
        // Seeded here because onPageSelected only fires on later page changes, and the buttons can
        // read currentPosition before any swipe.
        currentPosition = viewPager?.currentItem ?: 0
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Any scroll, even a partial drag, collapses the floating menu so it does not stay
                // open over the next image.
                fabMenu?.close(true)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the index used by the buttons and by the permission replay in step with
                // the visible page.
                currentPosition = viewPager?.currentItem ?: 0
            }
        })
        // Looks up the platform's navigation bar height dimension; resourceId is 0 when it is not
        // defined, which gives a height of 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val navHeight = if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        val hasNavigation: Boolean = checkNavigationBar(windowManager)
        if (hasNavigation) {
            // The cast needs the menu's layout params to carry margins; the bottom margin lifts
            // the menu above the bar, e.g. a 126 px bar gives a 126 px bottom margin.
            val params = fabMenu?.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, navHeight)
            fabMenu?.layoutParams = params
        }
    }

    /**
     * Insertion order defines the indices: transitionN lands at index N-1, which is how the
     * animation preference is matched to an effect.
     */
    private fun addPageTransformers() {
        pageTransformers.add(TransitionEffects.transition1())
        pageTransformers.add(TransitionEffects.transition2())
        pageTransformers.add(TransitionEffects.transition3())
        pageTransformers.add(TransitionEffects.transition4())
        pageTransformers.add(TransitionEffects.transition5())
        pageTransformers.add(TransitionEffects.transition6())
        pageTransformers.add(TransitionEffects.transition7())
        pageTransformers.add(TransitionEffects.transition8())
        pageTransformers.add(TransitionEffects.transition9())
        pageTransformers.add(TransitionEffects.transition10())
        pageTransformers.add(TransitionEffects.transition11())
        pageTransformers.add(TransitionEffects.transition12())
        pageTransformers.add(TransitionEffects.transition13())
        pageTransformers.add(TransitionEffects.transition14())
        pageTransformers.add(TransitionEffects.transition15())
        pageTransformers.add(TransitionEffects.transition16())
        pageTransformers.add(TransitionEffects.transition17())
        pageTransformers.add(TransitionEffects.transition18())
        pageTransformers.add(TransitionEffects.transition19())
        pageTransformers.add(TransitionEffects.transition20())
        pageTransformers.add(TransitionEffects.transition21())
        pageTransformers.add(TransitionEffects.transition22())
    }

    /**
     * Offers the file to apps that handle ACTION_ATTACH_DATA and grants them read access to the
     * content URI.
     */
    private fun attachImage(path: File?) {
        // The authority must match a FileProvider declared for this app, or getUriForFile throws.
        val uri: Uri? = if (path != null) FileProvider.getUriForFile(
            this,
            "com.norvonex.ultrahdwallpaper",
            path
        ) else null
        val attachIntent = Intent(Intent.ACTION_ATTACH_DATA)
        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        attachIntent.setDataAndType(uri, "image/*")
        startActivity(attachIntent)
    }

    /**
     * Sends the file through a chooser; the MIME type is asked from the content resolver for the
     * provider URI rather than fixed.
     */
    private fun shareImage(path: File?) {
        val uri: Uri? = if (path != null) FileProvider.getUriForFile(
            this,
            "com.norvonex.ultrahdwallpaper",
            path
        ) else null
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.setDataAndType(uri, uri?.let { contentResolver.getType(it) })
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(shareIntent, "Share image using"))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only this request code is handled; any other code does nothing.
        when (requestCode) {
            // Only the first result is read, which belongs to WRITE_EXTERNAL_STORAGE, the first
            // entry of PERMISSIONS; a denial or an empty result opens the settings dialog.
            PERMISSION_REQUEST_CODE -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Replays the button tapped before the prompt, on the page shown now;
                // pendingAction 0 matches no branch and does nothing.
                when (pendingAction) {
                    1 -> handleAction(currentPosition, 1)
                    2 -> handleAction(currentPosition, 2)
                    3 -> handleAction(currentPosition, 3)
                    4 -> handleAction(currentPosition, 4)
                }
            } else {
                showPermissionDialog()
            }
        }
    }



    /**
     * Listeners are set on every resume; each setOnClickListener replaces the previous one, so
     * handlers do not stack.
     */
    override fun onResume() {
        super.onResume()
        backButton?.setOnClickListener { v: View? -> onBackPressed() }
        // Button 1 is attach. pendingAction is set before the permission check so
        // onRequestPermissionsResult can repeat the same action once granted.
        fabItem1?.setOnClickListener {
            pendingAction = 1
            // Android M Permission check
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission(this@FullScreenActivity)) {
                    handleAction(currentPosition, pendingAction)
                } else {
                    requestStoragePermission(this@FullScreenActivity)
                }
            } else {
                handleAction(currentPosition, pendingAction)
            }
        }
        // Button 2 is share, with the same permission flow as button 1.
        fabItem2?.setOnClickListener {
            pendingAction = 2
            // Android M Permission check
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission(this@FullScreenActivity)) {
                    handleAction(currentPosition, pendingAction)
                } else {
                    requestStoragePermission(this@FullScreenActivity)
                }
            } else {
                handleAction(currentPosition, pendingAction)
            }
        }
        // Button 3 is download only, with the same permission flow.
        fabItem3?.setOnClickListener {
            pendingAction = 3
            // Android M Permission check
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission(this@FullScreenActivity)) {
                    handleAction(currentPosition, pendingAction)
                } else {
                    requestStoragePermission(this@FullScreenActivity)
                }
            } else {
                handleAction(currentPosition, pendingAction)
            }
        }
        // Button 4 is crop and set as wallpaper, with the same permission flow.
        fabItem4?.setOnClickListener {
            pendingAction = 4
            // Android M Permission check
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission(this@FullScreenActivity)) {
                    handleAction(currentPosition, pendingAction)
                } else {
                    requestStoragePermission(this@FullScreenActivity)
                }
            } else {
                handleAction(currentPosition, pendingAction)
            }
        }
    }

    /**
     * Stores the page under "pos", the key onCreate reads back when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (viewPager != null) {
            outState.putInt("pos", viewPager!!.currentItem)
        }
    }

    /**
     * Only the write permission is checked here, though PERMISSIONS requests read as well.
     */
    private fun hasStoragePermission(activity: Activity): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * The positive button dismisses the dialog and opens this app's system settings page, where
     * permissions can be granted by hand; the negative button only cancels.
     */
    private fun showPermissionDialog() {
        val alert = AlertDialog.Builder(this, R.style.Alertdd)
        alert.setTitle("Need Permissions")
        alert.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        alert.setPositiveButton(
            "GOTO SETTINGS"
        ) { dialog, which ->
            dialog.cancel()
            openAppSettings()
        }
        alert.setNegativeButton("Cancel", CancelListener)
        alert.show()
    }

    /**
     * When the system says a rationale should be shown, the settings dialog appears instead of a
     * new request, so no permission result arrives on that path.
     */
    private fun requestStoragePermission(activity: Activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            showPermissionDialog()
        } else {
            ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS, PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * Action codes are 1 attach, 2 share, 3 download only, 4 crop and set. The file is named
     * "wallpaper-<id>.jpg"; e.g. id 42 gives wallpaper-42.jpg in the download folder.
     */
    private fun handleAction(position: Int, action: Int) {
        val path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Swaminarayan Wallpaper/")
        val imageFile = File(path, "wallpaper-" + imageList?.get(position)?.id + ".jpg")
        // A file already present skips the download; action 3 then has nothing left to do, so only
        // a toast is shown.
        if (imageFile.exists()) {
            when (action) {
                1 -> attachImage(imageFile)
                2 -> shareImage(imageFile)
                4 -> cropAndSet(imageFile)
                else -> Toast.makeText(
                    applicationContext,
                    "Already Downloaded",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Each branch sets at most one of attach, share and crop, which picks the follow-up
            // intent after the save; action 3 sets none. A missing link is passed as an empty url.
            when (action) {
                1 -> downloadWallpaper(
                    this,
                    imageFile,
                    crop = false,
                    attach = true,
                    share = false,
                    name = "wallpaper-" + imageList?.get(position)?.id,
                    url = imageList?.get(position)?.link ?: ""

                )
                2 -> downloadWallpaper(
                    this,
                    imageFile,
                    crop = false,
                    attach = false,
                    share = true,
                    name = "wallpaper-" + imageList?.get(position)?.id,
                    url = imageList?.get(position)?.link ?: ""
                )
                3 -> downloadWallpaper(
                    this,
                    imageFile,
                    crop = false,
                    attach = false,
                    share = false,
                    name = "wallpaper-" + imageList?.get(position)?.id,
                    url = imageList?.get(position)?.link ?: ""
                )
                4 -> downloadWallpaper(
                    this,
                    imageFile,
                    crop = true,
                    attach = false,
                    share = false,
                    name = "wallpaper-" + imageList?.get(position)?.id,
                    url = imageList?.get(position)?.link ?: ""
                )
            }
        }
    }

    /**
     * name must equal targetFile's name without ".jpg", because doInBackground rebuilds the path
     * from name while the follow-up intents use targetFile; handleAction builds both from the same
     * id.
     */
    private fun downloadWallpaper(appContext: Context,targetFile:File
                                  , crop: Boolean,attach: Boolean,
                                  share: Boolean, name:String,
                                  url:String) {
        val imgSave = @SuppressLint("StaticFieldLeak")
        object : AsyncTaskCoroutine<Void?, Boolean?>() {
            @SuppressLint("WrongThread")
            override fun doInBackground(vararg p: Void?): Boolean? {
                val path =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Swaminarayan Wallpaper/")
                // Creates the folder chain on first use; if it still does not exist, createNewFile
                // below throws IOException and the task returns false.
                if (path != null) {
                    if (!path.exists()) {
                        path.mkdirs()
                    }
                }
                val myBitmapFile = File(path, "$name.jpg")
                // A file that appeared since handleAction's check counts as saved, so the
                // follow-up intent still runs.
                if (myBitmapFile.exists()) return true
                try {
                    // get() blocks until Glide has the downloaded file; Int.MIN_VALUE for both
                    // sizes equals Glide's SIZE_ORIGINAL, so no resize is requested. Load failures
                    // arrive as ExecutionException.
                    val myBitmap: File = Glide.with(appContext).download(url).submit(Int.MIN_VALUE, Int.MIN_VALUE).get()
                    // If createNewFile returns false for a file that does not exist, the task
                    // returns null, which onPostExecute treats as a failure just like false.
                    if (myBitmapFile.exists() || myBitmapFile.createNewFile()) {
                        var bis: BufferedInputStream? = null
                        var bos: BufferedOutputStream? = null
                        try {
                            bis = BufferedInputStream(FileInputStream(myBitmap))
                            bos = BufferedOutputStream(FileOutputStream(myBitmapFile))
                            // Copies in 1024-byte chunks until read returns -1; e.g. a 2500-byte
                            // file is written as 1024, 1024 and 452 bytes.
                            val buf = ByteArray(1024)
                            var read = -1
                            while (bis.read(buf).also { read = it } > 0) {
                                bos.write(buf, 0, read)
                            }
                            bos.flush()
                        } finally {
                            // Each stream is closed in its own try, so a close failure on one does
                            // not skip closing the other.
                            if (bis != null) try {
                                bis.close()
                            } catch (e2: IOException) {
                                e2.printStackTrace()
                            }
                            if (bos != null) try {
                                bos.close()
                            } catch (e2: IOException) {
                                e2.printStackTrace()
                            }
                        }
                    } else {
                        return null
                    }
                } catch (e2: InterruptedException) {
                    e2.printStackTrace()
                    return false
                } catch (e2: ExecutionException) {
                    e2.printStackTrace()
                    return false
                } catch (e2: IOException) {
                    e2.printStackTrace()
                    return false
                }
                //Tell the media scanner about the new file so that it is immediately available to the user.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val contentUri = Uri.fromFile(myBitmapFile)
                intent.data = contentUri
                sendBroadcast(intent)

                return true
            }

            // Shows the loader before the download; onPostExecute hides it whatever the outcome.
            override fun onPreExecute() {
                loader?.visibility = View.VISIBLE
            }

            override fun onPostExecute(saved: Boolean?) {
                loader?.visibility = View.GONE
                if (saved == true) {
                    Toast.makeText(appContext, "Download Successful", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(appContext, "Download Unsuccessful", Toast.LENGTH_SHORT).show()
                }
                // handleAction sets at most one of these flags, so at most one follow-up intent
                // starts, and only once the file is saved.
                if (saved != true) return
                if(attach) attachImage(targetFile)
                else if(share)shareImage(targetFile)
                else if(crop)cropAndSet(targetFile)
            }
        }
        imgSave.execute()
    }

    /**
     * Hands the file to the crop-and-set wallpaper action as a content URI with a read grant, so
     * the receiving app can open it.
     */
    private fun cropAndSet(path: File?) {
        val uri = path?.let {
            FileProvider.getUriForFile(
                this,
                "com.norvonex.ultrahdwallpaper",
                it
            )
        }
        val intent = Intent("android.service.wallpaper.CROP_AND_SET_WALLPAPER")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        startActivity(intent)
    }

    /**
     * A "package:<name>" URI opens this app's details screen in system settings.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Null until onCreate finds the view; onSaveInstanceState checks for that.
     */
    private var viewPager: ViewPager? = null
    /**
     * Index of the visible page, read by the buttons and by the permission replay.
     */
    private var currentPosition = 0
    /**
     * Filled from the intent in onCreate; handleAction reads the id and link of the entry at
     * currentPosition.
     */
    private var imageList: List<ImageData>? = null
    private var backButton: ImageButton? = null
    private var fabItem1: FloatingActionButton? = null
    private var fabItem2: FloatingActionButton? = null
    private var fabItem3: FloatingActionButton? = null
    private var fabItem4: FloatingActionButton? = null
    private var fabMenu: FloatingActionMenu? = null
    /**
     * Shown while a download task runs.
     */
    private var loader: View? = null
    /**
     * 0 until a button is tapped, then 1–4 as in handleAction; kept so the permission callback can
     * repeat the tapped action.
     */
    private var pendingAction = 0
    /**
     * Filled once per activity instance in onCreate with 22 effects, indexed by the animation
     * preference.
     */
    private val pageTransformers = ArrayList<ViewPager.PageTransformer>()

    companion object {
        // The only request code onRequestPermissionsResult acts on.
        private const val PERMISSION_REQUEST_CODE = 1
        // Order matters: result index 0, the one checked in onRequestPermissionsResult, is the
        // write permission.
        private val PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        // The real display is larger than the usable one when a navigation bar takes space.
        private fun checkNavigationBar(windowManager: WindowManager): Boolean {
            // getRealMetrics gives the full display size and getMetrics the usable area; e.g. real
            // 1080x2340 against usable 1080x2214 differs by 126 px in height, so this returns
            // true.
            val d = windowManager.defaultDisplay
            val realDisplayMetrics = DisplayMetrics()
            d.getRealMetrics(realDisplayMetrics)
            val realHeight = realDisplayMetrics.heightPixels
            val realWidth = realDisplayMetrics.widthPixels
            val displayMetrics = DisplayMetrics()
            d.getMetrics(displayMetrics)
            val displayHeight = displayMetrics.heightPixels
            val displayWidth = displayMetrics.widthPixels
            return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
        }
    }
}
