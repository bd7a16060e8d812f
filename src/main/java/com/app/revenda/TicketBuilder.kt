/*
 * Lays out a receipt as a vertical stack of text and image fragments and renders it into one
 * Android bitmap. The text, line, qrCode, image and dropLine calls only measure and queue
 * fragments in printFragments, then return the builder for chaining; nothing is drawn until build.
 * build first runs calculateExactHeight over the queue to size the bitmap. It then applies the
 * same placement rules while drawing, wrapping long text through breakTextLines, crops the result
 * and clears the queue so the builder can be reused. Measuring and drawing use the same
 * character-width wrapping rules, so a change to one must be matched in the other.
 */
package com.app.revenda

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.itextpdf.text.pdf.BarcodePDF417

import kotlin.math.max
import kotlin.math.min

import net.glxn.qrgen.android.QRCode

class TicketBuilder {
    /**
     * image and canvas are assigned only inside build, and breakTextLines draws on canvas, so it
     * must only be called from build.
     */
    private lateinit var image: Bitmap
    private lateinit var canvas: Canvas
    /**
     * Fragments are kept in insertion order and emptied at the end of each build.
     */
    private var printFragments: MutableList<TicketItem> = mutableListOf()


    fun barCode(str: String, width: Int = 250, height: Int = 250): TicketBuilder {
        val barcodePDF417 = BarcodePDF417()

        return this
    }

    fun line(): TicketBuilder {
        // The separator is one dashed text fragment; build never wraps text starting with
        // "------", even if it is wider than the ticket.
        return this.text("----------------------------------------------", fontSize = 32f)
    }

    fun qrCode(str: String, width: Int = 250, height: Int = 250): TicketBuilder {
        // The QR bitmap is generated at the requested pixel size with error correction level Q,
        // then queued centered like any other image.
        val result: Bitmap = QRCode.from(str)
            .withSize(width, height)
            .withErrorCorrection(ErrorCorrectionLevel.Q)
            .bitmap()

        // Add image
        return this.image(result)
    }

    /**
     * A negative n queues nothing.
     */
    fun dropLine(n: Int): TicketBuilder {
        if(n < 0)
            return this

        var idx: Int = 0
        // The loop runs n+1 times, and text("\n") splits into two empty strings, so each pass
        // queues two blank fragments; dropLine(1) queues four.
        while(idx <= n) {
            this.text("\n")
            idx++
        }

        return this
    }

    fun text (str: String, typeface: Typeface = Typeface.DEFAULT,
              align: TicketItemAlign = TicketItemAlign.Left,
              fontSize: Float = 25f,
              dropLine: Boolean = true,
              isLabel: Boolean = false,
              breakLineCharacter: String = " "): TicketBuilder {

        // Each newline-separated piece becomes its own fragment with its own Paint, so fragments
        // never share paint state.
        val splitted = str.split("\n")
        splitted.forEach{ str ->
            val paint = Paint()

            paint.typeface = typeface
            paint.textSize = fontSize

            // Height comes from the font's ascent and descent and width from the measured string,
            // both rounded up to whole pixels.
            val height = kotlin.math.ceil(paint.descent().toDouble() - paint.ascent())
            val width = kotlin.math.ceil(paint.measureText(str)).toDouble()

            val fragment = TicketItemText(
                height, width,
                align, str, dropLine, paint ,isLabel, breakLineCharacter)

            printFragments.add(fragment)
        }

        return this
    }

    fun image (img: Bitmap, align: TicketItemAlign = TicketItemAlign.Center, dropLine: Boolean = true): TicketBuilder {
        // Size is taken from the bitmap's pixels, and the image is not scaled to the ticket width.
        val fragment = TicketItemImage(img, img.height.toDouble(),  img.width.toDouble(), align, dropLine)
        printFragments.add(fragment)
        return this
    }

