/*
 * Shows a settings screen with a list of animation names from R.array.animation_list and a
 * checkbox for notifications. onCreate must fill animations with loadAnimations before bindViews
 * builds the adapter over that same list. Tapping a list item only logs it and toasts its name.
 * Checkbox changes go to NotificationToggleListener, which stores the choice and subscribes to or
 * leaves the topic.
 */
package com.norvonex.ultrahdwallpaper

import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.firebase.analytics.FirebaseAnalytics

import java.util.ArrayList

import com.norvonex.ultrahdwallpaper.model.AnimationInfo
import com.norvonex.ultrahdwallpaper.pager.AnimationAdapter

class SettingsActivity : AppCompatActivity() {

    /**
     * Filled once in onCreate and given directly to the adapter; getAnimations returns this same
     * list.
     */
    private val animations = ArrayList<AnimationInfo>()
    lateinit var animationList: ListView
    lateinit var notificationCheckBox: AppCompatCheckBox

    /**
     * Ids start at 1 and follow array order; for example, three names get ids 1, 2 and 3, and a
     * second call would append them all again.
     */
    private fun loadAnimations() {
        val animArray = resources.getStringArray(R.array.animation_list)
        var id = 1
        for (animName in animArray) {
            animations.add(AnimationInfo(id, animName))
            id++
        }
    }

    private fun bindViews() {
        animationList = findViewById(R.id.lstAnimation)
        notificationCheckBox = findViewById(R.id.cbNotification)
        val layoutNotification = findViewById<ConstraintLayout>(R.id.layoutNotification)
        val adapter = AnimationAdapter(this, R.layout.item_animation, animations)
        animationList.adapter = adapter
        animationList.onItemClickListener = createItemClickListener()
        // The box starts from the kept choice ("notify"), else from MainActivity's first-run
        // subscription; it is set before the listener, which fires only on user changes.
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // For example, with no saved "notify" and "first" already false, the box starts checked;
        // on a device where MainActivity never resumed, it starts unchecked.
        notificationCheckBox.isChecked = preferences.getBoolean("notify", !preferences.getBoolean("first", true))
        notificationCheckBox.setOnCheckedChangeListener(NotificationToggleListener.instance)
    }

    private fun createItemClickListener(): AdapterView.OnItemClickListener {
        return object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>, view: View,
                position: Int, id: Long
            ) {

                Log.d("@@@@@@@@@@@@@@@@@@@@", "===" + getAnimations()[position].animationName)
                // The tapped item is read from the adapter and cast to AnimationInfo for its name.
                val animation = parent.getItemAtPosition(position) as AnimationInfo
                Toast.makeText(
                    applicationContext,
                    animation.animationName, Toast.LENGTH_LONG
                ).show()

            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed()
        return true
    }


    fun getAnimations(): ArrayList<AnimationInfo> {
        return animations
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        FirebaseAnalytics.getInstance(this)

        // The up arrow is enabled only when the theme provides an action bar.
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
        title = "Settings"

        loadAnimations()
        bindViews()
    }
}
