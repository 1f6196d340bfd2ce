/*
 * Shows one product order's detail screen in Compose, turning the view model's state and events
 * into pages, dialogs, pickers, payment hand-offs and playback. onCreate registers two media
 * pickers and four result launchers, passes the launch arguments to OrderDetailViewModel and only
 * then sets the content. renderScreen and renderContent read the view model's LiveData and uiState
 * flags to choose a status page and show dialogs, while a LaunchedEffect collects the view model's
 * events into handleEvent. Dialog callbacks and launcher results call back into the view model,
 * and several of them reload the order by its id. finishWithResult reports to the caller whether
 * the order changed.
 */
package com.netease.huajia.product_order_detail

import media.playback.PlaybackManager
import app.alert.AlertActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.WindowCompat
import app.orders.buyerguide.showGuideDialog as BuyerNotHandleGuideDialog
import app.orders.buyerguide.BuyerNotHandleWaitTipsDialog
import com.netease.huajia.orders_base.model.OrderInterferedInfo
import com.netease.huajia.product_order_detail.model.MenuItem
import com.netease.huajia.product_order_detail.model.OrderDetail
import com.netease.huajia.product_order_detail.ui.overseas.OrderOfferActivity
import app.dialog.BaseAlertDialog
import app.repository2.ConfigRepository
import ui.countingmode.CountingMode
import app.order.dialog.AbortNeedCheckDialog
import dialog.ConfirmActionDialog
import app.order.dialog.DeadlineEditorConfirmDialog
import app.order.dialog.OrderDetailDialogBlock
import app.order.dialog.QuicklyAbortDialog
import app.order.dialog.QuickActionMenuDialog
import app.order.dialog.SatisfactionSurveyDialog
import trade.order.OrderType as TradeOrderType
import dialog.LoadingDialog
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import app.layout.AppLoadable
import app.loadable.LoadState
import app.media.picker.AppMediaPicker
import app.media2.LocalMedia
import app.media2.MediaManagement
import app.nav.ActivityNavigator
import app.nav.getAppLinkHelper as appRouter
import app.nav.dispatchUri as open
import app.route.BuyerScheduleNavigator
import app.route.FeedbackNavigator
import app.route.ImageViewerLauncher as ImageViewerRouter
import app.route.OrderNavigator2
import app.route.OrderReviewNavigator
import com.netease.huajia.R
import productorders.OrderStatus2
import product_order_detail.ui.ProcessStatePage
import product_order_detail.ui.ResultStatePage
import app.route.WebNavigator
import app.pay.AlipayPayment
import app.pay3.PayChannel
import app.order.dialog.AbortTipDialog
import premium.ProductInquiryInputDialog
import app.orders.review.ReviewUserType as ReviewRole
import app.order.dialog.StopCountdownConfirmDialog
import app.util2.InsetsUtils
import app.theme.AppTheme
import ordertype.TargetType as OrderType
import app.nav.BooleanResult
import app.util.exhaustive
import app.config.ext.meetsMinVersion
import app.order.detail.OrderDetailViewModel
import app.order.detail.updateCountdownCoroutine
import com.netease.huajia.R as CommonR

class OrderDetailActivity : AlertActivity() {

    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes and keeps the
     * loaded order, its flags and orderChanged across a recreation.
     */
    private val viewModel: OrderDetailViewModel by viewModels()

    /**
     * Read from the launching intent on first use, which is initWithLaunchArgs in onCreate; the !!
     * throws there if the intent carries no arguments.
     */
    private val intentArgs: OrderNavigator2.OrderDetailArgs by lazy {
        ActivityNavigator.getBinderArgs<OrderNavigator2.OrderDetailArgs>(intent)!!
    }

    /**
     * Built on first use, which is its registerLaunchers call in onCreate. Its picks become order
     * files through onMediaManagementsPicked, unlike mediaPickerController below.
     */
    private val mediaPicker by lazy {
        createMediaPicker()
    }
    /**
     * Built with the activity instance. Its picks go to onMediaSelected, which fills the inquiry
     * input state instead of adding order files. Its launchers are registered in onCreate.
     */
    private val mediaPickerController = AppMediaPicker(this@OrderDetailActivity, onPickResult = ::onMediaSelected)

