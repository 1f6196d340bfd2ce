/*
 * Lists colour preset groups, each row showing a title, a pin icon and a nine-column grid of the
 * group's colours. Colour taps go straight to onColorSelectCallback, and pin taps go to
 * onPinIconClick. Pin state changes only through selectGroup or clearSelection. Both write
 * pinStatus on the group objects themselves and then rebind every row. The list is copied, but the
 * group objects are shared with the caller, so the caller also sees pinStatus changes.
 */
package app.colorpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerPanelBinding
import app.draw.action.ColorPreset
import app.draw.action.ColorPresetGroup
import app.device.dpToPx
import com.netease.huajia.R
import ui.util.addSpacing
import ui.util.setOnDebouncedClick as debounceClick

class ColorGroupAdapter(
    groups: List<ColorPresetGroup>,
    private val onColorSelectCallback: (ColorPreset) -> Unit,
    private val onPinIconClick: (ColorPresetGroup) -> Unit
) : RecyclerView.Adapter<ColorGroupAdapter.ColorGroupViewHolder>() {

    /**
     * Holds a separate list, so later changes to the caller's list do not change the item count.
     */
    private val groups = ArrayList(groups)

    inner class ColorGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = RecyclerPanelBinding.bind(itemView)

        fun bind(colorPresetGroup: ColorPresetGroup) {
            binding.title.text = colorPresetGroup.name
            // The icon reflects pinStatus as of this bind; a tap does not change it here.
            if (colorPresetGroup.pinStatus) {
                binding.icon.setImageResource(R.drawable.draw_ic_pin_filled)
            } else {
                binding.icon.setImageResource(R.drawable.draw_ic_pin_outline)
            }
            binding.icon.debounceClick {
                onPinClicked(colorPresetGroup)
            }
            // Rows are recycled, so each bind installs a fresh grid and adapter for the group it
            // now shows.
            binding.list.layoutManager = GridLayoutManager(itemView.context, 9)
            binding.list.adapter = ColorPresetAdapter(colorPresetGroup.colors, onColorSelectCallback)
            // Remove existing item decorations if any
            for (i in 0 until binding.list.itemDecorationCount) {
                binding.list.removeItemDecorationAt(i)
            }
            // Adds spacing for nine columns with a 9dp gap, after the old decorations are removed
            // so that spacing does not pile up.
            binding.list.addSpacing(9, 9.dpToPx(itemView.context), false)
        }

        private fun onPinClicked(colorPresetGroup: ColorPresetGroup) {
            onPinIconClick(colorPresetGroup)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorGroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.color_group_item, parent, false)
        return ColorGroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorGroupViewHolder, position: Int) {
        holder.bind(groups[position])
    }

    override fun getItemCount(): Int = groups.size

    /**
     * Leaves only the given group pinned, even if it is not in this adapter's list.
     */
    fun selectGroup(colorPresetGroup: ColorPresetGroup) {
        for (group in groups) {
            group.pinStatus = false
        }
        colorPresetGroup.pinStatus = true
        notifyDataSetChanged()
    }

    /**
     * Unpins every group, so no icon shows as filled.
     */
    fun clearSelection() {
        for (group in groups) {
            group.pinStatus = false
        }
        notifyDataSetChanged()
    }
}