    fun build (width: Int = 381,
               verticalSpacing: Int = 0,
               horizontalSpacing: Int = 0,
               footerSpacing: Int = 180): Bitmap {

        val exactHeight = calculateExactHeight(width, verticalSpacing, horizontalSpacing, footerSpacing)
        // The height estimate is capped at 300000 pixels.
        val height = kotlin.math.min(exactHeight, 300000)

        image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        image.eraseColor(Color.WHITE)
        canvas = Canvas(image)

        // A fragment whose row top reaches within 50 pixels of the bitmap bottom is skipped
        // instead of drawn.
        val maxTextBounded = height - 50

        var x = 0
        var y = 0

        printFragments.forEachIndexed{ index, fragment ->
            val previousFragment = if (index > 0) printFragments[kotlin.math.max(0, index-1)] else null
            // For the last fragment nextFragment is the fragment itself, so a trailing label
            // reserves its own width.
            val nextFragment = if(index < printFragments.size-1) printFragments[index+1] else fragment

            when(fragment.align) {
                TicketItemAlign.Left -> {
                    // The previous fragment's dropLine decides between a new row (x=0, y moved
                    // down by the previous height plus verticalSpacing) and continuing the same
                    // row; e.g. previous width 120 with horizontalSpacing 4 and x 0 puts this
                    // fragment at x=124.
                    val breakLine = printFragments[kotlin.math.max(0, index-1)].dropLine
                    if(index > 0 && breakLine) {
                        y += printFragments[kotlin.math.max(0, index-1)].height.toInt() + verticalSpacing
                    }
                    x = when (breakLine) {
                        false -> printFragments[kotlin.math.max(0, index-1)].width.toInt() + x + horizontalSpacing
                        true -> 0
                    }
                }
                // After the first fragment, centered fragments always start a new row; a 200-px
                // fragment on the default 381-px width gets x=floor(181/2)=90.
                TicketItemAlign.Center -> {
                    if(index > 0)
                        y += printFragments[kotlin.math.max(0, index-1)].height.toInt() + verticalSpacing
                    x = kotlin.math.floor((width-fragment.width)/2).toInt()
                }
                // The right edge is placed at the ticket edge, and the fragment shares the row
                // when the previous dropLine is false, which lines a value up after its label.
                TicketItemAlign.Right -> {
                    val breakLine = (previousFragment?.dropLine) ?: true
                    if(index > 0 && breakLine) {
                        y += printFragments[kotlin.math.max(0, index-1)].height.toInt() + verticalSpacing
                    }
                    x = width - fragment.width.toInt()
                }
            }

            if(y < maxTextBounded) {
                when(fragment) {
                    is TicketItemText -> {
                        // A label reserves the next fragment's width on the right; width 381 with
                        // a 100-px value gives lineOffset 281, so the label wraps once x+width
                        // passes 281.
                        val paddingRight = if(fragment.isLabelToAValue)
                            nextFragment.width else 0.0

                        val lineOffset = kotlin.math.ceil(width - paddingRight).toInt()

                        if((x+fragment.width) > lineOffset && !fragment.str.startsWith("------"))
                            // The returned y is that of the last wrapped line, so the following
                            // row advances from there.
                            y = this.breakTextLines(
                                str = fragment,
                                x = x, y = y,
                                width = width,
                                verticalSpacing = verticalSpacing,
                                nextFragment = nextFragment
                            )
                        else
                            canvas.drawText(
                                fragment.str,
                                x.toFloat(),
                                y.toFloat() + 30,
                                fragment.paint
                            )

                    }

                    is TicketItemImage -> {
                        canvas.drawBitmap(fragment.image, x.toFloat(), y.toFloat(), Paint())
                    }
                }
            }
        }

        // The crop keeps the last row's top plus footerSpacing, never more than the allocated
        // height.
        val normalizedHeightImage = kotlin.math.min(y+footerSpacing, height)

        val finalImage = Bitmap.createBitmap(image, 0, 0, width, normalizedHeightImage)
        // createBitmap may hand back the source bitmap itself, so the full-size one is recycled
        // only when a separate bitmap came back.
        if(finalImage != image) {
            image.recycle()
        }

        printFragments.clear()
        return finalImage
    }

