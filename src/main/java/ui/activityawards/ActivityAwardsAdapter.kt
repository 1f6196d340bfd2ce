/*
 * Shows an activity's award results as a flat grid list in which each award group becomes a title
 * row followed by its artwork cards. setAwards flattens the groups into items, and the row kind is
 * worked out from each item's artwork and single flag. That kind picks the holder class in
 * onCreateViewHolder and the span width in getSpanSize. Clicking a card hands its row back through
 * onClickItemListener, and getArtworksForGroup can then rebuild that row's whole group from items.
 */
package ui.activityawards

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardItemBinding
import app.ui.binding.TitleOverlayBinding
import app.image.buildAvatarUrl as avatarUrl
import androidx.compose.material.MaterialTheme
import app.imageloader.ImageLoader
import app.res.ResDrawables
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.model.ActivityAwardWork
import ui.activityworks.avatar
import ui.activityworks.composeView
import ui.activityworks.loadImage
import ui.activityworks.titleView
import ui.util.setOnDebouncedClick as setDebouncedClickListener

class ActivityAwardsAdapter(
    val onClickItemListener: (ActivityAwardInfo) -> Unit,
    private val onClickLikeListener: (String, Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One list row. A title row has awardTitle and no artwork, and a card row has an artwork.
     * titleType is the position of the row's award group in the list passed to setAwards. single
     * is true when that group has exactly one artwork.
     */
    data class ActivityAwardInfo(
        var awardArtwork: Artwork? = null,
        val awardTitle: String? = null,
        val single: Boolean = false,
        val titleType: Int,
    )

    private val items = mutableListOf<ActivityAwardInfo>()

    companion object

    /**
     * Collects the artworks that share info's group, in list order, and returns an empty list when
     * there are none. Example: with groups A (1 artwork) and B (3 artworks), an info with
     * titleType 1 gets B's three artworks.
     */
    fun getArtworksForGroup(info: ActivityAwardInfo): List<Artwork> =
        items.filter { it.awardArtwork != null }.groupBy { it.titleType }[info.titleType]?.map { it.awardArtwork!! } ?: emptyList()

    /**
     * In the two-column grid set up by the fragment, cards from groups with several artworks take
     * one span, so two fit per row. Title rows and lone cards take the full width of 2.
     */
    fun getSpanSize(position: Int): Int {
        return when (getItemViewType(position)) {
            2 -> {
                1
            }

            else -> {
                2
            }
        }
    }

    /**
     * Each group adds its title row and then its cards, so the flat order is title, cards, next
     * title, and so on. The whole list is replaced, so every row is rebound.
     */
    fun setAwards(list: List<ActivityAwardWork>) {
        items.clear()
        list.forEachIndexed { index, work ->
            items.add(ActivityAwardInfo(awardTitle = work.title, titleType = index))
            items.addAll(work.artworks.map {
                return@map ActivityAwardInfo(
                    it,
                    single = work.artworks.size == 1,
                    titleType = index
                )
            })
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Row kinds: 0 is a title, 1 is the only card of its group and 2 is a card in a group of
     * several. onCreateViewHolder and getSpanSize both depend on these numbers.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item.awardArtwork != null -> when {
                item.single -> {
                    1
                }

                else -> {
                    2
                }
            }

            else -> {
                0
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val info = items[position]
        // The casts hold because onCreateViewHolder builds a TitleViewHolder for kind 0 and a
        // WorkVH for every other kind.
        if (holder.itemViewType == 0) {
            (holder as TitleViewHolder).bindTitle(info.awardTitle, info.titleType)
        } else {
            (holder as WorkVH).bindData(info)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            TitleViewHolder(
                TitleOverlayBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            WorkVH(
                CardItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    inner class WorkVH(private val binding: CardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @Composable
        private fun renderCover(artwork: Artwork) {
            AppTheme {
                renderAvatar(artwork)
            }
        }

        @Composable
        private fun renderAvatar(artwork: Artwork) {
            UserName(
                user = artwork.author,
                color = MaterialTheme.colors.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.caption
            )
        }

        @SuppressLint("SetTextI18n")
        fun bindData(info: ActivityAwardInfo?) {
            // A row without an artwork binds nothing and keeps whatever the recycled view last
            // showed.
            val artwork: Artwork = info?.awardArtwork ?: return
            binding.composeView.setContent { renderCover(artwork) }
            binding.titleView.visibility = View.GONE
            binding.badge.visibility = View.GONE
            binding.loadImage(artwork.fileUrl)
            ImageLoader.display(avatarUrl(artwork.author?.avatar, resizedDp = 18.dp, circle = true), binding.avatar)
            // The click passes the whole row rather than the artwork, so the listener can look up
            // the row's group.
            binding.root.setDebouncedClickListener { onClickItemListener(info) }
        }
    }

    inner class TitleViewHolder(private val binding: TitleOverlayBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindTitle(titleText: String?, titleType: Int) {
            // The background depends on the group's position. Groups 0 to 2 get their own
            // drawables, and every later group, such as group 4, shares awardTitleOther.
            val background = when (titleType) {
                0 -> {
                    ResDrawables.awardTitleFirst
                }

                1 -> {
                    ResDrawables.awardTitleSecond
                }

                2 -> {
                    ResDrawables.awardTitleThird
                }

                else -> {
                    ResDrawables.awardTitleOther
                }
            }
            binding.titleView.text = titleText
            binding.titleView.background = binding.root.context.resources.getDrawable(background)
        }
    }
}
