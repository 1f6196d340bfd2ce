/*
 * Renders the detail screen for an order abort request with Jetpack Compose, driven by the payload
 * and uiState of OrderAbortDetailViewModel. OrderAbortDetailPage builds a scaffold whose top bar,
 * bottom action bar and loadable body all read the same payload, then overlays dialogs that are
 * each gated by a flag in uiState. Taps go through small private helpers that either call a
 * view-model setter or launch one of its suspend actions in the composition's coroutine scope.
 * Confirming a dialog closes it first and then starts the request. The screen keeps no state of
 * its own beyond remembered callbacks, that scope and the scroll state.
 */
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
import appbar.AppCommonTopAppBar
import app.button2.AppIconButton
import app.price.PriceFormatter
import app.common.model.OrderState
import coreui.CoreActivity
import dialog.LoadingDialog
import app.dialog.basicAlertDialog
import app.dialog.GridDialog
import app.dialog.ManualCustomerServiceActionItem
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.loadable.LoadState
import app.nav.ActivityNavigator
import app.order.abort.ui.AbortProcessLayout
import order.abort.ui.AgreeAbortConfirmDialog
import order.abort.ui.CancelAbortConfirmDialog
import order.abort.ui.RejectAbortConfirmDialog
import app.order.abort.ui.abortActionBar
import app.order.abort.ui.abortBasicInfoBlock
import app.order.abort.ui.abortInfoRow
import app.order.abort.ui.reasonDescriptionBlock
import app.order.abort.ui.refundServiceFeeRow
import app.order.file.PayType
import app.order2.ServiceFeeFormatter
import app.common.model.UserRole
import app.category.ListPage
import app.orders.buyerguide.TradeArbitrationActionItem
import app.projectdetail.vm.OrderAbortDetailUIState
import app.projectdetail.vm.OrderAbortDetailViewModel
import app.route.FeedbackNavigator
import app.ext2.launchOnIo
import app.route.ImageViewerLauncher
import app.route.ProjectDetailRouter
import app.route.QiYuApiProvider
import app.text.TimeFormatter
import app.theme.AppTheme
import app.tracking.EventTracker
import androidx.compose.material.Divider
import com.netease.huajia.R
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.project_detail.model.CommissionInfoForProjectDetail
import com.netease.huajia.project_detail.model.OrderAbortDetail
import com.netease.huajia.project_detail.model.OrderAbortDetailPayload
import com.netease.huajia.project_detail.model.OrderInfoForAbortDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable. The view model defaults to the one scoped to the current ViewModelStoreOwner,
 * so the top bar, bottom bar, body and dialogs all share one instance and react to the same
 * uiState.
 */
