/*
 * Shows an Impressao receipt as an image in a dialog, with email, print and close buttons.
 * newInstance puts the receipt in the fragment arguments. onCreateView then turns it into a bitmap
 * through buildTicket, limits the height and displays it. The Builder creates the fragment,
 * attaches callbacks and shows it. Those callbacks are plain fields, so a fragment that the system
 * re-creates has none set.
 */
package com.app.revenda.ui.pre_acerto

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
import com.app.revenda.TicketBuilder
import com.app.revenda.data.models.Impressao
import com.app.revenda.databinding.DialogImpressaoGeralBinding

class PreAcertoDialogFragment : DialogFragment() {

    private var _binding: DialogImpressaoGeralBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!

    var onCloseClickListener: (() -> Unit?)? = null
    var onPrintClickListener: (() -> Unit?)? = null
    var onEmailClickListener: (() -> Unit?)? = null

    /**
     * Back press, an outside touch and btClose all cancel the dialog, so the close callback runs
     * for each of them.
     */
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
        _binding = DialogImpressaoGeralBinding.inflate(inflater, container, false)

        // The as? cast gives null both when the argument is missing and when it has another type.
        val extrato = this.arguments?.getSerializable(
            ARG_EXTRATO
        ) as? Impressao

        // When onCreateView returns null, onViewCreated is not called, so no button listeners are
        // attached.
        if (extrato == null) {
            dismiss()
            return null
        }

        val ticketText  = extrato.buildTicket(context!!)
        var bitmap = ticketText.build()

        // Limits the height to 2048 pixels without scaling; for example, a 3000-pixel-tall ticket
        // keeps only its top 2048 rows.
        if (bitmap.height > 2048) {
            bitmap.height = 2048
        }
        // Uses the bitmap's current width and height, so the image keeps its size.
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, false)

        binding.ivBilhete.setImageBitmap(bitmap)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            btEmail.setOnClickListener {
                onEmailClickListener?.invoke()
            }

            btPrint.setOnClickListener {
                onPrintClickListener?.invoke()
            }

            // Uses cancel instead of dismiss so that onCancel runs and triggers
            // onCloseClickListener.
            btClose.setOnClickListener {
                dialog?.cancel()
            }
        }
    }

    /**
     * Creates the fragment as soon as the Builder is built; each setter stores a callback on it
     * and returns the Builder for chaining.
     */
    class Builder(
        private val activity: AppCompatActivity,
        val extrato: Impressao
    ) {
        private val dialog = newInstance(extrato)

        fun setOnCloseClickListener(
            onCloseClickListener: (() -> Unit?)
        ): Builder {
            dialog.onCloseClickListener = onCloseClickListener
            return this
        }

        fun setOnEmailClickListener(
            onEmailClickListener: (() -> Unit?)
        ): Builder {
            dialog.onEmailClickListener = onEmailClickListener
            return this
        }

        fun setOnPrintClickListener(
            onPrintClickListener: (() -> Unit)
        ): Builder {
            dialog.onPrintClickListener = onPrintClickListener
            return this
        }

        /**
         * Adds the fragment through the activity's supportFragmentManager with the tag "activity"
         * and returns it so the caller can dismiss it later.
         */
        fun show(): PreAcertoDialogFragment {
            val transaction = activity.supportFragmentManager

            dialog.show(transaction, "activity")
            return dialog
        }
    }

    companion object {
        private const val ARG_EXTRATO = "extrato"

        /**
         * Only the receipt goes into the Bundle, which lets it survive re-creation; the callbacks
         * are not stored there.
         */
        fun newInstance(
            extrato: Impressao
        ): PreAcertoDialogFragment {
            val fragment = PreAcertoDialogFragment()
            val args = Bundle()
            args.putSerializable(ARG_EXTRATO, extrato)
            fragment.arguments = args
            return fragment
        }
    }
}
