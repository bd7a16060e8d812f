/*
 * Wraps a TextView's single-line text into several lines once layout has given the view a width.
 * breakLineOnTextViewCreated waits for a global layout pass and counts how many leading characters
 * fit in the measured width. It passes that count to wrapString, which cuts each window of that
 * many characters at its last '-' or break character and joins the pieces with newlines.
 */
package com.app.revenda.utils

import android.text.TextPaint
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.TextView

class TextViewUtils {
    companion object {
        fun breakLineOnTextViewCreated(textView: TextView, breakLineCharacter: Char = '.') {
            textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // Text that already holds a newline is left as it is; this return comes
                        // before the listener is removed, so the check runs again on each later
                        // layout pass.
                        if(textView.text.contains("\n")){
                            return
                        }

                        textView.measuredWidth
                        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val paint: TextPaint = textView.paint

                        // charWrap ends as the first prefix length whose width reaches the
                        // measured width, or as the full text length; e.g. if 25 characters first
                        // reach the width, charWrap is 25.
                        var charWrap = 1
                        var wrapWidth: Float = paint.measureText(textView.text, 0, charWrap)
                        while(wrapWidth < textView.measuredWidth && charWrap < textView.text.toString().length){
                            charWrap++
                            wrapWidth = paint.measureText(textView.text, 0, charWrap)
                        }

                        // Counts above 20 are cut by 2, so 25 becomes 23; smaller counts are kept.
                        if (charWrap > 20)
                        {
                            charWrap -= 2
                        }

                        val textWrapped = wrapString(textView.text.toString(), charWrap, breakLineCharacter)
                        textView.text = textWrapped
                    } catch (e: Exception) {
                        // Logs only the message of the exception's cause, or "ND" when there is no
                        // cause.
                        Log.d("TextViewUtils", e.cause?.message ?: "ND")
                    }
                }
            })
        }

        fun wrapString(string: String, charWrap: Int, breakLineCharacter: Char): String {
            if(string.length <= charWrap) {
                return string
            }

            var wrappedString = ""
            var cursor = 0
            var wrapSize = charWrap

            do {
                val aux = string.substring(cursor, wrapSize);
                // Of '-' and the break character, the one found later in the window wins, and it
                // is dropped because cursor skips past it; e.g. "abc.defgh.ij" with charWrap 6 and
                // '.' gives "abc\ndefgh\nij".
                val breakAt = if (aux.lastIndexOf('-') > aux.lastIndexOf(breakLineCharacter)) {
                    aux.lastIndexOf('-')
                } else {
                    aux.lastIndexOf(breakLineCharacter)
                }
                // With no break character in the window, the piece is cut hard at the window's
                // end.
                val position = if (breakAt >= 0) breakAt else aux.length
                wrappedString += string.substring(cursor, cursor + position).trim(' ') + "\n"

                cursor += if (breakAt >= 0) position + 1 else position
                wrapSize = cursor + charWrap;
                if(wrapSize > string.length){
                    wrapSize = string.length;
                }
            } while (wrapSize < string.length)

            var auxString = string.substring(cursor)
            // Remove do início e do fim os caracteres até '-' (inclusive)
            auxString = auxString.trim { it <= '-' }
            // Remove do início e do fim os caracteres até o caractere de quebra (inclusive)
            auxString = auxString.trim { it <= breakLineCharacter }
            // Remove do início e do fim os caracteres não imprimíveis e espaços
            auxString = auxString.trim { it <= ' ' }

            return wrappedString + auxString
        }
    }
}
