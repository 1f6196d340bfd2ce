/*
 * Renders the process page of a published project: a tab row and pager over the view model's tabs,
 * an optional intervention banner, and a bottom bar whose buttons depend on the order status. The
 * view model holds all shared state. Its uiState supplies the project payload. Its tabs and
 * current tab drive the pager in both directions. The menu list built here from status and extras
 * decides whether a "more" entry appears in the bar. Click handlers are top-level functions that
 * check for abort info before paying, terminating or requesting, then route through navigators or
 * the view model's projectOrderActions.
 */
package app.projectdetail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppActionButton as PrimaryButton
import app.button2.AppActionButton as SecondaryButton
import app.layout.AppLoadable
import app.layout.EmptyLayout
import app.layout.Tab as TabItem
import app.download.DownloadAllFilesBar
import app.ui.util.expandTouchArea
import app.filedownload.DownloadScene
import app.price.PriceFormatter
import app.common.showToast
import app.interfere.InterferedInfoBanner
import app.loadable.LoadState
import app.artwork2.ArtworkStage as IntermediateStatus
import app.artwork2.OrderStatusId as PayType
import app.order.file.OrderDetailTab
import app.orderui.OrderDetailTabs
import app.projectdetail.vm.PublishedProjectDetailUIState as PublishedProjectDetailUiState
import app.projectdetail.vm.PublishedProjectDetailViewModel
import app.route.CharacterCardNavigator
import app.route.FeedbackNavigator
import app.route.FileDownloadNavigator
import app.route.ImageViewerLauncher
import app.route.OrderReviewNavigator
import app.route.PayNavigator
import app.route.WebNavigator
import app.theme.AppTheme
import app.orders.buyerguide.BuyerNotHandleGuideTips
import app.ui.divider.ListDivider as AppDivider
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.orders_base.model.OrderInterferedInfo
import com.netease.huajia.project_detail.model.OrderInfoForProjectDetail
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import com.netease.huajia.route.ChatRouter
import kotlinx.coroutines.launch
import com.netease.huajia.R as AbortR
import com.netease.huajia.R as OrderUiR
import com.netease.huajia.R as ReportR
import com.netease.huajia.R as UiKitR

