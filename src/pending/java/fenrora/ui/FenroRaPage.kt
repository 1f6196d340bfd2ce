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
import highlight.HighlightStage
import pay.ui.SelectedPayMethod
import app.pay3.PayChannel
import app.pricing.PriceAdjustType
import app.order.file.PayType
import app.common.showToast
import ui.util.formatPrice
import app.common.formatYuan
import app.theme.AppTheme
import app.ui.spacer.SectionSpacer
import app.ui.spacer.DividerLine
import app.ui.icon.TipIconButton
import app.button2.AppButton
import app.dialog.basicAlertDialog
import app.negotiation.pay.ExistWaitToPayBillTipDialog
import app.negotiation.pay.PriceNegotiationPayDialog
import pay.PayResultMissingDialog
import orders.price.ExpectedAmountInputBlock
import app.ui.bubble.customBubble
import ui.bubble.ArrowDirection
import appbar.AppCommonTopAppBar
import gartatia.PayMethodFilter
import app.layout.AppScaffold
import fenrora.R
import app.res2.R as ResR
import app.strings.R as StringsR

/**
 * 价格协商页：顶部栏、阶段进度、当前稿酬、改价金额输入、底部提交按钮，
 * 以及确认调整、支付、已有待支付账单等 dialog。
 */
@Composable
fun fenroRaPage(
    onBackClicked: () -> Unit,
    viewModel: FenroRaViewModel = viewModel(),
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    var confirmTitle by remember { mutableStateOf("") }
    var confirmMessage by remember { mutableStateOf("") }
    var showConfirmDialog by remember { mutableStateOf(false) }

    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = "申请改价",
                onBack = onBackClicked,
            )
        },
        bottomBar = {
            bottomBar(
                onConfirmClicked = {
                    val amount = viewModel.getAmountInputState().getAmount()
                    if (amount == null) {
                        // A null amount means the input holds no usable value; the click stops
                        // here before any adjust type is read.
                        showToast(context, "请输入调整后的稿酬金额")
                        return@bottomBar
                    }
                    val adjustType = viewModel.getAdjustType() ?: return@bottomBar
                    when (adjustType) {
                        // Each adjust type except the buyer's increase first fills the title and
                        // message, then opens the confirm dialog; setting the flag last keeps the
                        // dialog from showing stale text from an earlier click.
                        PriceAdjustType.DEMANDER_REDUCE -> {
                            confirmTitle = context.getString(R.string.reduce_price_title)
                            confirmMessage =
                                "当前订单将减少稿酬至${formatYuan(amount)}元，减少稿酬需画师同意后才能完成调整"
                            showConfirmDialog = true
                        }

                        // An artist's increase is sent only after the confirm dialog, and the
                        // message tells the artist the buyer must agree.
                        PriceAdjustType.ARTIST_INCREASE -> {
                            confirmTitle = context.getString(R.string.increase_price_title)
                            confirmMessage =
                                "当前订单将增加稿酬至${formatYuan(amount)}元，增加稿酬需买家同意后才能完成调整"
                            showConfirmDialog = true
                        }

                        // An artist's reduction still goes through the confirm dialog, but its
                        // message names no other party whose consent is needed.
                        PriceAdjustType.ARTIST_REDUCE -> {
                            confirmTitle = context.getString(R.string.reduce_price_title)
                            confirmMessage = "当前订单将减少稿酬至${formatYuan(amount)}元"
                            showConfirmDialog = true
                        }

                        // 买家加价无需对方同意，直接提交
                        PriceAdjustType.DEMANDER_INCREASE -> viewModel.submitNegotiation()
                    }
                },
            )
        },
        content = { padding ->
            Column(modifier = Modifier.padding(padding)) {
                val stage = viewModel.getState().getStage()
                val stages = viewModel.getState().getStages()
                // The stage strip shows only when a current stage exists and the view model
                // reports it both enabled and visible; stages is then assumed non-null, so a null
                // list with a non-null stage would throw here.
                if (stage != null && viewModel.isStageEnabled() && viewModel.isStageVisible()) {
                    stageColumn(
                        isAfterNegotiation = viewModel.getState().getIsAfterNegotiation(),
                        currentStage = stage,
                        stages = stages!!,
                    )
                    SectionSpacer()
                }
                updateOriginalPriceRow(viewModel.getState().getOriginalAmount())
                SectionSpacer()
                ExpectedAmountInputBlock(
                    state = viewModel.getAmountInputState(),
                    onStateChanged = { viewModel.updateAmountInputState(it) },
                    onAmountConfirmed = { viewModel.calculateActualSalary() },
                )
                // Only a seller-paid order shows the post-negotiation income row, and only after a
                // negotiation; a buyer-paid order shows the fee note instead. Other pay types add
                // nothing.
                when (viewModel.getState().getPayType()) {
                    PayType.SELLER_PAY -> {
                        if (viewModel.getState().getIsAfterNegotiation()) {
                            afterModifyActualSalary()
                        }
                    }

                    PayType.BUYER_PAY -> {
                        Row(
                            modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(ResR.drawable.ic_tips),
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.medium),
                            )
                            Text(
                                text = "调整前后的稿酬价格均不包含平台手续费",
                                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                style = AppTheme.typography.bodySmall.copy(
                                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.low),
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
        // Dismissing only hides the dialog; title and message keep their values until the next
        // confirm click overwrites them.
        val dismiss: () -> Unit = { showConfirmDialog = false }
        // Submitting happens before the flag is cleared, and both run in the same click handler.
        val confirm: () -> Unit = {
            viewModel.submitNegotiation()
            showConfirmDialog = false
        }
        basicAlertDialog(
            title = confirmTitle,
            message = AnnotatedString(confirmMessage),
            onDismiss = dismiss,
            confirmText = "确认调整",
            onConfirm = confirm,
            cancelText = stringResource(StringsR.string.cancel),
        )
    }

    val payInfo = viewModel.getPayOrderInfo()
    if (payInfo != null) {
        val loading = viewModel.getLoading()
        val negotiationInfo = payInfo.getBill()
        val orderPrice = payInfo.getPayAccount()
        val payMethods = payInfo.getPayMethods()
        // Pay methods pass through the supported-method filter; when the bill info has no methods
        // the dialog gets null rather than an empty list.
        val payMethodList = if (payMethods != null) PayMethodFilter.filterSupported(payMethods) else null
        val title = viewModel.getState().getTitle()
        val payMethodSelected: (SelectedPayMethod) -> Unit = { selectedPayMethod ->
            val bill = payInfo.getBill()
            if (bill != null) {
                // Only these four channels start a payment; the channel is non-null in this
                // branch, so the later non-null assertion holds. Any other channel, or null, makes
                // the selection a no-op.
                when (selectedPayMethod.getPayMethod().getChannel()) {
                    PayChannel.WE_CHAT,
                    PayChannel.ALIPAY,
                    PayChannel.E_PAY_H5,
                    PayChannel.E_PAY_BALANCE,
                    -> {
                        // Payment is a suspending call, so it runs in the composition's scope and
                        // is cancelled when this page leaves composition.
                        coroutineScope.launch {
                            viewModel.pay(
                                billId = bill.id,
                                payChannel = selectedPayMethod.getPayMethod().getChannel()!!,
                                amount = bill.getPrice(),
                                payLabel = selectedPayMethod.getPayLabel(),
                            )
                        }
                    }

                    // These channels are listed explicitly so the when stays exhaustive; picking
                    // one of them does nothing here.
                    null,
                    PayChannel.BALANCE_PAY,
                    PayChannel.ANTOM,
                    PayChannel.ALIPAY_CN_DM,
                    PayChannel.ALIPAY_HK_DM,
                    -> {}
                }
            }
        }
        // The dialog's visibility follows the view model's loading flag, not a separate visible
        // flag; dismissing it clears the dialog-visible flag instead.
        PriceNegotiationPayDialog(
            dialogVisible = loading,
            negotiationPayBill = negotiationInfo,
            payMethodList = payMethodList,
            negotiationPrice = orderPrice,
            title = title,
            onPay = payMethodSelected,
            onDismiss = { viewModel.setDialogVisible(false) },
        )
    }

    // Shown from the view model's dialog-visible flag. Confirm creates a new negotiation, pay
    // settles the bill already waiting, and dismiss only clears the negotiation-created flag.
    ExistWaitToPayBillTipDialog(
        show = viewModel.getDialogVisible(),
        onDismiss = {
            viewModel.setNegotiationCreated(false)
        },
        onConfirm = {
            viewModel.createNegotiation()
        },
        onPay = {
            val existBill = viewModel.getExistBill()
            if (existBill != null) {
                // If the view model holds no existing bill, the pay click is ignored.
                coroutineScope.launch {
                    viewModel.payExistBill(
                        existBill.getBillId(),
                        existBill.getPayChannel(),
                        existBill.getPayLabel(),
                    )
                }
            }
        },
    )

    // Confirming here sets the dialog-visible flag again, so the user is taken back to the
    // pending-bill dialog.
    PayResultMissingDialog(
        show = viewModel.getWaitingPayBill(),
        onConfirm = { viewModel.setDialogVisible(true) },
        onDismiss = { viewModel.setWaitingPayBill(false) },
    )
}

@Composable
private fun bottomBar(onConfirmClicked: () -> Unit) {
    // The background is set on the bar so content scrolled underneath is not visible through it.
    Column(modifier = Modifier.background(MaterialTheme.colorScheme.background)) {
        DividerLine()
        AppButton(
            text = stringResource(StringsR.string.submit),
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
    HighlightStage(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        stages = stages.map { stage ->
            val tag = if (isAfterNegotiation) {
                // After a negotiation, every stage whose index is below the current stage's index
                // is tagged as confirmed, regardless of its pay status; before it, only stages
                // whose pay status is PAY_SUCCESS get a tag.
                if (stage.getIndex() < currentStage.getIndex()) "已确认" else null
            } else if (stage.getPayStatus() == ProjectStage.PayStatus.PAY_SUCCESS) {
                "已支付"
            } else {
                null
            }
            // The fourth argument is the tag; a null tag renders the stage without a label.
            Stage(stage.name, stage.getDescription(), null, tag)
        },
        currentIndex = stages.indexOfFirst { it.getIndex() == currentStage.getIndex() }
            .coerceAtMost(stages.lastIndex),
    )
}

@Composable
private fun updateOriginalPriceRow(originalPrice: Long) {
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
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.high),
            style = AppTheme.typography.bodyMedium,
        )
        // Weight takes the leftover width, so with end alignment the price sits at the right edge
        // next to the label.
        Text(
            text = formatPrice(originalPrice),
            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp).weight(1f),
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.high),
            textAlign = TextAlign.End,
            style = AppTheme.typography.titleMedium,
        )
    }
}

@Composable
private fun afterModifyActualSalary(viewModel: FenroRaViewModel = viewModel()) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "改价后实际收入",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.high),
            style = AppTheme.typography.bodyMedium,
        )
        // The bubble's visibility lives in this local state; the tip button is the only thing that
        // sets it to true.
        val showTip = remember { mutableStateOf(false) }
        // 点击提示图标后弹出实际收入说明气泡
        customBubble(
            viewModel.getState().getActualSalaryTip() ?: "",
            showTip,
            ArrowDirection.TOP_L2R,
            null,
            (-6).dp,
            18.dp,
        ) {
            TipIconButton(onClick = { showTip.value = true })
        }
        // A missing actual-salary text shows as an empty string rather than a placeholder.
        Text(
            text = viewModel.getAmountInputState().getActualSalaryText() ?: "",
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp).weight(1f),
            color = AppTheme.colors.brand.primary,
            textAlign = TextAlign.End,
            style = AppTheme.typography.titleMedium,
        )
    }
}
