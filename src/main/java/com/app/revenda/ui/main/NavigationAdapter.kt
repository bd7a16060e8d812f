/*
 * Lists ItemMenu entries as navigation rows, each showing its dsNome as title. Setting items swaps
 * the list and tells the attached view to redraw. getView reuses recycled rows through a holder
 * kept in the view tag, inflating navigation_item only when none is given; that inflation casts
 * context to Activity, so the adapter needs an Activity context.
 */
package com.app.revenda.ui.main

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.app.revenda.R
import com.app.revenda.data.models.ItemMenu
import com.app.revenda.utils.extensions.find

class NavigationAdapter(private val context: Context) : BaseAdapter() {


    var items: List<ItemMenu> = ArrayList()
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
        return 0
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val itemView: View
        val holder: ItemViewHolder
        val menu = items[position]

        // Recycled rows already carry the holder set below, so the title lookup runs once per
        // inflated row.
        if (view != null) {
            itemView = view
            holder = view.tag as ItemViewHolder
        } else {
            val inflater = (context as Activity).layoutInflater
            itemView = inflater.inflate(R.layout.navigation_item, parent, false)
            holder =
                ItemViewHolder(itemView)
            itemView.tag = holder
        }

        holder.tvTitle!!.text = menu.dsNome;

        return itemView
    }

    class ItemViewHolder(view: View) {
        var iconView: ImageView? = null
        var tvTitle: TextView? = null

        init {
            tvTitle = view.find(R.id.menu_title)
        }
    }
}