@Composable
fun OrderAbortDetailPage(
    viewModel: OrderAbortDetailViewModel = viewModel()
) {
    // One scope tied to this composition, so coroutines launched from dialog callbacks are
    // cancelled when the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Null until the view model has loaded data. Every consumer below uses a null check and
    // renders nothing meanwhile.
    val pageData = viewModel.payload
    val uiState = viewModel.uiState

    // The slot names do not match the helpers: OrderAbortDetailContent fills the top bar and
    // OrderAbortDetailBody fills the bottom bar. The content lambda receives the scaffold's
    // padding so the body is not drawn under either bar.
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

    // Shown or hidden purely from uiState.showLoadingDialog. Nothing in this file sets that flag.
    LoadingDialog(uiState.showLoadingDialog)

    // Each callback is wrapped in remember, keyed on what it captures, so recomposition reuses the
    // same lambda instance until a key changes. The first action runs the same launchContextCheck
    // as the bottom bar's onReject, and dismissing calls setProcessing(false).
    MoreDialog(
        showDialog = uiState.showMoreDialog,
        onFirstAction = remember(coroutineScope, viewModel, context) {
            { launchContextCheck(coroutineScope, viewModel, context) }
        },
        onDismiss = remember(viewModel) { { hideLoading(viewModel) } })

    // Positive starts recallAbort with the context after hiding the dialog. Negative only calls
    // setShowRecallDialog(false).
    if (uiState.showRecallAbortConfirmDialog) {
        CancelAbortConfirmDialog(
            onPositiveClicked = remember(coroutineScope, viewModel, context) {
                { launchSellerAction(coroutineScope, viewModel, context) }
            },
            onNegativeClicked = remember(viewModel) { { hideSellerAction(viewModel) } })
    }

    // Positive hides the dialog and calls rejectAbort. Negative only calls
    // setShowRejectDialog(false).
    if (uiState.showRejectAbortConfirmDialog) {
        RejectAbortConfirmDialog(
            onPositiveClicked = remember(coroutineScope, viewModel) {
                { launchBuyerAction(coroutineScope, viewModel) }
            },
            onNegativeClicked = remember(viewModel) { { hideBuyerAction(viewModel) } })
    }

    // Keyed on pageData as well, because the positive action reads the seller uid from the payload
    // at click time.
    if (uiState.showAgreeAbortConfirmDialog) {
        AgreeAbortConfirmDialog(
            onPositiveClicked = remember(pageData, coroutineScope, viewModel) {
                { launchUserNameAction(pageData, coroutineScope, viewModel) }
            },
            onNegativeClicked = remember(viewModel) { { hideConfirmDialog(viewModel) } })
    }

    // Both the dismiss path and the positive path end in setShowFailDialog(false). The positive
    // path first opens the feedback list.
    if (uiState.showFeedbackHandleDialog) {
        basicAlertDialog(
            title = stringResource(R.string.commission_abort_tip),
            onDismiss = remember(viewModel) { { hideSellerDialog(viewModel) } },
            positiveText = stringResource(R.string.commission_abort_call_support),
            onPositiveClicked = remember(context, viewModel) { { callSupportAndHideDialog(context, viewModel) } },
            negativeText = stringResource(R.string.cancel),
        )
    }

    // Requires a non-null hasArtworksTip as well as the flag, because that text becomes the dialog
    // title. If the flag is set while the tip is null, no dialog appears.
    if (uiState.showHasArtworksTipDialog && uiState.hasArtworksTip != null) {
        basicAlertDialog(
            title = uiState.hasArtworksTip,
            onDismiss = remember(viewModel) { { hideArtworksTipDialog(viewModel) } },
            positiveText = stringResource(R.string.commission_abort_agree),
            onPositiveClicked = remember(coroutineScope, viewModel) {
                { launchAgreeAbortWithArtworks(coroutineScope, viewModel) }
            },
            negativeText = stringResource(R.string.cancel),
        )
    }
}

@Composable
private fun OrderAbortDetailContent(
    uiState: OrderAbortDetailUIState,
    viewModel: OrderAbortDetailViewModel
) {
    // The more button is offered only once loading has finished with LOADED, so the menu cannot
    // open over a loading or error state.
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
    // applicant's side with whether the login is the order's seller.
    pageData?.let { page ->
        abortActionBar(
            isBuyer = viewModel.canOperateAbort(page.abortDetail.creator, page.order.seller.uid),
            userData = page.abortDetail.status,
            acceptedStage = page.abortDetail.statusDescription,
            abortId = page.abortDetail.operationTip,
            onSellerResolve = remember(viewModel) { { markSellerDialogShown(viewModel) } },
            onBuyerResolve = remember(viewModel) { { markBuyerDialogShown(viewModel) } },
            onRecallAbort = remember(viewModel) { { markConfirmDialogShown(viewModel) } },
            onReject = remember(coroutineScope, viewModel, context) {
                { launchContextCheck(coroutineScope, viewModel, context) }
            }
        )
    }
}

/**
 * Wraps the body in AppLoadable. Its state changes are forwarded to setPageState, and its load or
 * retry calls initPageData on the view model.
 */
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
        errorWithRetryText = uiState.loadableErrMsg,
        updateState = remember(viewModel) {
            { state: LoadState -> onPageStateChanged(viewModel, state) }
        },
        performLoad = remember(viewModel) { suspend { reloadPage(viewModel) } }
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
    viewModel.setPageState(state)
}

/**
 * Suspend, so AppLoadable can await the whole initPageData call as one load attempt.
 */
private suspend fun reloadPage(viewModel: OrderAbortDetailViewModel) {
    viewModel.initPageData()
}

