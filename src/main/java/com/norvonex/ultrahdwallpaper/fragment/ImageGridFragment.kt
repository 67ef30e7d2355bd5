/*
 * Shows every stored image in a two-column grid read from the Room database, and reloads it on
 * each swipe-to-refresh. onCreateView finds the views and calls setupViews, which configures the
 * RecyclerView, opens the database if it is not already open and starts loadImages. The background
 * step of loadImages fills the shared images field, and its main-thread step hides the loader and
 * installs a new ImageAdapter over that list.
 */
package com.norvonex.ultrahdwallpaper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvonex.ultrahdwallpaper.AsyncTaskCoroutine
import com.norvonex.ultrahdwallpaper.Database.ImageData
import com.norvonex.ultrahdwallpaper.Database.ImageDatabase
import com.norvonex.ultrahdwallpaper.R
import com.norvonex.ultrahdwallpaper.pager.ImageAdapter
import java.util.Objects

class ImageGridFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var database: ImageDatabase? = null
    /**
     * Starts empty, so anything reading it before the first load finishes sees no images.
     */
    private var images: List<ImageData> = ArrayList()
    private var loader: View? = null

    private fun setupViews() {
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = GridLayoutManager(activity, 2)
        // requireNonNull throws while detached, so the let never receives null; the Room handle
        // is built on the first setup call and reused by each refresh.
        database = database ?: Objects.requireNonNull(activity)?.let {
            Room.databaseBuilder(it, ImageDatabase::class.java, "image-db").allowMainThreadQueries().build()
        }
        loadImages()
    }


    private fun loadImages() {
        object : AsyncTaskCoroutine<String, Boolean>() {
            override fun onPreExecute() {
                loader?.visibility = View.VISIBLE
            }

            override fun doInBackground(vararg params: String): Boolean {
                // Runs on the IO dispatcher, and the post step reads this field only after the
                // await in AsyncTaskCoroutine, so the list is complete by then.
                images = database?.getImageDao()?.allImages as List<ImageData>
                return true
            }

            override fun onPostExecute(b: Boolean?) {
                loader?.visibility = View.GONE
                // A new adapter is built on each load instead of updating the old one, so a
                // refresh replaces the whole grid.
                val adapter = ImageAdapter(activity, images)
                recyclerView?.adapter = adapter
            }
        }.execute()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.common_recylerview, container, false)
        val refreshLayout: SwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh)
        recyclerView = view.findViewById(R.id.pic_recycler)
        loader = view.findViewById(R.id.flloader)
        refreshLayout.setOnRefreshListener {
            //on refresh
            setupViews()
            // This runs as soon as the load is launched, so the swipe spinner stops at once and
            // the loader view shows progress until onPostExecute hides it.
            refreshLayout.isRefreshing = false
        }
        setupViews()
        return view
    }

    /**
     * Returns null until onCreateView has run.
     */
    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }
}
