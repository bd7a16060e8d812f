/*
 * Shows a prize-payment receipt in a dialog, built from a VerificaPremioResponse passed in through
 * the fragment arguments. newInstance stores the response in a Bundle. The Builder wraps that
 * instance, attaches optional close, email and print callbacks, and shows it through the
 * activity's support fragment manager. onViewCreated reads the response back, fills the logo,
 * terminal, amount, movement id and optional PIX fields, and wires the buttons to the callbacks.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.app.revenda.ui.extrato

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.app.revenda.R
import com.app.revenda.databinding.DialogBilhetePagamentoBinding
import com.app.revenda.ui.pagamento_premios.VerificaPremioResponse
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.CustomImageHelper
import com.app.revenda.utils.bitmapFrom
import com.app.revenda.utils.extensions.formatMoney

import kotlin.math.roundToInt

class BilhetePagamentoDialogFragment : DialogFragment() {

    private var _binding: DialogBilhetePagamentoBinding? = null
    /**
     * Non-null access that throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Plain fields rather than arguments, so a fragment recreated by the system starts with all
     * three callbacks null.
     */
    var onCloseClickListener: (() -> Unit)? = null
    var onEmailClickListener: (() -> Unit)? = null
    var onPrintClickListener: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Associa a variável de design ao código
        _binding = DialogBilhetePagamentoBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, while the fragment itself may outlive
        // it.
        _binding = null
    }

    /**
     * Runs for back press, outside touch and btClose, because that button calls cancel, so the
     * close callback covers every cancel path.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (onCloseClickListener != null)
            onCloseClickListener!!()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument, or one of another type, yields null and closes the dialog before any
        // view is filled.
        val premioResponse = arguments?.getSerializable(ARG_PREMIO_RESPONSE) as? VerificaPremioResponse
        if (premioResponse == null) {
            dismiss()
            return
        }

        // Without a stored auth this is null, and the templates below then print "null".
        val authenticate = AuthHelper.getAuth(requireContext())?.id

        val imageHelper = CustomImageHelper(requireContext())
        // Falls back to the bundled logo drawable when the helper returns no bitmap.
        val b = imageHelper.getBitmap("ic_impressao.png") ?: requireContext().bitmapFrom(R.drawable.logo)
        // A factor of 1.0 keeps the size, so a 200x80 bitmap becomes a 200x80 copy.
        val bitmap = Bitmap.createScaledBitmap(b, (b.width * 1.0).roundToInt(), (b.height * 1.0).roundToInt(), false)



        // The PIX block is shown only for a non-empty key, and is removed from layout otherwise.
        if (!premioResponse.pixChave.isNullOrEmpty()) {
            binding.llPixInfo.visibility = View.VISIBLE
            binding.tvPixTipo.text = premioResponse.pixTipo
            binding.tvPixChave.text = premioResponse.pixChave
        } else {
            binding.llPixInfo.visibility = View.GONE
        }



        binding.imgLogo.setImageBitmap(bitmap)


        binding.tvInfoTerminal.text = "TERMINAL: $authenticate"
        binding.tvInfoCliente.text = "Revendedor Nº $authenticate realizou um pagamento de prêmio referente ao terminal: ${premioResponse.idAgenciaOriginal} no valor de:"
        binding.tvValorPremio.text = premioResponse.valorPremio.formatMoney()
        binding.tvValorPremioS.text = premioResponse.valorPremio.formatMoney()
        binding.tvIdMovimento.text = premioResponse.idMovimento.toString()

        binding.btEmail.setOnClickListener {
            if (onEmailClickListener != null)
                onEmailClickListener!!()
        }
        binding.btPrint.setOnClickListener {
            if (onPrintClickListener != null)
                onPrintClickListener!!()
        }
        binding.btClose.setOnClickListener {
            dialog?.cancel()
        }
    }

    /**
     * The fragment is created as soon as the Builder is, so each setter writes straight onto the
     * instance that show returns.
     */
    class Builder(private val activity: AppCompatActivity, verificaPremioResponse: VerificaPremioResponse) {
        private val dialog = newInstance(verificaPremioResponse)

        fun setOnCloseClickListener(onCloseClickListener: () -> Unit): Builder {
            dialog.onCloseClickListener = onCloseClickListener
            return this
        }

        fun setOnEmailClickListener(onEmailClickListener: () -> Unit): Builder {
            dialog.onEmailClickListener = onEmailClickListener
            return this
        }

        fun setOnPrintClickListener(onPrintClickListener: () -> Unit): Builder {
            dialog.onPrintClickListener = onPrintClickListener
            return this
        }

        fun show(): BilhetePagamentoDialogFragment {
            val manager = activity.supportFragmentManager
            dialog.show(manager, "activity")
            return dialog
        }
    }

    companion object {
        private const val ARG_PREMIO_RESPONSE = "premioResponse"

        fun newInstance(verificaPremioResponse: VerificaPremioResponse): BilhetePagamentoDialogFragment {
            return BilhetePagamentoDialogFragment().apply {
                arguments = Bundle().apply {
                    // This literal must stay equal to ARG_PREMIO_RESPONSE, or onViewCreated finds
                    // nothing and dismisses.
                    putSerializable("premioResponse", verificaPremioResponse)
                }
            }
        }
    }

}
