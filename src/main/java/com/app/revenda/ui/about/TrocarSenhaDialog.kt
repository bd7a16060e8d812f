/*
 * Shows a change-password dialog whose three fields are read when the change button is pressed. A
 * new password that matches its confirmation goes to the onAlterarSenha callback, and a mismatch
 * is reported through the owning AboutFragment's showAlert. Callers build it through Builder,
 * which stores the callbacks on the dialog before show attaches it to the activity's fragment
 * manager. Back presses and outside taps are blocked, so onCloseClickListener fires through the
 * cancel button.
 */
package com.app.revenda.ui.about

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.app.revenda.databinding.DialogTrocarSenhaBinding

class TrocarSenhaDialog : DialogFragment() {
    private var _binding: DialogTrocarSenhaBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and throws outside that window.
     */
    private val binding get() = _binding!!

    var onAlterarSenha: ((String, String) -> Unit)? = null
    var onCloseClickListener: (() -> Unit)? = null

    var fragment: AboutFragment? = null

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        onCloseClickListener?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before the dialog's content is set, which is why this
        // is done here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogTrocarSenhaBinding.inflate(inflater, container, false)

        return binding.root // O root da view inflada pelo View Binding
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null // Liberar a referência ao binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnCancelar.setOnClickListener {
            this.dialog?.cancel()
        }

        binding.btnAlterar.setOnClickListener {
            val senhaAtual = binding.edSenhaAtual.text.toString()
            val senhaNova = binding.edSenhaNova.text.toString()
            val senhaNovaConfirma = binding.edSenhaNovaConfirma.text.toString()

            // Only the new password and its confirmation are compared, so two empty fields count
            // as matching. With a null fragment, a mismatch shows nothing.
            if (senhaNova != senhaNovaConfirma) {
                fragment?.showAlert("Erro", "Senhas n\u00e3o conferem")
            } else {
                onAlterarSenha?.invoke(senhaAtual, senhaNova)
            }
        }
    }

    fun changeStateButtons(disable: Boolean){
        // Goes through _binding, so a call after onDestroyView does nothing instead of throwing.
        // Passing true turns the change button off.
        _binding?.btnAlterar?.isEnabled = !disable
    }

    companion object {
        fun newInstance(fragment: AboutFragment?): TrocarSenhaDialog {
            val dialog = TrocarSenhaDialog()
            dialog.isCancelable = false
            dialog.fragment = fragment
            return dialog
        }
    }

    class Builder(private val activity: AppCompatActivity, private val fragment: AboutFragment) {
        /**
         * The dialog is created together with the Builder, so each setter writes onto the same
         * instance that show returns.
         */
        private val dialog =
            TrocarSenhaDialog.newInstance(fragment)

        fun setOnAlterarSenha(onEventClick: (String, String) -> Unit): Builder {
            dialog.onAlterarSenha = onEventClick
            return this
        }

        fun setOnCloseClickListener(onCloseClickListener: () -> Unit): Builder {
            dialog.onCloseClickListener = onCloseClickListener
            return this
        }

        fun show(): TrocarSenhaDialog {
            // The tag "activity" identifies the dialog in the activity's fragment manager.
            dialog.show(this.activity.supportFragmentManager, "activity")
            return dialog
        }
    }
}
