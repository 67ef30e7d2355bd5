/*
 * Pages through a list of ImageData in a ViewPager. Each position gets its own inflated item_pager
 * view, with the image loaded by Glide and a favourite checkbox. Ticking or clearing the box sets
 * the row's favourite flag and writes it back at once through Room on the "image-db" file.
 * Main-thread queries are allowed there so the listener can update synchronously.
 */
package com.norvonex.ultrahdwallpaper.pager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.room.Room
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.norvonex.ultrahdwallpaper.Database.ImageData
import com.norvonex.ultrahdwallpaper.Database.ImageDatabase
import com.norvonex.ultrahdwallpaper.R

/**
 * Full-screen pages of wallpapers; each page's favourite toggle writes the row through
 * ImageDao.update.
 */
class ImagePagerAdapter(private val context: Context, private val images: List<ImageData>) : PagerAdapter() {
    private val database =
        Room.databaseBuilder(context, ImageDatabase::class.java, "image-db").allowMainThreadQueries().build()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(context).inflate(R.layout.item_pager, container, false)
        val image = images[position]
        Glide.with(context).load(image.link).into(page.findViewById<ImageView>(R.id.image))
        val favourite = page.findViewById<CheckBox>(R.id.favourite)
        // A null favourite reads as unchecked. The state is set before the listener is attached,
        // so this line writes nothing to the database.
        favourite.isChecked = image.favourite == true
        favourite.setOnCheckedChangeListener { _, isChecked ->
            image.favourite = isChecked
            database.getImageDao().update(image)
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }

    override fun getCount(): Int {
        return images.size
    }
}