    /**
     * Result contract for the review editor. A true result refetches the order by the launch id
     * through getOrderDetail, where the other contracts call loadOrderDetailWithLoading.
     */
    private val orderReviewContract by lazy {
        object : OrderReviewNavigator.ReviewEditingActivityBase() {
            override fun onActivityResult(result: BooleanResult?) {
                if (result != null && result.value) {
                    coroutineScope.launch {
                        viewModel.getOrderDetail(intentArgs.orderId)
                    }
                }
            }
        }
    }

    /**
     * Result contract for the screen opened by RouteDalvoViaEvent. A result with needRefresh
     * reloads the order currently shown, and does nothing if no detail has loaded.
     */
    private val dalvoViaContract by lazy {
        object : OrderNavigator2.DalvoViaActivityContract() {
            override fun onActivityResult(result: OrderNavigator2.DalvoViaResult?) {
                if (result != null && result.needRefresh) {
                    viewModel.orderDetail.value?.id?.let { viewModel.loadOrderDetailWithLoading(it) }
                }
            }
        }
    }

    /**
     * Created on the first PlayMedia event. It binds to the activity lifecycle and hands its
     * playback states to the view model, so audioStates is set only after playback has been
     * requested.
     */
    private val playbackManager by lazy {
        PlaybackManager(this).also {
            it.bindLifecycle(lifecycle)
            viewModel.audioStates = it.playbackStates
        }
    }

    /**
     * Result contract for the offer editor opened by RouterOrderOffer; it uses the same reload
     * rule as the contract above.
     */
    private val offerContract by lazy {
        object : OrderOfferActivity.OfferActivityBase() {
            override fun onActivityResult(result: BooleanResult?) {
                if (result != null && result.value) {
                    viewModel.orderDetail.value?.id?.let { viewModel.loadOrderDetailWithLoading(it) }
                }
            }
        }
    }

    /**
     * Result contract for the feedback form opened by handleInterference; the order is reloaded
     * only when the form reports shouldUpdate.
     */
    private val feedbackContract by lazy {
        object : FeedbackNavigator.FeedbackEditContract() {
            override fun onActivityResult(result: FeedbackNavigator.FeedbackEditResult?) {
                if (result != null && result.shouldUpdate) {
                    viewModel.orderDetail.value?.id?.let { viewModel.loadOrderDetailWithLoading(it) }
                }
            }
        }
    }

    /**
     * All four launchers are assigned in onCreate. Launching one before that throws
     * UninitializedPropertyAccessException, because they are lateinit.
     */
    private lateinit var orderReviewLauncher: ActivityResultLauncher<OrderReviewNavigator.ReviewEditingArgs>

    private lateinit var dalvoViaLauncher: ActivityResultLauncher<OrderNavigator2.DalvoViaLaunchArgs>

    private lateinit var offerLauncher: ActivityResultLauncher<OrderOfferActivity.OrderOfferArgs>

    private lateinit var feedbackLauncher: ActivityResultLauncher<FeedbackNavigator.FeedbackEditArgs>

