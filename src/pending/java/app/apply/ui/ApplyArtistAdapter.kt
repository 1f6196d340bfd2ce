/*
 * Shows applicant artists in a paging list, where each row displays an avatar and a name and
 * reports the artist's uid through onItemClick. The item rows are the only content: header, footer
 * and placeholder binding do nothing, no header holder is created, and footer and placeholder
 * holders come from factories. Load-state changes are ignored.
 */
package app.apply.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ShapedItemBinding
import app.imageloader.ImageLoader
import app.ui.base.PagingAdapter
import com.netease.huajia.model.ApplyArtist
import ui.util.clickThrottled

/**
 * pageSize and onLoadMore are handed to PagingAdapter. onItemClick is a public val so the inner
 * view holder can reach it through the adapter.
 */
class ApplyArtistAdapter(
    pageSize: Int,
    val onItemClick: (String) -> Unit,
    onLoadMore: () -> Unit
) : PagingAdapter<ApplyArtistAdapter.ApplyArtistItem>(pageSize, false, false, onLoadMore) {
    data class ApplyArtistItem(val artist: ApplyArtist) {
        /**
         * toString prints the label ApplyListInfo rather than this class's name.
         */
        override fun toString(): String = "ApplyListInfo(artist=$artist)"
    }

    inner class ApplyArtistViewHolder(private val binding: ShapedItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Only the artist's uid is passed on, not the whole item.
         */
        private fun dispatchClick(adapter: ApplyArtistAdapter, info: ApplyArtistItem) {
            adapter.onItemClick.invoke(info.artist.uid)
        }

        /**
         * The click lambda captures the item from this bind, so a click reports the uid of the
         * item most recently bound to this holder.
         */
        fun bind(info: ApplyArtistItem) {
            with(itemView) {
                with(binding) {
                    // Inside the nested with blocks, `this` refers to the binding, so the outer
                    // adapter is captured by its label.
                    val adapter = this@ApplyArtistAdapter
                    ImageLoader.displayDefaults(info.artist.avatar, avatar)
                    titleView.text = info.artist.name
                    clickThrottled {
                        dispatchClick(adapter, info)
                    }
                }
            }
        }
    }

    override fun bindHeader(holder: RecyclerView.ViewHolder) {
    }

    override fun bindFooter(holder: RecyclerView.ViewHolder) {
    }

    /**
     * The cast holds only because createItemViewHolder builds every item holder as an
     * ApplyArtistViewHolder.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, item: ApplyArtistItem) {
        (holder as ApplyArtistViewHolder).bind(item)
    }

    override fun bindPlaceholder(holder: RecyclerView.ViewHolder) {
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToParent is false because RecyclerView adds the view itself.
        val binding = ShapedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ApplyArtistViewHolder(binding)
    }

    override fun createFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ArtistViewHolderFactory.createHolder(parent)
    }

    /**
     * Returning null means this adapter supplies no header holder.
     */
    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return null
    }

    override fun createPlaceholderViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return PlaceholderViewHolderFactory.createHolder(parent, -1)
    }

    override fun onLoadStateChanged(state: LoadState) {
    }
}
