/*
 * Shows a list of guess strings in a grid of item_grid_palpites views, where tapping an item's
 * text or its delete icon removes that item. Every change made through the setter, addItem,
 * clearItens or a successful delItem redraws the list and then runs onUpdatePalpites. This lets
 * the owning screen recompute its totals after each edit.
 */
package com.app.revenda.ui.jogos.jogoteclado

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.app.revenda.R
import com.app.revenda.utils.TextViewUtils
import com.app.revenda.utils.extensions.find

class PalpitesAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Replacing the whole list goes through the same refresh-then-callback order as the
     * single-item edits.
     */
    var palpites: MutableList<String> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
            onUpdatePalpites?.invoke()
        }
    var onUpdatePalpites: (() -> Unit)? = null

    override fun getCount(): Int {
        return palpites.size
    }

    override fun getItem(position: Int): String {
        return palpites[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ItemViewHolder
        // Reused views carry their ItemViewHolder in tag, so they skip inflation and the view
        // lookups.
        if (convertView != null) {
            // reuse views
            view = convertView
            holder = convertView.tag as ItemViewHolder
        } else {
            // create new view
            val inflater = (context as Activity).layoutInflater
            view = inflater.inflate(R.layout.item_grid_palpites, parent, false)

            holder = ItemViewHolder(view)
            view.tag = holder
        }

        holder.tvPalpite.text = palpites[position]
        TextViewUtils.breakLineOnTextViewCreated(holder.tvPalpite, '-')

        // The lambda keeps the position from bind time. After a removal, notifyDataSetChanged
        // rebinds the rows, so the listeners get current positions again: with ["1-2","3-4"],
        // delItem(0) leaves "3-4" rebound at 0.
        holder.tvPalpite.setOnClickListener {
            delItem(position)
        }
        holder.btDeletePalpite.setOnClickListener {
            delItem(position)
        }
        return view
    }

    fun addItem(item: String) {
        palpites.add(palpites.size, item)
        notifyDataSetChanged()
        onUpdatePalpites?.invoke()
    }

    fun clearItens() {
        palpites.clear()
        notifyDataSetChanged()
        onUpdatePalpites?.invoke()
    }

    /**
     * An out-of-range position is caught and logged, so the list stays unchanged and
     * onUpdatePalpites does not run.
     */
    fun delItem(position: Int) {
        try {
            palpites.removeAt(position)
            notifyDataSetChanged()
            onUpdatePalpites?.invoke()
        } catch (e: Exception) {
            Log.d("PalpitesAdapter", e.message!!)
        }
    }

    class ItemViewHolder(view: View) {
        var tvPalpite: TextView = view.find(R.id.text1)
        var btDeletePalpite: ImageView = view.find(R.id.bt_deletar)
    }
}
