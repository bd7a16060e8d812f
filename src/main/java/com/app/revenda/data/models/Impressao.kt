/*
 * Turns a JSON-mapped list of Linha entries into a printable ticket bitmap and sends it to a
 * Printer. buildTicket walks the lines in order and maps each one to an image, a separator or a
 * styled text item on a TicketBuilder. getAlign and getTypeFace translate the string options for
 * text items. print builds the ticket on the IO dispatcher and passes the resulting bitmap to the
 * printer.
 */
package com.app.revenda.data.models

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import com.app.revenda.TicketBuilder
import com.app.revenda.TicketItemAlign
import com.app.revenda.printer.Printer
import com.app.revenda.utils.CustomImageHelper
import com.app.revenda.utils.bitmapFrom
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Impressao(
    @JsonProperty("lines")
    var lines: MutableList<Linha>?,
) : Serializable {

    fun buildTicket(context: Context): TicketBuilder {
        val ticket = TicketBuilder()
        // The ticket always starts with an empty text item, before any configured line.
        ticket.text("")
            .also { _ ->
                lines?.forEach { linha ->
                    if (linha.img != null) {
                        // An img line first tries the helper's fixed "ic_impressao.png", whatever
                        // img names. Only when that returns null does it load the drawable
                        // resource named by img. The 20% scaling applies only to that drawable
                        // fallback, because .let binds to bitmapFrom and not to the elvis result.
                        val bitmap = CustomImageHelper(context).getBitmap("ic_impressao.png")
                            ?: bitmapFrom(
                                context,
                                context.resources.getIdentifier(
                                    linha.img ?: "logo",
                                    "drawable",
                                    context.packageName,
                                ),
                            ).let {
                                // For example, a 500x200 drawable becomes 100x40. The false flag
                                // turns off filtering.
                                Bitmap.createScaledBitmap(
                                    it,
                                    (it.width * 0.2).roundToInt(),
                                    (it.height * 0.2).roundToInt(),
                                    false
                                )
                            }
                        ticket.image(bitmap)
                    } else if (linha.line != null)
                        // The img check runs first, so a Linha with both img and line set prints
                        // as an image.
                        ticket.line()
                    else ticket.text(
                        str = linha.text ?: "Erro",
                        typeface = getTypeFace(linha.fontType ?: ""),
                        align = getAlign(linha.align ?: ""),
                        fontSize = linha.fontSize ?: 24F,
                        dropLine = linha.breakLine ?: true,
                        isLabel = linha.isLabel ?: false,
                        breakLineCharacter = linha.breakLineCharacter ?: " "
                    )
                }
            }
        return ticket
    }

    /**
     * Matching ignores case, and any unknown or empty value falls back to Left.
     */
    fun getAlign(value: String): TicketItemAlign =
        when (value.lowercase()) {
            "left" -> TicketItemAlign.Left
            "center" -> TicketItemAlign.Center
            "right" -> TicketItemAlign.Right
            else -> TicketItemAlign.Left
        }

    /**
     * Unlike getAlign, matching is case-sensitive, so "Bold" yields DEFAULT.
     */
    fun getTypeFace(value: String): Typeface =
        when (value) {
            "sans" -> Typeface.SANS_SERIF
            "bold" -> Typeface.DEFAULT_BOLD
            "mono" -> Typeface.MONOSPACE
            "mono_bold" -> Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
            "serif" -> Typeface.SERIF
            else -> Typeface.DEFAULT
        }

    suspend fun print(context: Context, printer: Printer) {
        withContext(Dispatchers.IO) {
            // When build() returns null, nothing is printed or saved.
            buildTicket(context).build()?.let {
                printer.printImage(it)
                // Only on builds whose fingerprint contains "generic" is the printed bitmap also
                // written to the cache directory.
                if (Build.FINGERPRINT.contains("generic")) {
                    var out: FileOutputStream? = null
                    try {
                        // The PNG overwrites the previous impressao.png on each print. Write
                        // errors are only logged, and the print has already been sent.
                        out = FileOutputStream("${context.cacheDir}/impressao.png")
                        it.compress(Bitmap.CompressFormat.PNG, 100, out)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            out?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
