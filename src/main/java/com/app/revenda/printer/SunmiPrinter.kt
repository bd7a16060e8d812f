/*
 * Prints bitmaps on a printer reached through the IWoyouService AIDL service, which the
 * constructor binds to at once. Each print queues a sequence of service calls that all report to
 * one shared ICallback. printCallCounter tracks how many results are still expected, so only the
 * last one invokes the caller's onPrinterResult, with success only if every call in the sequence
 * succeeded. Images taller than 900 pixels go out in 900-row bands. onDestroy unbinds and removes
 * any pending memory-logging message.
 */
package com.app.revenda.printer

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.Toast
import com.app.revenda.printer.utils.MemInfo
import woyou.aidlservice.jiuiv5.ICallback
import woyou.aidlservice.jiuiv5.IWoyouService

class SunmiPrinter(private val context: Context) : Printer {
    private var printCallCounter = 0
    private var onPrinterResult: ((Boolean) -> Unit)? = null
    private var callback: ICallback? = null
    private var woyouService: IWoyouService? = null
    private var printCount = 0L

    private fun connectPrinter() {
        // One callback serves every service call. It reads the printCallCounter and
        // onPrinterResult values stored by whichever print method ran last.
        callback = object : ICallback.Stub() {
            override fun onRunResult(success: Boolean) {
                // Worked count for one band: the counter starts at 3 (2 plus one bitmap). The
                // alignment result brings it to 2 and the bitmap result to 1. The trailing text or
                // line-wrap result then arrives at 1, reports success && globalSuccess, and resets
                // globalSuccess for the next print.
                if (printCallCounter == 1) {
                    onPrinterResult?.invoke(success && globalSuccess)
                    globalSuccess = true
                } else {
                    // Intermediate results only count down and accumulate, so one failed call
                    // makes the final report false.
                    --printCallCounter
                    globalSuccess = globalSuccess && success
                }
                Log.d(TAG, printCallCounter.toString())
            }

            override fun onRaiseException(code: Int, msg: String) {
                Log.d(TAG, "Excessão $msg - $code")
                // An exception ends the sequence: the counter and accumulated flag are reset and
                // the caller gets false right away.
                printCallCounter = 0
                globalSuccess = true
                onPrinterResult?.invoke(false)
            }

            override fun onReturnString(value: String) {
                Log.d(TAG, "OnReturnString $value")
                // AIDL callbacks arrive on a binder thread, so the Toast is posted to the main
                // looper to be shown.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, value, Toast.LENGTH_LONG).show()
                }
            }

            // Belongs to the callback object itself. It is true between prints and is ANDed with
            // each intermediate result.
            var globalSuccess = true
        }
        val intent = Intent()
        // The explicit package and action select the printer service for both startService and
        // bindService.
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        // Binding completes asynchronously; until onServiceConnected sets woyouService, prints
        // fail.
        context.startService(intent)
        context.bindService(intent, connService, Context.BIND_AUTO_CREATE)
    }

    private val connService: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            // Clears the service so isConnected turns false and later print calls fail.
            woyouService = null
        }

        override fun onServiceConnected(
            name: ComponentName,
            service: IBinder
        ) {
            woyouService = IWoyouService.Stub.asInterface(service)
        }
    }

    override val isConnected: Boolean
        get() {
            return woyouService != null
        }

    override fun onDestroy() {
        try {
            // Exceptions, such as those from unbinding a connection that is no longer bound, are
            // ignored. A throw here also skips removeMessages.
            context.unbindService(connService)
            handler.removeMessages(MSG_TEST)
        } catch (e: Exception) {
        }
    }

    override fun printImage(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?): Boolean {
        // Checked before anything is queued, so the caller learns of the failure through both the
        // callback and the return value.
        if (woyouService == null) {
            onPrinterResult?.invoke(false)
            return false
        }
        try {
            this.onPrinterResult = onPrinterResult
            if (image.isMutable) {
                val canvas = Canvas(image)
                val paint = null
                canvas.drawBitmap(image, 0f, 0f, paint)
            }
            // Starts at 2 for the alignment call and the trailing printText call, and each bitmap
            // adds one. The count therefore equals the number of results the service will deliver.
            printCallCounter = 2
            woyouService?.setAlignment(
                0,
                callback
            )

            if (image.height > 900) {
                // For a height of 2000, (2000 - 1) / 900 = 2, so three bands of 900, 900 and 200
                // rows are cut.
                val canvasSize = (image.height - 1) / 900
                for (i in 0..canvasSize) {
                    val bitmap = Bitmap.createBitmap(
                        image,
                        0,
                        i * (900),
                        image.width,
                        if (image.height - (i * 900) >= 900) 900 else image.height - (i * 900)
                    )
                    ++printCallCounter
                    woyouService?.printBitmap(
                        bitmap,
                        callback
                    )
                }


            } else {
                ++printCallCounter
                woyouService?.printBitmap(
                    image,
                    callback
                )
            }

            woyouService?.printText(
                "\n\n\n\n\n",
                callback
            )
            // True means the calls were queued. The printed outcome arrives later through
            // onPrinterResult.
            return true
        } catch (ex: Exception) {
            // After logging, the method falls through to return false, and the caller's callback
            // is not invoked on this path.
            Log.d("SunmiPrinter", ex.message.toString())
        } catch (ex: Throwable) {
            return false
        }
        return false
    }

    /**
     * Uses the same counting as printImage, but pauses 1.7 seconds after each band, blocking the
     * calling thread. It ends with lineWrap(1) instead of blank text, and that final call is the
     * second of the two calls counted in the starting value.
     */
    override fun printImageWithThread(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?): Boolean {
        if (woyouService == null) {
            onPrinterResult?.invoke(false)
            return false
        }
        try {
            this.onPrinterResult = onPrinterResult
            if (image.isMutable) {
                val canvas = Canvas(image)
                val paint = null
                canvas.drawBitmap(image, 0f, 0f, paint)
            }
            printCallCounter = 2
            woyouService?.setAlignment(
                0,
                callback
            )

            if (image.height > 900) {
                val canvasSize = (image.height - 1) / 900
                for (i in 0..canvasSize) {
                    val bitmap = Bitmap.createBitmap(
                        image,
                        0,
                        i * (900),
                        image.width,
                        if (image.height - (i * 900) >= 900) 900 else image.height - (i * 900)
                    )
                    ++printCallCounter
                    woyouService?.printBitmap(
                        bitmap,
                        callback
                    )
                    Thread.sleep(1700)
                }
            } else {
                ++printCallCounter
                woyouService?.printBitmap(
                    image,
                    callback
                )
            }
            woyouService?.lineWrap(
                1,
                callback
            )
            return true
        } catch (ex: Exception) {
            Log.d("SunmiPrinter", ex.message.toString())
        } catch (ex: Throwable) {
            return false
        }
        return false
    }

    @SuppressLint("HandlerLeak") //Ignorar avisos de vazamento de handler anônimo
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TEST -> {
                    val unusedMem = MemInfo.getmem_UNUSED(context)
                    // Once an MSG_TEST arrives, the handler reschedules itself: every 20 seconds
                    // while MemInfo reports under 100 unused, every 0.8 seconds otherwise. It logs
                    // printCount and the memory figure each time.
                    val timeSetting = if (unusedMem < 100) {
                        20000
                    } else {
                        800
                    }
                    sendEmptyMessageDelayed(MSG_TEST, timeSetting.toLong())
                    Log.i(
                        TAG,
                        "testAll: $printCount Memory: $unusedMem"
                    )
                }
            }
        }
    }
    private val MSG_TEST = 1

    // Runs after the service connection and handler are set up
    init {
        connectPrinter()
    }

    companion object {
        private val TAG = "teste"
    }
}
