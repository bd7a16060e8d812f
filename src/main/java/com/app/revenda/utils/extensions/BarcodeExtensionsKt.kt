/*
 * Renders a string as a barcode bitmap through ZXing: the text is checked for characters beyond
 * Latin-1 to choose a charset hint, MultiFormatWriter builds a module matrix at the requested
 * size, and each matrix cell becomes one black or white ARGB pixel.
 */
@file:JvmName("BarcodeExtensionsKt")

package com.app.revenda.utils.extensions

import android.graphics.Bitmap
import android.graphics.Color.BLACK
import android.graphics.Color.WHITE
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import java.util.EnumMap

@Throws(WriterException::class)
fun String.encodeAsBitmap(format: BarcodeFormat, img_width: Int, img_height: Int): Bitmap? {
    val content = this
    val encoding: String? = guessAppropriateEncoding(content)
    // Hints stay null for Latin-1-only text, which leaves the writer's default charset in place.
    var hints: MutableMap<EncodeHintType, Any>? = null
    if (encoding != null) {
        hints = EnumMap(EncodeHintType::class.java)
        hints[EncodeHintType.CHARACTER_SET] = encoding
    }
    val writer = MultiFormatWriter()
    val result: BitMatrix = try {
        writer.encode(content, format, img_width, img_height, hints)
    } catch (e: IllegalArgumentException) {
        return null
    }
    val width: Int = result.width
    val height: Int = result.height
    val pixels = IntArray(width * height)
    for (y in 0 until height) {
        // Pixels are stored row by row, so in a 3-wide matrix the cell at x=2, y=1 lands at index
        // 1*3+2 = 5.
        val offset = y * width
        for (x in 0 until width) {
            pixels[offset + x] = if (result[x, y]) BLACK else WHITE
        }
    }

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return bitmap
}

// Any character outside Latin-1 requires UTF-8
fun guessAppropriateEncoding(contents: CharSequence): String? {
    for (i in 0 until contents.length) {
        if (contents[i] > '\u00ff') {
            return "UTF-8"
        }
    }
    return null
}
