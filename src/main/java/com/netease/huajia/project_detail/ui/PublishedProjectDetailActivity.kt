/*
 * Hosts the screen for a project the user has published: it reads the launch state from the
 * intent, puts it into the view model, and renders the Compose page with its dialog block. In
 * onCreate, six result launchers are registered, each paired with a small nested callback that
 * asks the view model to reload the project detail on a positive result. EventBlock collects the
 * view model's order and routing flows and turns them into toasts, viewers, pickers or launches of
 * those registered launchers. The detail is also reloaded on every resume and on any shared
 * EventBus event.
 */
package com.netease.huajia.project_detail.ui

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import applylist.ApplyListPageContract
import applylist.ApplyListPageLaunchArgs
import applylist.ApplyListPageLaunchResults
import project.model.ProjectDetailState
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import app.orders.review.ReviewUserType
import app.projectdetail.ui.PublishedProjectDetailDialogBlock
import app.projectdetail.ui.PublishedProjectDetailPage
import app.projectdetail.vm.ProjectRoute
import app.projectdetail.vm.PublishedProjectDetailViewModel
import app.projectdetail.vm.UiEvent2
import systembars.EdgeToEdgeHelper
import app.repository2.EventBus
import kotlinx.coroutines.launch
import app.media.picker.AppMediaPicker
import app.nav.ActivityNavigator
import app.nav.BooleanResult as ProjectOrderPayResultParams
import androidx.lifecycle.lifecycleScope
import res.ColorRes
import app.route.EditLaunchArgs
import app.route.EditLaunchResults
import app.route.FeedbackNavigator
import app.route.ImageViewerLauncher
import app.route.PinMessageRoutes as MessagePinRouter
import app.route.OrderReviewNavigator
import app.route.ProjectDetailRouter
import app.route.ProjectEditActivityBase
import app.route.DalsaRenActivityBase
import app.route.DalsaRenArgs
import ordertype.TargetType
import app.theme.AppTheme
import trade.order.OrderType
import app.util2.ActivityHost
import app.util2.InsetsUtils

/**
 * 发布的详情页 Activity
 */
class PublishedProjectDetailActivity : AlertActivity() {

    companion object{
        /**
         * Packs the payload and both flags into a ProjectDetailState and navigates by class name.
         * onCreate reads the state back through detailArgs and copies the flags into the view
         * model state.
         */
        fun launch(
            activityLauncher: ActivityHost,
            detail: ProjectDetailPayload,
            showBillPayDialogAfterPageLoaded:Boolean,
            autoSendInvitationAfterPageLoaded:Boolean,
        ) {
            ActivityNavigator.navigate(
                activityLauncher.getContext2(),
                PublishedProjectDetailActivity::class.java.name,
                ProjectDetailState.create(detail, showBillPayDialogAfterPageLoaded, autoSendInvitationAfterPageLoaded)
            )
        }
    }


    /**
     * Scoped to this activity by viewModels(), so the same instance outlives configuration
     * changes; the nested callbacks reach it through their activity reference.
     */
    private val viewModel: PublishedProjectDetailViewModel by viewModels()

    /**
     * These launchers are assigned only in onCreate. Launching one earlier throws
     * UninitializedPropertyAccessException. They are only launched from handlers driven by the
     * composed content, which is set after registration.
     */
    private lateinit var dalsaRenLauncher: ActivityResultLauncher<DalsaRenArgs>
    private lateinit var projectEditLauncher: ActivityResultLauncher<EditLaunchArgs>
    private lateinit var dalvoViaLauncher: ActivityResultLauncher<ProjectDetailRouter.DalvoViaLaunchArgs>
    private lateinit var createFeedbackLauncher: ActivityResultLauncher<FeedbackNavigator.FeedbackEditArgs>
    private lateinit var createReviewLauncher: ActivityResultLauncher<OrderReviewNavigator.ReviewEditingArgs>
    private lateinit var applyListPageLauncher: ActivityResultLauncher<ApplyListPageLaunchArgs>


