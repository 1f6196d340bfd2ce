/*
 * Shows a project's accepted artists in a paged list: one row per artist, plus a header row that
 * holds either the select-artist button or the completion tip. Each artist row forwards clicks
 * through the constructor callbacks. Item clicks pass the artist's detail, and pay clicks pass its
 * uid. The adapter keeps the header holder and the empty placeholder as they are created, so
 * callers can later change the header texts or show and hide the empty view. Both stay null until
 * the list first creates those holders.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.GreyButtonRowBinding
import com.netease.huajia.model.StationWorkingArtist
import com.netease.huajia.model.StationWorkingArtistDetail
import common.ArtistViewHolderFactory
import ui.common.ListEmptyView
import app.ui.base.PagingAdapter
import app.res.StringRes
import util.hide
import util.showView as show
import extensions.setVisible

class AcceptedArtistAdapter(
    val isProjectCompleted: Boolean,
    val onItemClicked: (StationWorkingArtistDetail) -> Unit,
    val onPayClicked: (String) -> Unit,
    val onSelectArtistClicked: () -> Unit,
) : PagingAdapter<AcceptedArtistAdapter.ArtistInfo>(Int.MAX_VALUE, true, false, {}) {

    // Set only when the placeholder holder is created; until then setEmptyViewVisible does
    // nothing.
    private var emptyView: ListEmptyView? = null
    // Holds the header-row holder made in createHeaderViewHolder, readable from outside so callers
    // can call setTexts on it once it exists.
    var footerViewHolder: SelectArtistFooterViewHolder? = null
        private set

    data class ArtistInfo(val artist: StationWorkingArtist)

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ArtistViewHolder(AcceptedArtistListItemView(parent.context))
    }

    // The select-artist row is created as the list header, not the footer, and each newly created
    // instance replaces the stored reference.
    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SelectArtistFooterViewHolder(
            GreyButtonRowBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        ).also {
            footerViewHolder = it
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, item: ArtistInfo) {
        (holder as ArtistViewHolder).bind(item)
    }


    override fun createFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Footer rows come from the shared factory and are left unbound by bindFooter.
        return ArtistViewHolderFactory.create(parent)
    }

    override fun createPlaceholderViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        emptyView = ListEmptyView.create(parent, 15)
        return emptyView as ListEmptyView
    }

    fun setEmptyViewVisible(visible: Boolean) {
        emptyView?.itemView?.setVisible(visible)
    }

    override fun bindPlaceholder(holder: RecyclerView.ViewHolder) {

    }

    override fun bindFooter(holder: RecyclerView.ViewHolder) {

    }

    override fun bindHeader(holder: RecyclerView.ViewHolder) {
        with(holder as SelectArtistFooterViewHolder) {
            bindFooter()
        }
    }

    override fun onLoadStateChanged(state: PagingAdapter.LoadState) {

    }

    inner class ArtistViewHolder(
        private val artistView: AcceptedArtistListItemView
    ) : RecyclerView.ViewHolder(artistView) {

        @SuppressLint("SetTextI18n")
        fun bind(info: ArtistInfo) {
            artistView.apply {
                artist = info.artist
                // Callbacks are reassigned on every bind, so a recycled view reports the artist it
                // currently shows.
                onItemClicked = {
                    this@AcceptedArtistAdapter.onItemClicked(info.artist.detail)
                }
                onPayClicked = {
                    this@AcceptedArtistAdapter.onPayClicked(info.artist.detail.uid)
                }
            }
        }
    }

    inner class SelectArtistFooterViewHolder(
        private val binding: GreyButtonRowBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        // Completed projects only show the tip; otherwise the select-artist button and artist count are shown.
        fun bindFooter() = with(binding) {
            val context = root.context
            if (isProjectCompleted) {
                row.hide()
                container.show()
            } else {
                container.hide()
                hollowButton.apply {
                    setOnClick {
                        onSelectArtistClicked()
                    }
                    setText(context.getString(StringRes.selectArtist))
                }
                // The count is taken from the adapter's currently loaded items when the header is
                // bound; for example, three loaded artists give a count of 3.
                primaryText.text = context.getString(StringRes.acceptedArtistCount, items.size)
                row.show()
            }
        }

        fun setTexts(title: String, detail: String) = with(binding) {
            label.text = title
            secondaryText.text = detail
            // The icon is disabled when the detail is empty or only whitespace, such as "  ", and
            // enabled otherwise.
            icon.isEnabled = detail.isNotBlank()
        }
    }
}
