/*
 * Prints bitmaps through a GertecPrinter object created directly in the constructor with a default
 * ConfigPrint, so no service binding or waiting is involved. Readiness is not stored: each read of
 * isConnected reads printerStatus, which asks the printer for its status text. Both print methods
 * cut images taller than 700 rows into strips and follow every imprimeImagem with
 * ImpressoraOutput. onDestroy drops the printer object, after which status reads as 1.
 */
package com.app.revenda.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log

import com.app.revenda.printer.gertec.ConfigPrint
import com.app.revenda.printer.gertec.GertecPrinter
import com.iposprinter.iposprinterservice.IPosPrinterCallback

class AlvoniaImpPrinter() : Printer {

    val TAG = "GertecPrinter"
    /**
     * Each read queries the printer: only the exact text "IMPRESSORA OK" gives 0, and anything
     * else gives 1, including null once onDestroy has cleared the object. If the query throws, the
     * previous value is returned.
     */
    var printerStatus = 0
        get() {
            try {
                val status = mIPosPrinterService?.getStatusImpressora()
                field = if (status != "IMPRESSORA OK") {
                    1
                } else {
                    0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }
    /**
     * The getter recomputes from printerStatus on every access, so each check queries the printer.
     */
    override var isConnected: Boolean = false
        get() = printerStatus == 0
    private var mIPosPrinterService: GertecPrinter? = null
    private var config: ConfigPrint? = null

    /**
     * The printer object is usable as soon as this returns.
     */
    constructor(context: Context, callback: IPosPrinterCallback? = null) : this() {
        val configPrint = ConfigPrint()
        mIPosPrinterService = GertecPrinter(context)
        mIPosPrinterService?.setConfigImpressao(configPrint)
    }

    override fun onDestroy() {
        mIPosPrinterService = null
    }

    /**
     * Returns true unless a call throws; onPrinterResult is not called on any path.
     */
    override fun printImage(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?): Boolean {
        return try {
            if (image.isMutable) {
                val canvas = Canvas(image)
                canvas.drawBitmap(image, 0f, 0f, null)
            }
            // Example: height 1500 gives strips at rows 0, 700 and 1400 of heights 700, 700 and
            // 100; a height of exactly 700 is printed in one call.
            if (image.height > 700) {
                var slice = 0
                // Print in slices of at most 700 rows
                while (700 * slice < image.height) {
                    val bitmap = Bitmap.createBitmap(
                        image,
                        0,
                        700 * slice,
                        image.width,
                        if (image.height - 700 * slice >= 700) {
                            700
                        } else {
                            image.height - 700 * slice
                        }
                    )
                    mIPosPrinterService?.imprimeImagem(bitmap)
                    // ImpressoraOutput follows every strip, not just the last.
                    mIPosPrinterService?.ImpressoraOutput()
                    slice++
                }
            } else {
                mIPosPrinterService?.imprimeImagem(image)
                mIPosPrinterService?.ImpressoraOutput()
            }
            true
        } catch (e: Exception) {
            // Errors from the bitmap calls or the printer end here, logged by message only.
            Log.d(TAG, e.message.toString())
            false
        }
    }

    /**
     * Same steps as printImage, run on the caller's thread.
     */
    override fun printImageWithThread(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?): Boolean {
        return try {
            if (image.isMutable) {
                val canvas = Canvas(image)
                canvas.drawBitmap(image, 0f, 0f, null)
            }
            if (image.height > 700) {
                var slice = 0
                // Print in slices of at most 700 rows
                while (700 * slice < image.height) {
                    val bitmap = Bitmap.createBitmap(
                        image,
                        0,
                        700 * slice,
                        image.width,
                        if (image.height - 700 * slice >= 700) {
                            700
                        } else {
                            image.height - 700 * slice
                        }
                    )
                    mIPosPrinterService?.imprimeImagem(bitmap)
                    mIPosPrinterService?.ImpressoraOutput()
                    slice++
                }
            } else {
                mIPosPrinterService?.imprimeImagem(image)
                mIPosPrinterService?.ImpressoraOutput()
            }
            true
        } catch (e: Exception) {
            Log.d(TAG, e.message.toString())
            false
        }
    }


}