    private fun trimString(str: String): String {
        var trimmed = str.trim()
        trimmed = trimmed.trim()
        trimmed = trimmed.trim()
        trimmed = trimmed.trim()
        return trimmed
    }

    /**
     * Counts the characters after the last break character, or after the last "." if there is
     * none, or 0 if neither occurs; "hello wor" with " " gives 9-6=3, so "wor" moves to the next
     * line.
     */
    private fun sizeCharacterBreakLine(text: String, breakCharacter: String): Int {
        val initialPositionNextLine =
            if(text.lastIndexOf(breakCharacter) == -1) {
                if(text.lastIndexOf(".") == -1) text.length else (text.lastIndexOf(".")+1)
            } else (text.lastIndexOf(breakCharacter)+1)
        return text.length - initialPositionNextLine
    }

    /**
     * Applies build's placement rules without drawing, but a row advance adds currentLineHeight,
     * the tallest fragment in the finished row, instead of the previous fragment's height. y
     * begins at 60, not 0.
     */
    private fun calculateExactHeight(width: Int, verticalSpacing: Int, horizontalSpacing: Int, footerSpacing: Int): Int {
        var x = 0
        var y = 60

        var currentLineHeight = 0

        printFragments.forEachIndexed{ index, fragment ->
            val previousFragment = if (index > 0) printFragments[index-1] else null
            val nextFragment = if(index < printFragments.size-1) printFragments[index+1] else fragment

            when(fragment.align) {
                TicketItemAlign.Left -> {

                    val breakLine = previousFragment?.dropLine ?: true
                    if(index > 0 && breakLine) {
                        y += currentLineHeight + verticalSpacing
                        currentLineHeight = 0
                    }
                    // The first fragment, with no predecessor, always starts at x=0.
                    x = when (breakLine || previousFragment == null) {
                        false -> x + previousFragment!!.width.toInt() + horizontalSpacing
                        true -> 0
                    }
                }
                TicketItemAlign.Center -> {

                    if(previousFragment != null) {
                        y += currentLineHeight + verticalSpacing
                        currentLineHeight = 0
                    }

                    x = kotlin.math.floor((width-fragment.width)/2).toInt()
                }
                TicketItemAlign.Right -> {

                    val breakLine = previousFragment?.dropLine ?: true
                    if(index > 0 && breakLine) {
                        y += currentLineHeight + verticalSpacing
                        currentLineHeight = 0
                    }

                    x = width - fragment.width.toInt()
                }
            }

            val maxWidth = when(fragment) {
                is TicketItemText ->  {
                    val paddingRight = if(fragment.isLabelToAValue)
                        nextFragment.width else 0.0
                    val lineOffset = kotlin.math.ceil(width - paddingRight).toInt()

                    if((x+fragment.width) > lineOffset && !fragment.str.startsWith("------")) {

                        val breakLines = this.calculateTextLineBreaks(fragment, x, width, nextFragment.width)

                        // Wrapped text contributes its line count times one line height; e.g. 3
                        // lines of 30 px add 90.
                        val block = breakLines * fragment.height
                        block.toInt()
                    } else {
                        fragment.height.toInt()
                    }
                }

                is TicketItemImage -> {
                    fragment.height.toInt()
                }

                else -> 0

            }
            currentLineHeight = kotlin.math.max(currentLineHeight, maxWidth)
        }

        // The last row's height and the footer are added after the loop, since no later fragment
        // advances past them.
        return y+currentLineHeight+footerSpacing
    }

