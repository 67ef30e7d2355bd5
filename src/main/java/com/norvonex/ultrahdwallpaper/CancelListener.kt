/*
 * Dialog click listener that cancels whichever dialog it is attached to.
 */
package com.norvonex.ultrahdwallpaper

import android.content.DialogInterface

internal object CancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
