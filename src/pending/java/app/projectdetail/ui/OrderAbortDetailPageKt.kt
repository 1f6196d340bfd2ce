package app.projectdetail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.appbar.AppCommonTopAppBar
import app.button2.AppIconButton
import app.common.CommonStrings
import app.common.PriceFormatter
import app.common.StringResources
import app.common.model.OrderState
import coreui.CoreActivity
import app.dialog.AppLoadingDialog
import app.dialog.basicAlertDialog
import app.dialog.gridDialog
import app.dialog.manualCustomerServiceActionItem
import app.event.TrackPage
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.loadable.LoadState
import app.nav.ActivityNavigator
import app.order.OrderStringResources
import app.order.abort.ui.AbortProcessLayout
import order.abort.ui.AgreeAbortConfirmDialog
import order.abort.ui.CancelAbortConfirmDialog
import order.abort.ui.RejectAbortConfirmDialog
import app.order.abort.ui.abortActionBar
import app.order.abort.ui.abortBasicInfoBlock
import app.order.abort.ui.abortInfoRow
import app.order.abort.ui.reasonDescriptionBlock
import app.order.abort.ui.refundServiceFeeRow
import app.order.fee.ServiceFeeFormatter
import app.order.file.PayType
import app.orders.buyerguide.tradeArbitrationActionItem
import app.projectdetail.vm.OrderAbortDetailUIState
import app.projectdetail.vm.OrderAbortDetailViewModel
import app.res2.DrawableRes
import app.route.FeedbackNavigator
import app.route.MediaViewerRouter
import app.route.ProjectDetailRouter
import app.route.QiYuApiProvider
import app.text.TimeFormatter
import app.theme.AppTheme
import app.tracking.EventTracker
import app.ui.spacer.AppSectionDivider
import app.ui.spacer.AppSectionSpacer
import app.util2.launchOnIo
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.project_detail.model.CommissionInfoForProjectDetail
import com.netease.huajia.project_detail.model.OrderAbortDetail
import com.netease.huajia.project_detail.model.OrderAbortDetailPayload
import com.netease.huajia.project_detail.model.OrderInfoForAbortDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Detail page for an order abort request. It stacks the scaffold, then the loading dialog, the
 * more dialog and the confirm dialogs; each dialog is drawn only while its flag in uiState is set.
 */
@Composable
fun OrderAbortDetailPage(
    viewModel: OrderAbortDetailViewModel = viewModel()
) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val pageData = viewModel.payload
    val uiState = viewModel.uiState

    AppScaffold(
        topBar = {
            OrderAbortDetailContent(
                uiState = uiState,
                viewModel = viewModel
            )
        },
        bottomBar = {
            OrderAbortDetailBody(
                pageData = pageData,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                context = context
            )
        }
    ) { paddingValues ->
        OrderAbortDetailScaffold(
            uiState = uiState,
            viewModel = viewModel,
            pageData = pageData,
            context = context,
            paddingValues = paddingValues
        )
    }

    AppLoadingDialog(show = uiState.showLoadingDialog)

    // The more dialog is opened by openMoreDialog, which sets processing to true, and dismissing
    // it sets processing back to false, so both sides go through setProcessing.
    MoreDialog(
        showDialog = uiState.showMoreDialog,
        onFirstAction = remember(coroutineScope, viewModel, context) {
            { launchContextCheck(coroutineScope, viewModel, context) }
        },
        onDismiss = remember(viewModel) { { hideLoading(viewModel) } })

    if (uiState.showRecallAbortConfirmDialog) {
        CancelAbortConfirmDialog(
            onConfirm = remember(coroutineScope, viewModel, context) {
                { launchSellerAction(coroutineScope, viewModel, context) }
            },
            onDismiss = remember(viewModel) { { hideSellerAction(viewModel) } })
    }

    if (uiState.showRejectAbortConfirmDialog) {
        RejectAbortConfirmDialog(
            onConfirm = remember(coroutineScope, viewModel) {
                { launchBuyerAction(coroutineScope, viewModel) }
            },
            onDismiss = remember(viewModel) { { hideBuyerAction(viewModel) } })
    }

    if (uiState.showAgreeAbortConfirmDialog) {
        AgreeAbortConfirmDialog(
            onConfirm = remember(pageData, coroutineScope, viewModel) {
                { launchUserNameAction(pageData, coroutineScope, viewModel) }
            },
            onDismiss = remember(viewModel) { { hideConfirmDialog(viewModel) } })
    }

    if (uiState.showFeedbackHandleDialog) {
        basicAlertDialog(
            title = stringResource(OrderStringResources.Tip),
            confirmText = stringResource(OrderStringResources.CallSupport),
            onConfirm = remember(context, viewModel) { { callSupportAndHideDialog(context, viewModel) } },
            cancelText = stringResource(StringResources.Cancel),
            cancelClick = remember(viewModel) { { hideSellerDialog(viewModel) } }
        )
    }

    // Both checks are needed because hasArtworksTip is used as the dialog title; if the flag is
    // set while the tip is null, no dialog is drawn.
    if (uiState.showHasArtworksTipDialog && uiState.hasArtworksTip != null) {
        basicAlertDialog(
            title = uiState.hasArtworksTip,
            confirmText = stringResource(CommonStrings.AgreeAbort),
            onConfirm = remember(coroutineScope, viewModel) {
                { launchAgreeAbortWithArtworks(coroutineScope, viewModel) }
            },
            cancelText = stringResource(StringResources.Cancel),
            cancelClick = remember(viewModel) { { hideArtworksTipDialog(viewModel) } }
        )
    }
}