@Composable
internal fun PublishedProjectProcessPageContent(vm: PublishedProjectDetailViewModel = viewModel()) {
    val uiState = vm.uiState
    // Nothing is drawn until both the payload and its order exist; either return leaves the page
    // empty rather than showing partial content.
    val payload = uiState.projectDetail ?: return
    val detail = payload.order ?: return
    val ctx = LocalContext.current

    // Rebuilds the entries of the "more" menu whenever the order status changes
    LaunchedEffect(detail.status) {
        // Only status is a key, so the extras read below are taken as they are when the effect
        // runs; a later change to the extras alone does not rebuild the list.
        val actions = mutableListOf<ProjectMenuDialogMenuData>()
        when (detail.status) {
            // Only ONGOING orders offer paying the current stage and terminating; every other
            // status starts from an empty list.
            PayType.ONGOING -> {
                actions.add(ProjectMenuDialogMenuData(UiKitR.string.pay_stage) { payCurrentStage(vm, ctx, payload, detail) })
                actions.add(ProjectMenuDialogMenuData(UiKitR.string.terminate_order) { terminateOrder(vm, ctx) })
            }
            else -> Unit
        }

        if (vm.projectOrderActions.orderDetailExtras.value?.interferedInfo?.showInterferedMenuEntrance == true) {
            actions.add(ProjectMenuDialogMenuData(OrderUiR.string.view_interfere) { showInterferedDialog(vm) })
        }
        if (vm.projectOrderActions.orderDetailExtras.value?.canReport == true) {
            actions.add(ProjectMenuDialogMenuData(ReportR.string.report) { reportOrder(vm, payload) })
        }

        vm.setMenus(actions)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        val pages = vm.tabs.value
        // The page count lambda reads vm.tabs.value each time it is asked, while pages is the list
        // read in this composition and used for keys and tab lookups.
        val pagerState = rememberPagerState(pageCount = { vm.tabs.value.size })
        OrderDetailTabs(pages, vm.getCurrentTab())
        AppDivider()
        // Pager and current tab are kept in sync both ways: a swipe writes the current tab, and a
        // change of current tab, such as a tap in OrderDetailTabs, scrolls the pager.
        LaunchedEffect(pagerState.currentPage) {
            vm.getCurrentTab().value = vm.tabs.value[pagerState.currentPage]
        }
        LaunchedEffect(vm.getCurrentTab().value) {
            val targetIndex = vm.tabs.value.indexOfFirst { it.id == vm.getCurrentTab().value.id }
            // Skipping the scroll when the index already matches stops the two effects from
            // feeding each other after a swipe.
            if (targetIndex != pagerState.currentPage) {
                pagerState.animateScrollToPage(targetIndex)
            }
        }

        // Keying pages by tab id ties each page's state to its tab rather than to its position in
        // the list.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            key = { index -> pages[index].id },
        ) { index ->
            val tabId = pages[index].id
            // A tab id that matches no OrderDetailTab gives null and leaves that page blank.
            when (OrderDetailTab.values().firstOrNull { it.id == tabId }) {
                OrderDetailTab.REFERENCES -> {
                    ReferencePage(vm)
                }
                OrderDetailTab.ORDER_PROCESS -> {
                    ProjectTimeLinePage(viewModel = vm.projectOrderActions, orderStatus = detail.status, abortDetail = payload.orderAbortInfo, orderDetail = payload.order, pageState = vm.getTracker())
                }
                OrderDetailTab.FILE -> {
                    ProjectFiles(vm)
                }
                OrderDetailTab.ORDER_PRICE_HISTORY -> {
                    val donate = vm.projectOrderActions.priceHistory.pageState
                    // Price history loads through LoadProcessInfoSuspend for this order; tapping
                    // an image opens the viewer at that image's index in the list.
                    PriceHistoryPage(
                        donate,
                        performLoad = { LoadProcessInfoSuspend(vm, detail) },
                        onImageClicked = { imgs, imageIndex -> previewImages(ctx, imgs, imageIndex) },
                    )
                }
                null -> Unit
            }
        }

        Column {
            AppDivider()
            val interferedInfo = vm.projectOrderActions.orderDetailExtras.value?.interferedInfo
            val tip = interferedInfo?.serviceJoinTips
            // Finished means the intervention has a feedback id; this one flag picks both the
            // banner's button label and what its click opens.
            val isFinished = interferedInfo?.hasInterferedFeedbackId() == true
            if (interferedInfo?.hasServiceJoinTips() == true) {
                // The banner appears only when hasServiceJoinTips() is true, which is what the
                // non-null assertion on tip relies on.
                InterferedInfoBanner(
                    isFinished,
                    tip!!,
                    stringResource(if (isFinished) OrderUiR.string.view_result else OrderUiR.string.view_detail),
                    { openInterferedInfo(isFinished, interferedInfo, ctx, vm) },
                )
            }

            // BottomBar receives the plain UI state. Its callbacks map as follows: request opens
            // the accept-files confirmation, detail routes to creating a review, order opens the
            // review detail, and abort shows the menu dialog.
            BottomBar(
                uiState,
                onRequest = { requestOrderAction(vm, ctx) },
                onDetail = { openOrderDetail(vm, detail) },
                onOrder = { shareOrder(ctx, detail) },
                onAbort = { showAbortDialog(vm) }
            )
        }
    }
}