    /**
     * Picks the page for the order's status and draws nothing until a detail has loaded. A null
     * status only raises unknownStatusShown and draws no page. Each page gets its own back action:
     * the new, paid and later states end in finishWithResult, while cancelled and refused orders
     * only finish.
     */
    @Composable
    fun renderOrderContent(detail: OrderDetail?) {
        detail ?: return
        // Reading .exhaustive on the result makes this when an expression, so every OrderStatus2
        // value and null need a branch, and a new status will not compile until it is handled
        // here.
        when (detail.status) {
            null -> {
                viewModel
                    .uiState
                    .unknownStatusShown
                    .value =
                    true
            }

            // In a new order, seller and buyer get the result page and differ only in the back
            // callback; each callback ends in finishWithResult.
            OrderStatus2.NEW -> {
                if (detail.isCurrentUserSeller) {
                    // The built product snapshot carries no approval status.
                    val needGoToAuth = false
                    if (needGoToAuth) {
                        ProcessStatePage(
                            viewModel = viewModel,
                            onBackPressed = ::onSellerConfirm
                        )
                    } else {
                        ResultStatePage(
                            viewModel = viewModel,
                            onBackPressed = ::onReviewConfirm
                        )
                    }
                } else {
                    ResultStatePage(
                        viewModel = viewModel,
                        onBackPressed = ::onBuyerConfirm
                    )
                }
            }

            // Cancelled or refused orders close on back with no result set.
            OrderStatus2.PAY_TIMEOUT, OrderStatus2.PAY_CANCELLED,
            OrderStatus2.BUYER_CANCELLED, OrderStatus2.SELLER_REFUSED -> {
                ResultStatePage(
                    viewModel = viewModel,
                    onBackPressed = ::onAbortConfirm
                )
            }

            // Paid, running, finished and closed orders share the process page, and back reports
            // the changed flag.
            OrderStatus2.PAID, OrderStatus2.ONGOING, OrderStatus2.FINISHED,
            OrderStatus2.TERMINATED, OrderStatus2.ADMIN_CLOSED -> {
                ProcessStatePage(
                    viewModel = viewModel,
                    onBackPressed = ::finishWithResult
                )
            }

            // For quote statuses the Android config decides. If productOrderConfig meets the
            // minimum version, the screen hands off to a web page and closes; otherwise the in-app
            // process page is shown with the plain back action.
            OrderStatus2.WAIT_SELLER_PRICE, OrderStatus2.WAIT_BUYER_CONFIRM_PRICE -> {
                val config = ConfigRepository.androidConfig
                val minVersion = config?.productOrderConfig
                if (minVersion.meetsMinVersion()) {
                    // This runs once as an effect after composition, so the web page is opened and
                    // finish is called outside the composable body.
                    LaunchedEffect(Unit) {
                        redirectToWebPage()
                    }
                } else {
                    ProcessStatePage(
                        viewModel = viewModel,
                        onBackPressed = ::onBackPressed
                    )
                }
            }
        }.exhaustive

        // Confirming the abort tip opens the abort detail for viewModel.orderAbort.
        BaseAlertDialog(
            shown = viewModel.uiState.showAbortTip,
            title = viewModel.uiState.abortTipMessage.value,
            confirmText = stringResource(R.string.view_detail),
            cancelText = stringResource(R.string.cancel),
            onConfirm = ::openAbortPage
        )
        ConfirmActionDialog(
            showing = viewModel.uiState.confirmActionShown,
            onConfirm = ::onConfirmAction
        )

    }

    private fun onBuyerConfirm() {
        finishWithResult()
    }

    private fun onSellerConfirm() {
        finishWithResult()
    }

    private fun onReviewConfirm() {
        finishWithResult()
    }

    /**
     * Unlike the other confirms, no result intent is set, so the caller gets RESULT_CANCELED with
     * no data, whatever orderChanged holds.
     */
    private fun onAbortConfirm() {
        finish()
    }

    /**
     * Called from the synced-deadline dialog's confirm.
     */
    private fun onArchiveClick() {
        BuyerScheduleNavigator.openMySchedule(this@OrderDetailActivity)
    }

    private fun onRetry() {
        finishWithResult()
    }

    /**
     * Runs from the guide dialog's action button. It hides the guide first, so the guide and the
     * wait tips are not shown together. In the feedback payload the counterpart is the other
     * party: a seller sends the buyer and a buyer sends the seller.
     */
    private fun handleInterference(
        interferedInfo: OrderInterferedInfo?,
        detail: OrderDetail?,
    ) {
        coroutineScope.launch {
            viewModel.uiState.buyerNotHandleGuideShown.value = false
            // The interfered info's service join: while it cannot be applied for yet, the wait tips;
            // else its feedback form, filled with the info's category and text and this order.
            if (interferedInfo?.serviceJoinEnabled != true || detail == null) {
                viewModel.uiState.buyerNotHandleWaitTipsShown.value = true
                return@launch
            }
            // The price sent is productPriceCents, not the payPriceCents that the abort screen
            // receives.
            val product = detail.productOriginalSnapshot
            feedbackLauncher.launch(
                FeedbackNavigator.FeedbackEditArgs(
                    feedbackTargetType = TradeOrderType.PRODUCT_ORDER,
                    feedbackCategory = interferedInfo.applyServiceJoinFeedbackCategory,
                    feedbackCategoryName = interferedInfo.applyServiceJoinFeedbackCategoryName,
                    feedbackDefaultDescription = interferedInfo.applyServiceJoinFeedbackText,
                    productOrder = FeedbackNavigator.FeedbackProductOrder(
                        detail.id,
                        (if (detail.isCurrentUserSeller) detail.buyer else detail.seller).toBasicUser(),
                        product.name,
                        detail.productPriceCents,
                        product.coverImage,
                        product.typeDescription,
                    ),
                    feedBackTab = FeedbackNavigator.FeedbackTab.QUESTION,
                ),
            )
        }
    }

