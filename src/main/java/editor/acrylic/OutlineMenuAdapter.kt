/*
 * Shows a single-choice list of ShapeType entries, starting with the one passed in as
 * selectOutlineMenuItem. A row marks its icon and label selected when its item equals
 * selectedItem. Tapping a row stores it, reports it through onItemSelect and rebinds all rows so
 * the mark moves.
 */
package editor.acrylic

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import editor.ui.binding.OutlineMenuItemBinding
import landefen.ShapeType
import com.netease.huajia.utils.onClick

class OutlineMenuAdapter(
    private val menuItems: List<ShapeType>,
    selectOutlineMenuItem: ShapeType,
    private val onItemSelect: (ShapeType) -> Unit
) : RecyclerView.Adapter<OutlineMenuAdapter.OutlineMenuViewHolder>() {

    private var selectedItem: ShapeType = selectOutlineMenuItem

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutlineMenuViewHolder {
        val binding = OutlineMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OutlineMenuViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: OutlineMenuViewHolder, position: Int) {
        holder.bind(menuItems[position])
    }

    override fun getItemCount(): Int = menuItems.size

    inner class OutlineMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = OutlineMenuItemBinding.bind(itemView)

        @SuppressLint("NotifyDataSetChanged")
        fun bind(menuItem: ShapeType) {
            binding.icon.setImageResource(menuItem.menuIcon)
            binding.label.text = itemView.context.getString(menuItem.menuNameResId)
            // Set on every bind, true or false, because recycled holders would otherwise keep the
            // state of their previous item.
            val isSelected = selectedItem == menuItem
            binding.icon.isSelected = isSelected
            binding.label.isSelected = isSelected
            binding.root.onClick {
                selectedItem = menuItem
                onItemSelect(menuItem)
                // Rebinding every row clears the old mark, since its position is not kept.
                notifyDataSetChanged()
            }
        }
    }
}
