package com.norvonex.ultrahdwallpaper

import android.widget.CompoundButton

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Checking subscribes to the same "notify" topic that MainActivity subscribes on first run;
 * unchecking unsubscribes.
 */
internal class NotificationToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if(isChecked)
            FirebaseMessaging.getInstance().subscribeToTopic("notify")
        else
            FirebaseMessaging.getInstance().unsubscribeFromTopic("notify")
    }
    companion object {
        val instance = NotificationToggleListener()
    }
}
