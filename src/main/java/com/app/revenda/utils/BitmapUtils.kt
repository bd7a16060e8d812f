/*
 * Loads bitmaps from resources and saves a bitmap as a JPEG in the public Downloads folder.
 */
package com.app.revenda.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment

import java.io.FileOutputStream
import java.io.IOException

fun bitmapFrom(context: Context, resId: Int): Bitmap {
    return BitmapFactory.decodeResource(context.resources, resId)
}

/**
 * Without a distinct JVM name, this extension and the function above would both compile to
 * bitmapFrom(Context, int) and clash.
 */
@JvmName("bitmapFromContext")
fun Context.bitmapFrom(resId: Int): Bitmap = bitmapFrom(this, resId)

fun saveBitmap(image: Bitmap): Boolean {

    var output: FileOutputStream? = null
    try {
        val width: Int = image.width;
        val height: Int = image.height;
        val config: Bitmap.Config = Bitmap.Config.ARGB_4444;
        // Drawing onto a white ARGB_4444 copy fills transparent areas with white, since JPEG keeps
        // no alpha.
        val converetdImage = Bitmap.createBitmap(width, height, config);
        converetdImage.eraseColor(Color.WHITE);
        val cv = Canvas(converetdImage)
        cv.drawBitmap(image, 0f, 0f, null);

        // Each save overwrites the same bilhete.jpg; any failure, including one on close, returns
        // false.
        output = FileOutputStream(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ).toString() + "/bilhete.jpg"
        )
        converetdImage.compress(Bitmap.CompressFormat.JPEG, 70, output)
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    } finally {
        try {
            output?.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }
    return true
}
