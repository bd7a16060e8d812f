/*
 * Checks that, with a Bluetooth adapter enabled and one bonded device, the application's default
 * printer is the Bluetooth one, and that a printed bitmap reaches the socket as centered raster
 * blocks followed by a line feed. Shadow adapter and device objects take the place of the
 * hardware, and the bytes are read back from the shadow socket's output sink.
 */
package com.app.revenda.printer

import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Color
import com.app.revenda.RevendaApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

@RunWith(RobolectricTestRunner::class)
class BluetoothPrinterTest {

    @Test
    fun withNoTerminalPrinterATicketGoesToThePairedBluetoothPrinterAsRasterBytes() {
        val app = RuntimeEnvironment.getApplication() as RevendaApplication
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setName("InnerPrinter")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setEnabled(true); setBondedDevices(setOf(device)) }

        val printer = app.defaultPrinter
        assertTrue(printer is BluetoothPrinter)
        assertTrue(BluetoothPrinter.isBluetoothAvailableAndEnabled())
        assertTrue(runBlocking { BluetoothPrinter.connectDevice(BluetoothPrinter.pairedDevices!!.first()) })
        // A black ticket 90 px wide: its blocks are cut 80 px (10 bytes) wide, 50 and 10 rows tall.
        assertTrue(printer.printImage(Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }))

        val sink = shadowOf(BluetoothPrinter.mbtSocket).outputStreamSink
        val written = ByteArray(sink.available()).also { sink.read(it) }
        val center = byteArrayOf(0x1B, 0x61, 0x01)
        // Each block is the fixed header, which carries the width of 10 bytes and the row count,
        // followed by 10 bytes per row, all -1 (0xFF) because every pixel of the black bitmap is
        // printed.
        val raster = { rows: Int -> byteArrayOf(0x1D, 0x76, 0x30, 0, 10, 0, rows.toByte(), 0) + ByteArray(10 * rows) { -1 } }
        assertArrayEquals(center + raster(50) + center + raster(10) + byteArrayOf(0x0A), written)
    }
}