    /**
     * The non-null assertion throws if the activity was started without a ProjectDetailState in
     * its intent, for example by not going through launch.
     */
    private val detailArgs: ProjectDetailState by lazy {
        ActivityNavigator.getArgs<ProjectDetailState>(intent)!!
    }
    /**
     * Each callback is built on first access in onCreate. That single instance is passed to
     * registerForActivityResult as both the contract and the result callback.
     */
    private val orderAbortCallback: OrderAbortResultCallback by lazy(::createOrderAbortCallback)
    private val projectEditContract: ProjectEditResultCallback by lazy(::createProjectEditCallback)
    private val payResultCallback: PayResultCallback by lazy(::createPayResultCallback)
    private val confirmCallback: ConfirmResultCallback by lazy(::createConfirmCallback)
    private val imagePicker: AppMediaPicker by lazy(::createImagePicker)
    private val feedbackResultCallback: FeedbackResultCallback by lazy(::createFeedbackResultCallback)
    private val reviewSubmitCallback: ReviewSubmitResultCallback by lazy(::createReviewSubmitCallback)

    private fun createPayResultCallback() = PayResultCallback(this)
    private fun createOrderAbortCallback() = OrderAbortResultCallback(this)
    private fun createProjectEditCallback() = ProjectEditResultCallback(this)
    private fun createConfirmCallback() = ConfirmResultCallback(this)
    private fun createFeedbackResultCallback() = FeedbackResultCallback(this)
    private fun createReviewSubmitCallback() = ReviewSubmitResultCallback(this)

    /**
     * 项目订单支付结果回调
     */
    private class PayResultCallback(
        private val activity: PublishedProjectDetailActivity
    ) : DalsaRenActivityBase() {
        // The result is ignored, so any return, including a null or cancelled result, triggers a
        // reload.
        override fun onActivityResult(result: ProjectOrderPayResultParams?) {
            activity.viewModel.refreshProjectDetail()
        }
    }

    /**
     * 项目编辑结果回调
     */
    private class ProjectEditResultCallback(
        private val activity: PublishedProjectDetailActivity
    ) : ProjectEditActivityBase() {
        /**
         * The two checks are independent: one result can both reload the detail and show the
         * alert. A null result does neither.
         */
        override fun onActivityResult(result: EditLaunchResults?) {
            if (result?.editSuccess == true) {
                activity.viewModel.refreshProjectDetail()
            }

            if (result?.isChangedInvitePriceType == true) {
                // Runs in lifecycleScope, so the call is cancelled if the activity is destroyed
                // before it runs.
                activity.lifecycleScope.launch {
                    activity.viewModel.setAlertVisible(true)
                }
            }
        }
    }

    /**
     * 订单中止结果回调
     */
    private class OrderAbortResultCallback(
        private val activity: PublishedProjectDetailActivity
    ) : ProjectDetailRouter.DalvoViaPage() {
        override fun onActivityResult(result: ProjectDetailRouter.DalvoViaResult?) {
            if (result?.needRefresh == true) {
                activity.viewModel.refreshProjectDetail()
            }
        }
    }

    /**
     * 参与列表结果回调
     */
    private class ConfirmResultCallback(
        private val activity: PublishedProjectDetailActivity
    ) : ApplyListPageContract() {
        /**
         * choiceSuccessful wins. When it is true, the detail reloads and the early return skips
         * the badge check below, even if changedApplyMask is also true.
         */
        override fun onActivityResult(result: ApplyListPageLaunchResults?) {
            // 是否选中项目结果
            if (result?.choiceSuccessful == true) {
                activity.viewModel.refreshProjectDetail()
                return
            }
            if (result?.changedApplyMask == true) {
                // Hides the apply badge by writing its state value directly, without a reload.
                activity.viewModel.applyBadge.visible.value = false
            }
        }
    }

    /**
     * 反馈结果回调
     */
    private class FeedbackResultCallback(
        private val activity: PublishedProjectDetailActivity
    ) : FeedbackNavigator.FeedbackEditRoute() {
        override fun onActivityResult(result: FeedbackNavigator.FeedbackEditResult?) {
            if (result?.shouldUpdate == true) {
                activity.viewModel.refreshProjectDetail()
            }
        }
    }

    /**
     * 写评价后提交回调
     */
    private class ReviewSubmitResultCallback(
        private val activity: PublishedProjectDetailActivity
    ) : OrderReviewNavigator.ReviewEditingActivityBase() {
        /**
         * The result is a BooleanResult: only an explicit true value reloads, while null or false
         * leaves the page as is.
         */
        override fun onActivityResult(result: ProjectOrderPayResultParams?) {
            if (result?.value == true) {
                activity.viewModel.refreshProjectDetail()
            }
        }
    }

