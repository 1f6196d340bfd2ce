/*
 * Shows aspect-ratio choices as a RecyclerView list of icon-and-label rows and reports taps back
 * to the caller. Each row's icon, label and highlight come from its FilterConfig entry, whose
 * isSelected flag is the only selection state. A tap only calls onItemClickListener; the highlight
 * moves only when the caller then calls setSelectedRatio.
 */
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
import app.watermark.LayoutIds
import app.watermark.ViewIds
import res.ColorRes
import resources.DrawableRes
import types.FilterConfig
import ui.util.setOnDebouncedClick

class AspectRatioAdapter(
    private val aspectRatioList: List<FilterConfig>,
    private val onItemClickListener: (FilterConfig) -> Unit
) : RecyclerView.Adapter<AspectRatioAdapter.AspectRatioViewHolder>() {

    inner class AspectRatioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView: ImageView = view.findViewById<ImageView>(ViewIds.itemImage)!!
        private val titleView: TextView = view.findViewById<TextView>(ViewIds.itemText)!!

        fun bind(ratio: FilterConfig) {
            // The when has no else branch, so it only compiles while it covers every FilterConfig
            // value; a new ratio needs its own drawable branch here.
            val resId  = when (ratio) {
                FilterConfig.RATIO_1_1 -> DrawableRes.ratio1x1
                FilterConfig.RATIO_4_3 -> DrawableRes.ratio4x3
                FilterConfig.RATIO_3_4 -> DrawableRes.ratio3x4
                FilterConfig.RATIO_16_9 -> DrawableRes.ratio16x9
                FilterConfig.RATIO_9_16 -> DrawableRes.ratio9x16
            }

            imageView.setImageResource(resId)
            titleView.text = ratio.title

            // Both branches set the tint and the text colour because rows are recycled; without
            // the else, a reused row would keep the highlight of an earlier selected ratio.
            if(ratio.isSelected){
                imageView.imageTintList = ColorStateList.valueOf(itemView.context.getColor(ColorRes.highlight))
                titleView.setTextColor(itemView.context.getColor(ColorRes.highlight))
            }else{
                imageView.imageTintList = null
                titleView.setTextColor(Color.parseColor("#C6C6C7"))
            }

            itemView.setOnDebouncedClick {
                onItemClickListener(ratio)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AspectRatioViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemImageText, parent, false)
        return AspectRatioViewHolder(view)
    }

    override fun onBindViewHolder(holder: AspectRatioViewHolder, position: Int) {
        holder.bind(aspectRatioList[position])
    }

    override fun getItemCount() = aspectRatioList.size

    /**
     * Marks only entries equal to selectRatio as selected and clears the rest, so a value not in
     * the list leaves nothing highlighted. The flag lives on the FilterConfig objects themselves,
     * and then every row is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedRatio(selectRatio: FilterConfig) {
        aspectRatioList.forEach {
            it.isSelected = it == selectRatio
        }
        notifyDataSetChanged()
    }
}