    /**
     * Opens the abort detail directly instead of through dalvoViaLauncher, so its result does not
     * pass through dalvoViaContract and triggers no reload here.
     */
    private fun openAbortPage() {
        val order = viewModel.orderAbort
        OrderNavigator2.openDalvoViaDetail(
            this@OrderDetailActivity,
            order!!.id,
            OrderNavigator2.SourcePage.ORDER_DETAIL_PAGE
        )
    }

    private fun onConfirmAction() {
        viewModel.confirmAction()
    }

    private fun onDeadlineConfirm() {
        viewModel.syncDeadlineToSchedule()
    }

    private fun onDeadlineCancel() {
        viewModel.skipDeadlineSync()
    }

    /**
     * Hands the action string to the app's link router; the help-center guide uses it for question
     * clicks.
     */
    private fun openLink(action: String) {
        appRouter().open(this@OrderDetailActivity, action)
    }

    /**
     * Always sets RESULT_OK, with the view model's orderChanged packed into the intent through
     * ActivityNavigator so the caller can read it.
     */
    private fun finishWithResult() {
        val intent = Intent()
        ActivityNavigator.putResult(
            intent,
            OrderNavigator2.ProductOrderDetailLaunchResult(viewModel.orderChanged)
        )
        setResult(RESULT_OK, intent)
        finish()
    }

    // Unsupported quote orders are opened as a web page when one is given, otherwise a toast is shown
    private fun redirectToWebPage() {
        val url = viewModel.orderExtras.value?.inquiryInfoUrl
        if (!url.isNullOrBlank()) {
            appRouter().open(this, url)
        } else {
            toast(getString(R.string.order_type_not_supported))
        }
        // finish runs in both branches, so for these statuses the screen closes once the effect
        // has run.
        finish()
    }

    /**
     * Back is caught here only once orderChanged is true, so leaving reports the change. Otherwise
     * the system back finishes with no result.
     */
    @Composable
    fun renderScreen() {
        BackHandler(enabled = viewModel.orderChanged) {
            onRetry()
        }
        AppTheme {
            renderContent()
        }
    }

