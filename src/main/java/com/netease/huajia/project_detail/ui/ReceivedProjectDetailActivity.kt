/*
 * Shows a commission order's detail from the artist's side and routes the page's requests to other
 * screens. A ProjectDetailState arrives through the intent and initialises the view model. The
 * Compose page then runs two collectors: one for order events, and one for upload events that open
 * the album or the camera. The abort form, feedback editor and review editor open through result
 * launchers registered in onCreate. A positive result from any of them reloads the detail, as
 * every resume also does.
 */
package com.netease.huajia.project_detail.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.orders.review.ReviewUserType
import app.projectdetail.ui.ReceivedProjectDetailPage
import app.media.picker.AppMediaPicker
import app.projectdetail.vm.MediaEvent
import app.projectdetail.vm.ReceivedOrderDetailViewModel
import app.projectdetail.vm.UiEvent2
import app.route.FeedbackNavigator
import app.route.ImageViewerLauncher
import app.route.OrderReviewNavigator
import app.route.ProjectDetailRouter
import app.theme.AppTheme
import app.util2.ActivityHost
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import ordertype.TargetType
import project.model.ProjectDetailState
import trade.order.OrderType

/**
 * 接稿的详情页 Activity (the artist's side of a commission order)
 */
class ReceivedProjectDetailActivity : AlertActivity() {

    companion object {
        /**
         * Navigates by class name with the payload wrapped as ProjectDetailState, the same type
         * detailArgs reads back from the intent.
         */
        fun launch(activityLauncher: ActivityHost, detail: ProjectDetailPayload) {
            ActivityNavigator.navigate(
                activityLauncher.getContext2(),
                ReceivedProjectDetailActivity::class.java.name,
                ProjectDetailState.create(detail),
            )
        }
    }

    /**
     * Activity-scoped, so the loaded detail and upload state outlive configuration changes.
     */
    private val viewModel: ReceivedOrderDetailViewModel by viewModels()

    /** The payload `ProjectDetailActivity` hands over; its absence crashes on first access. */
    private val detailArgs: ProjectDetailState by lazy {
        ActivityNavigator.getArgs<ProjectDetailState>(intent)!!
    }

    /** The abort form's result: a created request reloads the detail. */
    private val dalvoViaCallback = object : ProjectDetailRouter.DalvoViaPage() {
        override fun onActivityResult(result: ProjectDetailRouter.DalvoViaResult?) {
            // A null result, as when the form closes without setting one, counts as false and
            // causes no reload here.
            if (result?.needRefresh == true) viewModel.refreshProjectDetail()
        }
    }

    /** The feedback editor's and the review editor's results: a sent one reloads the detail. */
    private val feedbackCallback = object : FeedbackNavigator.FeedbackEditRoute() {
        override fun onActivityResult(result: FeedbackNavigator.FeedbackEditResult?) {
            if (result?.shouldUpdate == true) viewModel.refreshProjectDetail()
        }
    }
    /**
     * Only an explicit true from the review editor reloads; false or a missing result leaves the
     * detail as it is.
     */
    private val reviewCallback = object : OrderReviewNavigator.ReviewEditingActivityBase() {
        override fun onActivityResult(result: BooleanResult?) {
            if (result?.value == true) viewModel.refreshProjectDetail()
        }
    }

    /** The upload type dialog's album and camera; what is picked goes up as the current stage's delivery. The save folder for an original goes to the order's actions. */
    private val mediaPicker = AppMediaPicker(
        this,
        onPickResult = { picked -> viewModel.uploadOrderFiles(picked.mapNotNull { it.localMedia }) },
        onPickSaveDirectoryResult = { viewModel.api.notifyPickedSavePath(it) },
    )

