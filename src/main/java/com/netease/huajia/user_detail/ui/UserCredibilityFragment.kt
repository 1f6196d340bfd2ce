/*
 * Shows one user's credibility reviews in Compose, one paged list per review type held by the view
 * model. createArguments packs the user id, the requested tab and the artist flag into one
 * parcelable, which the lazy properties read back on first use. onCreateView trims or chooses the
 * review type from those values before composing. Data loads only once, on whichever comes first
 * of onResume, page selection or refresh, guarded by hasLoaded. onViewCreated passes the bottom
 * inset to the view model, along with the distance from an enclosing ViewPager's top to the screen
 * bottom, and sets the user id.
 */
package com.netease.huajia.user_detail.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.viewpager.widget.ViewPager
import app.orderreview2.OrderReviewItemState
import app.orders.review.ReviewUserType
import app.route.ImageViewerLauncher
import app.theme.AppTheme
import app.util2.InsetsUtils
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.share.ShareUtil
import common.CommonStrings
import coreui.CoreFragment
import home.ui.PageSwitcherAdapter.PageVisibilityListener
import kotlinx.parcelize.Parcelize
import ui.review.ReviewImageInfoForRoutingToImageViewer as ReviewImageViewerArgs
import user_detail.ui.CredibilityInfoTipDialog
import user_detail.ui.UserCredibilityPage
import user_detail.vm.UserCredibilityViewModel

class UserCredibilityFragment: CoreFragment(), PageVisibilityListener {

    companion object {

        /**
         * All three values go under "key_fragment_args", the only key the read methods below look
         * up.
         */
        fun createArguments(
            userId: String,
            credibilityTab: UserDetailRouter.CredibilityTab?,
            artistAuthed: Boolean,
        ): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(
                "key_fragment_args",
                UserCredibilityFragmentArg(userId, credibilityTab, artistAuthed)
            )
            return bundle
        }