    /**
     * Observes load state, detail and extras, lets AppLoadable reload through getOrderDetail, and
     * composes every dialog. Each dialog's visibility is a uiState or actions flag in the view
     * model, so a dialog is shown or hidden by setting its flag.
     */
    @Composable
    fun renderContent() {
        val loadState = viewModel.loadState.observeAsState().value
        val detail = viewModel.orderDetail.observeAsState().value
        val extras = viewModel.orderExtras.observeAsState().value
        val interferedInfo = extras?.interferedInfo
        // The leave check needs both the view model's needCheckBeforeLeave and a non-blank
        // leaveTip in the extras. With a missing or blank tip, back handling falls to
        // renderScreen.
        val showLeaveCheck = viewModel.needCheckBeforeLeave &&
            !viewModel.orderExtras.value?.leaveTip.isNullOrBlank()
        // This handler is composed after the one in renderScreen, so when both are enabled it
        // takes the back press and asks for confirmation instead of finishing.
        BackHandler(enabled = showLeaveCheck) {
            showAbortNeedCheck()
        }
        // loadState is read with !!, so it must hold a value before the first composition.
        // onResume sets this same state to LOADING when reloadOnResume is set.
        AppLoadable(
            state = loadState!!,
            updateState = { viewModel.loadState.value = it },
            performLoad = {
                viewModel.loadState.value = if (viewModel.getOrderDetail(intentArgs.orderId).first) {
                    LoadState.LOADED
                } else {
                    LoadState.ERROR_CAN_BE_RETRIED
                }
            },
            errorWithRetryText = viewModel.errorMessage ?: "",
            content = { renderOrderContent(detail) })
        OrderDetailDialogBlock(viewModel = viewModel)
        QuickActionMenuDialog(viewModel = viewModel)
        LoadingDialog(viewModel.uiState.showLoading.value)
        DeadlineEditorConfirmDialog(
            showState = viewModel.uiState.deadlineEditorShown,
            deadline = viewModel.orderDeadline,
            onConfirm = ::onDeadlineConfirm,
            onCancel = ::onDeadlineCancel
        )
        // Confirming this dialog opens the user's schedule through onArchiveClick.
        BaseAlertDialog(
            shown = viewModel.uiState.scheduleSyncedShown,
            title = "接单成功，已为您将截稿时间自动同步到档期。",
            confirmText = "查看档期",
            onConfirm = ::onArchiveClick,
            cancelText = stringResource(CommonR.string.common_got_it)
        )
        val guideShown = viewModel.uiState.buyerNotHandleGuideShown.value
        // Keyed on the flag, so help-center configs are fetched each time the guide is switched
        // on, not on every recomposition.
        LaunchedEffect(guideShown) {
            if (guideShown) {
                viewModel.getHelpCenterConfigs()
            }
        }
        // The guide dialog is composed only once the questions have loaded, so the first show
        // waits for getHelpCenterConfigs.
        viewModel.helpCenterQuestions.value?.let { guideQuestions ->
            BuyerNotHandleGuideDialog(
                show = guideShown,
                questions = guideQuestions,
                actionText = interferedInfo?.serviceJoinButtonText,
                isLoading = false,
                isRerun = false,
                onQuestionClick = ::openLink,
                onActionClick = {
                    handleInterference(interferedInfo, detail)
                },
                setShouldShowToFalse = ::dismissBuyerNotHandleGuide
            )
        }
        // The wait time and its description come from the interfered info; a missing description
        // is shown as empty text.
        BuyerNotHandleWaitTipsDialog(
            showDialog = viewModel.uiState.buyerNotHandleWaitTipsShown.value,
            time = interferedInfo?.canApplyServiceJoinTsSecs,
            description = interferedInfo?.serviceJoinWaitDescription ?: "",
            setShouldShowToFalse = {
                dismissBuyerNotHandleWaitTips()
            }
        )
        // Confirming pauses the order's countdown; cancelling only clears the flag.
        StopCountdownConfirmDialog(
            shouldShow = viewModel.uiState.stopCountdownShown,
            stopCountdownStatus = ::pauseOrder,
            negativeCallback = {
                dismissStopCountdown()
            },
        )
        val surveyExtras = viewModel.orderExtras.observeAsState().value
        // Composed only when the extras carry a survey. A submitted score goes to
        // submitSurveyScore with the current detail.
        surveyExtras?.satisfactionSurvey?.let {
            SatisfactionSurveyDialog(
                showing = viewModel.uiState.satisfactionSurveyShown.value,
                onDismiss = {
                    clearSurveyFlag()
                },
                content = it.title,
                options = it.options,
                onSubmit = { score ->
                    submitSurveyScore(
                        detail = detail!!,
                        score = score
                    )
                }
            )
        }
        val reasonExtras = viewModel.orderExtras.observeAsState().value
        val mCancelableReasonItem = reasonExtras?.lostContactReason
        // The description uses the title of the lost-contact reason. Abort ends the order with
        // that reason's value, and does nothing if the detail or the reason is missing.
        QuicklyAbortDialog(
            shouldShow = viewModel.uiState.quicklyAbortShown,
            description = "终止原因：${mCancelableReasonItem?.title ?: ""}",
            onAbortClicked = {
                cancelOrderByMenu(
                    detail = detail,
                    item = mCancelableReasonItem
                )
            }
        )
        // Raised by back when the leave check is on. One choice pauses the countdown, the other
        // closes the screen with no result.
        AbortNeedCheckDialog(
            showing = viewModel.uiState.abortNeedCheckShown,
            onPauseOrder = ::pauseOrder,
            onCancelOrder = ::closeScreen
        )
        AbortTipDialog(
            showState = viewModel.uiState.abortTipShown,
            onPositive = ::clearRefundFlag,
        )
        // The three offer confirmations lead to acceptOrderWork, cancelCooperation and
        // cancelInquiry in viewModel.actions.
        BaseAlertDialog(
            shown = viewModel.actions.acceptingFlag,
            title = stringResource(R.string.offer_confirm_content),
            confirmText = stringResource(R.string.offer_confirm_ok),
            onConfirm = ::onPrimaryAction,
            cancelText = stringResource(R.string.offer_confirm_cancel)
        )
        BaseAlertDialog(
            shown = viewModel.actions.cancelingFlag,
            title = "",
            message = AnnotatedString(stringResource(R.string.offer_reject_content)),
            confirmText = stringResource(R.string.offer_reject_ok),
            onConfirm = ::onSecondaryAction,
            cancelText = stringResource(R.string.offer_reject_cancel)
        )
        BaseAlertDialog(
            shown = viewModel.actions.cancelingInquiryFlag,
            title = stringResource(R.string.offer_cancel_content),
            confirmText = stringResource(R.string.offer_cancel_ok),
            onConfirm = ::onTertiaryAction,
            cancelText = stringResource(R.string.offer_cancel_cancel)
        )
        val inquiryDetail = viewModel.orderDetail.observeAsState().value
        // Composed whenever a detail exists. Min and max price are both the snapshot price, so the
        // quote range is that single value. Photo picks go to loadMoreMedia and video picks to
        // refreshMedia.
        inquiryDetail?.let { orderDetail ->
            ProductInquiryInputDialog(
                premiumService = viewModel.actions.getPremiumService(),
                minPrice = orderDetail.productOriginalSnapshot.price,
                maxPrice = orderDetail.productOriginalSnapshot.price,
                isBuyer = true,
                inputState = viewModel.actions.orderState,
                onPickMedia = ::loadMoreMedia,
                onPickVideo = ::refreshMedia,
                onSubmit = {
                    uploadImage(orderDetail)
                }
            )
        }
        // Keyed on Unit, so collection starts once when renderContent enters composition and is
        // cancelled when it leaves.
        LaunchedEffect(Unit) {
            viewModel.events
                .filterIsInstance<OrderDetailViewModel.OrderDetailEvent>()
                .collect { event ->
                    handleEvent(event)
                }
        }
    }

