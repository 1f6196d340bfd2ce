/*
 * Builds the price-change screen from FenroRaViewModel state: stage progress, the current fee, an
 * input for the new amount, and a submit button. Pressing submit checks the amount and picks
 * confirmation text by the view model's adjustment type. Confirming, or a buyer increase with no
 * dialog, calls createNegotiation. Once payOrderInfo is present and negotiationCreated becomes
 * true, a pay sheet opens, and the chosen channel is paid through viewModel.pay in a coroutine.
 * The local confirm fields and the view model flags dialogVisible, negotiationCreated and
 * waitingPayBill decide which dialog is visible.
 */
package fenrora.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.core.model.project.ProjectStage
import kotlinx.coroutines.launch
import negotiation.FenroRaViewModel
import highlight.Stage
import highlight.HighlightPayStageColumn
import pay.ui.SelectedPayMethod
import app.pay3.PayChannel
import app.pricing.PriceAdjustType
import app.order.file.PayType
import app.common.showToast
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.theme.AppTheme
import app.ui.spacer.SectionSpacer
import app.ui.divider.ListDivider
import app.icon.AppTipsIcon
import app.button2.AppButtonLarge
import app.dialog.basicAlertDialog
import app.negotiation.pay.ExistWaitToPayBillTipDialog
import app.negotiation.pay.PriceNegotiationPayDialog
import pay.payResultMissingDialogWithFlag
import coreui.CoreActivity
import androidx.compose.runtime.LaunchedEffect
import orders.price.ExpectedAmountInputBlock
import ui.bubble.AppBubble
import ui.bubble.ArrowDirection
import appbar.AppCommonTopAppBar
import gartatia.PayMethodFilter
import app.layout.AppScaffold
import com.netease.huajia.R

/**
 * 价格协商页：顶部栏、阶段进度、当前稿酬、改价金额输入、底部提交按钮，
 * 以及确认调整、支付、已有待支付账单等 dialog。
 */
