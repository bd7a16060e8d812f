/*
 * Prints bitmaps through a bound service reached over the IPosPrinterService AIDL interface. The
 * secondary constructor only binds; connectService then stores the proxy, sets isConnected and
 * queues printerInit on the main thread. Each print method sets alignment, sends the image in
 * strips of at most 900 rows with the shared logging callback, and finishes with one
 * printerPerformPrint call. printerStatus asks the service on every read and falls back to its
 * stored value.
 */
package com.app.revenda.printer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Log

import com.iposprinter.iposprinterservice.IPosPrinterCallback
import com.iposprinter.iposprinterservice.IPosPrinterService

class JicaiPrinter() : Printer {

    val TAG = "JicaiPrinter"
    /**
     * Every read logs the stored value, asks the service for a fresh one and logs the result; on
     * RemoteException the old value is returned.
     */
    var printerStatus = 0
        get() {
            var status: Int
            Log.i(TAG, "***** printerStatus$field")
            try {
                // Before the service binds, the stored value is kept.
                status = mIPosPrinterService?.printerStatus ?: field
                field = status
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            Log.i(TAG, "#### printerStatus$field")
            return field
        }
    /**
     * Set true when the proxy arrives; the disconnect handler and onDestroy leave it unchanged.
     */
    override var isConnected: Boolean = false
    /**
     * Binder proxy; null until connectService runs and again after a disconnect, so both print
     * methods check it first.
     */
    private var mIPosPrinterService: IPosPrinterService? = null

    /**
     * This only binds, so the service lives only while a client stays bound. mIPosPrinterService
     * is null until connectService runs, and prints made before then fail.
     */
    constructor(context: Context, callback: IPosPrinterCallback? = null) : this() {
        val intent = Intent()
        intent.setPackage("com.iposprinter.iposprinterservice")
        intent.action = "com.iposprinter.iposprinterservice.IPosPrintService"
        context.bindService(intent, connectService, Context.BIND_AUTO_CREATE)
    }


    /**
     * Shared by printerInit and all print calls; it only logs each result.
     */
    private var callback: IPosPrinterCallback? = object : IPosPrinterCallback.Stub() {
        override fun onRunResult(isSuccess: Boolean) {
            Log.i(TAG, "result:$isSuccess\n")
        }

        override fun onReturnString(value: String) {
            Log.i(TAG, "result:$value\n")
        }
    }

    /**
     * Does nothing: the binding and proxy stay in place after this call.
     */
    override fun onDestroy() {
    }

    /**
     * The order is fixed: alignment, then every strip, then one printerPerformPrint after the last
     * strip.
     */
    override fun printImage(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?): Boolean {
        if (mIPosPrinterService == null) {
            onPrinterResult?.invoke(false)
            return false
        }
        return try {
            if (image.isMutable) {
                val canvas = Canvas(image)
                canvas.drawBitmap(image, 0f, 0f, null)
            }
            mIPosPrinterService?.setPrinterPrintAlignment(0, callback)
            // Example: height 1801 gives strips of 900, 900 and 1 rows starting at 0, 900 and
            // 1800; a height of 900 or less is sent in one call.
            if (image.height > 900) {
                var slice = 0
                // Print in slices of at most 900 rows
                while (900 * slice < image.height) {
                    val bitmap = Bitmap.createBitmap(
                        image,
                        0,
                        900 * slice,
                        image.width,
                        if (image.height - 900 * slice >= 900) {
                            900
                        } else {
                            image.height - 900 * slice
                        }
                    )
                    mIPosPrinterService?.printBitmap(0, 16, bitmap, callback)
                    slice++
                }
            } else {
                mIPosPrinterService?.printBitmap(0, 16, image, callback)
            }
            // Runs once per image, whether it was sent whole or in strips.
            mIPosPrinterService?.printerPerformPrint(50, callback)
            true
        } catch (e: Exception) {
            // Catches RemoteException from any of the service calls as well as bitmap errors;
            // onPrinterResult is not called here.
            Log.d("SunmiPrinter", e.message.toString())
            false
        }
    }

    /**
     * Same sequence as printImage, run on the caller's thread.
     */
    override fun printImageWithThread(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?): Boolean {
        if (mIPosPrinterService == null) {
            onPrinterResult?.invoke(false)
            return false
        }
        return try {
            if (image.isMutable) {
                val canvas = Canvas(image)
                canvas.drawBitmap(image, 0f, 0f, null)
            }
            mIPosPrinterService?.setPrinterPrintAlignment(0, callback)
            if (image.height > 900) {
                var slice = 0
                // Print in slices of at most 900 rows
                while (900 * slice < image.height) {
                    val bitmap = Bitmap.createBitmap(
                        image,
                        0,
                        900 * slice,
                        image.width,
                        if (image.height - 900 * slice >= 900) {
                            900
                        } else {
                            image.height - 900 * slice
                        }
                    )
                    mIPosPrinterService?.printBitmap(0, 16, bitmap, callback)
                    slice++
                }
            } else {
                mIPosPrinterService?.printBitmap(0, 16, image, callback)
            }
            mIPosPrinterService?.printerPerformPrint(50, callback)
            true
        } catch (e: Exception) {
            Log.d("SunmiPrinter", e.message.toString())
            false
        }
    }


    private val connectService = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mIPosPrinterService = IPosPrinterService.Stub.asInterface(service)
            isConnected = true
            // Posting defers printerInit to a later turn of the main looper instead of running it
            // inside this callback.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                try {
                    // Init printer
                    mIPosPrinterService?.printerInit(callback)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }

        // Only the proxy is cleared, so prints fail from here while isConnected stays true.
        override fun onServiceDisconnected(name: ComponentName) {
            mIPosPrinterService = null
        }
    }
}
