/*
 * Drives a printer exposed by a bound service: the constructor starts and binds the service, and
 * the connection callbacks set and clear mIzkcService. isConnected and both print methods depend
 * on that reference. Printing sends an empty raw packet to the "printer" channel and then the
 * bitmap as a raster image. A main-thread handler holds a self-rescheduling memory log, and
 * onDestroy unbinds and removes its pending messages.
 */
package com.app.revenda.printer

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.util.Log
import com.app.revenda.printer.utils.MemInfo
import com.smartdevice.aidl.ICallBack
import com.smartdevice.aidl.IZKCService

class i60Printer(private val context: Context) : Printer {
    private var callback: ICallBack? = null
    private var mIzkcService: IZKCService? = null
    private var printCount: Long = 0

    /**
     * Binding is asynchronous, so mIzkcService stays null until onServiceConnected runs, and
     * printing returns false in the meantime. A disconnect sets it back to null.
     */
    private val connService: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mIzkcService = IZKCService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mIzkcService = null
        }
    }

    private val MSG_TEST = 1
    /**
     * Each MSG_TEST schedules the next one. When MemInfo reports less than 100 unused, the next
     * message waits 20000 ms; otherwise it waits 800 ms. Each message also logs printCount
     * together with that figure.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TEST -> {
                    val mem = MemInfo.getmem_UNUSED(context)
                    if (mem < 100) this.sendEmptyMessageDelayed(
                        MSG_TEST,
                        20000
                    ) else this.sendEmptyMessageDelayed(MSG_TEST, 800)
                    Log.i(TAG, "testAll: $printCount Memory: $mem")
                }

                else -> {}
            }
        }

    }

    init {
        connectPrinter()
    }

    /**
     * The ICallBack stub ignores every value returned to it. Calling startService before
     * bindService keeps the service started independently of this binding.
     */
    private fun connectPrinter() {
        callback = object : ICallBack.Stub() {
            override fun onReturnValue(sn: ByteArray?, isInfo: Int) {
            }
        }
        val intent = Intent()
        intent.setPackage("com.smartdevice.aidl")
        intent.setAction("")
        context.startService(intent)
        context.bindService(intent, connService, Context.BIND_AUTO_CREATE)
    }

    override val isConnected: Boolean
        get() = mIzkcService != null

    /**
     * unbindService throws if the connection was never bound. The empty catch swallows that, but
     * the throw also skips removeMessages.
     */
    override fun onDestroy() {
        try {
            context.unbindService(connService)
            handler.removeMessages(MSG_TEST)
        } catch (ex: Exception) {
        }
    }

    /**
     * Only RemoteException is caught. The callback is invoked only with false, and only when the
     * service is unbound.
     */
    override fun printImage(
        image: Bitmap,
        callback: ((status: Boolean) -> Unit)?,
    ): Boolean {
        if (mIzkcService == null) {
            callback?.invoke(false)
            return false
        }
        return try {
            mIzkcService?.sendRAWData("printer", byteArrayOf())
            mIzkcService?.printRasterImage(image)
            true
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        } finally {
        }
    }

    /**
     * Same body as printImage, and it runs on the caller's thread.
     */
    override fun printImageWithThread(
        image: Bitmap,
        callback: ((status: Boolean) -> Unit)?,
    ): Boolean {
        if (mIzkcService == null) {
            callback?.invoke(false)
            return false
        }
        return try {
            mIzkcService?.sendRAWData("printer", byteArrayOf())
            mIzkcService?.printRasterImage(image)
            true
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        } finally {
        }
    }

    companion object {
        private val TAG: String = "i60Printer"
    }
}
