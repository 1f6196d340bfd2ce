/*
 * Shows report reasons as a list of icon-and-label rows and tracks which rows are selected.
 * setItems copies the given elements into the adapter's own list and redraws. Each bound row gets
 * a throttled click handler. The handler either toggles its reason (multi-select) or makes it the
 * only selected one, then calls the caller's listener, which can read getSelectedReasons.
 * Selection lives in the mutable ReasonInfo objects, so the caller's list and the adapter share
 * those elements.
 */
package com.netease.huajia.ui.work.report

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IconTextBinding
import com.netease.huajia.model.ReportReason
import ui.util.setOnDebouncedClick as setOnThrottledClickListener

class ReportReasonAdapter(private val multiSelect: Boolean, private val onItemClickListener: () -> Unit) :
    RecyclerView.Adapter<ReportReasonAdapter.ReasonViewHolder>() {
    private val items = arrayListOf<ReasonInfo>()

    fun getSelectedReasons(): List<Int> {
        // Returns reason type codes in list order; for example, flags true, false, true give the
        // first and third types.
        return items.filter { it.selected }.map { it.reason.type }
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        val binding = IconTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReasonViewHolder(binding)
    }

    fun setItems(items: List<ReasonInfo>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * selected is a var so clicks can flip it in place without rebuilding the list.
     */
    data class ReasonInfo(val reason: ReportReason, var selected: Boolean)

    inner class ReasonViewHolder(private val binding: IconTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private fun onItemClick(reason: ReasonInfo, position: Int) {
            if (multiSelect) {
                reason.selected = !reason.selected
                notifyItemChanged(position)
            } else {
                // Single choice: only the clicked reason stays selected
                if (!reason.selected) {
                    // One pass clears every other reason and marks the clicked one. The whole list
                    // is redrawn because the previously selected row's position is not kept.
                    // Clicking an already selected reason changes nothing, but the listener below
                    // still fires.
                    items.forEach {
                        it.selected = it == reason
                    }
                    notifyDataSetChanged()
                }
            }
            onItemClickListener()
        }

        fun bind(position: Int) {
            val reason = items[position]
            itemView.apply {
                binding.labelText.text = reason.reason.desc
                binding.iconImage.isSelected = reason.selected
                setOnThrottledClickListener {
                    // position is captured when the row is bound. Rows rebind after every notify
                    // call here, so it matches the current list.
                    onItemClick(reason, position)
                }
            }
        }
    }

}
