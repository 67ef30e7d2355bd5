package com.norvonex.ultrahdwallpaper

import android.preference.PreferenceManager
import android.widget.CompoundButton

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Checking subscribes to the same "notify" topic that MainActivity subscribes on first run;
 * unchecking unsubscribes. The choice is kept as "notify" for SettingsActivity's box.
 */
internal class NotificationToggleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(buttonView.context).edit().putBoolean("notify", isChecked).apply()
        if(isChecked)
            FirebaseMessaging.getInstance().subscribeToTopic("notify")
        else
            FirebaseMessaging.getInstance().unsubscribeFromTopic("notify")
    }
    companion object {
        val instance = NotificationToggleListener()
    }
}