@Composable
private fun BottomBar(
    vm: PublishedProjectDetailUiState,
    onRequest: () -> Unit,
    onDetail: () -> Unit,
    onOrder: () -> Unit,
    onAbort: () -> Unit
) {
    val payload = vm.projectDetail ?: return
    val detail = payload.order ?: return
    val extras = payload.extras
    val ctx = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
    ) {
        // The download bar appears only when extras allow it, and only ready and accessible files
        // go to the download screen; for example, three files with one not ready passes two.
        if (extras?.canDownloadFiles == true) {
            val files = detail.orderFiles
                .filter { it.isReady && it.isAccessible }
            DownloadAllFilesBar(
                Modifier.clickable(onClick = { openOrderFiles(ctx, files) })
            )
        }

        // With an empty menu list there is no "more" text, so the row uses a 12dp start padding
        // instead of 0.
        val noActions = vm.menusForProjectMenuDialog.isEmpty()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = if (!noActions) 0.dp else 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (!noActions) {
                // Weight 1 lets the "more" text take the leftover width and pushes the buttons to
                // the end.
                Row(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(UiKitR.string.more),
                        modifier = Modifier.clickable(onClick = onAbort).expandTouchArea(12),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.body2,
                    )
                }
            }

            // The when covers every status plus null, so the statuses listed here show no buttons
            // at all.
            when (detail.status) {
                null, PayType.NEW, PayType.PAY_TIMEOUT, PayType.PAY_CANCELLED, PayType.ADMIN_CLOSED -> Unit
                PayType.ONGOING -> {
                    BottomBarChatButton("", ctx, detail)
                    // Example: stages of size 1 with no order files hides the request button,
                    // while null stages makes singleStage false, so the button is shown.
                    val singleStage = detail.stages?.size == 1
                    // A single-stage order without files has no stage to request
                    if (!(singleStage && detail.orderFiles.isEmpty())) {
                        // The button text is built from the current stage's name, and a missing
                        // stage gives no name.
                        val stageName = payload.currentStage?.name ?: ""
                        PrimaryButton(text = "" + stageName, subText = "", onClick = onRequest)
                    }
                }
                PayType.FINISHED -> {
                    BottomBarChatButton("", ctx, detail)
                    // If isReviewedBy(false) is true, the button is view review, which opens the
                    // review detail through onOrder. If it is false, the button is go review,
                    // which routes to creating a review through onDetail. A null review status
                    // shows no button.
                    when (detail.reviewStatus?.isReviewedBy(false)) {
                        true -> PrimaryButton(text = stringResource(UiKitR.string.view_review), subText = "", onClick = onOrder)
                        false -> PrimaryButton(text = stringResource(UiKitR.string.go_review), subText = "", onClick = onDetail)
                        null -> Unit
                    }
                }
                PayType.TERMINATED -> {
                    BottomBarChatButton("", ctx, detail)
                }
            }
        }
    }
}

@Composable
private fun BottomBarChatButton(text: String, context: Context, detail: OrderInfoForProjectDetail) {
    SecondaryButton(
        text = "",
        subText = text,
        onClick = { openChat(context, detail) },
    )
}

private fun openChat(context: Context, detail: OrderInfoForProjectDetail) {
    // The chat is opened with the artist's nimAccountId as the contact.
    ChatRouter.openChatWithExtras(context, contactId = detail.artist.nimAccountId)
}

private fun openOrderFiles(context: Context, files: List<OrderFile>) {
    FileDownloadNavigator.startDownload(context, FileDownloadNavigator.Args(files), DownloadScene.PROJECT_ORDER_DETAIL)
}

/**
 * Pays the current stage. It stops with a toast when the order has abort info and does nothing
 * when payOrderInfo is missing; otherwise every argument comes from the order, the payload and its
 * extras.
 */
private fun payCurrentStage(
    vm: PublishedProjectDetailViewModel,
    context: Context,
    payload: ProjectDetailPayload,
    detail: OrderInfoForProjectDetail,
) {
    if (vm.uiState.projectDetail?.orderAbortInfo != null) {
        context.showToast(context.getString(AbortR.string.abort_tip_pay))
        return
    }
    val payInfo = payload.payOrderInfo ?: return
    // The boolean after the stages tells whether a stage pay option is set on the order.
    PayNavigator.launchPay(
        context,
        detail.id,
        false,
        detail.payPriceCents,
        detail.artist.uid,
        payload.currentStage,
        detail.stages,
        detail.stagePayOption != null,
        payload.commission.name,
        detail.remark,
        payInfo,
        payload.extras?.resultPriceTip,
    )
}

/**
 * Uses the same abort guard as paying, with its own toast, then hands termination to
 * projectOrderActions.
 */
private fun terminateOrder(vm: PublishedProjectDetailViewModel, context: Context) {
    if (vm.uiState.projectDetail?.orderAbortInfo != null) {
        context.showToast(context.getString(AbortR.string.abort_tip_terminate))
        return
    }
    vm.projectOrderActions.routerToDalvoViaPage()
}