@Composable
private fun PageContentSlot(
    pageData: OrderAbortDetailPayload?,
    viewModel: OrderAbortDetailViewModel,
    context: Context,
    paddingValues: PaddingValues
) {
    // Draws nothing while the payload is null, even if AppLoadable already reports a loaded state.
    pageData?.let { page ->
        PageContent(
            abortInfo = page.abortDetail,
            commissionInfo = page.commission,
            orderInfo = page.order,
            acceptedStage = page.acceptedStage,
            isSellerActive = remember(viewModel) { { id: String -> isSellerIdActive(viewModel, id) } },
            onImages = remember(context) { { list: List<Media>, index: Int -> previewImages(context, list, index) } },
            modifier = Modifier.padding(paddingValues)
        )
    }
}

/**
 * The seller-only rows in PageContent depend on this check, which passes the order's seller uid to
 * isCurrentUser.
 */
private fun isSellerIdActive(viewModel: OrderAbortDetailViewModel, sellerId: String): Boolean {
    return viewModel.isCurrentUser(sellerId)
}

/**
 * Each Media is reduced to its url alone, and the tapped index is passed through unchanged to the
 * viewer.
 */
private fun previewImages(context: Context, list: List<Media>, index: Int) {
    ImageViewerLauncher.openImages(
        context,
        list.map { ImageViewerLauncher.ImageData(url = it.url) },
        index
    )
}

/**
 * Lays out the abort details in one vertically scrolling column: process steps, commission block,
 * applicant rows, an optional system-reject reason, reason text, an amount row and, for
 * non-sellers, the service-fee breakdown. isSellerActive is evaluated per call, so each
 * seller-dependent branch calls it separately.
 */