    /**
     * The picker forwards the chosen save directory to onImageSelected. The Uri is nullable and is
     * passed on unchanged.
     */
    private fun createImagePicker(): AppMediaPicker {
        return AppMediaPicker(
            context = this,
            onPickSaveDirectoryResult = { uri ->
                onImageSelected(uri)
            },
        )
    }

    /**
     * The view model owns what happens next with the picked path; the activity only relays it.
     */
    private fun onImageSelected(uri: Uri?) {
        viewModel.projectOrderActions.notifyPickedSavePath(uri)
    }

    @Composable
    private fun composeContent() {
        // Wraps the whole body in the app theme, so the page and its dialogs share the same
        // styling.
        AppTheme {
            composeContentBody()
        }
    }

    @Composable
    private fun composeContentBody() {
        // The page, the dialog block and EventBlock are all emitted in the same composition.
        // EventBlock draws nothing and only starts the collectors.
        PublishedProjectDetailPage(
            onBackClicked = ::onBackClicked,
        )

        // Confirming a selected apply starts the order pay flow with that apply id.
        PublishedProjectDetailDialogBlock(
            onConfirmSelectApplyClicked = ::launchOrderPay
        )

        EventBlock()

    }

    private fun onBackClicked() { onBackPressed() }

    /**
     * The pay result comes back through PayResultCallback, which reloads the detail.
     */
    private fun launchOrderPay(applyId: String) {
        dalsaRenLauncher.launch(DalsaRenArgs(applyId))
    }

    @Composable
    private fun EventBlock(){
        // Keyed on Unit, each effect starts once when EventBlock enters composition and is
        // cancelled when it leaves. Each collect runs in its own effect so that one suspended
        // collector does not hold up the others.
        LaunchedEffect(Unit) {
            viewModel.projectOrderActions.orderEventFlow.collect { event ->
                handleEvent(event)
            }
        }

        LaunchedEffect(Unit) {
            viewModel.getEventFlow().collect { event ->
                handleProjectEdit(event)
            }
        }

        // 监听订单刷新事件
        LaunchedEffect(Unit) {
            // The event's content is ignored; every emission causes a full reload.
            EventBus.getSharedEvents().collect {
                viewModel.refreshProjectDetail()
            }
        }
    }

    /**
     * Maps each order-related UI event to a platform action. Edit, feedback, review and abort
     * requests go through registered launchers so their results come back to the matching
     * callbacks.
     */
    private fun handleEvent(result: UiEvent2) {
        when (result) {
            is UiEvent2.SendToast -> toast(result.msg)
            is UiEvent2.ImageViewerEvent -> ImageViewerLauncher.openImages(
                this,
                result.imageUrls.map { ImageViewerLauncher.ImageData(url = it) },
                result.initialIndex
            )
            is UiEvent2.PickingSavePathEvent -> imagePicker.launchSaveDirectoryPicker()
            is UiEvent2.BackEvent -> FeedbackNavigator.openList(this)
            is UiEvent2.RouteToFeedbackDetail -> FeedbackNavigator.openDetail(
                this,
                result.feedbackId,
            )
            is UiEvent2.RouteToCreateFeedback -> {
                // The target type and tab are fixed here. The category, description and order all
                // come from the event.
                createFeedbackLauncher.launch(
                    FeedbackNavigator.FeedbackEditArgs(
                        feedbackTargetType = OrderType.NEW_PROJECT_ORDER,
                        newProjectOrder = result.projectOrder,
                        feedbackCategoryName = result.feedbackCategoryName,
                        feedbackDefaultDescription = result.feedbackDefaultDescription,
                        feedbackCategory = result.feedbackCategory,
                        feedBackTab = FeedbackNavigator.FeedbackTab.QUESTION,
                    )
                )
            }
            is UiEvent2.RouteToCreateReview -> {
                // ovs, review user type and target type are fixed values, and no initial rating is
                // passed, so the review page starts without one.
                createReviewLauncher.launch(
                    OrderReviewNavigator.ReviewEditingArgs(
                        ovs = false,
                        orderId = result.orderId,
                        reviewUserType = ReviewUserType.BUYER_REVIEW,
                        orderType = TargetType.PROJECT,
                        initRateToCreateReview = null,
                    )
                )
            }
            is UiEvent2.CloseEvent -> {
                // Reads the current uiState, not the launch payload, so the abort page gets the
                // latest loaded order.
                val orderDetail = viewModel.uiState.projectDetail ?: return // 如果订单中止弹窗，但项目为空，不弹窗
                val featuredOrderItem = orderDetail.order ?: return // 同样，再空一层
                // The accepted-stage fields are all null when the detail has no accepted stage.
                // The contact id is null and sellerIsMe is false.
                dalvoViaLauncher.launch(
                    ProjectDetailRouter.DalvoViaLaunchArgs(
                        orderId = featuredOrderItem.id,
                        orderTitle = orderDetail.commission.name,
                        orderImage = orderDetail.commission.images?.firstOrNull(),
                        orderPriceCents = featuredOrderItem.payPriceCents,
                        contactId = null,
                        sellerIsMe = false,
                        acceptedStageName = orderDetail.acceptedStage?.stageName,
                        acceptedPayPercent = orderDetail.acceptedStage?.payPercent,
                        acceptedPriceCents = orderDetail.acceptedStage?.acceptedPriceCents,
                        unacceptedPriceCents = orderDetail.acceptedStage?.unacceptedPriceCents,
                        serviceFeeType = featuredOrderItem.serviceFeeType
                    )
                )
            }
        }
    }

