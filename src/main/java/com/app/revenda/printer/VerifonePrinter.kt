/*
 * Prints bitmaps through a bound device service. The constructor binds to the service, and once
 * the connection arrives it keeps the printer interface taken from it for later calls. printImage
 * and printImageWithThread have identical bodies: each cuts tall images into slices of at most 700
 * rows and hands each slice to printBitmap. printBitmap centres the slice on a 384-pixel line,
 * adds four feed lines and starts a print job that reports to printerListener. printerStatus and
 * isConnected query the same printer interface, and onDestroy unbinds the connection.
 */
package com.app.revenda.printer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import com.iposprinter.iposprinterservice.IPosPrinterCallback
import com.galvoro.smartpos.deviceservice.aidl.IDeviceService
import com.galvoro.smartpos.deviceservice.aidl.IPrinter
import com.galvoro.smartpos.deviceservice.aidl.PrinterListener
import java.io.ByteArrayOutputStream
import kotlin.math.floor

class VerifonePrinter(private val context: Context, callback: IPosPrinterCallback? = null): Printer {

    private var deviceService: IDeviceService? = null
    private val SERVICE_ACTION = "com.galvoro.smartpos.device_service"
    private val SERVICE_PACKAGE = "com.galvoro.smartpos.deviceservice"
    /**
     * Null until onServiceConnected runs and getPrinter succeeds. The print methods return false
     * while it is null, and printBitmap's null-safe calls do nothing in that case.
     */
    private var mIPosPrinterService: IPrinter? = null
    val TAG = "AlvoniaPrinter"
    /**
     * Kept so onDestroy can unbind the same connection object that was passed to bindService.
     */
    private var connService: ServiceConnection? = null

    init {
        val intent = Intent()
        intent.action = SERVICE_ACTION
        intent.setPackage(SERVICE_PACKAGE)
        // bindService only requests the connection, and the logged status says whether that
        // request was accepted. The printer becomes usable later, asynchronously, in
        // onServiceConnected.
        val status = context.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                deviceService = IDeviceService.Stub.asInterface(service)
                if (deviceService != null) {
                    try {
                        // getPrinter() gets the IPrinter instance, through which you can call the method of the printer
                        mIPosPrinterService = deviceService?.getPrinter();
                    } catch (e: RemoteException) {
                        e.printStackTrace();
                    }
                }
            }

            // Only logs; the printer reference obtained earlier is not cleared here.
            override fun onServiceDisconnected(name: ComponentName) {
                Log.d(TAG, "device service disconnected.")
            }
        }.also { connService = it }, Context.BIND_AUTO_CREATE)
        Log.d(TAG, "bind device service $status")
    }

    /**
     * Receives the outcome of each startPrint call. It only logs the error code or the completion
     * and never reaches the caller's onPrinterResult.
     */
    private val printerListener: PrinterListener = object : PrinterListener.Stub() {
        override fun onError(error: Int) {
            val msg = String.format("Error on print %d", error)
            Log.e("Printer", msg)
        }

        override fun onFinish() {
            Log.i("Printer", "Print finished!")
        }
    }

    /**
     * The offset centres the image on the 384-pixel line: a slice 300 pixels wide gives (384 -
     * 300) / 2 = 42. Each call queues one image and then starts its own print job.
     */
    private fun printBitmap(bitmap: Bitmap) {
        val param = Bundle()
        // Add the image box into the layout of print, and the unit is the pixel, e.g:print picture
        // 将图像打印框增加至打印排版中，单位为位像素, e.g:print picture
        param.putInt("offset", (384 - bitmap.width) / 2)
        // 设置图片的宽度，单位为位像素
        param.putInt("width", 384)
        // 设置图片的高度，单位为位像素
        param.putInt("height", bitmap.height)
        // Actually output the image to the printing assembly
        // 真正将图像数据输出到打印组件
        val baos = ByteArrayOutputStream()
        // Encoded as JPEG at quality 100. If compression fails, nothing is queued and only an
        // error is logged.
        val compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        try {
            if (compress) {
                mIPosPrinterService?.addImage(param, baos.toByteArray())
                // feedLine() sets the number of lines to feed, the unit is line(s)
                // 设置打印的行数，单位为：行
                mIPosPrinterService?.feedLine(4)
                // startPrint(listener) listener is a printListener object, listener is used to get the callback of the printer
                // startPrint(listener)里的listener是一个printListener对象, listener用来获取打印机的回调
                mIPosPrinterService?.startPrint(printerListener)
            } else {
                Log.e("Printer", "Error converting bitmap!")
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
            Log.e("Printer", "Error printing bitmap!", e)
        }
    }

    /**
     * The getter asks the printer on every read. An unbound service yields 1, and an exception
     * leaves the last stored value in place, which starts at 0.
     */
    var printerStatus: Int = 0
        get() {
            var sta = 1
            try {
                // 1 is reported while the printer service is not bound
                sta = mIPosPrinterService?.getStatus() ?: 1
                field = sta;
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field;
        }

    /**
     * True only when the latest status read is 0, so an unbound printer (status 1) reports as
     * disconnected.
     */
    override var isConnected: Boolean = false
        get() = printerStatus == 0;

    override fun onDestroy() {
        connService?.let { context.unbindService(it) }
    }

    /**
     * Returns true once every slice has been handed to printBitmap. onPrinterResult is called only
     * with false, and only when no printer interface is bound yet.
     */
    override fun printImage(image: Bitmap, onPrinterResult: ((status: Boolean) -> Unit)?): Boolean {
        if (mIPosPrinterService == null) {
            onPrinterResult?.invoke(false)
            return false
        }
        return try {
            if (image.isMutable) {
                val canvas = Canvas(image)
                canvas.drawBitmap(image, 0f, 0f, null)
            }

            if (image.height > 700) {
                // Integer division gives the last slice index. For height 1500, 1499 / 700 = 2, so
                // slices 0..2 start at rows 0, 700 and 1400 with heights 700, 700 and 100. For
                // height 1400, 1399 / 700 = 1, giving two full slices.
                val parts = floor(((image.height - 1) / 700).toDouble()).toInt()

                for (index in 0..parts) {
                    val part = Bitmap.createBitmap(
                        image,
                        0,
                        (index * 700),
                        image.width,
                        if ((image.height - (index * 700)) < 700) (image.height - (index * 700)) else 700
                    )
                    printBitmap(part)
                }
            } else {
                printBitmap(image)
            }

            true
        } catch (e: Exception) {
            Log.d(TAG, e.message.toString())
            false
        } finally {
        }
    }

    /**
     * Same body as printImage, and it also runs on the caller's thread.
     */
    override fun printImageWithThread(image: Bitmap, onPrinterResult: ((status: Boolean) -> Unit)?): Boolean {
        if (mIPosPrinterService == null) {
            onPrinterResult?.invoke(false)
            return false
        }
        return try {
            if (image.isMutable) {
                val canvas = Canvas(image)
                canvas.drawBitmap(image, 0f, 0f, null)
            }

            if (image.height > 700) {
                val parts = floor(((image.height - 1) / 700).toDouble()).toInt()

                for (index in 0..parts) {
                    val part = Bitmap.createBitmap(
                        image,
                        0,
                        (index * 700),
                        image.width,
                        if ((image.height - (index * 700)) < 700) (image.height - (index * 700)) else 700
                    )
                    printBitmap(part)
                }
            } else {
                printBitmap(image)
            }

            true
        } catch (e: Exception) {
            Log.d(TAG, e.message.toString())
            false
        } finally {
        }
    }
}