@Composable
internal fun fenroRaPage(
    onBackClicked: () -> Unit,
    viewModel: FenroRaViewModel = viewModel(),
) {
    // The click handlers capture this context to show toasts and read string resources.
    val context = LocalContext.current
    // Pay calls run in this scope, which is cancelled when the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The click handler sets title and message before setting showConfirmDialog, so the dialog
    // always opens with the text for the adjustment just chosen.
    var confirmTitle by remember { mutableStateOf("") }
    var confirmMessage by remember { mutableStateOf("") }
    var showConfirmDialog by remember { mutableStateOf(false) }

    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = "申请改价",
                onNavigationClick = onBackClicked,
            )
        },
        bottomBar = {
            bottomBar(
                onConfirmClicked = {
                    val amount = viewModel.state.expectedAmountCnyValue
                    if (amount == null) {
                        // When the view model holds no expected amount, the user only sees a toast
                        // and no dialog or negotiation follows.
                        showToast(context, "请输入调整后的稿酬金额")
                        // The label ends only the onConfirmClicked lambda passed to bottomBar, not
                        // the page.
                        return@bottomBar
                    }
                    val adjustType = viewModel.adjustmentType ?: return@bottomBar
                    when (adjustType) {
                        // The three branches that open a dialog only fill its title and message.
                        // The negotiation is created later, when the user presses the positive
                        // button of the dialog shown below.
                        PriceAdjustType.DEMANDER_REDUCE -> {
                            confirmTitle = context.getString(R.string.reduce_price_title)
                            confirmMessage =
                                "当前订单将减少稿酬至${amount.formatCurrencyValue()}元，减少稿酬需画师同意后才能完成调整"
                            showConfirmDialog = true
                        }

                        PriceAdjustType.ARTIST_INCREASE -> {
                            confirmTitle = context.getString(R.string.increase_price_title)
                            confirmMessage =
                                "当前订单将增加稿酬至${amount.formatCurrencyValue()}元，增加稿酬需买家同意后才能完成调整"
                            showConfirmDialog = true
                        }

                        // Unlike the other two messages, an artist's reduction says nothing about
                        // needing the other side's consent.
                        PriceAdjustType.ARTIST_REDUCE -> {
                            confirmTitle = context.getString(R.string.reduce_price_title)
                            confirmMessage = "当前订单将减少稿酬至${amount.formatCurrencyValue()}元"
                            showConfirmDialog = true
                        }

                        // 买家加价无需对方同意，直接提交
                        PriceAdjustType.DEMANDER_INCREASE -> viewModel.createNegotiation()
                    }
                },
            )
        },
        content = { padding ->
            Column(modifier = Modifier.padding(padding)) {
                // Progress is drawn only when a current stage exists, the amount is pinned, and
                // the order has more than one stage.
                val stage = viewModel.launchArgs.currentStage
                val stages = viewModel.launchArgs.stages
                if (stage != null && viewModel.isAmountPinned && viewModel.hasMultipleStages) {
                    stageColumn(
                        isAfterNegotiation = viewModel.adjustmentType != null,
                        currentStage = stage,
                        stages = stages!!,
                    )
                    SectionSpacer()
                }
                // The original fee is passed in cents and shown through formatCurrency.
                updateOriginalPriceRow(viewModel.launchArgs.originalSalaryCents)
                SectionSpacer()
                // The input block reads viewModel.state and writes edits back through
                // handleNewState. Its request callback asks the view model to compute the actual
                // amount that afterModifyActualSalary displays.
                ExpectedAmountInputBlock(
                    state = viewModel.state,
                    updateState = { viewModel.handleNewState(it) },
                    onRequest = { viewModel.calculatingActualAmount() },
                )
                // The service-fee payer decides the extra row. Seller-pay can show income after
                // the change, buyer-pay shows a fee notice, and any other value adds nothing.
                when (viewModel.launchArgs.serviceFeeType) {
                    PayType.SELLER_PAY -> {
                        // The income row appears only after the view model has set an adjustment
                        // type.
                        if (viewModel.adjustmentType != null) {
                            afterModifyActualSalary()
                        }
                    }

                    PayType.BUYER_PAY -> {
                        Row(
                            modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_tips),
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            )
                            Text(
                                text = "调整前后的稿酬价格均不包含平台手续费",
                                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                                ),
                            )
                        }
                    }

                    else -> {}
                }
            }
        },
    )

    // 确认改价 dialog
    if (showConfirmDialog) {
        val dismiss: () -> Unit = { showConfirmDialog = false }
        // Confirming starts the negotiation and then closes the dialog. Dismissing only closes it.
        val confirm: () -> Unit = {
            viewModel.createNegotiation()
            showConfirmDialog = false
        }
        basicAlertDialog(
            title = confirmTitle,
            description = AnnotatedString(confirmMessage),
            onDismiss = dismiss,
            positiveText = "确认调整",
            onPositiveClicked = confirm,
            negativeText = stringResource(R.string.cancel),
        )
    }

    // The pay sheet, and the handler it calls, exist only while the view model holds pay order
    // info.
    val payInfo = viewModel.payOrderInfo
    if (payInfo != null) {
        // If the context is not a CoreActivity, activity is null and the pay sheet is never shown.
        val activity = LocalContext.current as? CoreActivity
        val payMethods = payInfo.payMethods
        // Allowed methods come from PayMethodFilter. When the order has no method list, the sheet
        // gets null instead of an empty list.
        val payMethodList = if (payMethods != null) with(PayMethodFilter) { payMethods.filterAllowed() } else null
        val payMethodSelected: (SelectedPayMethod) -> Unit = { selectedPayMethod ->
            val bill = payInfo.bill
            if (bill != null) {
                // Only these four channels start a payment. A null type and the other listed
                // channels leave the selection without effect.
                when (selectedPayMethod.payMethod.methodType) {
                    PayChannel.WE_CHAT,
                    PayChannel.ALIPAY,
                    PayChannel.E_PAY_H5,
                    PayChannel.E_PAY_BALANCE,
                    -> {
                        coroutineScope.launch {
                            // The null method type is matched by the other branch, so the non-null
                            // assertion holds here. The amount comes from the bill, not from the
                            // input field.
                            viewModel.pay(
                                billId = bill.id,
                                payMethodType = selectedPayMethod.payMethod.methodType!!,
                                payAmountCents = bill.payPriceCents,
                                selectedBankId = selectedPayMethod.bankCardId,
                            )
                        }
                    }

                    null,
                    PayChannel.BALANCE_PAY,
                    PayChannel.ANTOM,
                    PayChannel.ALIPAY_CN_DM,
                    PayChannel.ALIPAY_HK_DM,
                    -> {}
                }
            }
        }
        // The pay sheet opens when a payable negotiation was created.
        LaunchedEffect(viewModel.negotiationCreated) {
            // The effect reruns each time negotiationCreated changes but opens the sheet only when
            // it is true.
            if (viewModel.negotiationCreated && activity != null) {
                PriceNegotiationPayDialog(
                    activity, payInfo.bill, payMethodList, payInfo.payAccount,
                    viewModel.launchArgs.privilegeCouponName, payMethodSelected,
                ).show(activity.supportFragmentManager, null)
            }
        }
    }

    // Shown from the view model's dialog-visible flag: pay settles the bill already waiting, and
    // dismiss clears the dialog-visible and negotiation-created flags.
    ExistWaitToPayBillTipDialog(
        visible = viewModel.dialogVisible,
        onDismiss = {
            viewModel.dialogVisible = false
            viewModel.negotiationCreated = false
        },
        onPayClicked = {
            val existBill = viewModel.payOrderInfo?.bill
            val channel = viewModel.payOrderInfo?.payMethod?.methodType
            if (existBill != null && channel != null) {
                // This path pays the bill already waiting. It uses the channel stored on
                // payOrderInfo and passes no bank card id.
                coroutineScope.launch {
                    viewModel.pay(existBill.id, channel, existBill.payPriceCents, null)
                }
            }
        },
    )

    // Either answer sets the dialog-visible flag again, so the user is taken back to the
    // pending-bill dialog.
    payResultMissingDialogWithFlag(
        shouldShow = viewModel.waitingPayBill,
        setShouldShowToFalse = { viewModel.waitingPayBill = false },
        hasPayed = { viewModel.dialogVisible = true },
        continuePay = { viewModel.dialogVisible = true },
    )
}

