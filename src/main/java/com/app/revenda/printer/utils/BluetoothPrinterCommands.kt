package com.app.revenda.printer.utils

/**
 * ESC/POS commands BluetoothPrinter writes around each raster image.
 */
object BluetoothPrinterCommands {
    // ESC a 1: centre the following lines
    val ESC_ALIGN_CENTER = byteArrayOf(0x1B, 0x61, 0x01)

    // LF: print the buffer and feed one line
    val FEED_LINE = byteArrayOf(0x0A)
}
