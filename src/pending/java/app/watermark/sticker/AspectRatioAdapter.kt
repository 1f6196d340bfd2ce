package app.watermark.sticker

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import colors.ColorRes
import extensions.singleClick
import ratio.FilterConfig
import watermark.R

/**
 * The list items are mutable; setSelectedRatio changes their isSelected flags in place, so the
 * caller's list objects change too.
 */
class AspectRatioAdapter(
    private val aspectRatioList: List<FilterConfig>,
    private val onItemClickListener: (FilterConfig) -> Unit
) : RecyclerView.Adapter<AspectRatioAdapter.AspectRatioViewHolder>() {

    inner class AspectRatioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView: ImageView = view.findViewById(R.id.iconIv)
        private val titleView: TextView = view.findViewById(R.id.titleTv)

        fun bind(ratio: FilterConfig) {
            // The when is exhaustive over FilterConfig, so a new ratio needs an icon added here.
            val resId  = when (ratio) {
                FilterConfig.RATIO_1_1 -> R.drawable.jd_leave_img_watermark_ratio_un_1_1
                FilterConfig.RATIO_4_3 -> R.drawable.jd_leave_img_watermark_ratio_un_4_3
                FilterConfig.RATIO_3_4 -> R.drawable.jd_leave_img_watermark_ratio_un_3_4
                FilterConfig.RATIO_16_9 -> R.drawable.jd_leave_img_watermark_ratio_un_16_9
                FilterConfig.RATIO_9_16 -> R.drawable.jd_leave_img_watermark_ratio_un_9_16
            }

            imageView.setImageResource(resId)
            titleView.text = ratio.title

            // Both branches set the tint and the text colour, because recycled holders would
            // otherwise keep a previous item's highlight.
            if(ratio.isSelected){
                imageView.imageTintList = ColorStateList.valueOf(itemView.context.getColor(ColorRes.highlight))
                titleView.setTextColor(itemView.context.getColor(ColorRes.highlight))
            }else{
                imageView.imageTintList = null
                titleView.setTextColor(Color.parseColor("#C6C6C7"))
            }

            // The click handler is set again on every bind so it captures the currently bound
            // item.
            itemView.singleClick {
                onItemClickListener(ratio)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AspectRatioViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_aspect_ratio, parent, false)
        return AspectRatioViewHolder(view)
    }

    override fun onBindViewHolder(holder: AspectRatioViewHolder, position: Int) {
        holder.bind(aspectRatioList[position])
    }

    override fun getItemCount() = aspectRatioList.size

    /**
     * At most one item ends up selected, and only an item equal to selectRatio; every row is
     * rebound because any of them may change.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedRatio(selectRatio: FilterConfig) {
        aspectRatioList.forEach {
            it.isSelected = it == selectRatio
        }
        notifyDataSetChanged()
    }
}
