/*
 * Shows prize values as selectable, orange-tinted items that cannot be deleted. Each entry is a
 * numeric string shown through PremioFormatHelper. Tapping an item sends its parsed value through
 * onSelectPremio. List changes made through the setter, addItem and clearItens redraw the list and
 * then call onUpdatePalpites.
 */
package com.app.revenda.ui.jogos.jogoteclado

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.res.ResourcesCompat
import com.app.revenda.R
import com.app.revenda.databinding.ItemGridPalpitesBinding
import com.app.revenda.utils.PremioFormatHelper
import com.app.revenda.utils.TextViewUtils

class PremiosSelecionaveisAdapter(private val context: Context) : BaseAdapter() {

    var premios: MutableList<String> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
            onUpdatePalpites?.invoke()
        }
    var onUpdatePalpites: (() -> Unit)? = null
    /**
     * Despite the parameter name, this callback receives the prize value parsed from the entry,
     * not its index.
     */
    var onSelectPremio: ((position: Int) -> Unit)? = null

    override fun getCount(): Int {
        return premios.size
    }

    override fun getItem(position: Int): String {
        return premios[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each entry must parse as an Int, such as "50", because this method calls toInt twice. A
     * non-numeric entry throws NumberFormatException during binding or on tap.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding: ItemGridPalpitesBinding
        val holder: ItemViewHolder

        if (convertView == null) {
            // Create a new view
            binding = ItemGridPalpitesBinding.inflate(LayoutInflater.from(context), parent, false)
            holder = ItemViewHolder(binding)
            binding.root.tag = holder
        } else {
            // Reuse existing view and binding
            holder = convertView.tag as ItemViewHolder
            binding = holder.binding
        }

        // Set the content properly
        holder.binding.text1.text = PremioFormatHelper.formatPremio(premios[position].toInt())
        TextViewUtils.breakLineOnTextViewCreated(holder.binding.text1)

        holder.binding.text1.setOnClickListener {
            // The entry is parsed again on each tap, so the value sent is the one in the list at
            // that position at tap time.
            selectPremio(premios[position].toInt())
        }

        holder.binding.contentMain.backgroundTintList = ResourcesCompat.getColorStateList(context.resources, R.color.bt_orange, null)

        // The delete button is hidden on every bind, because this adapter offers no removal.
        holder.binding.btDeletar.visibility = View.GONE

        return binding.root
    }

    /**
     * Does nothing until onSelectPremio is set.
     */
    fun selectPremio(premio: Int) {
        onSelectPremio?.invoke(premio)
    }

    fun addItem(item: String) {
        premios.add(premios.size, item)
        notifyDataSetChanged()
        onUpdatePalpites?.invoke()
    }

    fun clearItens() {
        premios.clear()
        notifyDataSetChanged()
        onUpdatePalpites?.invoke()
    }

    private class ItemViewHolder(val binding: ItemGridPalpitesBinding)
}
