/*
 * Shows a dialog with a ticket image rendered from an Impressao stored in its arguments bundle,
 * plus email, print and close buttons that call back into the caller. Builder creates the fragment
 * through newInstance, attaches the callbacks and shows it on the activity's fragment manager. The
 * isPrinting flag is shared state: setPrintingState sets it, disables the close button and blocks
 * cancellation, and the overridden dismiss does nothing while it is true. forceDismiss clears the
 * flag and always dismisses. The print callback receives the fragment itself, so setPrintingState
 * and forceDismiss can be called on it.
 */
package com.app.revenda.ui.resultados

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
import androidx.lifecycle.lifecycleScope
import com.app.revenda.data.models.Impressao
import com.app.revenda.databinding.DialogImpressaoGeralBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultadosDialogFragment : DialogFragment() {

    private var _binding: DialogImpressaoGeralBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    var onEmailClickListener: (() -> Unit)? = null
    var onCloseClickListener: (() -> Unit)? = null
    var onPrintClickListener: ((ResultadosDialogFragment) -> Unit)? = null
    var isPrinting = false

    fun setPrintingState(printing: Boolean) {
        isPrinting = printing
        // With isCancelable false, a back press cannot close the dialog while printing.
        isCancelable = !printing
        updateCloseButtonState()
    }

    private fun updateCloseButtonState() {
        // If the view does not exist yet or is already destroyed, only the flag changes and no
        // button is touched.
        _binding?.let {
            it.btClose.isEnabled = !isPrinting
            it.btClose.alpha = if (isPrinting) 0.5f else 1.0f
        }
    }

    private fun tryClose() {
        if (!isPrinting) {
            // Uses cancel rather than dismiss so that onCancel runs and notifies the close
            // listener.
            dialog?.cancel()
        }
    }

    override fun dismiss() {
        if (!isPrinting) {
            super.dismiss()
        }
    }

    /**
     * Calls super directly, so it does not depend on the flag check in the overridden dismiss.
     */
    fun forceDismiss() {
        isPrinting = false
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The close listener fires only for cancels that happen while not printing.
        if (!isPrinting) {
            onCloseClickListener?.invoke()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
        = super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
        }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = DialogImpressaoGeralBinding.inflate(inflater, container, false)

        // The as? cast gives null for a missing argument or one of another type; the dialog then
        // dismisses itself and creates no view.
        val resposta = arguments?.getSerializable(ARG_RESPOSTA) as? Impressao
        if (resposta == null) {
            dismiss()
            return null
        }

        // The view lifecycle scope cancels this work if the view is destroyed first, so the
        // binding read after withContext still has a view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Building and scaling run off the main thread; the bitmap is then set back on the
            // main thread.
            val bitmap = withContext(Dispatchers.Default) {
                resposta.buildTicket(requireContext()).build().run {
                    // Cap the ticket image height before scaling
                    val maxHeight = 2048
                    val targetHeight = minOf(height, maxHeight)
                    // For a 576x4096 ticket, targetHeight is 2048 and targetWidth is 576*2048/4096
                    // = 288 in integer math; tickets at most 2048 tall keep their size.
                    val targetWidth = width * targetHeight / height
                    Bitmap.createScaledBitmap(this, targetWidth, targetHeight, false)
                }
            }
            binding.ivBilhete.setImageBitmap(bitmap)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btEmail.setOnClickListener { onEmailClickListener?.invoke() }
        binding.btPrint.setOnClickListener { onPrintClickListener?.invoke(this) }
        binding.btClose.setOnClickListener { tryClose() }
    }

    companion object {
        private const val ARG_RESPOSTA = "resposta"

        fun newInstance(resposta: Impressao) = ResultadosDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_RESPOSTA, resposta)
            }
        }
    }

    class Builder(private val activity: AppCompatActivity, val resposta: Impressao) {
        /**
         * The fragment is created once, when the Builder is constructed; each setter changes that
         * instance and show returns it.
         */
        private val dialog = newInstance(resposta)

        fun setOnCloseClickListener(onCloseClickListener: () -> Unit): Builder {
            dialog.onCloseClickListener = onCloseClickListener
            return this
        }

        fun setOnEmailClickListener(onEmailClickListener: () -> Unit): Builder {
            dialog.onEmailClickListener = onEmailClickListener
            return this
        }

        fun setOnPrintClickListener(onPrintClickListener: (ResultadosDialogFragment) -> Unit): Builder {
            dialog.onPrintClickListener = onPrintClickListener
            return this
        }

        fun show(): ResultadosDialogFragment {
            val manager = activity.supportFragmentManager
            dialog.show(manager, "activity")
            return dialog
        }
    }
}
