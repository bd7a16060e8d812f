/*
 * Reformats an EditText's text as Brazilian real currency while the user types. Each change strips
 * spaces, the letter R, dollar signs, commas, dots and minus signs, reads the remaining digits as
 * cents, and writes back the formatted amount with the cursor at the end. The watcher removes
 * itself before setText and adds itself back afterward, so its own edit does not re-enter
 * onTextChanged. current holds the last text it wrote, and sinal carries a typed minus sign into
 * the output.
 */
package com.app.revenda.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Locale

class MoneyTextWatcher(editText: EditText) : TextWatcher {
    private var current = ""
    /**
     * Held weakly so the watcher does not keep the view alive.
     */
    private val editTextWeakReference: WeakReference<EditText> = WeakReference(editText)
    private var sinal = ""

    override fun afterTextChanged(editable: Editable) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            if (s.indexOf("-") >= 0) {
                sinal = s.subSequence(s.indexOf("-"), s.indexOf("-") + 1).toString()
            }
            // The text is shorter than the last formatted value, which means a deletion, so the
            // minus sign is dropped.
            if (current.length > s.length) {
                sinal = ""
            }
            if (s.isNotEmpty()) {
                if (s.toString() != current) {
                    val editText = editTextWeakReference.get()
                    editText?.removeTextChangedListener(this)
                    val replaceable = s.toString().replace("[\\s]".toRegex(), "")
                    val cleanString = replaceable.replace("[R$,.-]".toRegex(), "")

                    val parsed = cleanString.toDouble()
                    var formatted = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(parsed / 100)
                    formatted = formatted.replace("R$", "R$ $sinal")
                    current = formatted
                    editText?.setText(current)
                    editText?.setSelection(current.length)
                    editText?.addTextChangedListener(this)
                }
            }
        }catch (e: Exception) {
            // Re-adds the listener, which may have been removed before parsing failed, so
            // formatting resumes on the next edit.
            val editText = editTextWeakReference.get()
            editText?.addTextChangedListener(this)
        }
    }
}