    /**
     * Draws a text fragment as several lines and returns the y of the last one. The first line
     * starts at x; later lines start at 0 and are each moved down by one line height without
     * verticalSpacing.
     */
    private fun breakTextLines(
        str: TicketItemText, x: Int, y: Int,
        width: Int, verticalSpacing: Int,
        nextFragment: TicketItem):Int {
        var finalY = y

        try {

            var maxWidth = width
            if (str.isLabelToAValue) {
                maxWidth = kotlin.math.ceil(maxWidth - nextFragment.width).toInt()
            }

            // Characters per line are estimated from the average character width; a 500-px,
            // 50-character string gives step 10, so 38 characters fit from x=0 in 381 px.
            val sizeCharacter = str.width / str.str.length
            var step = kotlin.math.ceil(sizeCharacter)

            var currentOffset = ((maxWidth-x)/step).toInt()
            val textFirst = str.str.substring(0, min(currentOffset, str.str.length))
            // The cut moves back to just after the last break character so a word is not split;
            // the max with 1 makes each cut take at least one character.
            val breakCharacterCount = this.sizeCharacterBreakLine(textFirst, str.breakCharacter)
            val maxCharacterWithBreak = currentOffset-breakCharacterCount
            val normalizedOffsetToWidth = max(1, min(maxCharacterWithBreak, str.str.length))

            var iterator = str.str.substring(0, normalizedOffsetToWidth)
            iterator = this.trimString(iterator)
            canvas.drawText(iterator, x.toFloat() , y.toFloat() + 30, str.paint)

            val reststr = str.str.substring(normalizedOffsetToWidth)
            var slicedText = this.trimString(reststr)

            while (slicedText.isNotEmpty()) {
                finalY += str.height.toInt()
                // Continuation lines use the full maxWidth because they start at x=0.
                currentOffset = ((maxWidth) / step).toInt()

                val maxCharStr = if(slicedText.length < currentOffset) {
                    slicedText.length
                } else {
                    val maxCharInLine = slicedText.substring(0, min(currentOffset, slicedText.length))
                    max(1, currentOffset-this.sizeCharacterBreakLine(maxCharInLine, str.breakCharacter))
                }

                iterator = slicedText.substring(0, min(maxCharStr, slicedText.length))
                iterator = this.trimString(iterator )
                canvas.drawText(iterator , 0f, finalY.toFloat() + 30, str.paint)

                slicedText = slicedText.substring(min(maxCharStr, slicedText.length))
                slicedText = this.trimString(slicedText)
            }


        } catch(e: Exception) {
            // On any exception the original y is returned, so following rows are laid out as if
            // this text took one line.
            return y
        }

        return finalY
    }

    /**
     * Counts the lines breakTextLines would produce, using the same cut rule but an integer
     * average character width. It returns 1 when the text fits, when the usable width is not
     * positive or when the character width rounds to zero.
     */
    private fun calculateTextLineBreaks(str: TicketItemText, x: Int,
                                        width: Int, nextFragmentWidth: Double): Int {
        var numberLines = 1
        var normalizedWidth = width
        var normalizedXStart = x

        normalizedWidth = if (str.isLabelToAValue) {
            kotlin.math.ceil(width - nextFragmentWidth).toInt()
        } else {
            width
        }

        if(normalizedWidth <= 0) {
            return numberLines
        }

        val sizeCharacter = if(str.str.isNotEmpty()) {
            kotlin.math.ceil(str.width / str.str.length).toInt()
        } else {
            1
        }

        if(sizeCharacter <= 0) {
            return numberLines
        }

        if((str.width+x)<=normalizedWidth)
            return numberLines

        var slicedText = str.str
        numberLines = 0
        while (slicedText.isNotEmpty()) {

            // Only the first line is reduced by x; normalizedXStart is reset to 0 after it, and at
            // least one character is taken per line so the loop ends.
            val currentOffset = max(1, (normalizedWidth-normalizedXStart)/sizeCharacter)
            if(slicedText.length <= currentOffset) {
                numberLines += 1
                break
            }

            val maxCharStr = slicedText.substring(0, min(currentOffset, slicedText.length))

            slicedText = slicedText.substring(
                max(1, min(currentOffset-this.sizeCharacterBreakLine(
                    maxCharStr, str.breakCharacter), slicedText.length))
            )
            slicedText = this.trimString(slicedText)
            normalizedXStart = 0
            numberLines += 1
        }

        return max(1, numberLines)
    }
}
