/*
 * Shows an order review detail screen. The view model is initialised from the intent's parcelable
 * argument, and the Compose page gets callbacks for back, image preview, editing, creating and
 * copying text. Editing and creating both build ReviewEditingArgs from the order type and the view
 * model's order id, then start the editor through a launcher registered in onCreate. When the
 * editor returns a true result, the inner callback has the view model refresh the detail on the
 * activity's coroutine scope.
 */
package com.netease.huajia.order_review.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.orderreview.OrderReviewDetailPage
import app.orders.review.ProductType2 as ProductType
import app.orders.review.ReviewUserType
import app.nav.BooleanResult
import app.route.ImageViewerLauncher
import app.route.OrderReviewNavigator.OrderReviewDetailArgs
import app.route.OrderReviewNavigator.ReviewEditingActivityBase
import app.route.OrderReviewNavigator.ReviewEditingArgs
import app.theme.AppTheme
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.netease.huajia.share.ShareUtil
import app.common.showToast
import kotlinx.coroutines.launch
import order_review.editing.OrderReviewDetailViewModel
import ordertype.TargetType
import common.CommonStrings

internal class OrderReviewDetailActivity : AlertActivity() {
    private val viewModel: OrderReviewDetailViewModel by viewModels()
    private lateinit var reviewEditingLauncher: ActivityResultLauncher<ReviewEditingArgs>

    /**
     * Read lazily on first use, which is viewModel.init in onCreate; the !! throws there if the
     * intent lacks the "_arg" extra.
     */
    private val args by lazy { intent.getParcelableExtra<OrderReviewDetailArgs>("_arg")!! }

    /**
     * One instance serves as both the contract and the result callback given to
     * registerForActivityResult.
     */
    private val reviewEditingContract by lazy { ReviewEditingCallback() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before the activity starts, as the activity result API requires;
        // the lateinit launcher must be set before either editor callback runs.
        reviewEditingLauncher = registerForActivityResult(reviewEditingContract, reviewEditingContract)
        viewModel.init(args)
        setContent { showContent() }
    }

    @Composable
    private fun showContent() {
        AppTheme {
            showReviewScreen()
        }
    }

    @Composable
    private fun showReviewScreen() {
        OrderReviewDetailPage(
            onBackClicked = ::closeActivity,
            onReviewImageClicked = ::openImagePreview,
            onModifyReviewClicked = ::launchEditorWithReview,
            onCreateReviewClicked = ::launchEditorForNewReview,
            onTranslate = ::shareReviewContent
        )
    }

    private fun closeActivity() {
        finish()
    }

    private fun openImagePreview(images: List<Media>, index: Int) {
        // Each media item is wrapped by its url only, and index is passed through unchanged.
        val videos = images.map { ImageViewerLauncher.ImageData(it.url) }
        ImageViewerLauncher.openImages(this, videos, index)
    }

    private fun launchEditorWithReview(review: OrderReview) {
        val ovs = args.orderType == ProductType.OVS_PRODUCT
        val orderId = viewModel.orderId
        val userType = review.userType
        // PROJECT orders return without launching the editor; OVS_PRODUCT and PRODUCT map to a
        // product target, and NEW_PROJECT maps to a project target.
        val targetType = when (args.orderType) {
            ProductType.OVS_PRODUCT, ProductType.PRODUCT -> TargetType.PRODUCT
            ProductType.PROJECT -> return
            ProductType.NEW_PROJECT -> TargetType.PROJECT
        }

        // This local args shadows the activity's args property from here on, and it carries the
        // existing review into the editor.
        val args = ReviewEditingArgs(ovs, orderId, userType, targetType, null, false, review)
        reviewEditingLauncher.launch(args)
    }

    private fun launchEditorForNewReview(userType: ReviewUserType) {
        val ovs = args.orderType == ProductType.OVS_PRODUCT
        val orderId = viewModel.orderId
        val targetType = when (args.orderType) {
            ProductType.OVS_PRODUCT, ProductType.PRODUCT -> TargetType.PRODUCT
            ProductType.PROJECT -> return
            ProductType.NEW_PROJECT -> TargetType.PROJECT
        }

        // Same as the edit path but without a review, so the editor starts a new one for the given
        // user type.
        val args = ReviewEditingArgs(ovs, orderId, userType, targetType, null, false)
        reviewEditingLauncher.launch(args)
    }

    private fun shareReviewContent(content: String) {
        // Although the page names this callback onTranslate, it copies the text to the clipboard
        // and then toasts the shared "copied" string.
        ShareUtil.copyToClipboard(this, content)
        val message = getString(CommonStrings.copied)
        showToast(message)
    }

    private inner class ReviewEditingCallback : ReviewEditingActivityBase() {
        override fun onResult(result: BooleanResult?) {
            // A null result or a false value leaves the screen as it is; only true refreshes it.
            if (result?.value == true) {
                coroutineScope.launch {
                    viewModel.refreshReviewDetail(this@OrderReviewDetailActivity)
                }
            }
        }
    }
}
