/*
 * Runs the screen where a user writes an order review. It binds a Compose page to
 * ReviewEditingViewModel and keeps the view model's reviewImages list in step with several
 * activity-result launchers. Images come from the local media picker, from the project or product
 * order-file selector (picked by the order's TargetType), and from the editable image viewer,
 * whose result replaces the list with the entries it kept. The view model drives navigation by
 * emitting OrderReviewDetailEvent values that EventBlock collects. Every launcher is registered in
 * onCreate before the content is set.
 */
package com.netease.huajia.order_review.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.config2.UserPermissions
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.ext2.launchOnIo
import app.media.picker.AppMediaPicker
import app.media2.MediaManagement as MediaSelection
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.orderreview.ReviewEditingPage
import common.CommonStrings
import reviewres.ReviewStrings
import app.route.ImageViewerLauncher.EditableImageViewerActivityBase
import app.route.ImageViewerLauncher.EditableImageViewerArgs
import app.route.ImageViewerLauncher.EditableImageData
import app.route.ImageViewerLauncher.EditableImageViewerResult
import app.route.ImageViewerLauncher.ImageData
import app.route.ImageViewerLauncher.filterMatchingResults
import app.route.OrderReviewNavigator
import app.route.OrderNavigator2.ProductOrderFilesSelectorActivityContract
import app.route.OrderNavigator2.ProductOrderFilesSelectorLaunchArgs
import app.route.OrderNavigator2.ProductOrderFilesSelectorLaunchResult
import app.route.ProjectDetailRouter.ProjectOrderFilesSelectorLaunchArgs
import app.route.ProjectDetailRouter.ProjectOrderFilesSelectorLaunchResult
import app.route.ProjectDetailRouter.ProjectOrderFilesSelectorPage
import app.theme.AppTheme
import app.common.showToast
import java.io.File
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import order_review.editing.OrderReviewDetailEvent
import order_review.editing.ReviewEditingViewModel
import ordertype.TargetType
import rating.RatingStore
import ratingguide.RatingGuideDialog.checkShowRatingGuideDialog

/** 订单评价 */
class ReviewEditingActivity : AlertActivity() {
    /**
     * Scoped to this activity, so the review state survives configuration changes and is shared by
     * the page, the dialogs and the result contracts.
     */
    private val viewModel by viewModels<ReviewEditingViewModel>()

    /**
     * Read on first access, which is viewModel.initialize in onCreate. If the "_arg" extra is
     * missing, the !! throws there.
     */
    private val args: OrderReviewNavigator.ReviewEditingArgs by lazy {
        intent.getParcelableExtra<OrderReviewNavigator.ReviewEditingArgs>("_arg")!!
    }

    /**
     * Created lazily so the activity already exists as its context. Picked media flows into
     * onImagesAdded.
     */
    private val imagePicker by lazy { AppMediaPicker(context = this, onPickResult = this::onImagesAdded) }
    /**
     * Assigned in onCreate. Launching before that throws because the lateinit property is not yet
     * initialized.
     */
    private lateinit var imageViewerLauncher: ActivityResultLauncher<EditableImageViewerArgs>

    private lateinit var projectOrderFilesSelectorLauncher: ActivityResultLauncher<ProjectOrderFilesSelectorLaunchArgs>
    private lateinit var productOrderFilesSelectorLauncher: ActivityResultLauncher<ProductOrderFilesSelectorLaunchArgs>

