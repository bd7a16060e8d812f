/*
 * Reads and clears the system clipboard, so any copied text is consumed by a single read.
 */
package com.app.revenda.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

class ClipBoardHelper {
    fun clearTextClipboard(context: Context?) {
        val clipboard: ClipboardManager? = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

        // clearPrimaryClip exists only from API 28, so on older devices this does nothing.
        if (clipboard != null && Build.VERSION.SDK_INT >= 28) clipboard.clearPrimaryClip()
    }

    fun getText(context: Context?): String? {
        var text: String? = null
        // The cast is not nullable, so a null context throws here.
        val clipboard: ClipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboard.hasPrimaryClip()) {
            // Only the first item's text is read; a clip without text gives null.
            text = clipboard.primaryClip?.getItemAt(0)?.text?.toString()

            // Below API 28 the clip is overwritten with an empty plain-text clip.
            if (Build.VERSION.SDK_INT >= 28) {
                clipboard.clearPrimaryClip()
            } else {
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
            }
        }
        return text
    }
}
