/*
 * Draws black text onto a Canvas with a new Paint built on each call; both functions behave the
 * same, taking integer coordinates and text size with bold fill defaults.
 */
@file:JvmName("CanvasExtKt")

package com.app.revenda.utils.extensions

import android.graphics.Canvas
import android.graphics.Color.BLACK
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.Typeface.DEFAULT_BOLD

fun Canvas.drawText(
    text: String,
    x: Int = 0,
    y: Int = 0,
    textSize: Int = 14,
    typeface: Typeface = DEFAULT_BOLD,
    style: Paint.Style = Paint.Style.FILL
) {
    val paint = Paint().apply {
        color = BLACK
        this.textSize = textSize.toFloat()
        this.typeface = typeface
        this.style = style
    }

    // This resolves to Canvas's own float-and-Paint drawText, not back to this extension, and y is
    // the text baseline.
    this.drawText(text, x.toFloat(), y.toFloat(), paint)
}

fun Canvas.drawTextToBoleto(
    text: String,
    x: Int = 0,
    y: Int = 0,
    textSize: Int = 14,
    typeface: Typeface = DEFAULT_BOLD,
    style: Paint.Style = Paint.Style.FILL
) {
    val paint = Paint().apply {
        color = BLACK
        this.textSize = textSize.toFloat()
        this.typeface = typeface
        this.style = style
    }

    this.drawText(text, x.toFloat(), y.toFloat(), paint)
}
