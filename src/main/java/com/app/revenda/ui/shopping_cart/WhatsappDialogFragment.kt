/*
 * Shows a title-less dialog with one text field and three buttons: two of them pass the field's
 * current text, plus a fixed tag string, to a single callback, and the third cancels the dialog.
 * The Builder creates the fragment, stores the callback on it and shows it through the activity's
 * support fragment manager. The callback is kept only in a field, so it has to be set before the
 * buttons are tapped.
 */
package com.app.revenda.ui.shopping_cart

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.app.revenda.R
import com.app.revenda.utils.CellPhoneUtils

class WhatsappDialogFragment : DialogFragment() {
    /**
     * Receives the text of ed_celular and either "Enviar" or "Contato", depending on the button
     * tapped; while null, taps on both buttons do nothing.
     */
    var onSendClickListener: ((numberWhatsapp: String, option: String) -> Unit)? = null

    companion object {
        fun newInstance() = WhatsappDialogFragment().apply {
            val bundle = Bundle()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before the dialog's content is set, which happens later in the fragment's
        // lifecycle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_whatsapp, container)
        val holder = WhatsappHolder(view)
        // Attaches whatever watcher CellPhoneUtils returns for this same field, so the watcher can
        // act on the text as it is typed.
        holder.ed_celular.addTextChangedListener(
            CellPhoneUtils.CellPhoneTextWatcher.insert(holder.ed_celular)
        )

        holder.bt_enviar.setOnClickListener {
            // The text is read at tap time, so it includes any change the watcher made to the
            // field.
            onSendClickListener?.invoke(holder.ed_celular.text.toString(), "Enviar")
        }

        holder.bt_enviar_contato.setOnClickListener {
            onSendClickListener?.invoke(holder.ed_celular.text.toString(), "Contato")
        }

        holder.bt_close.setOnClickListener {
            // Cancelling goes through onCancel, which here only calls the superclass.
            dialog?.cancel()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Each property is a non-null type, so a view id that is missing from dialog_whatsapp fails at
     * construction time instead of later.
     */
    class WhatsappHolder(view: View) {
        var ed_celular: EditText = view.findViewById(R.id.ed_celular)
        var bt_enviar: Button = view.findViewById(R.id.bt_enviar)
        var bt_enviar_contato: Button = view.findViewById(R.id.bt_enviar_contato)
        var bt_close: ImageButton = view.findViewById(R.id.bt_close)
    }

    class Builder(private val activity: AppCompatActivity) {

        /**
         * Created when the Builder is built, so each setter writes straight onto the fragment that
         * show() displays.
         */
        private val dialog: WhatsappDialogFragment = newInstance()

        fun setOnSendClickListener(onSendClickListener: (numberWhatsapp: String, option: String) -> Unit): Builder {
            dialog.onSendClickListener = onSendClickListener
            return this
        }

        fun show(): WhatsappDialogFragment {
            dialog.show(activity.supportFragmentManager, "activity")
            // Returns the shown instance so the caller can keep a handle on it, for example to
            // dismiss it later.
            return dialog
        }
    }
}