    /**
     * Maps each view model event to an action here: payment, a picker, a viewer, a launcher,
     * playback or a reload. Several branches read orderDetail with !! and so expect the detail to
     * be loaded before the event. RouterOrderOffer and Refresh instead return quietly when it is
     * missing.
     */
    private fun handleEvent(event: OrderDetailViewModel.OrderDetailEvent) {
        val activity = this@OrderDetailActivity
        when (event) {
            // The view model's pay events, routed as the built ConfirmOrderActivity routes them: the epay H5 cashier
            // in the app's web view, Alipay through its SDK; the status is checked on their return.
            is OrderDetailViewModel.OrderDetailEvent.RouteEPayHtmlEvent -> {
                WebNavigator.open(activity, event.payElement.payUrl, isEPay = true)
            }

            is OrderDetailViewModel.OrderDetailEvent.RouteAlipayEvent -> {
                // The payment callback rechecks the order status. onResume skips its own check
                // when the selected channel is ALIPAY, so this callback is that channel's only
                // check in this file.
                AlipayPayment(event.response.orderInfo) { viewModel.checkOrderStatus(activity) }.initialize(activity)
            }

            is OrderDetailViewModel.OrderDetailEvent.EPayBalancePayResultEvent,
            is OrderDetailViewModel.OrderDetailEvent.RouteWeChatEvent -> {
                // For these two events only the status is rechecked; no other payment step runs
                // here.
                viewModel.checkOrderStatus(activity)
            }

            is OrderDetailViewModel.OrderDetailEvent.ShowToast -> {
                toast(event.msg)
            }

            is OrderDetailViewModel.OrderDetailEvent.PickingAlbumEvent -> {
                // Album picks are capped by artworkFileMaxCount from the extras. They go through
                // mediaPicker, so the results reach onMediaManagementsPicked and are added as
                // order files.
                val extras = viewModel.orderExtras.value
                mediaPicker.launchPhotoPicker(
                    maxSelectableCount = extras?.artworkFileMaxCount,
                    confirmButtonText = "上传",
                    autoCompress = true
                )
            }

            is OrderDetailViewModel.OrderDetailEvent.PickingFileEvent -> {
                mediaPicker.launchAppFilePicker()
            }

            is OrderDetailViewModel.OrderDetailEvent.OpenCameraEvent -> {
                mediaPicker.launchCamera()
            }

            is OrderDetailViewModel.OrderDetailEvent.RouteImageViewerEvent -> {
                // Only the artwork viewer page is handled; events for any other page are ignored.
                if (event.page == "order_artwork_image_viewer") {
                    val images = event.imageUrls.map { ImageViewerRouter.ImageData(url = it) }
                    ImageViewerRouter.openImages(this@OrderDetailActivity, images, event.initialIndex)
                }
            }

            is OrderDetailViewModel.OrderDetailEvent.ClosePage -> {
                finish()
            }

            is OrderDetailViewModel.OrderDetailEvent.RouteOrderReviewEvent -> {
                val detail = viewModel.orderDetail.value!!
                // The review role follows the current user's side of the order.
                val role = if (detail.isCurrentUserSeller) ReviewRole.SELLER_REVIEW else ReviewRole.BUYER_REVIEW
                orderReviewLauncher.launch(
                    OrderReviewNavigator.ReviewEditingArgs(
                        ovs = false,
                        orderId = event.orderId,
                        reviewUserType = role,
                        orderType = OrderType.PRODUCT,
                        initRateToCreateReview = null
                    )
                )
            }

            OrderDetailViewModel.OrderDetailEvent.RouteDalvoViaEvent -> {
                val detail = viewModel.orderDetail.value!!
                // The accepted stage may be null, in which case the four stage fields are passed
                // as null.
                val stage = viewModel.acceptedStage.value
                val counterpartName = if (detail.isCurrentUserSeller) detail.buyer.name else detail.seller.name
                dalvoViaLauncher.launch(
                    OrderNavigator2.DalvoViaLaunchArgs(
                        detail.id,
                        detail.productOriginalSnapshot.name,
                        detail.productOriginalSnapshot.coverImage,
                        detail.payPriceCents,
                        counterpartName,
                        detail.isCurrentUserSeller,
                        stage?.stageName,
                        stage?.payPercent,
                        stage?.acceptedPriceCents,
                        stage?.unacceptedPriceCents,
                        detail.productOriginalSnapshot.serviceFeeType,
                        OrderNavigator2.OvsRefundFeeInfo(
                            detail.ovsRefundFeeBearer,
                            detail.ovsRefundFeeDescription,
                            detail.ovsRefundFeeCents,
                            detail.ovsChannelFeeCents
                        )
                    )
                )
            }

            // The view model's other events: its page close, a file's save-path pick and its texts.
            OrderDetailViewModel.OrderDetailEvent.DismissPage -> finish()

            is OrderDetailViewModel.OrderDetailEvent.PickingSavePathEvent -> {
                mediaPicker.launchSavePicker(event.orderFile.fileName, event.orderFile.fileType)
            }

            is OrderDetailViewModel.OrderDetailEvent.TextEvent -> toast(event.text)

            is OrderDetailViewModel.OrderDetailEvent.RouterOrderOffer -> {
                // Returns before launching if no detail has loaded. A missing offer is passed as
                // null offer info, and isModifyOffer is passed through unchanged.
                val detail = viewModel.orderDetail.value ?: return
                val offer = viewModel.actions.getOffer()
                val offerInfo = offer?.let {
                    OrderOfferActivity.OfferInfo(it.priceCents, it.description, it.expectedFinishTimeSec)
                }
                offerLauncher.launch(OrderOfferActivity.OrderOfferArgs(detail.id, event.isModifyOffer, offerInfo))
            }

            is OrderDetailViewModel.OrderDetailEvent.PlayMedia -> {
                // The first event creates playbackManager. A false isPlaying releases the player
                // instead of pausing it.
                if (event.isPlaying) playbackManager.playUrl(event.url) else playbackManager.releasePlayer()
            }

            // No screen in the app lists a chat's pinned messages.
            is OrderDetailViewModel.OrderDetailEvent.RouterMsgPinList -> Unit

            OrderDetailViewModel.OrderDetailEvent.Refresh -> {
                // Set before the null checks, so finishWithResult reports a change even when the
                // detail or its id is missing and no reload runs.
                viewModel.orderChanged = true
                val detail = viewModel.orderDetail.value ?: return
                val id = detail.id ?: return
                viewModel.loadOrderDetailWithLoading(id)
            }
        }
    }