    /**
     * Assigned in onCreate; any launch before that throws an UninitializedPropertyAccessException.
     */
    private lateinit var dalvoViaLauncher: ActivityResultLauncher<ProjectDetailRouter.DalvoViaLaunchArgs>
    private lateinit var createFeedbackLauncher: ActivityResultLauncher<FeedbackNavigator.FeedbackEditArgs>
    private lateinit var createReviewLauncher: ActivityResultLauncher<OrderReviewNavigator.ReviewEditingArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each route object serves as both the contract and the callback. All registrations happen
        // in onCreate, before the activity is started, so the launchers are ready before any event
        // can arrive.
        dalvoViaLauncher = registerForActivityResult(dalvoViaCallback, dalvoViaCallback)
        createFeedbackLauncher = registerForActivityResult(feedbackCallback, feedbackCallback)
        createReviewLauncher = registerForActivityResult(reviewCallback, reviewCallback)
        // Registered alongside the launchers so that album, camera and save folder picks can be
        // started from the collectors below.
        mediaPicker.registerLaunchers(this)
        // Initialised before setContent so the page composes against the passed payload rather
        // than an empty view model.
        viewModel.initialize(detailArgs.payload)
        setContent {
            AppTheme {
                ReceivedProjectDetailPage(onBackClicked = { onBackPressed() })
                // Each LaunchedEffect keyed on Unit starts once per composition and is cancelled
                // with it. Keeping two of them lets order events and upload events be collected
                // independently.
                LaunchedEffect(Unit) {
                    viewModel.api.orderEventFlow.collect(::handleEvent)
                }
                LaunchedEffect(Unit) {
                    // Only album and camera events are acted on here. For the album, the upload
                    // cap is read from the current detail and is null while the detail or its
                    // extras have not loaded.
                    viewModel.uploadEvents.collect { event ->
                        when (event) {
                            is MediaEvent.PickingAlbumEvent -> mediaPicker.launchPhotoPicker(
                                maxSelectableCount = viewModel.projectDetail.value?.extras?.artworkFileMaxCount,
                                confirmButtonText = "上传",
                                autoCompress = true,
                            )
                            is MediaEvent.OpenCameraEvent -> mediaPicker.launchCamera()
                            else -> Unit
                        }
                    }
                }
            }
        }
    }

    /** The order's events, as the published detail's `handleEvent` takes them, with the review written as the seller. */
    private fun handleEvent(event: UiEvent2) {
        // Each branch handles one event type. Creating feedback and creating a review go through
        // launchers, so their results come back to the callbacks above. The feedback list,
        // feedback detail, image viewer and save folder picker open without waiting on a result
        // here.
        when (event) {
            is UiEvent2.SendToast -> toast(event.msg)
            is UiEvent2.ImageViewerEvent -> ImageViewerLauncher.openImages(
                this,
                event.imageUrls.map { ImageViewerLauncher.ImageData(url = it) },
                event.initialIndex
            )
            is UiEvent2.BackEvent -> FeedbackNavigator.openList(this)
            is UiEvent2.RouteToFeedbackDetail -> FeedbackNavigator.openDetail(this, event.feedbackId)
            is UiEvent2.RouteToCreateFeedback -> createFeedbackLauncher.launch(
                FeedbackNavigator.FeedbackEditArgs(
                    feedbackTargetType = OrderType.NEW_PROJECT_ORDER,
                    newProjectOrder = event.projectOrder,
                    feedbackCategoryName = event.feedbackCategoryName,
                    feedbackDefaultDescription = event.feedbackDefaultDescription,
                    feedbackCategory = event.feedbackCategory,
                    feedBackTab = FeedbackNavigator.FeedbackTab.QUESTION,
                )
            )
            is UiEvent2.RouteToCreateReview -> createReviewLauncher.launch(
                OrderReviewNavigator.ReviewEditingArgs(
                    ovs = false,
                    orderId = event.orderId,
                    reviewUserType = ReviewUserType.SELLER_REVIEW,
                    orderType = TargetType.PROJECT,
                    initRateToCreateReview = null,
                )
            )
            // The menu's 中止订单 with no request waiting (`routerToDalvoViaPage`).
            is UiEvent2.CloseEvent -> openAbortForm()
            is UiEvent2.PickingSavePathEvent -> mediaPicker.launchSaveDirectoryPicker()
        }
    }

    /** The abort form for the order, as its artist (the seller), as the published detail opens it for the buyer. */
    private fun openAbortForm() {
        // Does nothing until the detail has loaded and includes an order; if either is null, the
        // menu action is silently dropped.
        val detail = viewModel.projectDetail.value ?: return
        val order = detail.order ?: return
        // Opens the form as the seller, with the price taken from the artist's expected salary.
        // When there is no accepted stage, the stage name, pay percent and both stage prices go
        // through as null.
        dalvoViaLauncher.launch(
            ProjectDetailRouter.DalvoViaLaunchArgs(
                orderId = order.id,
                orderTitle = detail.commission.name,
                orderImage = detail.commission.images?.firstOrNull(),
                orderPriceCents = order.artistExpectedSalaryCents,
                contactId = order.demander.nimAccountId,
                sellerIsMe = true,
                acceptedStageName = detail.acceptedStage?.stageName,
                acceptedPayPercent = detail.acceptedStage?.payPercent,
                acceptedPriceCents = detail.acceptedStage?.acceptedPriceCents,
                unacceptedPriceCents = detail.acceptedStage?.unacceptedPriceCents,
                serviceFeeType = order.serviceFeeType
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so changes made on screens opened from here show on return.
        viewModel.refreshProjectDetail()
    }
}
