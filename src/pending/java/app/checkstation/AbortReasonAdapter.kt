/*
 * Flattens groups of abort reasons into one list of rows for a RecyclerView, with each group as a
 * header row followed by its reason rows. setData rebuilds that list and rebinds everything, and
 * each ViewHolder reads its row by position to show either the header views or the reason views.
 * Clicks on selectable rows go to the constructor callback. The adapter never changes the
 * selection itself, so the caller must call setData again to show a new choice.
 */
package app.checkstation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemCardBinding
import com.netease.huajia.model.OrderAbortReason
import com.netease.huajia.model.OrderAbortReasonGroup
import ui.util.setDebouncedClick
import ui.util.setVisible

/**
 * Adapter for displaying and selecting abort reasons grouped by category
 * Supports both group headers and selectable reason items
 */
class AbortReasonAdapter(
    private val mOnItemClickListener: (OrderAbortReason) -> Unit
) : RecyclerView.Adapter<AbortReasonAdapter.ReasonViewHolder>() {

    /**
     * Flat row list shared by setData, getItemCount and every ViewHolder; adapter positions index
     * straight into it.
     */
    private val reasons = mutableListOf<OrderAbortReason>()

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        val binding = ItemCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReasonViewHolder(binding)
    }

    /**
     * Sets the reason data, processing group headers and pre-selecting default option
     * @param data List of reason groups with categorized options
     * @param defaultType Optional default reason type to pre-select (null for no default)
     */
    fun setData(data: List<OrderAbortReasonGroup>, defaultType: Int?) = with(reasons) {
        // Groups A with types 1 and 2 and B with type 3 become the rows A header, 1, 2, B header,
        // 3, so five items. Header rows all get type 0 and are told apart from reasons only by
        // isGroup.
        clear()
        for (i in data) {
            add(
                OrderAbortReason(
                    title = i.title,
                    type = 0,
                    isGroup = true,
                )
            )

            // Every reason whose type equals defaultType is marked selected, so two reasons
            // sharing that type would both show the mark.
            addAll(i.reasons.map {
                OrderAbortReason(
                    title = it.title,
                    type = it.type,
                    isGroup = false,
                    isSelected = it.type == defaultType
                )
            })
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return reasons.size
    }

    inner class ReasonViewHolder(private val itemViewBinding: ItemCardBinding) :
        RecyclerView.ViewHolder(itemViewBinding.root) {
        fun bind(position: Int) {
            val reason = reasons[position]
            with(itemViewBinding) {
                reasonTitle.setVisible(!reason.isGroup)
                reasonSelect.setVisible(!reason.isGroup && reason.isSelected)

                groupTitle.setVisible(reason.isGroup)
                groupLine.setVisible(reason.isGroup)
                if (reason.isGroup) groupTitle.text = reason.title
                else reasonTitle.text = reason.title

                // The listener is set again on each bind, so a recycled row always reports the
                // reason it currently shows.
                root.setDebouncedClick {
                    handleReasonClick(reason)
                }
            }
        }

        private fun handleReasonClick(reason: OrderAbortReason) {
            // Headers and the row that is already selected are ignored, so the callback fires only
            // for a real change of choice.
            if (reason.isGroup || reason.isSelected) return
            mOnItemClickListener.invoke(reason)
        }
    }
}
