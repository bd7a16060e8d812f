/*
 * Switches buttons into a greyed, disabled loading state and back. The enable methods append each
 * button's label and background to oldLabel and oldBackground, and the matching disable methods
 * restore them by position. They must therefore run on the same instance, in that order and with
 * the same buttons. Every disable method clears both lists afterwards, so saved state can be
 * restored only once.
 */
package com.app.revenda.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

class LoaderHelper(val context: Context, val parent: ViewGroup){
  var oldLabel = emptyList<String>()
  var oldBackground = emptyList<Drawable>()

  fun disableOn(btn: Button) {
    try {
      btn.isEnabled = true
      // Restores the first saved state; with nothing saved, first() throws and the error is only
      // logged.
      btn.text = oldLabel.first()
      btn.background = oldBackground.first()
      oldLabel -= oldLabel.first()
      oldBackground -= oldBackground.first()
    } catch (e: Exception) {
      Log.d("LoaderHelper", e.message!!)
    } finally {
      oldLabel = emptyList()
      oldBackground = emptyList()
    }
  }
  fun enableOn(btn: Button, message: String? = "Carregando...") {
    btn.isEnabled = false
    oldLabel += btn.text.toString()
    oldBackground += btn.background
    btn.text = message
    btn.setBackgroundColor(Color.GRAY)
  }


  fun disableOn(btns: List<Button>, useParent: Boolean = false) {
    try {
      btns.forEachIndexed { index, button ->
        if(useParent) {
          (button.parent as LinearLayout).isEnabled = true
          (button.parent as LinearLayout).setBackgroundColor(Color.GRAY)
        } else {
          button.isEnabled = true
          button.setBackgroundColor(Color.GRAY)
        }
        button.isEnabled = true
        // The saved background replaces the grey set just above, and a saved list shorter than
        // btns stops the loop at that index.
        button.background = oldBackground[index]
        button.text = oldLabel[index]
      }
    } catch (e: Exception) {
      Log.d("LoaderHelper", e.message!!)
    } finally {
      oldLabel = emptyList()
      oldBackground = emptyList()
    }
  }

  fun enableOn(btns: List<Button>, message: String? = "Carregando...") {
    btns.forEach { btn ->
      oldLabel += btn.text.toString()
      oldBackground += btn.background
      btn.isEnabled = false
      btn.text = message ?: btn.text.toString()
      btn.setBackgroundColor(Color.GRAY)
    }
  }

  // desabilitar
  fun disableParentOn(btns: List<Button>) {
    try {
      btns.forEachIndexed { index, btn ->
        (btn.parent as? LinearLayout)?.isEnabled = true
        (btn.parent as? LinearLayout)?.background?.alpha = 255
        // A button with no saved state keeps its own.
        btn.background = oldBackground.getOrElse(index) { btn.background }
        btn.isEnabled = true
        btn.text = oldLabel.getOrElse(index) { btn.text.toString() }
      }
    } catch (e: Exception) {
    } finally {
      oldLabel = emptyList()
      oldBackground = emptyList()
    }
  }

  // habilitar
  fun enableParentOn(btns: List<Button>, message: String? = null) {
    if(btns.isEmpty()) return
    btns.forEach { btn ->
      oldLabel += btn.text.toString()
      oldBackground += btn.background
      btn.text = message
      btn.isEnabled = false
      (btn.parent as? LinearLayout)?.apply {
        isEnabled = false
        // Dims the parent to the red channel of #bababa, which is 186 of 255.
        background?.alpha = Color.red(Color.parseColor("#bababa"))
      }
    }
  }
}