@Composable
private fun bottomBar(onConfirmClicked: () -> Unit) {
    // The background fill keeps scrolled content from showing behind the bar.
    Column(modifier = Modifier.background(MaterialTheme.colorScheme.background)) {
        ListDivider()
        // The button only forwards clicks. All checks happen in the page's onConfirmClicked
        // handler.
        AppButtonLarge(
            text = stringResource(R.string.submit),
            modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
            onClick = onConfirmClicked,
        )
    }
}

/**
 * 阶段进度：改价后标记当前阶段之前的阶段为已确认，否则标记已支付的阶段。
 */
@Composable
private fun stageColumn(
    isAfterNegotiation: Boolean,
    currentStage: ProjectStage,
    stages: List<ProjectStage>,
) {
    // Example with stages at steps 1, 2 and 3 and current step 2: after a negotiation, step 1 is
    // tagged "已确认" and selectedIndex is 1. Before a negotiation, only stages whose payStatus is
    // PAY_SUCCESS are tagged "已支付".
    HighlightPayStageColumn(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        stages = stages.map { stage ->
            val tag = if (isAfterNegotiation) {
                if (stage.step < currentStage.step) "已确认" else null
            } else if (stage.payStatus == ProjectStage.PayStatus.PAY_SUCCESS) {
                "已支付"
            } else {
                null
            }
            // The tag is null for every stage that matches neither rule, so those stages get no
            // label.
            Stage(stage.name, stage.payPercentValue, null, tag)
        },
        selectedIndex = stages.indexOfFirst { it.step == currentStage.step }
            .coerceAtMost(stages.lastIndex),
    )
}

@Composable
private fun updateOriginalPriceRow(originalPrice: Long) {
    // With SpaceBetween, the label keeps its natural width. The weighted amount text takes the
    // rest of the row and aligns to the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "当前稿酬",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.primary),
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            text = originalPrice.formatCurrency(),
            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp).weight(1f),
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.primary),
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

@Composable
private fun afterModifyActualSalary(viewModel: FenroRaViewModel = viewModel()) {
    // The view model is resolved again from the nearest owner rather than passed in. It matches
    // the page's instance only when the page also uses the default view model.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "改价后实际收入",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.primary),
            style = MaterialTheme.typography.bodyMedium,
        )
        // Remembered state is shared with the bubble. The tips icon sets it to true to open the
        // explanation, and an absent tip shows as an empty string.
        val showTip = remember { mutableStateOf(false) }
        // 点击提示图标后弹出实际收入说明气泡
        AppBubble(
            viewModel.launchArgs.resultPriceTip ?: "",
            showTip,
            ArrowDirection.TOP_L2R,
            null,
            (-6).dp,
            18.dp,
        ) {
            AppTipsIcon(onClick = { showTip.value = true })
        }
        // The amount text is empty until the view model provides actualAmountCnyText after
        // calculatingActualAmount runs.
        Text(
            text = viewModel.state.actualAmountCnyText ?: "",
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp).weight(1f),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
