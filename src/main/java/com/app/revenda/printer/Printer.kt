/*
 * Common contract for the printer classes: print a bitmap, report the outcome to an optional
 * callback, expose connection state and release resources.
 */
package com.app.revenda.printer

import android.graphics.Bitmap

interface Printer {

    fun printImage(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)? = null): Boolean

    fun printImageWithThread(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)? = null): Boolean

    fun onDestroy()

    val isConnected: Boolean

    companion object {
        val BT_NAME = "BT_NAME"
        val BT_ADDRESS = "BT_ADDRESS"
    }
}