/**
 * This menu action for viewing the intervention only sets originalDownloadEnabled, the same as the
 * unfinished-banner click.
 */
private fun showInterferedDialog(vm: PublishedProjectDetailViewModel) {
    vm.projectOrderActions.originalDownloadEnabled.value = true
}

private fun reportOrder(vm: PublishedProjectDetailViewModel, payload: ProjectDetailPayload) {
    // The feedback route is called with checkConfig false and the current payload.
    vm.projectOrderActions.routeToFeedback(checkConfig = false, projectDetail = payload)
}

private fun openInterferedInfo(
    isFinished: Boolean,
    info: OrderInterferedInfo,
    context: Context,
    vm: PublishedProjectDetailViewModel,
) {
    // A finished intervention opens the feedback detail by its id and does nothing if the id is
    // null; an unfinished one sets originalDownloadEnabled.
    if (isFinished) {
        info.interferedFeedbackId?.let { FeedbackNavigator.openDetail(context, it) }
        return
    }
    vm.projectOrderActions.originalDownloadEnabled.value = true
}

/**
 * Requesting a stage is blocked with a toast while abort info exists; otherwise the UI state is
 * copied with the accept-files confirmation flag set, and all other fields are kept.
 */
private fun requestOrderAction(vm: PublishedProjectDetailViewModel, context: Context) {
    vm.uiState.projectDetail?.orderAbortInfo?.let {
        context.showToast(context.getString(AbortR.string.abort_tip_2))
        return
    }
    vm.setUiState(vm.uiState.copy(showAcceptOrderFileConfirmDialog = true))
}

private fun openOrderDetail(vm: PublishedProjectDetailViewModel, detail: OrderInfoForProjectDetail) {
    vm.projectOrderActions.routeToCreateReview(detail.id)
}

private fun shareOrder(context: Context, detail: OrderInfoForProjectDetail) {
    OrderReviewNavigator.openOrderReviewDetailAsProject(context, orderId = detail.id)
}

private fun showAbortDialog(vm: PublishedProjectDetailViewModel) {
    vm.setProjectMenuDialogVisible(true)
}

@Composable
private fun ReferencePage(
    viewModel: PublishedProjectDetailViewModel
) {
    val orderInfo = viewModel.uiState.projectDetail?.order ?: return
    // Cards default to an empty list, so a missing commission still reaches ReferenceContent; a
    // click on the pinned tip runs ReferenceStateUpdateSuspend.
    val cards = viewModel.uiState.projectDetail?.commission?.characterCards ?: emptyList()
    ReferenceContent(orderInfo, cards, viewModel.getOrderReferenceState()) { ReferenceStateUpdateSuspend(viewModel) }
}

/** The references tab's body (the pinned messages' tip, the character cards); the received detail's tab composes it too. */
@Composable
internal fun ReferenceContent(
    orderInfo: OrderInfoForProjectDetail,
    cards: List<CharacterCard>,
    state: PublishedProjectDetailViewModel.OrderReferencePageState,
    onPinnedMessagesClicked: suspend () -> Unit,
) {
    val context = LocalContext.current

    // The pinned tip and the cards decide the content; with neither, the empty layout is shown
    // once loading is done.
    val isNotHandle = state.hasPinnedMessages
    val showContent = isNotHandle || cards.isNotEmpty()
    // This scope lives with the composable, so a pinned-messages call still running is cancelled
    // when the content leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Runs once each time this content enters composition and turns a LOADED state back to
    // LOADING, so AppLoadable sees a loading state again instead of the previous loaded one.
    LaunchedEffect(Unit) {
        if (state.loadableState.value == LoadState.LOADED) {
            state.loadableState.value = LoadState.LOADING
        }
    }
    // On error, errMsg is shown with a retry; loading calls state.initPage with this order.
    AppLoadable(
        state = state.loadableState,
        errorWithRetryText = state.errMsg.value,
        performLoad = { state.initPage(orderInfo) },
    ) {
        if (!showContent) {
            EmptyLayout(title = "暂无参考信息", modifier = Modifier.fillMaxSize())
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                if (isNotHandle) {
                    BuyerNotHandleGuideTips(
                        showIcon = true,
                        tipsText = stringResource(UiKitR.string.project_detail_pinned_messages_tip),
                        tipsSubText = null,
                        onActionClicked = { coroutineScope.launch { onPinnedMessagesClicked() } }
                    )
                }

                // A click on a card opens that character card's detail by its id.
                CharacterCardsBlock(
                    characterCards = cards,
                    onCharacterCardClicked = { card: CharacterCard ->
                        CharacterCardNavigator.openDetail(context, card.id)
                    }
                )
            }
        }
    }
}

