/*
 * Sends bitmaps to the printer through the object returned by BC.build, one band at a time, and
 * feeds paper afterwards. A bitmap taller than 700 pixels is cut into 700-row bands, with a 1.7
 * second pause after each band. Both print methods follow this same path. They return true once
 * every band has been handed over, whatever the PrintListener reports later, and return false if
 * anything is thrown. printBitmap needs the Context from the second constructor, and onDestroy
 * clears it.
 */
package com.app.revenda.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import br.com.dranomex.bc.BC
import br.com.dranomex.bc.printer.BitmapDraw
import com.app.revenda.printer.gertec.ConfigPrint
import com.newland.mtype.module.common.printer.ErrorCode
import com.newland.mtype.module.common.printer.PrintListener
import com.newland.pos.sdk.util.LoggerUtils

class NewLandPrinter : Printer {

    /**
     * A new instance is built for each band. When no Context is held, context!! throws, and the
     * callers' catch blocks turn that into a false return. The listener only updates the connected
     * flag and logs.
     */
    private fun printBitmap(bitmap: Bitmap) {
        val bc = BC.build(context!!, null)
        bc.print(bitmap, object : PrintListener {
            override fun onSuccess() {
                setConnected(true)
                LoggerUtils.e("Printed succeed")
            }

            override fun onError(errorCode: ErrorCode, s: String) {
                setConnected(false)
                LoggerUtils.e("Printed failed error code $errorCode , message $s")
            }
        })
    }

    val TAG = "NewLandPrinter"
    private var context: Context? = null
    private var config: ConfigPrint? = null
    private var connected: Boolean = false
    /**
     * Set to 0 by the no-arg constructor and not changed in this class, so isConnected reports
     * true. The connected flag written by setConnected is not read here.
     */
    var printerStatus: Any

    constructor() {
        setConnected(false)
        this.printerStatus = 0
    }

    /**
     * Delegates to the no-arg constructor first, so printerStatus is set before the context is
     * stored and paper is fed once.
     */
    constructor(context: Context) : this() {
        this.context = context
        BitmapDraw().feedPaper(1f)
    }

    override val isConnected: Boolean
        get() = printerStatus == 0

    override fun onDestroy() {
        context = null
    }

    override fun printImage(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?): Boolean {
        try {
            if (image.isMutable) {
                val canvas = Canvas(image)
                val paint = null
                canvas.drawBitmap(image, 0f, 0f, paint)
            }
            if (image.height > 700) {
                // For a height of 1500, (1500 - 1) / 700 = 2, so i runs 0..2 and cuts a 700-row, a
                // 700-row and a 100-row band. The minus one keeps a height of 1400 at exactly two
                // bands.
                val canvasSize = (image.height - 1) / 700
                for (i in 0..canvasSize) {
                    var bitmap = Bitmap.createBitmap(
                        image,
                        0,
                        i * (700),
                        image.width,
                        if (image.height - (i * 700) >= 700) 700 else image.height - (i * 700)
                    )
                    this.printBitmap(bitmap)
                    // Blocks the calling thread for 1.7 seconds after every band, including the
                    // last.
                    Thread.sleep(1700)
                }
            } else {
                this.printBitmap(image)
            }
            // Reached only when no band threw, so the feed follows a complete print.
            BitmapDraw().feedPaper(1f)
            return true
        } catch (ex: Exception) {
            // Both handlers only log, and control then falls through to return false.
            Log.d(TAG, ex.message.toString())
        } catch (ex: Throwable) {
            Log.d(TAG, ex.message.toString())
        }
        return false
    }

    /**
     * Repeats printImage step for step, including the blocking pause between bands.
     */
    override fun printImageWithThread(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?): Boolean {
        try {
            if (image.isMutable) {
                val canvas = Canvas(image)
                val paint = null
                canvas.drawBitmap(image, 0f, 0f, paint)
            }
            if (image.height > 700) {
                val canvasSize = (image.height - 1) / 700
                for (i in 0..canvasSize) {
                    var bitmap = Bitmap.createBitmap(
                        image,
                        0,
                        i * (700),
                        image.width,
                        if (image.height - (i * 700) >= 700) 700 else image.height - (i * 700)
                    )
                    this.printBitmap(bitmap)
                    Thread.sleep(1700)
                }
            } else {
                this.printBitmap(image)
            }
            BitmapDraw().feedPaper(1f)
            return true
        } catch (ex: Exception) {
            Log.d(TAG, ex.message.toString())
        } catch (ex: Throwable) {
            Log.d(TAG, ex.message.toString())
        }
        return false
    }

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

}
