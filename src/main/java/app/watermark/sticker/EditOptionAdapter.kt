/*
 * Shows a list of EditOption entries as rows with an icon and a label. The adapter copies the
 * given list into its own ArrayList, so changes the caller later makes to that list's size or
 * order do not reach the rows until updateOptions is called. Each bind styles the row by
 * isSelected and forwards debounced clicks to the callback with the option it is showing.
 */
package app.watermark.sticker

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import res.ColorRes
import app.databinding.ItemImageTextBinding
import app.watermark.LayoutIds
import options.EditOption
import resources.DrawableRes
import ui.util.setOnDebouncedClick

class EditOptionAdapter(editOptions: List<EditOption>, private val itemClickCallback: (EditOption) -> Unit) :
    RecyclerView.Adapter<EditOptionAdapter.EditOptionViewHolder>() {

    /**
     * The adapter owns this copy, and getItemCount and onBindViewHolder both read it, so the count
     * and the bound items always agree.
     */
    private val options = ArrayList<EditOption>()

    init {
        options.addAll(editOptions)
    }

    fun updateOptions(editOptions: List<EditOption>) {
        options.clear()
        options.addAll(editOptions)
        // The whole list is refreshed because a replacement can change any row or the row count,
        // and rebinding also reapplies the selection styling.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditOptionViewHolder {
        return EditOptionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.itemImageText,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: EditOptionViewHolder, position: Int) {
        holder.bind(options[position])
    }

    inner class EditOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemImageTextBinding.bind(itemView)

        fun bind(option: EditOption) {
            // Both branches set the background and the text color, because recycled views still
            // carry the previous row's styling.
            if (option.isSelected) {
                binding.imageView.setBackgroundResource(DrawableRes.editOptionSelected)
                binding.textView.setTextColor(itemView.context.getColor(ColorRes.selectedText))
            } else {
                binding.imageView.setBackgroundResource(DrawableRes.editOptionNormal)
                binding.textView.setTextColor(Color.parseColor("#E0DEDEDE"))
            }
            binding.imageView.setImageResource(option.iconRes)
            binding.textView.text = option.text
            // The listener is replaced on every bind, so a recycled view reports the option it
            // shows now and not an earlier one.
            itemView.setOnDebouncedClick {
                itemClickCallback(option)
            }
        }
    }
}