    /**
     * Puts a BooleanResult(true) into the result Intent. The caller can then tell a submitted
     * review apart from the back button, which calls finish() without setResult and so returns
     * RESULT_CANCELED.
     */
    private fun finishWithResult() {
        val data = Intent()
        val result = BooleanResult(true)
        ActivityNavigator.putResult(data, result)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Appends to the end of the shared list and keeps the images already chosen.
     */
    private fun onImagesAdded(addedImages: List<MediaSelection>) {
        viewModel.state.reviewImages.addAll(addedImages)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered before the activity starts, so this runs first in onCreate
        // rather than on demand.
        imagePicker.registerLaunchers(this)
        // One ProductFilesResultContract object serves as both the contract and the result
        // callback, because it subclasses the viewer contract and overrides onResult.
        imageViewerLauncher = registerForActivityResult(productFilesContract, productFilesContract)

        projectOrderFilesSelectorLauncher = registerForActivityResult(projectMediaContract, projectMediaContract)
        productOrderFilesSelectorLauncher = registerForActivityResult(productMediaContract, productMediaContract)
        // Initialized before setContent so the first composition reads state that already matches
        // the launch args.
        viewModel.initialize(args)
        setContent {
            AppTheme {
                ReviewEditingPage(onBackClicked = {
                    finish()
                })
                DialogBlock()
                EventBlock()
            }
        }

        // Every emission of RatingStore.scoreFlow runs the rating-guide check again.
        coroutineScope.launch {
            RatingStore.scoreFlow.collect {
                checkShowRatingGuideDialog(activity = this@ReviewEditingActivity)
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        // The loading dialog's visibility follows the view model flag. The confirm dialog below
        // shows only while its own flag is true.
        showLoadingDialog(viewModel.state.showLoadingDialog.value)
        if (viewModel.state.showModifyReviewConfirmDialog.value) {
            basicAlertDialog(
                title = stringResource(id = ReviewStrings.submit_review_dialog_title),
                negativeText = stringResource(ReviewStrings.submit_review_dialog_cancel),
                positiveText = stringResource(CommonStrings.confirm),
                onDismiss = {
                    viewModel.state.showModifyReviewConfirmDialog.value = false
                },
                onPositiveClicked = {
                    coroutineScope.launchOnIo {
                        // Submission runs on an IO coroutine. The flag below is cleared at once,
                        // so the dialog closes without waiting for the submit to finish.
                        viewModel.submitReview(activity = this@ReviewEditingActivity)
                    }
                    viewModel.state.showModifyReviewConfirmDialog.value = false
                }
            )
        }
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so collection starts once when this block enters composition and is not
        // restarted on recomposition.
        LaunchedEffect(key1 = Unit) {
            viewModel.eventChannel.collectLatest { event ->
                when (event) {
                    is OrderReviewDetailEvent.ReturnToPrevious -> {
                        // Opens the review detail only when the caller asked for it, then finishes
                        // with a true result either way. Product orders pass ovs as well as
                        // orderId, while project orders pass only orderId.
                        when (viewModel.launchArgs.orderType) {
                            TargetType.PRODUCT -> {
                                if (args.routeToReviewDetailAfterSubmittingSuccessfully) {
                                    OrderReviewNavigator.openOrderReviewDetailForOvs(
                                        context = this@ReviewEditingActivity,
                                        ovs = args.ovs,
                                        orderId = args.orderId
                                    )
                                }
                                this@ReviewEditingActivity.finishWithResult()
                            }
                            TargetType.PROJECT -> {
                                if (args.routeToReviewDetailAfterSubmittingSuccessfully) {
                                    OrderReviewNavigator.openOrderReviewDetailAsProject(
                                        context = this@ReviewEditingActivity,
                                        orderId = args.orderId
                                    )
                                }
                                this@ReviewEditingActivity.finishWithResult()
                            }
                        }
                    }
                    is OrderReviewDetailEvent.DismissDialog -> {
                        // Opens the order-file selector that matches the order type.
                        // maxSelectCount is the view model's remainingSlots(), which caps how many
                        // files can be picked. When the clientWatermarkTool permission is set, the
                        // watermark checkbox is shown and starts checked.
                        when (viewModel.launchArgs.orderType) {
                            TargetType.PRODUCT -> {
                                productOrderFilesSelectorLauncher.launch(
                                    if (UserPermissions.clientWatermarkTool) {
                                        ProductOrderFilesSelectorLaunchArgs(
                                            orderId = viewModel.launchArgs.orderId,
                                            maxSelectCount = viewModel.remainingSlots(),
                                            isFromReview = true,
                                            showWatermarkCheckbox = true,
                                            initialSelectedWatermark = true,
                                        )
                                    } else {
                                        ProductOrderFilesSelectorLaunchArgs(
                                            orderId = viewModel.launchArgs.orderId,
                                            maxSelectCount = viewModel.remainingSlots(),
                                            isFromReview = true,
                                        )
                                    }
                                )
                            }

                            TargetType.PROJECT -> {
                                projectOrderFilesSelectorLauncher.launch(
                                    if (UserPermissions.clientWatermarkTool) {
                                        ProjectOrderFilesSelectorLaunchArgs(
                                            orderId = viewModel.launchArgs.orderId,
                                            maxSelectCount = viewModel.remainingSlots(),
                                            isFromReview = true,
                                            showWatermarkCheckbox = true,
                                            initialSelectedWatermark = true,
                                        )
                                    } else {
                                        ProjectOrderFilesSelectorLaunchArgs(
                                            orderId = viewModel.launchArgs.orderId,
                                            maxSelectCount = viewModel.remainingSlots(),
                                            isFromReview = true,
                                        )
                                    }
                                )
                            }
                        }
                    }
                    is OrderReviewDetailEvent.RouteToImageViewerEditingUI -> {
                        // Passes the whole current list and the tapped index. Each entry gets a
                        // File only when it has a local path and a url only when it has remote
                        // media, so either may be null.
                        imageViewerLauncher.launch(
                            EditableImageViewerArgs(
                                initialPosition = event.startIndex,
                                imageList = viewModel.state.reviewImages.map {
                                    EditableImageData(
                                        imageData = ImageData(
                                            file = it.localMedia?.filePath?.let { File(it) },
                                            url = it.media?.url,
                                        )
                                    )
                                }
                            )
                        )
                    }
                    is OrderReviewDetailEvent.SendToast -> {
                        // Shows the message carried by the event.
                        showToast(event.msg)
                    }
                }
            }
        }
    }

    /**
     * Turns each selected project order file into a MediaSelection and appends it. Every entry
     * gets the result's single isWatermarkSelected flag. A null result leaves the list unchanged.
     */
    private class ProjectMediaResultContract(private val activity: ReviewEditingActivity) : ProjectOrderFilesSelectorPage() {
        override fun onResult(result: ProjectOrderFilesSelectorLaunchResult?) {
            if (result == null) {
                return
            }
            activity.viewModel.state.reviewImages.addAll(
                result.selectedOrderFiles.map {
                    MediaSelection(
                        media = it,
                        isWatermarkSelected = result.isWatermarkSelected
                    )
                }
            )
        }
    }

    /**
     * Works the same way as the project contract, but for product order files. A null result adds
     * nothing, and each new entry shares the result's watermark flag.
     */
    private class ProductMediaResultContract(private val activity: ReviewEditingActivity) : ProductOrderFilesSelectorActivityContract() {
        override fun onResult(result: ProductOrderFilesSelectorLaunchResult?) {
            if (result == null) {
                return
            }
            activity.viewModel.state.reviewImages.addAll(
                result.selectedOrderFiles.map {
                    MediaSelection(
                        media = it,
                        isWatermarkSelected = result.isWatermarkSelected
                    )
                }
            )
        }
    }

    /**
     * Lazy, so `this` is passed only after the activity is constructed. The first access is the
     * registration in onCreate.
     */
    private val projectMediaContract: ProjectMediaResultContract by lazy { ProjectMediaResultContract(this) }
    private val productMediaContract: ProductMediaResultContract by lazy { ProductMediaResultContract(this) }

    private class ProductFilesResultContract(
        private val activity: ReviewEditingActivity
    ) : EditableImageViewerActivityBase() {
        /**
         * A null result leaves the current images as they are.
         */
        override fun onResult(result: EditableImageViewerResult?) {
            if (result == null) {
                return
            }
            // Computed before clear(), because filterMatchingResults reads the current list.
            // Clearing first would leave nothing to match against.
            val filterResult = activity.viewModel.state.reviewImages.filterMatchingResults(result)
            // Clearing and refilling the same list object, instead of assigning a new one, keeps
            // every reader of reviewImages pointed at the updated contents.
            activity.viewModel.state.reviewImages.clear()
            activity.viewModel.state.reviewImages.addAll(filterResult)
        }
    }

    /**
     * Lazy for the same reason as the media contracts: it needs the finished activity and is first
     * used when registered in onCreate.
     */
    private val productFilesContract by lazy { ProductFilesResultContract(this) }
}
