/*
 * Shows a list of menu entries as buttons in an adapter view and reports the id of the tapped
 * entry through the onClickSelecionaJogo callback. Row views are recycled by storing an
 * ItemViewHolder in each view's tag, so the button is looked up only once per inflated row.
 */
package com.app.revenda.ui.jogos

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import com.app.revenda.R
import com.app.revenda.data.models.ItemMenu
import com.app.revenda.utils.extensions.find

class JogosAdapter(private val context: Context) : BaseAdapter() {
    var onClickSelecionaJogo: ((Int) -> Unit)? = null

    /**
     * Replacing the list through this setter refreshes the attached view; changing a mutable list
     * in place would not.
     */
    var items: List<ItemMenu> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): ItemMenu {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled convertView already has its holder in its tag, so only new rows are inflated and
     * tagged.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ItemViewHolder
        if (convertView != null) {
            view = convertView
            holder = view.tag as ItemViewHolder
        } else {
            // The context passed in must be an Activity, or this cast throws.
            val inflater = (context as Activity).layoutInflater
            view = inflater.inflate(R.layout.item_button, parent, false)
            holder = ItemViewHolder(view)
            view.tag = holder
        }
        holder.btnOpcao.text = items[position].dsNome

        // The listener is set again on every bind so that a recycled button reports the id for its
        // current position.
        holder.btnOpcao.setOnClickListener {
            onClickSelecionaJogo?.invoke(items[position].id)
        }
        return view
    }

    class ItemViewHolder(view: View) {
        val btnOpcao = view.find<Button>(R.id.btn_item)
        val background = view.find<LinearLayout>(R.id.background)
    }
}
