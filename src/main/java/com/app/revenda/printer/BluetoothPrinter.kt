/*
 * Connects to a Bluetooth printer over an RFCOMM serial socket and sends bitmaps to it as printer
 * command bytes. All connection state lives in the companion object, so every BluetoothPrinter
 * instance shares one socket, one output stream and one connected flag. connectDevice or
 * connectDeviceByMAC has to succeed before printing, because both print methods return false while
 * isBtConnected is false and write to the outputStream taken from the socket during connection. An
 * Exception during a print clears the connected flag and closes the stream, so the next print
 * needs a new connect. disconnectDevice closes the socket and resets the flag.
 */
package com.app.revenda.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import androidx.annotation.RequiresPermission
import com.app.revenda.printer.utils.BluetoothPrinterCommands
import com.app.revenda.printer.utils.BluetoothPrinterUtils
import java.io.IOException
import java.io.OutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class BluetoothPrinter : Printer {

    companion object {
        const val REQUEST_ENABLE_BT = 99

        /**
         * Filled lazily with the default adapter by connectDevice, hasBluetoothSupport and
         * isBluetoothAvailableAndEnabled. pairedDevices only reads it, so it returns null until
         * one of those has run.
         */
        var mBluetoothAdapter: BluetoothAdapter? = null
        private var bluetoothCallBackList: ((List<BluetoothDevice>) -> Unit)? = null

        var devaceName: String? = null
        var mbtSocket: BluetoothSocket? = null
        var btDevice: BluetoothDevice? = null
        var isBluetoothPrinterAvailable = false
        /**
         * Set true only at the end of a successful connectDevice. A failed connect,
         * disconnectDevice or an Exception while printing sets it back to false.
         */
        var isBtConnected = false
        var outputStream: OutputStream? = null
        /**
         * Set from the device address in connectDevice, and set by connectDeviceByMAC before the
         * lookup, even when no paired device matches.
         */
        var lastMacAddress = ""
        var isUsed = true

        /**
         * Runs on the IO dispatcher and returns true at once if already connected. Otherwise it
         * uses the given device, or falls back to the remembered btDevice, and returns false when
         * neither is set.
         */
        suspend fun connectDevice(device: BluetoothDevice? = null): Boolean {
            return withContext(Dispatchers.IO) {
                try {
                    if (isBtConnected) return@withContext true

                    val deviceToUse = device ?: btDevice
                    if (deviceToUse == null) {
                        return@withContext false
                    }

                    btDevice = deviceToUse
                    mBluetoothAdapter = mBluetoothAdapter ?: BluetoothAdapter.getDefaultAdapter()

                    // The well-known Serial Port Profile UUID.
                    val uuid: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
                    devaceName = deviceToUse.name
                    lastMacAddress = deviceToUse.address

                    // Closes any earlier socket before a new one replaces it.
                    try {
                        mbtSocket?.close()
                    } catch (e: IOException) {
                        // Ignorar
                    }

                    try {
                        // After 10000 ms the block is cancelled, and the
                        // TimeoutCancellationException is rethrown below as an IOException, which
                        // the outer catch turns into false.
                        withTimeout(10000) {
                            val tmp = deviceToUse.createRfcommSocketToServiceRecord(uuid)
                                ?: throw IOException("Falha ao criar o socket RFCOMM")

                            mbtSocket = tmp
                            mBluetoothAdapter =
                                mBluetoothAdapter ?: BluetoothAdapter.getDefaultAdapter()
                                        ?: throw IOException("Adaptador Bluetooth não disponível")

                            var connected = false
                            // connect() blocks and ignores coroutine cancellation. This child
                            // waits for cancellation and closes tmp in its finally unless
                            // connected was set, so a timeout closes the socket and makes
                            // connect() fail instead of hanging.
                            val closer = launch {
                                try {
                                    awaitCancellation()
                                } finally {
                                    if (!connected) {
                                        try {
                                            tmp.close()
                                        } catch (e: IOException) {
                                            // Ignorar
                                        }
                                    }
                                }
                            }
                            mbtSocket?.connect()
                            connected = true
                            // withTimeout waits for its children, so without this cancel the block
                            // would wait on awaitCancellation until the timeout. Because connected
                            // is already true, the finally keeps the socket open.
                            closer.cancel()
                            // Treats a connect() that returns without throwing but leaves the
                            // socket unconnected as a failure.
                            if (mbtSocket?.isConnected != true) {
                                throw IOException("Conexão falhou sem exceção")
                            }
                        }
                    } catch (e: TimeoutCancellationException) {
                        throw IOException("Falha na conexão: timeout atingido")
                    }

                    isBluetoothPrinterAvailable = true
                    outputStream = mbtSocket?.outputStream
                    isBtConnected = true
                    return@withContext true

                } catch (e: IOException) {
                    // Resets the socket, stream and flags so a later call starts from scratch.
                    // btDevice is kept, so connectDevice() with no argument retries the same
                    // device.
                    isBluetoothPrinterAvailable = false
                    isBtConnected = false
                    try {
                        mbtSocket?.close()
                    } catch (closeException: IOException) {
                        // Ignorar
                    }
                    mbtSocket = null
                    outputStream = null
                    return@withContext false
                } catch (e: SecurityException) {
                    return@withContext false
                }
            }
        }

        /**
         * Compares addresses with exact, case-sensitive String equality against the bonded
         * devices. It returns false when none match or when pairedDevices is null.
         */
        suspend fun connectDeviceByMAC(mac: String): Boolean {
            if (isBtConnected) return true

            lastMacAddress = mac

            return withContext(Dispatchers.IO) {
                pairedDevices?.forEach { pairedDevice ->
                    if (pairedDevice.address == mac) {
                        return@withContext connectDevice(pairedDevice)
                    }
                }
                return@withContext false
            }
        }

        /**
         * btDevice and lastMacAddress are kept, so a later connectDevice() can reconnect. Errors
         * from close are swallowed.
         */
        suspend fun disconnectDevice() {
            withContext(Dispatchers.IO) {
                try {
                    mbtSocket?.close()
                    mbtSocket = null
                    outputStream = null
                    isBtConnected = false
                } catch (e: Exception) {
                    // Ignorar
                }
            }
        }

        /**
         * Copies the bonded set into a new list, but returns null instead of an empty list when
         * the adapter is null or has no bonded devices.
         */
        @get:RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
        val pairedDevices: List<BluetoothDevice>?
            get() {
                var pairedDeviceList: ArrayList<BluetoothDevice>? = null
                val pairedDevices = mBluetoothAdapter?.bondedDevices
                if (pairedDevices != null && pairedDevices.size > 0) {
                    pairedDeviceList = ArrayList()
                    for (device in pairedDevices) {
                        pairedDeviceList.add(device)
                    }
                }
                return pairedDeviceList
            }

        fun hasBluetoothSupport(): Boolean {
            mBluetoothAdapter = mBluetoothAdapter ?: BluetoothAdapter.getDefaultAdapter()
            return mBluetoothAdapter != null
        }

        fun isBluetoothAvailableAndEnabled(): Boolean {
            mBluetoothAdapter = mBluetoothAdapter ?: BluetoothAdapter.getDefaultAdapter()
            return mBluetoothAdapter?.isEnabled ?: false
        }

        /**
         * Passes an empty list when pairedDevices is null.
         */
        fun onBluetoothEnabled() {
            if (bluetoothCallBackList != null) {
                bluetoothCallBackList?.invoke(pairedDevices ?: emptyList())
            }
        }
    }

    override val isConnected: Boolean get() {
        return isBtConnected
    }

    override fun onDestroy() {
    }

    override fun printImage(image: Bitmap, result: ((Boolean) -> Unit)?): Boolean {
        return try {
            if (!isConnected) return false

            outputStream?.flush()

            // Canvas needs a mutable bitmap. A copy scaled to width minus 10 is drawn back over
            // image at the origin, so image is changed in place. A width of 10 or less makes
            // createScaledBitmap throw, which the catch turns into false.
            val canvas = Canvas(image)
            val bitmapResize = Bitmap.createScaledBitmap(
                image,
                image.width - 10,
                image.height,
                false
            )

            canvas.drawBitmap(bitmapResize, 0f, 0f, null)

            if (image.height > 50) {
                // Índice do último bloco de 50 linhas
                var n: Int = (image.height + 49) / 50 - 1
                if (n >= 0) {
                    var block = 0
                    while (true) {
                        // Example: height 120 gives n = 169 / 50 - 1 = 2, so the strips are rows
                        // 0–49, 50–99 and 100–119. The last strip has blockHeight 20, taken from
                        // rowsLeft.
                        val top = block * 50
                        val rowsLeft = image.height - top
                        val blockWidth = image.width - 10
                        val blockHeight = if (rowsLeft >= 50) 50 else rowsLeft
                        // Crops from the modified image, not from bitmapResize, keeping width
                        // minus 10 columns. Each strip is sent with its own center-alignment
                        // command.
                        val mBitmap: Bitmap = Bitmap.createBitmap(image, 0, top, blockWidth, blockHeight)
                        val b1 = BluetoothPrinterUtils.decodeBitmap(mBitmap)
                        outputStream?.write(BluetoothPrinterCommands.ESC_ALIGN_CENTER)
                        outputStream?.write(b1)
                        if (block == n) break
                        block++
                    }
                }
            } else {
                val b1 = BluetoothPrinterUtils.decodeBitmap(image)
                outputStream?.write(BluetoothPrinterCommands.ESC_ALIGN_CENTER)
                outputStream?.write(b1)
            }
            // Feeds a line after the image in both branches.
            outputStream?.write(BluetoothPrinterCommands.FEED_LINE)
            true
        } catch (e: Exception) {
            try {
                // Only Exception clears the flag and closes the stream. Other Throwables, such as
                // errors, return false with the connection state untouched.
                isBtConnected = false
                outputStream?.close()
            } catch (e1: Throwable) {
                // Ignorar
            }
            false
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Does the same as printImage, but slices bitmapResize and flushes and sleeps 5 ms after each
     * strip, blocking the calling thread. The result callback is not invoked, and the return value
     * reports the outcome.
     */
    override fun printImageWithThread(image: Bitmap, result: ((Boolean) -> Unit)?): Boolean {
        return try {
            if (!isConnected) return false

            outputStream?.flush()

            val canvas = Canvas(image)
            val bitmapResize = Bitmap.createScaledBitmap(
                image,
                image.width - 10,
                image.height,
                false
            )

            canvas.drawBitmap(bitmapResize, 0f, 0f, null)

            // Sent once before all strips. In the small-image branch it is sent a second time just
            // before the data.
            outputStream?.write(BluetoothPrinterCommands.ESC_ALIGN_CENTER)

            if (image.height > 50) {
                val imageHeight = bitmapResize.height
                val chunkSize = 50

                // Processar em chunks com delay para imagens grandes
                val totalChunks = (imageHeight + chunkSize - 1) / chunkSize

                for (i in 0 until totalChunks) {
                    val currentStartY = i * chunkSize
                    val currentChunkHeight = minOf(chunkSize, imageHeight - currentStartY)

                    val chunk = Bitmap.createBitmap(
                        bitmapResize,
                        0,
                        currentStartY,
                        bitmapResize.width,
                        currentChunkHeight
                    )

                    val bChunk = BluetoothPrinterUtils.decodeBitmap(chunk)
                    outputStream?.write(bChunk)

                    // Pequena pausa entre chunks
                    outputStream?.flush()
                    Thread.sleep(5)

                    // Frees each strip's pixels as soon as its bytes are written, instead of
                    // holding every strip of a large image.
                    chunk.recycle()
                }
            } else {
                val b1 = BluetoothPrinterUtils.decodeBitmap(image)
                outputStream?.write(BluetoothPrinterCommands.ESC_ALIGN_CENTER)
                outputStream?.write(b1)
            }
            outputStream?.write(BluetoothPrinterCommands.FEED_LINE)
            true
        } catch (e: Exception) {
            try {
                isBtConnected = false
                outputStream?.close()
                // Logs the message inside the guarded block, so a failure while closing skips the
                // log.
                Log.d("BluetoothPrinter", e.message.toString())
            } catch (e1: Throwable) {
                // Ignorar
            }
            false
        } catch (e: Throwable) {
            false
        }
    }
}