@Composable
private fun OrderAbortDetailContent(
    uiState: OrderAbortDetailUIState,
    viewModel: OrderAbortDetailViewModel
) {
    // The more button is shown only once the page has reached LOADED, so its actions never run
    // before the payload exists.
    TopBar(
        enabled = uiState.loadableState == LoadState.LOADED,
        onBack = remember(viewModel) { { openMoreDialog(viewModel) } }
    )
}

@Composable
private fun OrderAbortDetailBody(
    pageData: OrderAbortDetailPayload?,
    viewModel: OrderAbortDetailViewModel,
    coroutineScope: CoroutineScope,
    context: Context
) {
    // Until the payload is loaded the bottom bar is empty. The applicant check compares the
    // applicant id with the seller id of the order.
    pageData?.let { page ->
        abortActionBar(
            isBuyer = viewModel.isApplicant(page.abortDetail.applicantId, page.orderInfo.seller.id),
            userData = page.abortDetail.status,
            acceptedStage = page.abortDetail.statusTitle,
            abortId = page.abortDetail.statusDesc,
            onSellerResolve = remember(viewModel) { { markSellerDialogShown(viewModel) } },
            onBuyerResolve = remember(viewModel) { { markBuyerDialogShown(viewModel) } },
            onRecallAbort = remember(viewModel) { { markConfirmDialogShown(viewModel) } },
            onReject = remember(coroutineScope, viewModel, context) {
                { launchContextCheck(coroutineScope, viewModel, context) }
            }
        )
    }
}

@Composable
private fun OrderAbortDetailScaffold(
    uiState: OrderAbortDetailUIState,
    viewModel: OrderAbortDetailViewModel,
    pageData: OrderAbortDetailPayload?,
    context: Context,
    paddingValues: PaddingValues
) {
    AppLoadable(
        state = uiState.loadableState,
        errMsg = uiState.loadableErrMsg,
        onStateChanged = remember(viewModel) {
            { state: LoadState -> onPageStateChanged(viewModel, state) }
        },
        onReload = remember(viewModel) { suspend { reloadPage(viewModel) } }
    ) {
        PageContentSlot(
            pageData = pageData,
            viewModel = viewModel,
            context = context,
            paddingValues = paddingValues
        )
    }
}

private fun onPageStateChanged(viewModel: OrderAbortDetailViewModel, state: LoadState) {
    viewModel.setState(state)
}

private suspend fun reloadPage(viewModel: OrderAbortDetailViewModel) {
    viewModel.refreshPageData()
}

