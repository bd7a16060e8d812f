/*
 * Shows prize strings in the same grid item layout as the guesses, tinted blue_box, where tapping
 * an item's text or delete icon removes it. Only delItem reports to the owner: it passes the
 * removed index to onUpdatePremios. The setter, addItem and clearItens only redraw the list.
 */
package com.app.revenda.ui.jogos.jogoteclado

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.res.ResourcesCompat
import com.app.revenda.R
import com.app.revenda.databinding.ItemGridPalpitesBinding
import com.app.revenda.utils.TextViewUtils

class PremiosAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Unlike the guesses adapter, assigning a new list fires no callback.
     */
    var premios: MutableList<String> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * The Int passed in is the index the item had before removal.
     */
    var onUpdatePremios: ((position: Int) -> Unit)? = null

    override fun getCount(): Int {
        return premios.size
    }

    override fun getItem(position: Int): String {
        return premios[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding: ItemGridPalpitesBinding
        val holder: ItemViewHolder

        // A new row inflates through view binding and keeps the binding inside the holder stored
        // on its root view's tag.
        if (convertView == null) {
            // Create a new view
            binding = ItemGridPalpitesBinding.inflate(LayoutInflater.from(context), parent, false)
            holder = ItemViewHolder(binding)
            binding.root.tag = holder
        } else {
            // Reuse existing view and binding
            holder = convertView.tag as ItemViewHolder
            // On reuse the binding comes from the holder, so the root view returned below is the
            // recycled convertView itself.
            binding = holder.binding
        }

        // Set the content properly
        holder.binding.text1.text = premios[position]
        TextViewUtils.breakLineOnTextViewCreated(holder.binding.text1)

        holder.binding.text1.setOnClickListener {
            delItem(position)
        }

        // The tint is set on every bind, so recycled rows always show this adapter's color.
        holder.binding.contentMain.backgroundTintList = ResourcesCompat.getColorStateList(context.resources, R.color.blue_box, null)

        holder.binding.btDeletar.setOnClickListener {
            delItem(position)
        }
        return binding.root
    }

    fun addItem(item: String) {
        premios.add(premios.size, item)
        notifyDataSetChanged()
    }

    fun clearItens() {
        premios.clear()
        notifyDataSetChanged()
    }

    /**
     * A position outside the list is caught and logged, and then onUpdatePremios is not called.
     */
    fun delItem(position: Int) {
        try {
            premios.removeAt(position)
            notifyDataSetChanged()
            onUpdatePremios?.invoke(position)
        } catch (e: Exception) {
            Log.d("PalpitesAdapter", e.message ?: "Erro ao deletar item")
        }
    }

    private class ItemViewHolder(val binding: ItemGridPalpitesBinding)
}
