/*
 * Builds one page of a page switcher from the project detail held by the activity-scoped
 * ArtistStationViewModel. The detail is read once, when the activity is created, and the
 * ScrollDetailBinding is filled from it; no observer is registered here. Without abort info on the
 * order, only the info container with the project's tip detail is shown. With abort info, the
 * scroll view shows the abort tip, the sender and the reason, plus a wrapping grid of reason
 * images that open a full-screen viewer. onCreateView must run before initView, because the
 * binding is created there.
 */
package artist.station.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ImageLoader
import app.route.ImageViewerLauncher
import app.ui.base.BaseFragment
import app.ui.binding.ImageOverlayBinding
import app.ui.binding.ScrollDetailBinding
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.netease.huajia.model.AbortInfo
import home.ui.BottomSheetScope
import home.ui.PageSwitcherAdapter
import ui.util.setThrottleClick

class ArtistStationFragment : BaseFragment(), PageSwitcherAdapter.PageVisibilityListener {

    /**
     * Scoped to the host activity, so every fragment of that activity asking for
     * ArtistStationViewModel gets this same instance and its already loaded detail.
     */
    private val viewModel by activityViewModels<ArtistStationViewModel>()
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: ScrollDetailBinding

    override fun onSelectedChanged(on: Boolean) {

    }


    /**
     * A page refresh is handed to BottomSheetScope with this fragment, not rebuilt locally.
     */
    override fun onPageRefresh() {
        BottomSheetScope.refresh(this)
    }

    /**
     * Runs after onCreateView, so viewBinding is set by the time initView reads it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = ScrollDetailBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    private fun initView() {

        // Every step is null-safe, so with no loaded detail abortInfo is null and the first branch
        // runs with a null count text.
        val project = viewModel.projectDetail.value?.data?.project
        val abortInfo = viewModel.projectDetail.value?.data?.order?.abortInfo
        val countText = project?.tipDetail

        if (abortInfo == null) {
            viewBinding.infoContainer.visibility = View.VISIBLE
            viewBinding.countText.text = countText
        } else {
            viewBinding.scrollView.visibility = View.VISIBLE
            // Chooses between two footers: with a reason, the action bar and its footer divider
            // show; without one, only the plain divider shows.
            if (abortInfo.hasReason) {
                viewBinding.divider.visibility = View.GONE
                viewBinding.footerDivider.visibility = View.VISIBLE
                viewBinding.actionBar.visibility = View.VISIBLE
            } else {
                viewBinding.divider.visibility = View.VISIBLE
                viewBinding.footerDivider.visibility = View.GONE
                viewBinding.actionBar.visibility = View.GONE
            }

            viewBinding.descriptionText.text = abortInfo.tipTitle
            viewBinding.priceText.text = abortInfo.tipDetail
            viewBinding.captionText.text = abortInfo.fromUser
            ImageLoader.displayDefaults(abortInfo.fromUserAvatar, viewBinding.fromUserAvatar)
            viewBinding.nameText.text = abortInfo.reasonType
            viewBinding.dateText.text = abortInfo.reasonDesc

            // ROW with WRAP places images left to right and moves to a new line when a row is
            // full.
            viewBinding.list.layoutManager =
                FlexboxLayoutManager(coreActivity, FlexDirection.ROW, FlexWrap.WRAP)
            // abortInfo is non-null in this branch, so the anonymous adapter captures it directly
            // for counting, binding and preview.
            viewBinding.list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                // Holds the binding from the most recent onCreateViewHolder call; onBindViewHolder
                // binds the view of the holder it was given.
                private lateinit var itemViewBinding: ImageOverlayBinding
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): RecyclerView.ViewHolder {
                    itemViewBinding = ImageOverlayBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    return ArtistStationImageViewHolder(itemViewBinding.root)
                }

                override fun getItemCount(): Int {
                    // A null image list gives zero items, so no holders are created.
                    return abortInfo.reasonImages?.size ?: 0
                }

                override fun onBindViewHolder(
                    holder: RecyclerView.ViewHolder,
                    position: Int
                ) {
                    // Rebinds from the given holder's view, because the itemViewBinding field only
                    // points at the most recently created item.
                    val itemViewBinding = ImageOverlayBinding.bind(holder.itemView)
                    ImageLoader.displayDefaults(
                        abortInfo.reasonImages?.get(position),
                        itemViewBinding.image
                    )
                    // 给图片添加点击事件
                    itemViewBinding.root.setThrottleClick {
                        // Passes the position captured at bind time, which becomes the viewer's
                        // starting index.
                        openImagePreview(abortInfo, this@ArtistStationFragment, position)
                    }
                }

                private fun openImagePreview(
                    abortInfo: AbortInfo,
                    artistStationFragment: ArtistStationFragment,
                    position: Int
                ) {
                    // Returns without opening anything if the list is null.
                    val images = abortInfo.reasonImages ?: return
                    val context = getHostContext(artistStationFragment)
                    // Every image is wrapped, so the viewer can page through them all; tapping the
                    // third image passes position 2.
                    val imageDataList = images.map { ImageViewerLauncher.ImageData(it) }
                    ImageViewerLauncher.openImages(context, imageDataList, position)
                }
            }
        }
    }

    private companion object {
        private fun getHostContext(artistStationFragment: ArtistStationFragment) =
            (artistStationFragment.coreActivity)
    }

    /**
     * Holds no fields of its own; onBindViewHolder reaches its views by rebinding itemView.
     */
    private class ArtistStationImageViewHolder(binding: RelativeLayout) :
        RecyclerView.ViewHolder(binding)
}
