/*
 * Lists every LayerBlendMode except UNRECOGNIZED as selectable rows and tracks one selected mode.
 * bind() sets each row's label and check icon from the shared selectedBlendMode field. A click
 * stores the new mode, reports it through itemClickCallback, then rebinds all rows so only that
 * row shows its icon. getSelectedBlendMode reads the current choice.
 */
package app.colorpicker

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SelectItemBinding
import com.netease.huajia.draw.proto.model.LayerActionModel.LayerBlendMode
import com.netease.huajia.R.layout as LayoutIds
import util.hide as hideView
import ui.util.setOnDebouncedClick
import util.showView

class BlendModeAdapter(
    selectBlendMode: LayerBlendMode,
    private val itemClickCallback: (LayerBlendMode) -> Unit
) : RecyclerView.Adapter<BlendModeAdapter.BlendModeViewHolder>() {

    private var selectedBlendMode = selectBlendMode
    /**
     * Built once at construction in enum declaration order; adapter positions index straight into
     * this list.
     */
    private val blendModes = LayerBlendMode.values().toList().filterNot {
        it == LayerBlendMode.UNRECOGNIZED
    }

    inner class BlendModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = SelectItemBinding.bind(itemView)

        @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
        fun bind(blendMode: LayerBlendMode) {
            when (blendMode) {
                LayerBlendMode.NORMAL -> binding.label.text = "正常"
                LayerBlendMode.Multiply -> binding.label.text = "正片叠底"
                LayerBlendMode.SCREEN -> binding.label.text = "滤色"
                LayerBlendMode.OVERLY -> binding.label.text = "叠加"
                // Never reached through onBindViewHolder, since blendModes leaves this value out.
                LayerBlendMode.UNRECOGNIZED -> Unit
            }
            // Compares against the adapter-wide field, so a row's icon only changes when that row
            // is rebound.
            if (selectedBlendMode == blendMode) {
                binding.selectIcon.showView()
            } else {
                binding.selectIcon.hideView()
            }
            // The listener is set again on every bind, so it always captures the mode this
            // recycled row now shows.
            itemView.setOnDebouncedClick(0L) {
                onBlendModeSelected(blendMode)
            }
        }

        private fun onBlendModeSelected(blendMode: LayerBlendMode) {
            selectedBlendMode = blendMode
            itemClickCallback.invoke(blendMode)
            // A full refresh is needed because the previously selected row sits at another
            // position and must hide its icon.
            notifyDataSetChanged()
        }
    }

    fun getSelectedBlendMode(): LayerBlendMode {
        return selectedBlendMode
    }

    override fun onBindViewHolder(holder: BlendModeViewHolder, position: Int) {
        holder.bind(blendModes[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlendModeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_blend_mode,parent,false)
        return BlendModeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return blendModes.size
    }
}