    /**
     * Handles routing events from the view model's second event flow, separate from the order
     * events.
     */
    private fun handleProjectEdit(result: ProjectRoute) {
        when (result) {
            is ProjectRoute.RouteToProjectEdit -> {
                // The project id comes from the launch payload, which onCreate also writes into
                // the view model state as projectId.
                projectEditLauncher.launch(
                    EditLaunchArgs(
                        projectId = detailArgs.payload.commission.id,
                        isPayingOrPrepaid = result.isPayingOrPrepaid
                    )
                )
            }
            is ProjectRoute.RouteApplyListPage -> {
                // 跳转到参与列表
                applyListPageLauncher.launch(result.launchArgs)
            }
            is ProjectRoute.RouteToMsgPinList -> {
                // Opened without a launcher, so nothing is reloaded when the pinned message list
                // returns.
                MessagePinRouter.openPinMessageList(this, result.sessionId)
            }
        }
    }

    /**
     * AndroidX requires registerForActivityResult to be called before the activity reaches
     * STARTED. That is why every registration, including the image picker's, happens here before
     * setContent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.setEdgeToEdge(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.systemBarBackground))

        // 注册结果监听
        // 支付结果监听
        dalsaRenLauncher = registerForActivityResult(
            payResultCallback,
            payResultCallback
        )

        // 项目编辑结果监听
        projectEditLauncher = registerForActivityResult(
            projectEditContract,
            projectEditContract
        )

        // 发布评价后提交
        createReviewLauncher = registerForActivityResult(
            reviewSubmitCallback,
            reviewSubmitCallback
        )

        // 跳转中止订单
        dalvoViaLauncher = registerForActivityResult(
            orderAbortCallback,
            orderAbortCallback
        )

        // 提交反馈/查看反馈状态
        createFeedbackLauncher = registerForActivityResult(
            feedbackResultCallback,
            feedbackResultCallback
        )

        applyListPageLauncher = registerForActivityResult(
            confirmCallback,
            confirmCallback
        )

        // Must run in onCreate alongside the other registrations, or launchSaveDirectoryPicker
        // would have no launcher to use.
        imagePicker.registerLaunchers(this)

        // Copies the current uiState and overrides only these four fields from the launch state.
        // All other fields keep whatever values the view model already holds.
        viewModel.initialize(
            viewModel.uiState.copy(
                projectId = detailArgs.payload.commission.id,
                projectDetail = detailArgs.payload,
                showBillPayDialogAfterInvitedListLoaded = detailArgs.showBillPayDialogAfterPageLoaded,
                autoSendInvitationAfterInvitedListLoaded = detailArgs.autoSendInvitationAfterPageLoaded
            )
        )
        // Set last, so every launcher and the view model state are in place before any composable
        // can emit events.
        setContent { composeContent() }
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the first resume right after onCreate. After returning from any child
        // screen, this reload happens in addition to any reload triggered by a result callback.
        lifecycleScope.launch {
            viewModel.refreshProjectDetail()
        }
    }
}