    private fun dismissBuyerNotHandleGuide() {
        viewModel
            .uiState
            .buyerNotHandleGuideShown
            .value = false
    }

    private fun dismissBuyerNotHandleWaitTips() {
        viewModel
            .uiState
            .buyerNotHandleWaitTipsShown
            .value = false
    }

    private fun dismissStopCountdown() {
        viewModel
            .uiState
            .stopCountdownShown
            .value = false
    }

    private fun clearSurveyFlag() {
        viewModel.uiState.satisfactionSurveyShown.value = false
    }

    private fun submitSurveyScore(detail: OrderDetail, score: Int) {
        // The survey's score goes with the buyer's acceptance of the work, as the view model sends it.
        viewModel.confirmReceiveOrder(
            detail.id, score
        )
    }

    /**
     * Needs both the order id and the reason value; if either is missing, the abort click does
     * nothing.
     */
    private fun cancelOrderByMenu(detail: OrderDetail?, item: MenuItem?) {
        val orderId = detail?.id
        val itemId = item?.value
        if (orderId == null || itemId == null) return
        viewModel.terminateOrder(
            orderId = orderId,
            reasonType = itemId
        )
    }

    /**
     * Pauses the countdown of the loaded order for the stop-countdown and leave-check dialogs;
     * with no loaded id nothing happens.
     */
    private fun pauseOrder() {
        viewModel.orderDetail.value?.id?.let { viewModel.updateCountdownCoroutine(it, CountingMode.PAUSED) }
    }

