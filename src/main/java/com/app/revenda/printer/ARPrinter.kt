/*
 * Prints bitmaps through a separate Android service reached over the IPrinterService AIDL
 * interface. The secondary constructor starts and binds that service, and mConnectionService later
 * stores the binder proxy and sets isConnected; until then both print methods report false. Each
 * print method cuts images taller than 900 rows into strips and sends them one by one with the
 * shared callback. The expected order is construct, wait for the connection, print, then
 * onDestroy, which unbinds and clears the proxy and flags.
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

import com.prints.printerservice.IPrinterCallback
import com.prints.printerservice.IPrinterService

class ARPrinter() : Printer {

    val TAG = "ARPrinter"
    /**
     * Starts at 0 and becomes 1 only in onServiceDisconnected; a later reconnect does not set it
     * back.
     */
    var printerStatus = 0
    override var isConnected: Boolean = false
    /**
     * Binder proxy; null before the connection arrives, after a disconnect and after onDestroy,
     * which is why both print methods check it first.
     */
    private var mIPosPrinterService: IPrinterService? = null
    private var mListener: PrinterManagerListener? = null
    /**
     * Kept only when bindService succeeded, so onDestroy unbinds only a binding that exists.
     */
    private var mContext: Context? = null

    interface PrinterManagerListener {
        fun onServiceConnected()
    }

    /**
     * Binding is asynchronous, so mIPosPrinterService stays null until mConnectionService receives
     * the binder. Both print calls return false before then. startService keeps the service
     * running independently of this binding.
     */
    constructor(context: Context, callback: IPrinterCallback? = null) : this() {
        // Property initializers run during this() before this body, so a caller's callback
        // replaces the no-op default instead of being overwritten by it.
        if (callback != null) this.callback = callback
        if (mIPosPrinterService == null) {
            val intent = Intent()
            // An explicit package is needed because Android rejects bindService with an implicit
            // intent.
            intent.setPackage("com.prints.printerservice")
            intent.action = "com.prints.printerservice.IPrinterService"
            context.startService(intent)
            // If binding fails, mContext stays null and the proxy never arrives, so every print
            // returns false.
            if (context.bindService(intent, mConnectionService, Context.BIND_AUTO_CREATE)) mContext = context
        }
    }


    /**
     * Default callback passed to every printBitmap call; it ignores progress, completion and
     * errors.
     */
    private var callback: IPrinterCallback? = object : IPrinterCallback.Stub() {
        override fun onException(code: Int, msg: String?) {}
        override fun onComplete() {}
        override fun onLength(current: Long, total: Long) {}
    }

    /**
     * Unbinding does not trigger onServiceDisconnected, so the proxy and isConnected are cleared
     * here by hand.
     */
    override fun onDestroy() {
        mContext?.unbindService(mConnectionService)
        mContext = null
        mIPosPrinterService = null
        isConnected = false
    }

    override fun printImage(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?): Boolean {
        if (mIPosPrinterService == null) {
            onPrinterResult?.invoke(false)
            return false
        }
        return try {
            // Canvas(image) throws IllegalStateException for an immutable bitmap, so it is only
            // drawn when the bitmap is mutable.
            if (image.isMutable) {
                val canvas = Canvas(image)
                canvas.drawBitmap(image, 0f, 0f, null)
            }
            // Example: height 2000 gives strips at rows 0, 900 and 1800 of heights 900, 900 and
            // 200; the loop stops at slice 3 because 2700 is not below 2000. A height of exactly
            // 900 takes the single-call branch.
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
                    // Strips are sent in top-to-bottom order, each with the same callback.
                    mIPosPrinterService?.printBitmap(bitmap, callback)
                    slice++
                }
            } else {
                mIPosPrinterService?.printBitmap(image, callback)
            }
            // True only means no call threw. The default callback discards onComplete and onException,
            // and onPrinterResult is only called when the service is not bound.
            true
        } catch (e: Exception) {
            // Catches RemoteException from the service as well as bitmap errors, logging only the
            // message.
            Log.d("SunmiPrinter", e.message.toString())
            false
        }
    }

    /**
     * Repeats printImage step for step, running on the caller's thread.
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
                    mIPosPrinterService?.printBitmap(bitmap, callback)
                    slice++
                }
            } else {
                mIPosPrinterService?.printBitmap(image, callback)
            }
            true
        } catch (e: Exception) {
            Log.d("SunmiPrinter", e.message.toString())
            false
        }
    }

    /**
     * The connection passed to bindService in the constructor.
     */
    private val mConnectionService: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.i(TAG, "onServiceConnected")
            mIPosPrinterService = IPrinterService.Stub.asInterface(service)
            // The listener runs before isConnected is set, so it still reads false there.
            mListener?.onServiceConnected()
            isConnected = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.i(TAG, "onServiceDisconnected")
            mIPosPrinterService = null
            isConnected = false
            // Called when the service process goes away; Android keeps the binding and may call
            // onServiceConnected again later.
            printerStatus = 1
        }
    }

    private val connectService = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mIPosPrinterService = IPrinterService.Stub.asInterface(service)
            isConnected = true
            // Posting to the main looper runs printerInit after this callback returns instead of
            // inside it.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                try {
                    mIPosPrinterService?.printerInit(callback)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mIPosPrinterService = null
        }
    }
}
