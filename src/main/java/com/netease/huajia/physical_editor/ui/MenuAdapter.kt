/*
 * A RecyclerView adapter that shows one menu row for each FlipResetMode entry, in declaration
 * order, and passes the tapped entry to the constructor callback. onCreateViewHolder inflates the
 * row layout. onBindViewHolder takes the entry at the row's position and hands it to the holder.
 * The holder sets the icon, label and click handler from that entry.
 */
package com.netease.huajia.physical_editor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.utils.onClick as clickableNoOp
import databinding.PhysicalEditorMenuItemBinding as MenuItemBinding
import landefen.FlipResetMode

class MenuAdapter(
    private val onMenuItemClick: (item: FlipResetMode) -> Unit
): RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /**
     * The entry list is fixed, so the count and positions never change and no change notifications
     * are needed.
     */
    private val items = FlipResetMode.entries

    inner class MenuViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val binding = MenuItemBinding.bind(itemView)
        fun bind(item: FlipResetMode) {
            binding.icon.setImageResource(item.menuIcon)
            binding.label.text = itemView.context.getString(item.menuNameResId)

            // The handler is set on every bind and captures the current item, so a recycled row
            // reports the entry it now shows.
            itemView.clickableNoOp { dispatchClick(item) }
        }

        private fun dispatchClick(item: FlipResetMode) {
            onMenuItemClick(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MenuViewHolder {
        val rootView = MenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        return MenuViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: MenuViewHolder,
        position: Int
    ) {
        // Position maps straight onto the entry list. For example, position 0 is the first
        // declared FlipResetMode.
        val item = items[position]
        holder.bind(item)
    }
}
