/*
 * Backs a RecyclerView with one ImageView per ImageData and loads each link through Glide. On a
 * tap, a cell sends the whole list and its own position to FullScreenActivity as the "list" and
 * "id" extras. The viewer can then page through every image, starting from the tapped one.
 */
package com.norvonex.ultrahdwallpaper.pager

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norvonex.ultrahdwallpaper.Database.ImageData
import com.norvonex.ultrahdwallpaper.FullScreenActivity
import com.norvonex.ultrahdwallpaper.R

/**
 * Grid cells of wallpapers; a tap opens FullScreenActivity on the whole list at the tapped position.
 */
class ImageAdapter(private val activity: Activity?, private val images: List<ImageData>) :
    RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * The root of item_image must itself be an ImageView, or this cast throws.
         */
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false) as ImageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.image).load(images[position].link).into(holder.image)
        holder.image.setOnClickListener {
            val intent = Intent(activity, FullScreenActivity::class.java)
            // The list goes into the intent as an ArrayList so it can travel as a serializable
            // extra.
            intent.putExtra("list", ArrayList(images))
            intent.putExtra("id", position)
            activity?.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
