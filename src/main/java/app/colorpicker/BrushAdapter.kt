/*
 * Shows the brush list as selectable rows and keeps one highlighted brush, tracked only by the id
 * in selectBrushId. Tapping a row that is not highlighted moves the selection to it and calls
 * onItemSelectCallback. Tapping the row that is already highlighted calls onItemClickCallback
 * instead. Every selection change rebinds all rows, so the old row loses its highlight in the same
 * pass.
 */
package app.colorpicker

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.BrushItemBinding
import app.util.DeviceInfo
import com.netease.huajia.R
import com.netease.huajia.draw_base.model.BrushRes
import ui.util.setOnDebouncedClick as debounceClick

class BrushAdapter(
    private val brushList: List<BrushRes>,
    private var selectBrushId: String,
    private val onItemSelectCallback: (BrushRes) -> Unit,
    private val onItemClickCallback: (BrushRes) -> Unit
) : RecyclerView.Adapter<BrushAdapter.BrushViewHolder>() {

    inner class BrushViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val binding: BrushItemBinding = BrushItemBinding.bind(view)

        @SuppressLint("SetTextI18n")
        fun bind(brushRes: BrushRes) {
            val context = itemView.context
            // Tablets and phones get different row backgrounds; the preview ratio below is chosen
            // by the same check.
            if (DeviceInfo.isTablet(context)) {
                binding.root.setBackgroundResource(R.drawable.draw_bg_brush)
            } else {
                binding.root.setBackgroundResource(R.drawable.draw_bg_brush_small)
            }
            // Both numbers are truncated by toInt, not rounded: size 12.7 with opacity 0.505 shows
            // "12px 50%".
            binding.sizeText.text = "${brushRes.brushSize.toInt()}px ${(brushRes.brushOpacity * 100).toInt()}%"
            binding.preview.setImageResource(brushRes.previewImgRes)
            binding.nameText.text = brushRes.name
            // onBrushClicked reads this flag, so its branch follows the selection as of the last
            // bind.
            binding.root.isSelected = (selectBrushId == brushRes.id)
            binding.root.debounceClick {
                onBrushClicked(brushRes)
            }
            // The preview's aspect ratio is a width:height string that ConstraintLayout applies.
            val params = binding.preview.layoutParams as ConstraintLayout.LayoutParams
            if (DeviceInfo.isTablet(context)) {
                params.dimensionRatio = "288:88"
            } else {
                params.dimensionRatio = "343:88"
            }
            // The params are assigned back so the view picks up the changed ratio.
            binding.preview.layoutParams = params
        }
        
        private fun onBrushClicked(brushRes: BrushRes) {
            if (!binding.root.isSelected) {
                // The adapter's selection is updated before the callback runs, so the callback
                // sees the new state.
                selectBrush(brushRes)
                onItemSelectCallback(brushRes)
            } else {
                onItemClickCallback(brushRes)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrushViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.brush_item, parent, false)
        return BrushViewHolder(view)
    }

    override fun onBindViewHolder(holder: BrushViewHolder, position: Int) {
        val brush = brushList[position]
        holder.bind(brush)
    }

    override fun getItemCount(): Int = brushList.size

    fun selectBrush(brushRes: BrushRes) {
        selectBrushId = brushRes.id
        // Every row is rebound because the position of the old highlighted row is not stored.
        notifyDataSetChanged()
    }
}
