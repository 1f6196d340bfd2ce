package footer

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemBinding
import app.paging2.FooterState
import app.res.StringRes
import util.hide
import util.show

class FooterViewHolder(private val binding: ListItemBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * A null state changes nothing, so the recycled view keeps whatever it showed last.
     */
    fun bindFooterState(footerState: FooterState?) {
        val itemView = itemView

        when (footerState) {
            FooterState.LOADED_END -> {
                binding.footerLoading.hide()
                binding.footerNoMore.show()
                binding.footerNoMore.text = itemView.context.getString(StringRes.footer_no_more)
            }
            FooterState.LOADING -> {
                binding.footerLoading.show()
                // While loading, the spinner and the loading text are shown together.
                binding.footerNoMore.show()
                binding.footerNoMore.text = itemView.context.getString(StringRes.footer_loading)
            }
            FooterState.ERROR -> {
                binding.footerLoading.hide()
                binding.footerNoMore.show()
                binding.footerNoMore.text = itemView.context.getString(StringRes.footer_error)
            }
            FooterState.LOADED -> {
                binding.footerLoading.hide()
                binding.footerNoMore.hide()
                // The text is cleared as well as hidden, so a recycled view keeps no old message.
                binding.footerNoMore.text = ""
            }
            else -> {
                // do nothing
            }
        }
    }
}
