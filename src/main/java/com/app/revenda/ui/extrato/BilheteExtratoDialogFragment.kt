/*
 * Shows an Impressao as a rendered ticket image in a dialog and forwards close, email and print
 * taps to caller-supplied callbacks. The Builder creates the fragment through newInstance, sets
 * the callbacks on it and shows it with the activity's fragment manager. onCreateView reads the
 * Impressao back from the arguments and draws it to a bitmap. The callbacks are plain fields, so
 * they are lost when the system recreates the fragment.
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
import com.app.revenda.data.models.Impressao
import com.app.revenda.databinding.DialogImpressaoGeralBinding
import com.app.revenda.utils.extensions.hideLoading
import com.app.revenda.utils.extensions.showLoading

class BilheteExtratoDialogFragment : DialogFragment() {

    private var _binding: DialogImpressaoGeralBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    var onCloseClickListener: (() -> Unit)? = null
    var onEmailClickListener: (() -> Unit)? = null
    var onPrintClickListener: (() -> Unit)? = null

    /**
     * btClose calls cancel, so a close tap, back press or outside touch each reach
     * onCloseClickListener through here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCloseClickListener?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Drops the title bar before the fragment's view becomes the dialog content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogImpressaoGeralBinding.inflate(
            inflater, container, false
        )

        // A missing argument makes this cast throw; newInstance always supplies it.
        val extrato = arguments?.getSerializable("extrato") as Impressao
        val img = extrato.buildTicket(context!!).build()
        binding.ivBilhete.setImageBitmap(Bitmap.createScaledBitmap(img, img.width, img.height, false))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restored without its listeners, the dialog could not act; close it instead.
        if (savedInstanceState != null && onPrintClickListener == null) {
            dismiss()
            return
        }

        binding.apply {
            btEmail.setOnClickListener {
                onEmailClickListener?.invoke()
            }

            btPrint.setOnClickListener {
                // The loader stays up only while onPrintClickListener runs synchronously on this
                // thread.
                showLoading()
                onPrintClickListener?.invoke()
                hideLoading()
            }

            btClose.setOnClickListener {
                dialog?.cancel()
            }
        }
    }

    class Builder(private val activity: AppCompatActivity, val extrato: Impressao) {

        /**
         * One fragment per Builder, so every setter and show act on the same instance.
         */
        private val dialog: BilheteExtratoDialogFragment = newInstance(extrato)

        fun setOnCloseClickListener(onCloseClickListener: () -> Unit): Builder {
            this.dialog.onCloseClickListener = onCloseClickListener
            return this
        }

        fun setOnPrintClickListener(onPrintClickListener: () -> Unit): Builder {
            this.dialog.onPrintClickListener = onPrintClickListener
            return this
        }

        fun setOnEmailClickListener(onEmailClickListener: () -> Unit): Builder {
            this.dialog.onEmailClickListener = onEmailClickListener
            return this
        }

        fun show(): BilheteExtratoDialogFragment {
            // Pass the activity's FragmentManager to the dialog fragment
            dialog.show(activity.supportFragmentManager, "activity")

            return this.dialog
        }
    }

    companion object {
        /**
         * The Impressao goes in the arguments so it survives recreation, unlike the listeners.
         */
        fun newInstance(extrato: Impressao) = BilheteExtratoDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable("extrato", extrato)
            }
        }
    }
}
