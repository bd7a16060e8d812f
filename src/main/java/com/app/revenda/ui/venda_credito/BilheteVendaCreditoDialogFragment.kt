/*
 * Displays a sale ticket. newInstance stores a BilheteVendaCredito as a serializable argument,
 * onCreateView reads it back into three text views, and onViewCreated connects the email, print
 * and close buttons to optional callbacks. The callbacks live only in fields that the Builder sets
 * before show(), so a fragment recreated from saved state has none of them, and it then dismisses
 * itself. Cancelling, whether by the close button or by the dialog's own cancel, reaches onCancel
 * and runs the close callback.
 */
package com.app.revenda.ui.venda_credito

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.app.revenda.data.models.BilheteVendaCredito
import com.app.revenda.databinding.DialogBilheteVendaCreditoBinding
import com.app.revenda.utils.extensions.formatMoney

class BilheteVendaCreditoDialogFragment : DialogFragment() {
    private var _binding : DialogBilheteVendaCreditoBinding? = null
    /**
     * Throws if used before onCreateView sets the binding or after onDestroyView clears it.
     */
    private val binding : DialogBilheteVendaCreditoBinding get() = _binding!!

    var onPrintClickListener : (() -> Unit)? = null
    var onEmailClickListener : (() -> Unit)? = null
    var onCloseClickListener : (() -> Unit)? = null
    companion object {
        private const val ARG_BILHETE = "bilhete"

        fun newInstance(bilhete: BilheteVendaCredito) = BilheteVendaCreditoDialogFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable(ARG_BILHETE, bilhete)
            arguments = bundle
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCloseClickListener?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogBilheteVendaCreditoBinding.inflate(inflater, container, false)
        // If the argument is missing or has another type, the dialog dismisses itself and returns
        // no view; onViewCreated then does not run, so the binding is never used.
        val bilheteCredito = arguments?.getSerializable(ARG_BILHETE) as? BilheteVendaCredito ?: run {
            dismiss()
            return null
        }
        // Builds three lines, one for each label followed by its value; a null field is printed as
        // the text "null" by %s.
        binding.tvInfo.text = String.format(
            "DATA EMISSÃO: %s\nTERMINAL: %s\nCELULAR: %s",
            bilheteCredito.dataEmissao,
            bilheteCredito.agente,
            bilheteCredito.celularCliente
        )
        binding.tvCodigo.text = bilheteCredito.codigo
        // valorTotal is nullable: with a value, formatMoney's result follows "TOTAL: ", and with
        // null the template prints "TOTAL: null".
        binding.tvTotal.text = "TOTAL: ${bilheteCredito.valorTotal?.formatMoney()}"
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here keeps the fragment from holding the old view hierarchy between
        // onDestroyView and a new onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restored without its listeners, the dialog could not act; close it instead.
        if (savedInstanceState != null && onPrintClickListener == null) {
            dismiss()
            return
        }

        binding.btEmail.setOnClickListener {
            onEmailClickListener?.invoke()
        }

        binding.btPrint.setOnClickListener {
            onPrintClickListener?.invoke()
        }

        binding.btClose.setOnClickListener {
            // Cancelling instead of dismissing routes this button through onCancel, so it runs
            // onCloseClickListener in the same way as any other cancel.
            dialog?.cancel()
        }
    }

    class Builder(private val activity: AppCompatActivity, bilhete: BilheteVendaCredito) {

        /**
         * Created together with the Builder, so the ticket is already in the arguments before any
         * listener is set.
         */
        private val dialog: BilheteVendaCreditoDialogFragment = newInstance(bilhete)

        fun setOnCloseClickListener(onCloseClickListener: () -> Unit): Builder {
            dialog.onCloseClickListener = onCloseClickListener
            return this
        }

        fun setOnPrintClickListener(onPrintClickListener: () -> Unit): Builder {
            dialog.onPrintClickListener = onPrintClickListener
            return this
        }

        fun setOnEmailClickListener(onEmailClickListener: () -> Unit): Builder {
            dialog.onEmailClickListener = onEmailClickListener
            return this
        }

        fun show(): BilheteVendaCreditoDialogFragment {
            dialog.show(activity.supportFragmentManager, "activity")
            return dialog
        }
    }
}