@Composable
private fun ProjectFiles(vm: PublishedProjectDetailViewModel) {

    // Files are listed only when the order has some; otherwise the empty content gives a message
    // chosen by status.
    val payload = vm.uiState.projectDetail
    val detail = payload?.order ?: return

    Column(modifier = Modifier.fillMaxSize()) {
        if (detail.orderFiles.isNotEmpty()) {
            val orderAbortInfo = vm.uiState.projectDetail?.orderAbortInfo
            val extras = vm.uiState.projectDetail?.extras

            // shouldShow comes from shouldShowFiles, so whether file contents are visible follows
            // the order status and its stage.
            OrderFilesContent(
                orderInfoState = vm.projectOrderActions,
                detail = detail,
                orderAbortInfo = orderAbortInfo,
                extras = extras,
                allOrderFiles = detail.orderFiles,
                shouldShow = shouldShowFiles(detail.status, detail.finishStatus)
            )
        } else {
            EmptyOrderFilesContent(modifier = Modifier.fillMaxWidth(), detail = detail)
        }
    }
}

private fun previewImages(ctx: Context, imgs: List<Media>, index: Int) {
    // Every media item is marked previewable, and the viewer opens at index, the tapped image's
    // position in imgs.
    val list = imgs.map { m -> ImageViewerLauncher.ImageData(url = m.url, mimeType = m.mimeType, canPreview = true) }
    ImageViewerLauncher.openImages(ctx, list, initialPosition = index)
}

private fun shouldShowFiles(orderStatus: PayType?, intermediateStatus: IntermediateStatus?): Boolean {
    // Both whens are exhaustive over their enums, so a new constant needs a case here. Example:
    // ONGOING with RECEIVING_ARTWORK gives true, ONGOING with INIT gives false, and FINISHED gives
    // true whatever the stage.
    return when (orderStatus) {
        PayType.PAY_TIMEOUT,
        PayType.PAY_CANCELLED -> false
        PayType.NEW -> false
        PayType.ONGOING -> when (intermediateStatus) {
            IntermediateStatus.RECEIVING_ARTWORK,
            IntermediateStatus.FINISHED -> true
            IntermediateStatus.INIT,
            IntermediateStatus.TERMINATING,
            IntermediateStatus.CANCELING,
            IntermediateStatus.REJECTING,
            null -> false
        }
        PayType.FINISHED,
        PayType.TERMINATED,
        PayType.ADMIN_CLOSED -> true
        null -> false
    }
}

@Composable
private fun EmptyOrderFilesContent(modifier: Modifier = Modifier, detail: OrderInfoForProjectDetail) {
    // Only ADMIN_CLOSED changes the message, inserting the order's pay price formatted from cents;
    // every other status, null included, shows the plain empty text.
    val emptyText = when (detail.status) {
        PayType.ONGOING, PayType.FINISHED, PayType.PAY_TIMEOUT, PayType.PAY_CANCELLED, PayType.TERMINATED, null, PayType.NEW -> {
            stringResource(UiKitR.string.empty_order_files)
        }
        PayType.ADMIN_CLOSED -> {
            val formattedPrice = PriceFormatter.formatCents(detail.payPriceCents)
            stringResource(UiKitR.string.empty_order_files_size, formattedPrice)
        }
    }
    EmptyLayout(
        modifier = modifier.fillMaxSize().background(MaterialTheme.colors.surface),
        painter = painterResource(id = UiKitR.drawable.ic_empty),
        title = emptyText
    )
}
