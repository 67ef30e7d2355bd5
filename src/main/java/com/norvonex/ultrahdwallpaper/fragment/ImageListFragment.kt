/*
 * Shows only the images marked favourite in a two-column grid, or an empty-state list when there
 * are none. onCreateView finds the views and wires swipe-to-refresh to setupViews, and setupViews
 * configures the RecyclerView, opens the database if needed and starts loadImages. The background
 * step stores the favourite rows in the shared images field, and the main-thread step picks the
 * adapter from that list. The list reloads again in onResume, so the first display runs two loads,
 * one from onCreateView and one from onResume.
 */
package com.norvonex.ultrahdwallpaper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvonex.ultrahdwallpaper.AsyncTaskCoroutine
import com.norvonex.ultrahdwallpaper.Database.ImageData
import com.norvonex.ultrahdwallpaper.Database.ImageDatabase
import com.norvonex.ultrahdwallpaper.R
import com.norvonex.ultrahdwallpaper.pager.EmptyAdapter
import com.norvonex.ultrahdwallpaper.pager.ImageAdapter
import java.util.Objects

class ImageListFragment : Fragment() {

    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var database: ImageDatabase? = null
    private var images: List<ImageData> = ArrayList()
    private var loader: View? = null

    private fun setupViews() {

        recyclerView?.setHasFixedSize(true)
        // The grid manager is set again on every setup, which undoes the LinearLayoutManager the
        // empty case installs once favourites exist.
        recyclerView?.layoutManager = GridLayoutManager(activity, 2)
        // requireNonNull throws while detached, so the let never receives null; the Room handle
        // is built on the first setup call and reused after.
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
                // Only rows whose favourite flag is true are fetched, so images marked elsewhere
                // appear on the next load.
                images = database?.getImageDao()?.getByFavourite(true) as List<ImageData>
                return true
            }

            override fun onPostExecute(b: Boolean?) {
                loader?.visibility = View.GONE
                // With zero favourites the grid is swapped for a single-column list holding the
                // EmptyAdapter.
                if (images.isEmpty()) {
                    //Here empty layout adapter
                    recyclerView?.layoutManager = LinearLayoutManager(activity)
                    val adapter = EmptyAdapter(activity)
                    recyclerView?.adapter = adapter
                } else {
                    //Here ImageList
                    val adapter = ImageAdapter(activity, images)
                    recyclerView?.adapter = adapter
                }

            }
        }.execute()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.common_recylerview, container, false)
        refreshLayout = view.findViewById(R.id.swipeToRefresh)
        loader = view.findViewById(R.id.flloader)
        recyclerView = view.findViewById(R.id.pic_recycler)
        refreshLayout?.setOnRefreshListener {
            //on refresh
            setupViews()
            refreshLayout?.isRefreshing = false

        }
        setupViews()
        return view
    }

    /**
     * Reloads on return to the screen, so favourite changes made elsewhere show without a swipe.
     */
    override fun onResume() {
        super.onResume()
        setupViews()
    }

    /**
     * Returns null until onCreateView has run.
     */
    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }


}
