/*
 * Shows the watermarks of one WatermarkGroup as cells with a cover, a name, padding by mark type,
 * a selection border, a loading indicator, a type badge and at most one price tag. The current
 * group is the only data source: getItemCount, onBindViewHolder and the click callback all read
 * it. updateGroup replaces it and redraws every cell. A click reports the adapter position, the
 * group and the watermark, so the caller can change state and scroll to the cell.
 */
package app.watermark.sticker

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.setPadding
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.watermark_api.model.Watermark
import com.netease.huajia.watermark_api.model.WatermarkGroup
import res.ColorRes
import app.device.dpToPx
import app.imageloader.ImageLoader
import types.FilterState as MarkType
import com.netease.huajia.R
import util.hide
import ui.util.setOnDebouncedClick
import util.showView as show

/**
 * group is mutable and the click lambda reads it when the click happens, so after updateGroup even
 * a view that has not been rebound yet reports the new group.
 */
class WatermarkAdapter(
    private var group: WatermarkGroup,
    private val onItemClicked: (Int, WatermarkGroup, Watermark) -> Unit
) :
    RecyclerView.Adapter<WatermarkAdapter.WatermarkViewHolder>() {

    fun updateGroup(group: WatermarkGroup) {
        this.group = group
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatermarkViewHolder {
        return WatermarkViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_watermark,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return group.watermarks.size
    }

    override fun onBindViewHolder(holder: WatermarkViewHolder, position: Int) {
        holder.bind(group.watermarks[position])
    }

    /**
     * Each lookup is force-unwrapped, so a holder fails at construction if item_watermark lacks
     * any of these ids.
     */
    inner class WatermarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cover = itemView.findViewById<ImageView>(R.id.cover)!!
        private val badge = itemView.findViewById<TextView>(R.id.badge)!!
        private val title = itemView.findViewById<TextView>(R.id.title)!!
        private val loading = itemView.findViewById<View>(R.id.loading)!!
        private val container = itemView.findViewById<View>(R.id.container)!!
        private val containerBorder = itemView.findViewById<View>(R.id.container_border)!!
        private val pointsTag = itemView.findViewById<View>(R.id.points_tag)!!
        private val vipFreeTag = itemView.findViewById<View>(R.id.vip_free_tag)!!

        fun bind(watermark: Watermark) {
            title.text = watermark.name
            ImageLoader.display(watermark.coverUrl, cover)
            // FULL_SCREEN sets the padding back to 0, so a recycled view that last showed a BORDER
            // or CORNER watermark does not keep its 4dp inset.
            when (watermark.markType) {
                MarkType.BORDER -> {
                    container.setPadding(4.dpToPx(itemView.context))
                }
                MarkType.CORNER -> {
                    container.setPadding(4.dpToPx(itemView.context))
                }
                MarkType.FULL_SCREEN -> {
                    container.setPadding(0)
                }
            }
            // A zero interval is passed to the debounced click. bindingAdapterPosition is read at
            // click time, so it follows moves made since bind and can be RecyclerView.NO_POSITION
            // (-1) if the item is gone.
            itemView.setOnDebouncedClick(0L) {
                onItemClicked.invoke(bindingAdapterPosition, group, watermark)
            }

            // Each branch sets the foreground, the border view and the title color, so a recycled
            // cell drops any earlier selection look.
            if (watermark.uiState.isSelected) {
                container.foreground = itemView.context.getDrawable(R.drawable.watermark_selected_border)
                containerBorder.show()
                title.setTextColor(itemView.context.getColor(ColorRes.selectedText))
            } else {
                container.foreground = null
                containerBorder.hide()
                title.setTextColor(Color.parseColor("#E0DEDEDE"))
            }
            if (watermark.uiState.showLoading) {
                loading.show()
            } else {
                loading.hide()
            }
            // The badge depends on the group, not the watermark, so every cell in an expanded
            // group shows one and no cell in a collapsed group does.
            if (group.isExpanded){
                badge.show()
                // This when is an expression, so it must cover every MarkType, and adding a
                // FilterState value breaks compilation here until a label is given.
                badge.text = when(watermark.markType){
                    MarkType.BORDER -> itemView.context.getString(R.string.watermark_border_badge)
                    MarkType.CORNER ->  itemView.context.getString(R.string.watermark_corner_badge)
                    MarkType.FULL_SCREEN -> itemView.context.getString(R.string.watermark_full_screen_badge)
                }
            } else {
                badge.hide()
            }

            // The flags are nullable and compared with == true, so null counts as false. VIP-free
            // and needs credits and exchanged gives no tag. VIP-free otherwise gives the VIP tag.
            // Not VIP-free, needs credits and not exchanged (false or null) gives the points tag.
            // Anything else gives no tag. At most one tag is visible.
            if (watermark.isVipFree == true) {
                pointsTag.hide()
                if (watermark.needCredits == true && watermark.creditsExchanged == true) {
                    vipFreeTag.hide()
                } else {
                    vipFreeTag.show()
                }
            } else {
                vipFreeTag.hide()
                if (watermark.needCredits == true && watermark.creditsExchanged != true) {
                    pointsTag.show()
                } else {
                    pointsTag.hide()
                }
            }
        }
    }

}
