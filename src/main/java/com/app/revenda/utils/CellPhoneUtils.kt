/*
 * Validates and formats Brazilian-style cell numbers. The watcher strips the field to digits on
 * each change, rebuilds the text against the mask and writes it back, tracking the previous digits
 * to know whether the user typed or deleted.
 */
package com.app.revenda.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object CellPhoneUtils {
    /**
     * Checks only the length of the given string, with no check on its characters.
     */
    fun isValidCellPhone(cellNumber: String) = cellNumber.length == 13

    object CellPhoneTextWatcher {
        private val maskCPF = "(##) #####-####"
        /**
         * Returns a new watcher bound to editText; the caller must register it on that same field.
         */
        fun insert(editText: EditText) = object : TextWatcher {
            internal var isUpdating: Boolean = false
            internal var old = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val str = unmask(s.toString())
                val mask = maskCPF
                if (isUpdating) {
                    old = str
                    isUpdating = false
                    return
                }
                var formatted = ""
                var i = 0
                for (m in mask.toCharArray()) {
                    // Mask literals are added while digits grow; while shrinking they stop once
                    // all digits are placed, so a trailing separator does not block backspace.
                    // Typing "119" after "11" gives "(11) 9".
                    if ((m != '#' && str.length > old.length) || (m != '#' && str.length < old.length && str.length != i))
                        formatted += m
                    else {
                        try {
                            // Indexing past the last digit throws, which ends formatting at that
                            // digit.
                            formatted += str[i]
                            i++
                        } catch (e: Exception) {
                            break
                        }
                    }
                }
                isUpdating = true
                editText.setText(formatted)
                editText.setSelection(formatted.length)
            }

            override fun afterTextChanged(s: Editable) {}
        }

        fun unmask(s: String): String {
            return s.replace("[^0-9]*".toRegex(), "")
        }

    }
}