        @Parcelize
        private data class UserCredibilityFragmentArg(
            val userId: String,
            val credibilityTab: UserDetailRouter.CredibilityTab?,
            val artistAuthed: Boolean
        ) : Parcelable
    }

    private val viewModel: UserCredibilityViewModel by viewModels()

    /**
     * After the first load has run, onPageRefresh calls refreshPageData instead of loadData, and
     * the other triggers do nothing.
     */
    private var hasLoaded: Boolean = false

    /**
     * requireArguments throws if no arguments were set, and the !! throws if the parcelable is
     * absent, so a fragment built without createArguments fails here.
     */
    private val userId: String by lazy { readUserId() }
    private fun readUserId(): String {
        return requireArguments().getParcelable<UserCredibilityFragmentArg>("key_fragment_args")!!
            .userId
    }

    private val credibilityTab: UserDetailRouter.CredibilityTab? by lazy {
        readCredibilityTab()
    }
    private fun readCredibilityTab(): UserDetailRouter.CredibilityTab? {
        return requireArguments().getParcelable<UserCredibilityFragmentArg>("key_fragment_args")!!
            .credibilityTab
    }

    private val artistAuthed: Boolean by lazy {
        readArtistAuthed()
    }
    private fun readArtistAuthed(): Boolean {
        return requireArguments().getParcelable<UserCredibilityFragmentArg>("key_fragment_args")!!
            .artistAuthed
    }

    private fun loadData() {
        hasLoaded = true

        viewModel.initResources()
    }

    @Composable
    private fun composeContent() {
        AppTheme {
            composeTabs()
        }
    }

    @Composable
    private fun composeTabs() {
        // Nothing is rendered while the map is null or has no flow for the selected type.
        val reviews =
            viewModel.resourcesByType?.get(viewModel.selectedType.userType)?.collectAsLazyPagingItems()

        reviews?.let {
            UserCredibilityPage(
                items = it,
                onImageClicked = { index, total -> composeReviews(it, index, total) },
                onCredibilityInfoTipClicked = { showCredibilityTips() }
            )
        }
    }

    /**
     * Finds the clicked image's place in a flat image list built from the reviews loaded so far;
     * if fromReviews returns null, no viewer opens.
     */
    private fun composeReviews(
        reviews: LazyPagingItems<OrderReviewItemState>,
        index: Int,
        total: Int
    ) {
        // itemSnapshotList holds only pages loaded so far, so reviews beyond them are not part of
        // the image list.
        val reviewSnapshot = reviews.itemSnapshotList.items.map { it.review }
        val args = ReviewImageViewerArgs.fromReviews(
            totalReviews = reviewSnapshot,
            targetImageReviewIndex = index,
            targetImageIndexInReview = total
        ) ?: return
        val images = args.images.map {
            ImageViewerLauncher.ImageData(it.url)
        }
        ImageViewerLauncher.openImages(
            coreActivity,
            images,
            args.initialIndex
        )
    }

    private fun copyContent(content: String) {
        ShareUtil.copyToClipboard(coreActivity, content)
        coreActivity.showToastOrEmpty(getString(CommonStrings.copied))
    }

    private fun showCredibilityTips() {
        // No dialog appears before extras arrive; listOfNotNull drops absent tips, so the dialog
        // shows only the present ones, in this order.
        val extras = viewModel.extras.value ?: return
        val list = listOfNotNull(
            extras.punctualRateTip,
            extras.completionRateTip,
            extras.averageAcceptTimedeltaTip
        )
        val dialog = CredibilityInfoTipDialog(tipList = list)
        dialog.showIn(childFragmentManager)
    }

    private fun setScrollOffset(left: Int, top: Int, right: Int, bottom: Int) {
        // Only the bottom inset is kept.
        viewModel.extrasPage = bottom
    }

    override fun onSelectedChanged(on: Boolean) {
        // Deselecting, or selecting again after the first load, does nothing.
        if(on && !hasLoaded) {
            loadData()
        }
    }

    override fun onPageRefresh() {
        // A refresh before anything has loaded does the initial load instead of a refresh.
        if(!hasLoaded) {
            loadData()
            return
        }
        viewModel.refreshPageData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without artist authentication the buyer-review type is removed and the first remaining
        // type is selected; first() throws if the list is left empty. The index check means that a
        // second onCreateView, after the type is gone, removes nothing.
        if(!artistAuthed) {
            val index = viewModel.reviewTypes.indexOfFirst { it.userType == ReviewUserType.BUYER_REVIEW }
            if(index != -1) viewModel.reviewTypes.removeAt(index)
            viewModel.selectedType = viewModel.reviewTypes.first()
        } else {
            // For authed users, only the SELLER tab changes the selection, falling back to the
            // first type; any other tab keeps the view model's current selection.
            if(credibilityTab == UserDetailRouter.CredibilityTab.SELLER) viewModel.selectedType =
                viewModel.reviewTypes.firstOrNull { it.userType == ReviewUserType.SELLER_REVIEW }
                    ?: viewModel.reviewTypes.first()
        }
        return ComposeView(coreActivity).apply {
            setContent { composeContent() }
        }
    }

    override fun onResume() {
        super.onResume()
        if(!hasLoaded) {
            loadData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        InsetsUtils.observeInsets(view) { left, top, right, bottom ->
            setScrollOffset(left, top, right, bottom)
        }
        // If the view is already laid out, the parent chain is read now; otherwise the work waits
        // for the first layout pass.
        if(view.isLaidOut && !view.isLayoutRequested) {
            // walk up to the enclosing ViewPager, if any
            var parent = view.parent
            // Climbs parents until a ViewPager or a non-View parent (the view root, or null) stops
            // the loop.
            do {
                if (parent is ViewPager) break
                if(parent !is View) break
                parent = parent.parent
            } while (true)
            if (parent is ViewPager) {
                // For example, a 2400 px screen height and a pager top of 300 give buyerPage =
                // 2100.
                viewModel.buyerPage =
                    InsetsUtils.getScreenSize(coreActivity).height - parent.top
            }
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                    oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself, so the measurement runs on the first layout
                    // only.
                    view.removeOnLayoutChangeListener(this)

                    var parent = view.parent
                    do {
                        if (parent is ViewPager) break
                        if(parent !is View) break
                        parent = parent.parent
                    } while (true)

                    if (parent is ViewPager) {
                        viewModel.buyerPage =
                            InsetsUtils.getScreenSize(coreActivity).height - parent.top
                    }
                }
            })
        }

        viewModel.userId = userId
    }
}
