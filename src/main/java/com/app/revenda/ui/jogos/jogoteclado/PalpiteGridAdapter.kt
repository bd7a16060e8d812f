/*
 * Backs a grid of number buttons, with one button per label in palpites. Two lists track the
 * picks: palpitesSelecionados holds every chosen label up to maxPalpites, and palpitesManual holds
 * the ones the user tapped; both setters fire onSelectionChanged. Buttons collect in btn_list as
 * getView renders them, and the view's SELECT_BUTTON/UNSELECT_BUTTON lambdas change their look.
 * Methods that index btn_list by position assume every button has already been rendered.
 */
package com.app.revenda.ui.jogos.jogoteclado

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import com.app.revenda.R
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.extensions.find
import kotlin.math.ceil

class PalpiteGridAdapter(
    private val context: Context,
    private val jogoFragment: JogoTecladoContract.View,
    var onSelectionChanged: (() -> Unit)? = null
) : BaseAdapter() {

    /**
     * Each button is stored once, in grid position order. onClickPalpite and
     * selectAllRandom index this list by grid position.
     */
    var btn_list = emptyList<Button>()

    /**
     * selectItem refuses every pick while this stays at 0, so a caller must set it before any
     * selection can be made.
     */
    var maxPalpites = 0L
    var palpites: List<String> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var palpitesManual = emptyList<String>()
        set(value) {
            field = value
            onSelectionChanged?.invoke()
        }
    var palpitesSelecionados = emptyList<String>()
        set(value) {
            field = value
            onSelectionChanged?.invoke()
        }

    override fun getItem(position: Int): String {
        return palpites[position]
    }

    fun clearItens(clearManual: Boolean = false) {
        if (clearManual) palpitesManual = emptyList()
        palpitesSelecionados = emptyList()
        btn_list.forEach { jogoFragment.UNSELECT_BUTTON.invoke(it) }
    }

    override fun getCount(): Int {
        return palpites.size
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ItemViewHolder
        val view: View
        if (convertView != null) {
            view = convertView
            holder = convertView.tag as ItemViewHolder
        } else {
            view = (context as Activity).layoutInflater
                .inflate(R.layout.item_jogo_buttom_grid, parent, false)
            holder = ItemViewHolder(view)
            view.tag = holder
        }

        holder.btPalpite.text = palpites[position]
        // Each label must parse as an Int. The resulting id lets btn_list drop an older button
        // that shows the same number.
        holder.btPalpite.id = palpites[position].toInt()

        holder.btPalpite.setOnClickListener {
            globalOnClick(it)
            onClickPalpite(position)

        }

        // Register each button only once, keyed by its id, kept in grid position order
        btn_list = btn_list.filter { it !== holder.btPalpite && it.id != holder.btPalpite.id }
            .plus(holder.btPalpite)
            .sortedBy { palpites.indexOf(it.text.toString()) }
        return view
    }

    private var runningRandom = false

    fun globalOnClick(view: View? = null) {
        SoundHelper.playSound(context)
    }

    fun onClickPalpite(position: Int) {
        // A tap that selectItem accepts highlights the button and records the label as manual. Any
        // other tap, such as a tap on a chosen label or one made when the cap is full,
        // unhighlights it and drops the label from the selection. If the label was not manual (for
        // example, a random pick), the method returns before reassigning palpitesManual.
        palpitesManual = if (selectItem(position)) {
            jogoFragment.SELECT_BUTTON.invoke(btn_list[position])

            palpitesManual + palpites[position]
        } else {
            jogoFragment.UNSELECT_BUTTON.invoke(btn_list[position])
            palpitesSelecionados.filter { it == palpites[position] }.firstOrNull()
                ?.let { palpitesSelecionados = palpitesSelecionados.minus(it) }

            palpitesManual.filter { it == palpites[position] }.firstOrNull()
                ?.let { palpitesManual.minus(it) } ?: return


        }
    }

    /**
     * Fills the remaining slots with random labels. If the selection is full, it clears the
     * selection, reapplies the manual picks by label minus one (label "3" maps to position 2), and
     * refills from their count. Example: with maxPalpites 6, 2 manual picks and 6 selected, 4 new
     * picks are drawn. ceil(random*rangeMax - 1) yields positions 0 to rangeMax-1.
     */
    fun selectAllRandom(rangeMax: Long) {

        var start = palpitesManual.size
        if (palpitesSelecionados.size.toLong() == maxPalpites) {
            clearItens()
            palpitesManual.forEach {
                selectItem(it.toInt() - 1)
                jogoFragment.SELECT_BUTTON(btn_list[it.toInt() - 1])
            }
        } else {
            start = palpitesSelecionados.size
        }
        if (runningRandom) return
        runningRandom = true
        for (i in start until maxPalpites) {
            var index: Int
            do {
                index = ceil((Math.random() * rangeMax) - 1).toInt()
            } while (!selectItem(index))
            jogoFragment.SELECT_BUTTON(btn_list[index])
        }
        runningRandom = false
    }

    fun selectItem(position: Int): Boolean {
        val existe = palpitesSelecionados.firstOrNull { p -> p == palpites[position] }
        if (existe == null && palpitesSelecionados.size < maxPalpites) {
            palpitesSelecionados += palpites[position]
            return true
        }
        return false
    }

    fun setPalpitesByList(palp: List<String>) {
        // Replays the labels as taps on the main thread, but only once btn_list holds a button for
        // every label; otherwise the list is not applied. Because a tap toggles, a label that is
        // already selected gets deselected.
        Handler(Looper.getMainLooper()).post {

            if (btn_list.size == palpites.size) {
                palp.forEach {
                    val pos = palpites.indexOf(it)
                    onClickPalpite(pos)
                }
            } else {
                Thread.sleep(50)
            }
        }
    }

    class ItemViewHolder(view: View) {
        var btPalpite = view.find<Button>(R.id.bt_padrao)
    }
}
