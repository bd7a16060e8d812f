/*
 * Renders a bet's ticket as a dialog. The nested Builder creates the fragment, assigns aposta,
 * resposta and the callbacks, and shows it through the activity's supportFragmentManager under the
 * tag "activity". onCreateView fills the header from resposta and adds one ItemBilheteUnicoBinding
 * block per bilhete of aposta, each with one ItemPalpiteUnicoBinding line per palpite.
 * onViewCreated then ties the four buttons to the callbacks. Closing by the button and closing by
 * cancel both reach onCancel, which calls onCloseClickListener.
 */
package com.app.revenda.ui.shopping_cart

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.app.revenda.R
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.RespostaUnico
import com.app.revenda.databinding.ItemBilheteUnicoBinding
import com.app.revenda.databinding.ItemPalpiteUnicoBinding
import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.find
import com.app.revenda.utils.extensions.formatMoney
import com.app.revenda.utils.extensions.parseArmyLongDate

/**
 * The ticket of a placed bet: its id, date and game numbers from the reply, and per bilhete the
 * lottery, date and palpites that were sent.
 */
class BilheteShopCartDialogFragment : DialogFragment() {
    /**
     * Only aposta is checked in onCreateView; resposta is taken as set along with it, since
     * Builder assigns both together.
     */
    lateinit var aposta: ApostaUnico
    lateinit var resposta: RespostaUnico

    var onCloseClickListener: (() -> Unit)? = null
    var onEmailClickListener: (() -> Unit)? = null
    var onWhatsappClickListener: (() -> Unit)? = null
    /**
     * Receives the function that enables the print button again once printing is done.
     */
    var onPrintClickListener: ((done: () -> Unit) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature must be requested before the content is set, so it is requested on
        // the fresh dialog here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reached by the back key, by an outside touch when the dialog is cancelable, and by
        // dialog.cancel(). A plain dismiss(), as in onCreateView, does not get here.
        onCloseClickListener?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restored by the framework, the dialog has no ticket to show; it closes instead.
        if (!::aposta.isInitialized) {
            dismiss()
            return null
        }
        val view = inflater.inflate(R.layout.dialog_bilhete_unico, container, false)
        view.find<TextView>(R.id.tv_bilhete_unico_id).text = aposta.idBilheteUnico
        view.find<TextView>(R.id.tv_bilhete_unico_data).text = parseArmyLongDate(resposta.dtAposta).asString("dd/MM/yyyy HH:mm:ss")
        // A null bilhetes list prints just "NR JOGO: ". Each nrJogo is padded to five digits, so
        // 42 becomes 00042, and a longer number stays whole.
        view.find<TextView>(R.id.tv_bilhete_unico_nr_jogo).text =
            "NR JOGO: " + (resposta.bilhetes ?: listOf()).joinToString(", ") { it.nrJogo.toString().padStart(5, '0') }

        val wrapBilhetes = view.find<LinearLayout>(R.id.wrap_bilhetes)
        // Each block is appended to wrap_bilhetes in list order, and its palpite lines go into its
        // own llPalpites, through attachToParent true.
        aposta.bilhetes.forEach { bilhete ->
            val item = ItemBilheteUnicoBinding.inflate(inflater, wrapBilhetes, true)
            item.tvBilheteLoteriaDs.text = bilhete.dsLoteria
            item.tvBilheteData.text = bilhete.dataApostaAgendamento
            bilhete.palpites.forEach { palpite ->
                val linha = ItemPalpiteUnicoBinding.inflate(inflater, item.llPalpites, true)
                linha.tvBilheteModalidade.text = "${palpite.modalidade} ${palpite.getPremioLabel()}"
                linha.tvBilhetePalpitesDs.text = palpite.numeros.joinToString(" - ")
                // For a valorTotal of 12 over 3 palpites, 4 goes to formatMoney as the per-palpite
                // value.
                linha.tvBilheteValorPalpite.text = formatMoney(palpite.valorTotal / palpite.qtdPalpites())
                linha.tvBilheteValorTotal.text = formatMoney(palpite.valorTotal)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.find<ImageButton>(R.id.bt_email).setOnClickListener { onEmailClickListener?.invoke() }
        view.find<ImageButton>(R.id.bt_whatsapp).setOnClickListener { onWhatsappClickListener?.invoke() }
        val btPrint = view.find<ImageButton>(R.id.bt_print)
        btPrint.setOnClickListener {
            // The button is disabled before the callback so repeated taps start no second print.
            // Only the done function passed to the callback enables it again.
            btPrint.isEnabled = false
            onPrintClickListener?.invoke { btPrint.isEnabled = true }
        }
        // Uses cancel() rather than dismiss(), so the close button also goes through onCancel.
        view.find<ImageButton>(R.id.bt_close).setOnClickListener { dialog?.cancel() }
    }

    /**
     * Setters return this for chaining. The fragment exists from construction, so aposta and
     * resposta are set before show.
     */
    class Builder(private val activity: AppCompatActivity, aposta: ApostaUnico, resposta: RespostaUnico) {

        private val dialog = BilheteShopCartDialogFragment().also {
            it.aposta = aposta
            it.resposta = resposta
        }

        fun setOnCloseClickListener(onCloseClickListener: () -> Unit): Builder {
            dialog.onCloseClickListener = onCloseClickListener
            return this
        }

        fun setOnEmailClickListener(onEmailClickListener: () -> Unit): Builder {
            dialog.onEmailClickListener = onEmailClickListener
            return this
        }

        fun setOnWhatsappClickListener(onWhatsappClickListener: () -> Unit): Builder {
            dialog.onWhatsappClickListener = onWhatsappClickListener
            return this
        }

        fun setOnPrintClickListener(onPrintClickListener: (done: () -> Unit) -> Unit): Builder {
            dialog.onPrintClickListener = onPrintClickListener
            return this
        }

        fun show(): BilheteShopCartDialogFragment {
            dialog.show(activity.supportFragmentManager, "activity")
            return dialog
        }
    }
}
