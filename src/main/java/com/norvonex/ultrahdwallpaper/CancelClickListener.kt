/*
 * Dialog button listener that only cancels the dialog; the companion keeps one shared instance for
 * reuse.
 */
package com.norvonex.ultrahdwallpaper

import android.content.DialogInterface

internal class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, arg1: Int) {
        dialog.cancel()
    }

    companion object {
        val instance = CancelClickListener()
    }
}
