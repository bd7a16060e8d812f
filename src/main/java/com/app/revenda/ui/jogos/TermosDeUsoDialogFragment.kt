/*
 * Shows a no-title dialog with a credit amount formatted as Brazilian currency and a text field,
 * and reports the user's choice through two callbacks. newInstance stores the amount in the
 * arguments bundle, onCreateView reads it back through setupArgs, and onViewCreated formats it and
 * wires the buttons. Builder creates the fragment, attaches the callbacks to that instance and
 * shows it through the activity's support fragment manager.
 */
package com.app.revenda.ui.jogos

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.app.revenda.databinding.DialogTermosUsoTrocodasorteBinding
import java.text.NumberFormat
import java.util.Locale

class TermosDeUsoDialogFragment : DialogFragment() {

    private var _binding: DialogTermosUsoTrocodasorteBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Stays 0.0 until setupArgs runs.
     */
    private var valorAposta: Double = 0.0

    /** Lê dos argumentos o valor de crédito a exibir */
    private fun setupArgs() {
        // A missing bundle or key both give 0.0.
        valorAposta = arguments?.getDouble(ARGS_CREDITO, 0.0) ?: 0.0
    }

    /**
     * Receives the raw text of edCpf when the user accepts.
     */
    var onAcceptClick: ((String) -> Unit)? = null
    var onDenyClick: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Drops the title bar so only the inflated layout is shown.
            requestWindowFeature(STYLE_NO_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = DialogTermosUsoTrocodasorteBinding.inflate(inflater, container, false)

        // Must run before onViewCreated, which formats valorAposta.
        setupArgs()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view is not kept alive by the fragment.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With this locale, a value of 12.5 is shown as something like R$ 12,50.
        val nf: NumberFormat = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
        binding.tvCredito.text = "Crédito(s): ${nf.format(valorAposta)}"

        // The field starts empty every time the view is created.
        binding.edCpf.setText("")

        binding.btNaoAceito.setOnClickListener {
            onDenyClick?.invoke()
            // cancel marks the dialog as cancelled before dismissing it, unlike the dismiss on
            // accept.
            dialog?.cancel()
        }
        binding.btAceito.setOnClickListener {
            // The text is passed as typed, including an empty string.
            val ticketId = binding.edCpf.text.toString()
            onAcceptClick?.invoke(ticketId)
            dialog?.dismiss()
        }
    }

    class Builder(private val activity: AppCompatActivity, valorAposta: Double?) {

        private val dialog: TermosDeUsoDialogFragment = TermosDeUsoDialogFragment.newInstance(valorAposta)

        fun setOnAcceptClick(onAcceptClick: (String) -> Unit): Builder {
            dialog.onAcceptClick = onAcceptClick
            return this
        }

        fun setOnDenyClick(onDenyClick: () -> Unit): Builder {
            dialog.onDenyClick = onDenyClick
            return this
        }

        fun show(): TermosDeUsoDialogFragment {
            activity.supportFragmentManager.let {
                dialog.show(it, "activity")
            }
            return dialog
        }
    }

    companion object {
        private const val ARGS_CREDITO = "ARGS_KEY_CREDITO"

        fun newInstance(credito: Double?): TermosDeUsoDialogFragment {
            val fragment = TermosDeUsoDialogFragment()
            val bundle = Bundle()
            // A null credit is stored as 0.0, so the dialog then shows a zero amount.
            bundle.putDouble(ARGS_CREDITO, credito ?: 0.0)
            fragment.arguments = bundle
            return fragment
        }
    }
}
