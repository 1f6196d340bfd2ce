/*
 * Paging adapter for a two-column grid of activity artwork cards. It has no header, a load-more
 * footer and an empty-list placeholder, and binds each ActivityWorkInfo into a CardItemBinding.
 * Binding an item loads the artwork image through loadImage, the author avatar through ImageLoader
 * and the author name through a Compose view. A like tap reports the state before toggling to
 * onClickLikeListener, then flips the like locally and rebinds, so the count changes without
 * waiting for a server reply. Load state from PagingAdapter reaches the footer through
 * onLoadStateChanged.
 */
package ui.activityworks

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import app.image.buildAvatarUrl
import app.imageloader.ImageLoader
import app.text2.UserName
import app.theme.AppTheme
import app.ui.base.PagingAdapter
import app.ui.binding.CardItemBinding
import ui.util.setOnDebouncedClick as onDebouncedClick
import com.netease.huajia.core.model.artwork.Artwork
import ui.common.ListEmptyView
import im.chat.pin.LoadMoreFooter

class ActivityWorksAdapter(
    pageSize: Int,
    val onClickItemListener: (index: Int, id: String) -> Unit,
    val onClickLikeListener: (id: String, isLiked: Boolean) -> Unit,
    onLoadMore: () -> Unit,
) : PagingAdapter<ActivityWorksAdapter.ActivityWorkInfo>(
    pageSize,
    false,
    true,
    onLoadMore,
) {
    data class ActivityWorkInfo(val artwork: Artwork)

    /**
     * This is assigned when the footer holder is created and holds only the most recently created
     * footer. It stays null until then, so onLoadStateChanged updates nothing before the footer
     * exists.
     */
    private var loadMoreFooter: LoadMoreFooter? = null
    private var emptyView: ListEmptyView? = null

    /**
     * Returning null here means the list has no header row, which is why bindHeader is empty.
     */
    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return null
    }

    override fun bindHeader(holder: RecyclerView.ViewHolder) {

    }

    override fun createFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LoadMoreFooter.create(parent).also { holder -> loadMoreFooter = holder }
    }

    override fun bindFooter(holder: RecyclerView.ViewHolder) {

    }

    override fun createPlaceholderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ListEmptyView.create(parent, 1).also { holder -> emptyView = holder }
    }

    override fun bindPlaceholder(holder: RecyclerView.ViewHolder) {

    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    /**
     * The cast holds because createItemViewHolder is the only place item holders are made, and it
     * always returns VH.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, item: ActivityWorkInfo) {
        (holder as VH).bindData(item)
    }

    override fun onLoadStateChanged(state: PagingAdapter.LoadState) {
        loadMoreFooter?.updateState(state)
    }

    inner class VH(private val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root) {
        @Composable
        private fun composeCard(info: ActivityWorkInfo) {
            AppTheme {
                composeAvatar(info)
            }
        }
        @Composable
        private fun composeAvatar(info: ActivityWorkInfo) {
            UserName(
                user = info.artwork.author,
                color = MaterialTheme.colors.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.caption,
            )
        }

        /**
         * This runs on first bind and again after every like tap. It resets the Compose content
         * and refreshes the count text and the badge's selected state from the artwork.
         */
        private fun bindState(info: ActivityWorkInfo) {
            binding.composeView.setContent {
                composeCard(info)
            }
            // The like count is shown as a bare number, which is why bindData suppresses
            // SetTextI18n.
            binding.titleView.text = "${info.artwork.like}"
            binding.badge.isSelected = info.artwork.liked
        }

        @SuppressLint("SetTextI18n")
        fun bindData(info: ActivityWorkInfo) {
            binding.loadImage(info.artwork.fileUrl)
            // The author or their avatar may be null here, and that value is passed straight to
            // buildAvatarUrl.
            val url = buildAvatarUrl(info.artwork.author?.avatar, 18.dp, true)
            ImageLoader.display(url, binding.avatar)

            bindState(info)

            binding.root.onDebouncedClick {
                // The index is looked up at click time, not bind time. indexOf returns the first
                // equal entry in items, or -1 if the item is no longer there.
                onClickItemListener(items.indexOf(info), info.artwork.id)
            }

            binding.likeLayout.onDebouncedClick {
                // The badge's selected state is read before the toggle, so the listener receives
                // the current liked state. Example: liked = true and like = 10 sends true, then
                // liked becomes false and like becomes 9.
                onClickLikeListener(info.artwork.id, binding.badge.isSelected)
                info.artwork.liked = !info.artwork.liked
                info.artwork.like = info.artwork.like + if (info.artwork.liked) 1 else -1
                bindState(info)
            }

        }
    }
}