    private fun closeScreen() {
        finish()
    }

    private fun showAbortNeedCheck() {
        viewModel
            .uiState
            .abortNeedCheckShown
            .value = true
    }

    private fun clearRefundFlag() {
        viewModel
            .uiState
            .abortTipShown
            .value = false
    }

    private fun onPrimaryAction() {
        viewModel.actions.acceptOrderWork()
    }

    private fun onSecondaryAction() {
        viewModel.actions.cancelCooperation()
    }

    private fun onTertiaryAction() {
        viewModel.actions.cancelInquiry()
    }

    private fun loadMoreMedia() {
        val state = viewModel.actions.orderState
        // At most 20 images in total
        val remaining = (20 - state.items.size).coerceAtLeast(0)
        val maxSize = state.maxFileSize
        mediaPickerController.launchPhotoPicker(
            supportedFileTypeList = state.uploadedFileList,
            maxSelectableCount = remaining,
            singlePhotoSizeMax = maxSize
        )
    }

    /**
     * Opens the file picker through the same controller, limited only by per-file size, so its
     * results reach onMediaSelected as well.
     */
    private fun refreshMedia() {
        val state = viewModel.actions.orderState
        val maxSize = state.maxFileSize
        mediaPickerController.launchFilePicker(singlePhotoSizeMax = maxSize)
    }

    private fun uploadImage(detail: OrderDetail) {
        viewModel.actions.updateInquiry(this@OrderDetailActivity, detail)
    }

    private fun createMediaPicker(): AppMediaPicker {
        // The built picker returns camera shots through the same result as the album; a picked save path goes to
        // the view model.
        return AppMediaPicker(
            this@OrderDetailActivity,
            onPickResult = ::onMediaManagementsPicked,
            onPickSavePathResult = viewModel::notifyPickedSavePath,
        )
    }

    /**
     * Entries without a local media are dropped. The rest are added to the order id from the
     * launch arguments, not to the loaded detail's id.
     */
    private fun onMediaManagementsPicked(mediaManagements: List<MediaManagement>) {
        val selected = ArrayList<LocalMedia>()
        mediaManagements.forEach {
            val media = it.localMedia
            media?.let { selected.add(it) }
        }
        viewModel.addOrderFile(intentArgs.orderId, selected)
    }

    /**
     * An empty pick is ignored. Other items go into the inquiry input state and are not uploaded
     * here.
     */
    private fun onMediaSelected(selected: List<MediaManagement>) {
        if (selected.isEmpty()) return
        viewModel.actions.orderState.addItems(
            selected
        )
    }

    /**
     * Sets an edge-to-edge layout with transparent bars, then registers every picker and result
     * launcher during creation, which the Activity Result API requires before the activity starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setTransparentSystemBars(window, getColor(CommonR.color.page_background))
        mediaPicker.registerLaunchers(this)
        mediaPickerController.registerLaunchers(this)
        // Each contract object serves as both the contract and its own result callback.
        orderReviewLauncher = registerForActivityResult(orderReviewContract, orderReviewContract)
        dalvoViaLauncher = registerForActivityResult(dalvoViaContract, dalvoViaContract)
        feedbackLauncher = registerForActivityResult(feedbackContract, feedbackContract)
        offerLauncher = registerForActivityResult(offerContract, offerContract)
        // init runs before setContent so the first composition sees the initialised state.
        viewModel.initWithLaunchArgs(intentArgs)
        setContent { renderScreen() }
    }

    /**
     * A pending reload sets loadState to LOADING and clears the flag; otherwise the shown order is
     * refetched in the background. After that, the pay status is rechecked unless the selected
     * channel is ALIPAY, whose payment callback does the check.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.reloadOnResume) {
            viewModel.loadState.value = LoadState.LOADING
            viewModel.reloadOnResume = false
        } else {
            coroutineScope.launch {
                // Skipped when no detail has loaded yet, for example on the first resume before
                // the initial load ends.
                viewModel.orderDetail.value?.id?.let { viewModel.getOrderDetail(it) }
            }
        }
        val type = viewModel.selectedPayOption.value?.payMethod?.methodType
        // type is null when no pay option is selected, and in that case the status check still
        // runs.
        if (type == PayChannel.ALIPAY) return
        viewModel.checkOrderStatus(this)
    }
}