@Composable
private fun PageContentSlot(
    pageData: OrderAbortDetailPayload?,
    viewModel: OrderAbortDetailViewModel,
    context: Context,
    paddingValues: PaddingValues
) {
    // Nothing is drawn inside AppLoadable while the payload is null.
    pageData?.let { page ->
        PageContent(
            abortInfo = page.abortDetail,
            commissionInfo = page.commissionInfo,
            orderInfo = page.orderInfo,
            acceptedStage = page.acceptedStage,
            isSellerActive = remember(viewModel) { { id: String -> isSellerIdActive(viewModel, id) } },
            onImages = remember(context) { { list: List<Media>, index: Int -> previewImages(context, list, index) } },
            modifier = Modifier.padding(paddingValues)
        )
    }
}

private fun isSellerIdActive(viewModel: OrderAbortDetailViewModel, sellerId: String): Boolean {
    return viewModel.isCurrentUser(sellerId)
}

private fun previewImages(context: Context, list: List<Media>, index: Int) {
    MediaViewerRouter.open(
        context,
        list.map { MediaViewerRouter.ViewerMedia(it.url) },
        index
    )
}

@Composable
private fun PageContent(
    abortInfo: OrderAbortDetail,
    commissionInfo: CommissionInfoForProjectDetail,
    orderInfo: OrderInfoForAbortDetail,
    acceptedStage: AcceptedStageForOrderDetail,
    isSellerActive: (String) -> Boolean,
    onImages: (List<Media>, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    // The column scrolls on its own, so the scaffold padding is applied outside the scroll.
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.n())
            .verticalScroll(rememberScrollState())
    ) {

        //流程栏
        AbortProcessLayout(
            currentOrderStep = abortInfo.processStep
        )
        AppSectionSpacer()

        // isBuyer is always false on this page, whichever side is viewing.
        abortBasicInfoBlock(
            isBuyer = false,
            commissionTitle = commissionInfo.title,
            commissionImage = commissionInfo.cover,
            commissionTag = stringResource(CommonStrings.Commission),
            acceptedStage = acceptedStage,
            price = abortInfo.orderPrice,
            modifier = Modifier.fillMaxWidth(),
            onOpenCommission = remember(context, commissionInfo) { { openCommissionInfo(context, commissionInfo) } }
        )
        AppSectionDivider()

        abortInfoRow(
            label = stringResource(CommonStrings.ApplicationTime),
            text = TimeFormatter.formatDateTime(1000 * abortInfo.applyTime, false, false, false),
            modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp)
        )
        abortInfoRow(
            label = stringResource(CommonStrings.ApplyUser),
            text = abortInfo.applicantName
        )
        // The reject reason row is shown only for SYSTEM_REJECTED and only when the reason is
        // neither null nor empty, so no empty highlighted box appears.
        if (abortInfo.status == OrderState.SYSTEM_REJECTED && !abortInfo.rejectReason.isNullOrEmpty()) {
            abortInfoRow(
                label = stringResource(CommonStrings.RejectReason),
                text = abortInfo.rejectReason,
                modifier = Modifier
                    .padding(16.dp, 4.dp, 16.dp, 8.dp)
                    .background(MaterialTheme.colors.c(), RoundedCornerShape(8.dp)),
                contentPadding = PaddingValues(12.dp),
                labelStyle = AppTheme.typography.subtitle.copy(
                    color = MaterialTheme.colors.i().copy(alpha = AppTheme.alpha.medium)
                ),
                textStyle = AppTheme.typography.body.copy(
                    color = MaterialTheme.colors.i().copy(alpha = AppTheme.alpha.medium)
                )
            )
        }
        // Stage name and stage status are joined with a hyphen, for example "Draft" and "Done"
        // become "Draft-Done".
        abortInfoRow(
            stringResource(CommonStrings.ApplyAbortStage),

            text = abortInfo.stageName + "-" + abortInfo.stageStatus
        )
        // When the seller is the current user the row shows income; anyone else sees the actual
        // payment.
        if (isSellerActive(orderInfo.seller.id)) {
            abortInfoRow(
                stringResource(CommonStrings.IncomeAmount),

                text = PriceFormatter.formatCurrency(abortInfo.income),
                textStyle = AppTheme.typography.body.copy(color = AppTheme.colors.text.highlight)
            )
        } else {
            abortInfoRow(
                stringResource(CommonStrings.ActualPayment),

                text = PriceFormatter.formatCurrency(abortInfo.actualPayment),
                textStyle = AppTheme.typography.body.copy(color = AppTheme.colors.text.highlight)
            )
        }
        // The service fee block is shown only to a viewer who is not the seller, and only for
        // BUYER_PAY orders.
        if (!isSellerActive(orderInfo.seller.id)) {
            orderInfo.payType.let {
                if (it == PayType.BUYER_PAY) {
                    Column(
                        modifier = Modifier
                            .padding(12.dp, 4.dp, 12.dp, 8.dp)
                            .background(AppTheme.colors.background.secondary, RoundedCornerShape(4.dp))
                            .padding(horizontal = 0.dp, vertical = 6.dp)
                    ) {
                        // This returns a pair of fee type label and amount text, which become the
                        // label and amount of the first row.
                        val (type, amount) = ServiceFeeFormatter.formatServiceFeeText(
                            false,
                            orderInfo.payType,
                            orderInfo.feeAmount,
                            orderInfo.totalAmount,
                            context,
                            false
                        )

                        refundServiceFeeRow(
                            label = type,
                            labelAmountText = amount,
                            text = ServiceFeeFormatter.formatServiceFeeDesc(
                                false,
                                orderInfo.payType,
                                PriceFormatter.formatFee(abortInfo.serviceFee),
                                abortInfo.serviceFeeMax?.let { fee -> PriceFormatter.formatFee(fee) },
                                false
                            )
                        )
                        refundServiceFeeRow(
                            label = stringResource(CommonStrings.RefundServiceFee),
                            text = PriceFormatter.formatCurrency(abortInfo.refundServiceFee)
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.fillMaxWidth().height(4.dp))
        AppSectionDivider()
        reasonDescriptionBlock(
            text = abortInfo.reasonDesc,
            images = abortInfo.reasonImages,
            onImages = onImages
        )
    }
}


@Composable
private fun TopBar(
    enabled: Boolean,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    AppCommonTopAppBar(
        title = stringResource(CommonStrings.RoyaltyChangeTitle),
        onNavigate = remember(context) {
            { finishActivity(context) }
        },
        actions = {
            TopBarActions(
                enabled = enabled,
                onBack = onBack,
            )
        }
    )
}

@Composable
private fun TopBarActions(
    enabled: Boolean,
    onBack: () -> Unit
) {
    if (enabled) {
        AppIconButton(
            drawableId = DrawableRes.more,
            onClick = onBack
        )
    }
}

/**
 * The cast throws if this page is hosted by anything other than a CoreActivity.
 */
private fun finishActivity(context: Context) {
    (context as CoreActivity).finish()
}


private fun openCommissionInfo(context: Context, commissionInfo: CommissionInfoForProjectDetail) {
    ProjectDetailRouter.openProjectDetail(
        context = context,
        commId = commissionInfo.id
    )
}

private fun callSupportAndHideDialog(
    context: Context,
    viewModel: OrderAbortDetailViewModel
) {
    FeedbackNavigator.openList(context)
    // Support is opened before the dialog flag is cleared, so the dialog closes only after the
    // navigation call returns.
    viewModel.setShowFailDialog(false)
}

private fun hideSellerDialog(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowFailDialog(false)
}

private fun hideArtworksTipDialog(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowHasArtworksTipDialog(false)
}

private fun launchAgreeAbortWithArtworks(
    coroutineScope: CoroutineScope,
    viewModel: OrderAbortDetailViewModel
) {
    // The dialog is hidden inside the same coroutine, just before agreeAbort, so the hide and the
    // request run in that order.
    coroutineScope.launchOnIo {
        viewModel.setShowHasArtworksTipDialog(false)
        viewModel.agreeAbort(isPlatform = false)
    }
}


private fun launchUserNameAction(
    pageData: OrderAbortDetailPayload?,
    coroutineScope: CoroutineScope,
    viewModel: OrderAbortDetailViewModel
) {
    // If the payload or any link up to the seller id is null, nothing is launched and the agree
    // dialog stays open.
    pageData?.orderInfo?.seller?.id?.let { userId ->

        coroutineScope.launchOnIo {
            // The dialog is closed before the request. isPlatform is true only when the current
            // user is the seller of the order.
            viewModel.setShowAgreeDialog(show = false)
            viewModel.agreeAbort(
                isPlatform = viewModel.isCurrentUser(userId)
            )
        }
    }
}

private fun hideConfirmDialog(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowAgreeDialog(false)
}

private fun openMoreDialog(viewModel: OrderAbortDetailViewModel) {
    viewModel.setProcessing(true)
}

private fun markConfirmDialogShown(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowAgreeDialog(show = true)
}

private fun markBuyerDialogShown(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowRejectDialog(true)
}

private fun markSellerDialogShown(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowRecallDialog(true)
}


private fun hideBuyerAction(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowRejectDialog(false)
}

private fun launchBuyerAction(
    coroutineScope: CoroutineScope, viewModel: OrderAbortDetailViewModel
) {
    // The reject dialog is closed first, then rejectAbort runs on the IO scope.
    coroutineScope.launchOnIo {
        viewModel.setShowRejectDialog(false)
        viewModel.rejectAbort()
    }
}

private fun hideSellerAction(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowRecallDialog(false)
}

private fun launchSellerAction(
    coroutineScope: CoroutineScope,
    viewModel: OrderAbortDetailViewModel,
    context: Context
) {
    // The recall dialog is closed first, then recallAbort runs with the context passed in.
    coroutineScope.launchOnIo {
        viewModel.setShowRecallDialog(false)
        viewModel.recallAbort(context)
    }
}

private fun hideLoading(viewModel: OrderAbortDetailViewModel) {
    viewModel.setProcessing(false)
}


private fun launchContextCheck(
    coroutineScope: CoroutineScope,
    viewModel: OrderAbortDetailViewModel,
    context: Context
) {
    // This uses plain launch on the scope's own dispatcher, while the other actions here use
    // launchOnIo.
    coroutineScope.launch {
        viewModel.trackPageEnter(context)
    }
}

/** 打开客服会话，成功后关闭对话框 */
private fun openProjectOrderDetail(
    context: Context,
    onCloseDialog: () -> Unit,
) {
    // The event is reported even when no intent can be made. If createIntent returns null the
    // function returns early and the dialog stays open.
    EventTracker.reportEvent(context = context, event = TrackPage.PROJECT_ORDER_DETAIL)
    val intent = QiYuApiProvider.qiYuApi.createIntent(context) ?: return
    ActivityNavigator.startActivity(context, intent)
    onCloseDialog()
}

@Composable
private fun MoreDialog(
    showDialog: Boolean,
    onFirstAction: () -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current

    // The grid holds two items in a fixed order: the arbitration item first, then the customer
    // service item.
    gridDialog(
        title = "",
        showDialog = showDialog,
        gridChildList = listOf(
            @Composable { modifier: Modifier ->
                MoreDialogFirstItem(
                    onFirstAction = onFirstAction,
                    onCloseDialog = onDismiss,
                    modifier = modifier
                )
            },
            @Composable { modifier: Modifier ->
                MoreDialogSecondItem(
                    context = context,
                    onCloseDialog = onDismiss,
                    modifier = modifier
                )
            }
        ),
        onDismiss = onDismiss
    )
}

// 订单仲裁
@Composable
private fun MoreDialogFirstItem(
    onFirstAction: () -> Unit,
    onCloseDialog: () -> Unit,
    modifier: Modifier
) {
    // The action runs before the dialog is closed, both in the same click.
    tradeArbitrationActionItem(
        modifier = modifier,
        onClick = {
            onFirstAction()
            onCloseDialog()
        })
}

@Composable
private fun MoreDialogSecondItem(
    context: Context,
    onCloseDialog: () -> Unit,
    modifier: Modifier
) {
    // Closing is left to openProjectOrderDetail, which closes the dialog only after the activity
    // has been started.
    manualCustomerServiceActionItem(
        modifier = modifier,
        onClick = {
            openProjectOrderDetail(context, onCloseDialog)
        }
    )
}
