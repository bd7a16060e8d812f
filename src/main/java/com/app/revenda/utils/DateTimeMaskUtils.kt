/*
 * Formats digits typed into an EditText as a date-time in the mask ##/##/#### ##:## and checks
 * that a value has reached the full masked length of 16 characters. On each change the watcher
 * rebuilds the field's text from the digits alone.
 */
package com.app.revenda.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object DateTimeMaskUtils {
    fun isValidDateTime(cellNumber: String): Boolean {
        return cellNumber.length >= 16
    }

    object DateTimeTextWatcher {

        private val maskCPF = "##/##/#### ##:##"

        fun insert(editText: EditText): TextWatcher {
            return object : TextWatcher {
                internal var isUpdating: Boolean = false
                internal var old = ""

                override fun afterTextChanged(s: Editable) {}

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    var str = unmask(s.toString())

                    // setText below fires this callback again, and the flag makes that nested call
                    // only record the digits and stop.
                    if (isUpdating) {
                        old = str
                        isUpdating = false
                        return
                    }
                    var mask = ""
                    var index = 0;
                    for (m in maskCPF.toCharArray()) {
                        // Separators are added while digits grow, but a trailing separator is
                        // dropped while deleting: digits 12 after 120 give "12", not "12/".
                        if (m != '#' && str.length > old.length || m != '#' && str.length < old.length && str.length != index) {
                            mask += m
                            continue
                        }

                        try {
                            mask += str[index]
                            index++
                        } catch (e: Exception) {
                            // Running out of digits ends the mask here.
                            break
                        }

                    }
                    isUpdating = true
                    editText.setText(mask)
                    editText.setSelection(mask.length)
                }
            }
        }

        fun unmask(s: String): String {
            var str = ""
            str = s.replace("[^0-9]*".toRegex(), "")
            return str
        }
    }
}
