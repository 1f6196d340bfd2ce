/*
 * Shows the footer row for a FooterState. LOADING shows the icon plus the loading text, while
 * LOADED_END and ERROR show only a text hint. LOADED hides both views.
 */
package footer

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemBinding
import app.paging2.FooterState
import com.netease.huajia.R
import util.hide
import util.showView

class FooterViewHolder(private val binding: ListItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindFooterState(footerState: FooterState?) {
        val itemView = itemView

        // A null state, which is possible before the adapter has mapped any load state, leaves the
        // views exactly as they were.
        when (footerState) {
            FooterState.LOADED_END -> {
                binding.icon.hide()
                binding.label.showView()
                binding.label.text = itemView.context.getString(R.string.end_of_list_hint)
            }
            FooterState.LOADING -> {
                binding.icon.showView()
                binding.label.showView()
                binding.label.text = itemView.context.getString(R.string.loading)
            }
            FooterState.ERROR -> {
                binding.icon.hide()
                binding.label.showView()
                binding.label.text = itemView.context.getString(R.string.page_state_failed)
            }
            FooterState.LOADED -> {
                binding.icon.hide()
                binding.label.hide()
                // The text is also cleared so that stale text does not return if the label is
                // shown again.
                binding.label.text = ""
            }
            else -> {
                // do nothing
            }
        }
    }
}
