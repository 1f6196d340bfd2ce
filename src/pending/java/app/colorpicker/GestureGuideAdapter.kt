/*
 * Shows a fixed list of gesture guide entries in a RecyclerView, each row with an icon and a name.
 * onCreateViewHolder inflates the row layout without attaching it to the parent, and
 * onBindViewHolder passes the entry at that position to the holder, which fills the views and sets
 * the row width to itemWidth.
 */
package app.colorpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LinearItemBinding
import app.draw.action.GestureGuideItem
import Gf.LayoutIds

class GestureGuideAdapter(
    private val gestureGuideItems: List<GestureGuideItem>,
    private val itemWidth: Int = -1,
) : RecyclerView.Adapter<GestureGuideAdapter.GestureGuideViewHolder>() {

    inner class GestureGuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The binding is created once per holder, so the views are looked up only at creation and
         * reused on every rebind.
         */
        private val binding = LinearItemBinding.bind(itemView)

        fun bind(gestureGuideItem: GestureGuideItem) {
            binding.icon.setImageResource(gestureGuideItem.icon)
            binding.label.text = gestureGuideItem.name
            // Reassigning layoutParams after changing width makes the view request a new layout;
            // the default -1 is MATCH_PARENT.
            binding.root.layoutParams = binding.root.layoutParams.also {
                it.width = itemWidth
            }
        }
    }

    override fun onBindViewHolder(holder: GestureGuideViewHolder, position: Int) {
        holder.bind(gestureGuideItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GestureGuideViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.item_gesture_guide, parent, false)
        return GestureGuideViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count follows the list passed in; this adapter sends no change notifications itself.
        return gestureGuideItems.size
    }
}
