/*
 * Shows each ticket of an ApostaUnico as a collapsible card in a RecyclerView, with the card's
 * guess rows built by hand inside its expandable area. The ticket list and the expandState list
 * must stay index-aligned: removing a ticket removes its entry from both, and clearing the cart
 * empties both. Removals go through ApostaUnico's own methods, and each one ends by calling
 * onUpdateListener so the host can react.
 */
package com.app.revenda.ui.shopping_cart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.revenda.R
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.utils.CacheShopCartHelper
import com.app.revenda.utils.TextViewUtils
import com.app.revenda.utils.extensions.find
import com.app.revenda.utils.extensions.formatDecimal
import com.github.aakira.expandablelayout.ExpandableLayoutListener
import com.github.aakira.expandablelayout.ExpandableRelativeLayout

class CartRecyclerViewAdapter(
    private val context: Context,
    var apostaUnico: ApostaUnico
) : RecyclerView.Adapter<CartRecyclerViewAdapter.ViewHolder>() {

    /**
     * Held separately so limparCarrinho can swap in an empty list; getItemCount and binding read
     * from this list, not from apostaUnico directly.
     */
    private var bilhetes: List<ApostaUnico.BilheteUnico> = apostaUnico.bilhetes

    // Estado de expansão de cada bilhete; apenas o primeiro começa aberto.
    internal val expandState = apostaUnico.bilhetes.mapIndexed { index, _ -> index == 0 }.toMutableList()

    /**
     * Called when a guess row is tapped, with the guess and the ticket it belongs to.
     */
    var onEditListener: ((ApostaUnico.PalpiteUnico, ApostaUnico.BilheteUnico) -> Unit)? = null
    /**
     * Receives a null guess when the whole ticket's repeat button is pressed, and the guess itself
     * when a single guess is repeated.
     */
    var onRepeatListener: ((ApostaUnico.PalpiteUnico?, ApostaUnico.BilheteUnico) -> Unit)? = null
    /**
     * Fired with no arguments after a guess, a ticket or the whole cart is removed.
     */
    var onUpdateListener: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.shop_cart_bilhete, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions past the end of the list bind nothing and leave the recycled views as they
        // were.
        val bilhete = bilhetes.getOrNull(position) ?: return

        configurarLayoutExpansivel(holder, position)

        holder.tvProductTitle.text = bilhete.getDescProduto()
        holder.tvLottery.text = bilhete.dsLoteria
        holder.tvLotteryDate.text = bilhete.dataApostaAgendamento
        holder.tvSubamount.text = bilhete.valorTotal.formatDecimal()

        // The lambda captures this bound position, so cards after a removed ticket must be rebound
        // to pick up their shifted index; removerBilhete does that.
        holder.btDeleteBilhete.setOnClickListener { removerBilhete(position) }
        holder.btRepeatBilhete.setOnClickListener { onRepeatListener?.invoke(null, bilhete) }

        // Holders are recycled, so guess rows from an earlier binding are dropped before this
        // ticket's guesses are added.
        holder.expandableContent.removeAllViews()
        bilhete.palpites.forEach { palpite ->
            val palpiteView = criarViewPalpite(palpite, holder, bilhete)
            holder.expandableContent.addView(palpiteView)
        }
    }

    override fun getItemCount(): Int = bilhetes.size

    private fun configurarLayoutExpansivel(holder: ViewHolder, position: Int) {
        // Positions without an entry default to collapsed.
        val isExpanded = expandState.getOrElse(position) { false }
        holder.expandableLayout.isExpanded = isExpanded
        holder.contentMain.setBackgroundResource(
            if (isExpanded) R.color.cart_opened else R.color.cart_closed
        )

        // Toggling only starts the animation; the stored state is written later, in onOpened and
        // onClosed.
        holder.contentHeader.setOnClickListener {
            holder.expandableLayout.toggle()
        }

        // Each bind replaces the previous listener, so a recycled holder only writes the entry for
        // its current position.
        holder.expandableLayout.setListener(object : ExpandableLayoutListener {
            override fun onAnimationStart() {}
            override fun onAnimationEnd() {}
            // The background changes in the pre-callbacks so the colour switches as the animation
            // begins, not after it ends.
            override fun onPreOpen() {
                holder.contentMain.setBackgroundResource(R.color.cart_opened)
            }
            override fun onPreClose() {
                holder.contentMain.setBackgroundResource(R.color.cart_closed)
            }
            override fun onOpened() {
                // The bounds check guards against a stale position after tickets were removed or
                // the cart was cleared.
                if (position < expandState.size) expandState[position] = true
            }
            override fun onClosed() {
                if (position < expandState.size) expandState[position] = false
            }
        })
    }

    private fun criarViewPalpite(
        palpite: ApostaUnico.PalpiteUnico,
        parentHolder: ViewHolder,
        bilhete: ApostaUnico.BilheteUnico
    ): View {
        val inflater = LayoutInflater.from(context)
        // Inflated against the card's container for its layout params but not attached;
        // onBindViewHolder adds it.
        val view = inflater.inflate(R.layout.shop_cart_palpite, parentHolder.expandableContent, false)

        val palpiteHolder = PalpiteViewHolder(view)
        view.tag = palpiteHolder

        palpiteHolder.tvModalidade.text = palpite.modalidade.toString()
        palpiteHolder.tvSorteios.text = palpite.getPremioLabel()
        // Combined guesses append the count to each number. For example, numbers 12 and 34 with
        // qtdPalpites 6 give "12 (6) - 34 (6)", while a plain guess gives "12 - 34".
        palpiteHolder.tvPalpites.text = palpite.numeros.joinToString(" - ") {
            if (palpite.isCombinada()) "$it (${palpite.qtdPalpites()})" else it
        }

        // Line breaking uses the same '-' separator as the join above.
        TextViewUtils.breakLineOnTextViewCreated(palpiteHolder.tvPalpites, '-')

        palpiteHolder.tvValor.text = palpite.valorTotal.formatDecimal()

        // The repeat-count row shows only when nrRepeticao is above 1, and the count text is set
        // only in that case.
        palpiteHolder.trTeimosinha.visibility =
            if (palpite.nrRepeticao > 1) {
                palpiteHolder.tvTeimosinha.text = palpite.nrRepeticao.toString()
                View.VISIBLE
            } else {
                View.GONE
            }

        palpiteHolder.llBilhete.setOnClickListener {
            onEditListener?.invoke(palpite, bilhete)
        }

        palpiteHolder.btDeletePalpite.setOnClickListener {
            // The view changes only when the model reports that the guess was removed. The row is
            // taken out directly instead of rebinding the card, and the subtotal is read again
            // from the updated ticket.
            if (apostaUnico.removePalpite(bilhete, palpite)) {
                (view.parent as? ViewGroup)?.removeView(view)
                parentHolder.tvSubamount.text = bilhete.valorTotal.formatDecimal()
                onUpdateListener?.invoke()
            }
        }

        palpiteHolder.btRepeatPalpite.setOnClickListener {
            onRepeatListener?.invoke(palpite, bilhete)
        }

        return view
    }

    private fun removerBilhete(position: Int) {
        // Ignores stale positions, such as a second tap on a card whose ticket is already gone.
        if (position in bilhetes.indices) {
            apostaUnico.removeBilhete(position)
            // Keeps expandState aligned with the tickets; without this, later cards would inherit
            // the expansion state of the card before them.
            expandState.removeAt(position)
            notifyItemRemoved(position)
            // Rebinds from the removed index onward so each later card's click handlers get its
            // new position.
            notifyItemRangeChanged(position, itemCount)
            onUpdateListener?.invoke()
        }
    }

    fun limparCarrinho() {
        // The count is taken before clearing because notifyItemRangeRemoved needs the old size. An
        // empty cart does nothing, and onUpdateListener is not called.
        val size = bilhetes.size
        if (size > 0) {
            apostaUnico.clearApostas()
            // Replacing the list makes getItemCount return 0, whatever clearApostas does to the
            // model.
            bilhetes = mutableListOf()
            expandState.clear()
            // Deletes the cart cache as well as the in-memory bets.
            CacheShopCartHelper.deleteCache(context)
            notifyItemRangeRemoved(0, size)
            onUpdateListener?.invoke()
        }
    }

    /**
     * Looks up the card's views once per inflation, so binding does no view searches.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentHeader: LinearLayout = view.find(R.id.content_header)
        val contentMain: LinearLayout = view.find(R.id.content_main)
        val expandableLayout: ExpandableRelativeLayout = view.find(R.id.expandable_layout)
        val expandableContent: LinearLayout = view.find(R.id.content_expandable)
        val tvProductTitle: TextView = view.find(R.id.tv_product_title)
        val tvLottery: TextView = view.find(R.id.tv_lottery)
        val tvLotteryDate: TextView = view.find(R.id.tv_lottery_date)
        val tvSubamount: TextView = view.find(R.id.tv_subamount)
        val btDeleteBilhete: ImageButton = view.find(R.id.bt_delete_bilhete)
        val btRepeatBilhete: ImageButton = view.find(R.id.bt_repetir_bilhete)
    }

    /**
     * A plain holder for one guess row, not a RecyclerView holder; a new one is built for each row
     * on every bind.
     */
    class PalpiteViewHolder(view: View) {
        val tvModalidade: TextView = view.find(R.id.tv_palpite_modalidade)
        val llBilhete: LinearLayout = view.find(R.id.ll_itemBilhete)
        val tvSorteios: TextView = view.find(R.id.tv_palpite_sorteios)
        val tvPalpites: TextView = view.find(R.id.tv_palpite_palpites)
        val trTeimosinha: TableRow = view.find(R.id.tr_teimosinha)
        val tvTeimosinha: TextView = view.find(R.id.tv_teimosinha)
        val tvValor: TextView = view.find(R.id.tv_palpite_valor)
        val btDeletePalpite: ImageView = view.find(R.id.bt_palpite_deletar)
        val btRepeatPalpite: ImageButton = view.find(R.id.bt_palpite_repetir)
    }
}