@Composable
private fun PageContent(
    abortInfo: OrderAbortDetail,
    commissionInfo: CommissionInfoForProjectDetail,
    orderInfo: OrderInfoForAbortDetail,
    acceptedStage: AcceptedStageForOrderDetail?,
    isSellerActive: (String) -> Boolean,
    onImages: (List<Media>, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    Column(
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .verticalScroll(rememberScrollState())
    ) {

        //流程栏
        AbortProcessLayout(
            currentOrderStep = abortInfo.processSteps
        )
        Spacer(Modifier.height(8.dp))

        abortBasicInfoBlock(
            isBuyer = false,
            commissionTitle = commissionInfo.name,
            commissionImage = commissionInfo.getFirstImage(),
            commissionTag = stringResource(R.string.commission_abort_commission),
            acceptedStage = acceptedStage,
            price = orderInfo.payPriceCents,
            modifier = Modifier.fillMaxWidth(),
            onOpenCommission = remember(context, commissionInfo) { { openCommissionInfo(context, commissionInfo) } }
        )
        Divider()

        abortInfoRow(
            label = stringResource(R.string.commission_abort_apply_time),
            text = TimeFormatter.formatDateTime(1000 * abortInfo.addTsSeconds, false, false, false),
            modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp)
        )
        // Only a SELLER creator shows the seller's name. Any other creator value falls through to
        // the buyer's name.
        abortInfoRow(
            label = stringResource(R.string.commission_abort_apply_user),
            text = (if (abortInfo.creator == UserRole.SELLER) orderInfo.seller else orderInfo.buyer).name
        )
        // Shown only for a SYSTEM_REJECTED status with a non-empty reason, so a blank reason never
        // produces an empty highlighted box.
        if (abortInfo.status == OrderState.SYSTEM_REJECTED && !abortInfo.systemRejectReason.isNullOrEmpty()) {
            abortInfoRow(
                label = stringResource(R.string.commission_abort_reject_reason),
                text = abortInfo.systemRejectReason,
                modifier = Modifier
                    .padding(16.dp, 4.dp, 16.dp, 8.dp)
                    .background(MaterialTheme.colors.background, RoundedCornerShape(8.dp)),
                contentPadding = PaddingValues(12.dp),
                labelStyle = AppTheme.text.subtitle2.copy(
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                ),
                textStyle = AppTheme.text.body2.copy(
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                )
            )
        }
        // The reason and whose responsibility it is are joined with a hyphen.
        abortInfoRow(
            stringResource(R.string.order_abort_reason),

            text = abortInfo.reason + "-" + abortInfo.responsibilityDescription
        )
        // The order's seller sees the income amount. Anyone else sees the refund amount. Both are
        // formatted from cents.
        if (isSellerActive(orderInfo.seller.uid)) {
            abortInfoRow(
                stringResource(R.string.commission_abort_income),

                text = PriceFormatter.formatCents(abortInfo.incomeCents),
                textStyle = AppTheme.text.body2.copy(color = AppTheme.colors.primary)
            )
        } else {
            abortInfoRow(
                stringResource(R.string.order_abort_refund),

                text = PriceFormatter.formatCents(abortInfo.refundPayPriceCents),
                textStyle = AppTheme.text.body2.copy(color = AppTheme.colors.primary)
            )
        }
        // The fee breakdown is shown only to non-sellers and only when the order's fee type is
        // BUYER_PAY. Any other type shows nothing here.
        if (!isSellerActive(orderInfo.seller.uid)) {
            orderInfo.serviceFeeType.let {
                if (it == PayType.BUYER_PAY) {
                    // Holds two rows. The first gives the fee from the original amounts. For
                    // example, a 10,500-cent payment on a 10,000-cent result passes 500 cents. The
                    // second gives the fee refunded to the buyer.
                    Column(
                        modifier = Modifier
                            .padding(12.dp, 4.dp, 12.dp, 8.dp)
                            .background(AppTheme.colors.background, RoundedCornerShape(4.dp))
                            .padding(horizontal = 0.dp, vertical = 6.dp)
                    ) {
                        // The buyer's service fee (what was paid over the order's price) at the order's rate.
                        refundServiceFeeRow(
                            label = stringResource(R.string.commission_abort_service_fee),
                            labelAmountText = orderInfo.buyerRefundServiceFeePercent,
                            text = ServiceFeeFormatter.serviceFeeText(
                                context, false, false, orderInfo.serviceFeeType,
                                abortInfo.originalPayPriceCents - abortInfo.originalResultPriceCents,
                                abortInfo.sellerServiceFeeCents, null,
                            )
                        )
                        refundServiceFeeRow(
                            label = stringResource(R.string.commission_abort_refund_service_fee),
                            text = PriceFormatter.formatCents(abortInfo.buyerRefundServiceFeeCents)
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.fillMaxWidth().height(4.dp))
        Divider()
        // The long description and its images come last. Tapping an image forwards the list and
        // the tapped index to onImages.
        reasonDescriptionBlock(
            text = abortInfo.reasonDetailDescription,
            images = abortInfo.images,
            onImages = onImages
        )
    }
}


/**
 * Back navigation finishes the activity outright. The action slot shows the more button only when
 * enabled is true.
 */
@Composable
private fun TopBar(
    enabled: Boolean,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    AppCommonTopAppBar(
        title = stringResource(R.string.order_abort_detail_title),
        onNavigationClick = remember(context) {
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

/**
 * When disabled the action slot is left empty rather than showing a greyed-out button.
 */
@Composable
private fun TopBarActions(
    enabled: Boolean,
    onBack: () -> Unit
) {
    if (enabled) {
        AppIconButton(
            icon = R.drawable.ic_draw_draft_more,
            onClick = onBack
        )
    }
}

/**
 * Requires the page to be hosted in a CoreActivity, because any other Context makes this cast
 * throw.
 */
private fun finishActivity(context: Context) {
    (context as CoreActivity).finish()
}


/**
 * Opens the commission this abort belongs to, using its id as the project id.
 */
private fun openCommissionInfo(context: Context, commissionInfo: CommissionInfoForProjectDetail) {
    ProjectDetailRouter.openProjectDetail(
        context = context,
        projectId = commissionInfo.id
    )
}

private fun callSupportAndHideDialog(
    context: Context,
    viewModel: OrderAbortDetailViewModel
) {
    FeedbackNavigator.openList(context)
    viewModel.setShowFailDialog(false)
}

private fun hideSellerDialog(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowFailDialog(false)
}

private fun hideArtworksTipDialog(viewModel: OrderAbortDetailViewModel) {
    viewModel.showTip(false)
}

/**
 * Reached from the artworks-tip dialog. It hides the tip before the request and always passes
 * hasArtworks = false.
 */
private fun launchAgreeAbortWithArtworks(
    coroutineScope: CoroutineScope,
    viewModel: OrderAbortDetailViewModel
) {
    coroutineScope.launchOnIo {
        viewModel.showTip(false)
        viewModel.agreeAbort(hasArtworks = false)
    }
}


/**
 * If the payload or any part of the seller chain is null, nothing is launched and the agree dialog
 * stays open.
 */
private fun launchUserNameAction(
    pageData: OrderAbortDetailPayload?,
    coroutineScope: CoroutineScope,
    viewModel: OrderAbortDetailViewModel
) {
    pageData?.order?.seller?.uid?.let { userId ->

        coroutineScope.launchOnIo {
            // The dialog is closed before the request. hasArtworks is true only when the current
            // user is the seller of the order.
            viewModel.setShowAgreeDialog(show = false)
            viewModel.agreeAbort(
                hasArtworks = viewModel.isCurrentUser(userId)
            )
        }
    }
}

private fun hideConfirmDialog(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowAgreeDialog(false)
}

/**
 * Wired to the top bar's more button. It calls setProcessing(true), and hideLoading reverses that
 * with false.
 */
private fun openMoreDialog(viewModel: OrderAbortDetailViewModel) {
    viewModel.setProcessing(true)
}

/**
 * The bottom bar's four callbacks map as follows: onRecallAbort calls setShowAgreeDialog(true),
 * onBuyerResolve calls setShowRejectDialog(true), onSellerResolve calls setShowRecallDialog(true),
 * and onReject launches launchContextCheck.
 */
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

/**
 * Setting the flag before rejectAbort removes the dialog from the next frame even if the request
 * takes a while.
 */
private fun launchBuyerAction(
    coroutineScope: CoroutineScope, viewModel: OrderAbortDetailViewModel
) {
    coroutineScope.launchOnIo {
        viewModel.setShowRejectDialog(false)
        viewModel.rejectAbort()
    }
}

private fun hideSellerAction(viewModel: OrderAbortDetailViewModel) {
    viewModel.setShowRecallDialog(false)
}

/**
 * The context is passed into recallAbort after the recall dialog's flag is cleared.
 */
private fun launchSellerAction(
    coroutineScope: CoroutineScope,
    viewModel: OrderAbortDetailViewModel,
    context: Context
) {
    coroutineScope.launchOnIo {
        viewModel.setShowRecallDialog(false)
        viewModel.recallAbort(context)
    }
}

private fun hideLoading(viewModel: OrderAbortDetailViewModel) {
    viewModel.setProcessing(false)
}


/**
 * Unlike the other actions this one uses plain launch rather than launchOnIo. It is reached from
 * both the more menu's first item and the bottom bar's onReject.
 */
private fun launchContextCheck(
    coroutineScope: CoroutineScope,
    viewModel: OrderAbortDetailViewModel,
    context: Context
) {
    coroutineScope.launch {
        viewModel.trackPageEnter(context)
    }
}

/** 打开客服会话，成功后关闭对话框 */
private fun openProjectOrderDetail(
    context: Context,
    onCloseDialog: () -> Unit,
) {
    // The click is logged before the intent is built, so it is recorded even when no intent is
    // available.
    EventTracker.logCuserviceIssueClick(context, ListPage.PROJECT_ORDER_DETAIL)
    // If the service API cannot create an intent, the function returns early: nothing starts and
    // the dialog stays open.
    val intent = QiYuApiProvider.getQiYuApi().createIntent(context) ?: return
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

    // One row holding two items. Both close the menu through onDismiss: the first after its
    // action, and the second only after it has started an activity.
    GridDialog(
        title = "",
        show = showDialog,
        setShouldShowToFalse = onDismiss,
        actionItems = listOf(listOf(
            { modifier: Modifier ->
                MoreDialogFirstItem(
                    onFirstAction = onFirstAction,
                    onCloseDialog = onDismiss,
                    modifier = modifier
                )
            },
            { modifier: Modifier ->
                MoreDialogSecondItem(
                    context = context,
                    onCloseDialog = onDismiss,
                    modifier = modifier
                )
            }
        )),
    )
}

// 订单仲裁
@Composable
private fun MoreDialogFirstItem(
    onFirstAction: () -> Unit,
    onCloseDialog: () -> Unit,
    modifier: Modifier
) {
    // Runs the first action before closing, so launchContextCheck is started even though the menu
    // is dismissed at once.
    TradeArbitrationActionItem(
        modifier = modifier,
        onClicked = {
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
    // Delegates to openProjectOrderDetail, which is responsible for closing the menu only on
    // success.
    ManualCustomerServiceActionItem(
        modifier = modifier,
        onClicked = {
            openProjectOrderDetail(context, onCloseDialog)
        }
    )
}
