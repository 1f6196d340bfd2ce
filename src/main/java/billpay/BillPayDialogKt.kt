/*
 * Shows a bottom-sheet payment dialog where the user picks an installment stage and a pay method,
 * sees the amount and fee breakdown, and confirms payment. BillPayDialog wraps
 * BillPayDialogContent in a BottomSheetDialog. The content keeps the selected stage, the pay info
 * derived from it, the selected method and the remaining time as Compose state, and passes them
 * down to the other composables as plain values. PayCountDownTimerBlock runs an Android
 * CountDownTimer that writes each tick into the remaining-time state. TopBar turns that state into
 * a deadline line, and BottomBar uses it to disable the pay button once it reaches zero. Pressing
 * pay hands the chosen stage and method to the caller as a BillPayDialogResult.
 */
package billpay

import android.os.CountDownTimer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.util2.AppContext
import com.netease.huajia.R
import app.button2.AppButtonLarge
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogDefaults
import dialog.BottomSheetDialogScaffold
import dialog.BottomSheetTitle
import app.ui.divider.ListDivider
import app.ui.spacer.FilledGroupSpacer
import fee.FeeDetailRow
import app.order.file.PayType
import pay.ui.PayMethodLayout
import pay.ui.SelectedPayMethod
import app.common.formatCurrency
import progress.StageProgressBar
import progress.StageProgressItem
import app.theme.AppTheme
import app.text.TimeFormatter
import compose.withAlpha

/**
 * Passes setShouldShowToFalse both to BottomSheetDialog and to the content's close button, so
 * hiding the dialog is left to the caller's own state.
 */
@Composable
fun BillPayDialog(
    param: BillPayDialogParam,
    setShouldShowToFalse: () -> Unit,
    onPayClicked: (BillPayDialogResult) -> Unit
) {
    BottomSheetDialog(true, setShouldShowToFalse) {
        BillPayDialogContent(param, { onPayClicked(it) }, setShouldShowToFalse)
    }
}

/**
 * Holds all selection and countdown state for the sheet. Children only read that state or report
 * changes through callbacks, so every update flows back through the MutableState values declared
 * here.
 */
@Composable
internal fun BillPayDialogContent(
    param: BillPayDialogParam,
    onPayClicked: (BillPayDialogResult) -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    // Starts from the first option flagged isSelected. It stays null when there are no options or
    // none is flagged, which also hides the stage picker. Because remember has no key, later
    // changes to param.stagePayOptions do not reset the choice.
    val currentSelectedStage: MutableState<BillPayDialogParam.StagePayOption?> = remember {
        mutableStateOf(param.stagePayOptions?.firstOrNull { it.isSelected })
    }
    // Keyed on the selected stage, so picking another stage recomputes the shown info: the
    // selected stage's payInfo, or param.payInfo when no stage is selected. Example: switching
    // from stage A to stage B replaces the headline amount, the fee rows and the progress bar with
    // B's values.
    val currentPayInfo: MutableState<BillPayDialogParam.PayInfo> = remember(currentSelectedStage.value, param.payInfo) {
        mutableStateOf(currentSelectedStage.value?.payInfo ?: param.payInfo)
    }
    // Pairs param.selectedPayMethod with the payId of the first bank card on the pay account, or
    // with a null id when there is no account or card. It is null overall when no method is
    // preselected, which keeps the pay button disabled.
    val currentSelectedMethod: MutableState<SelectedPayMethod?> = remember {
        mutableStateOf(
            param.selectedPayMethod?.let { method ->
                SelectedPayMethod(method, param.payAccount?.bankcards?.firstOrNull()?.payId)
            }
        )
    }
    // Milliseconds left to pay, where null means no deadline. Keyed on the incoming value, so a
    // new remaining time from the caller reseeds it before the timer's next tick.
    val paySurplusTime: MutableState<Long?> = remember(param.payRemainingTimeMillis) {
        mutableStateOf(param.payRemainingTimeMillis)
    }
    // The timer block is composed only while a deadline exists. When param.payRemainingTimeMillis
    // turns null, the block leaves composition and its dispose handler cancels the running timer.
    if (param.payRemainingTimeMillis != null) {
        PayCountDownTimerBlock(param.payRemainingTimeMillis) { time -> paySurplusTime.value = time }
    }
    // Caps the sheet at 95% of the screen height (for example 760dp on an 800dp-tall screen), so
    // long content scrolls inside the weighted column instead of growing the sheet.
    BottomSheetDialogScaffold(
        Modifier
            .fillMaxWidth()
            .heightIn(max = LocalConfiguration.current.screenHeightDp.dp * 0.95f)
            .padding(bottom = BottomSheetDialogDefaults.bottomPadding),
        topBar = { Column(Modifier.fillMaxWidth()) {
            // The headline amount reads currentPayInfo, so it follows the selected stage.
            TopBar(
                param.title ?: stringResource(R.string.bill_pay_dialog_title),
                currentPayInfo.value.payAmountCents,
                paySurplusTime.value,
                setShouldShowToFalse
            )
        } },
        bottomBar = { Column {
            // The elvis return skips the callback when no method is selected. BottomBar also
            // disables the button in that case.
            BottomBar(paySurplusTime.value, currentSelectedMethod.value) {
                onPayClicked(
                    BillPayDialogResult(
                        currentSelectedStage.value,
                        currentSelectedMethod.value ?: return@BottomBar
                    )
                )
            }
        } },
        content = {
            Column(
                Modifier
                    .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp)
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                val stages = param.stagePayOptions
                // The picker appears only with two or more options and a current selection,
                // because a single option leaves nothing to choose between.
                if (!stages.isNullOrEmpty() && stages.size > 1 && currentSelectedStage.value != null) {
                    StagePayOptionBlock(stages, currentSelectedStage.value!!) {
                        currentSelectedStage.value = it
                    }
                }

                val stageProgresses = currentPayInfo.value.stages
                // The breakdown section appears when there is at least a base amount, a service
                // fee or a stage list to show.
                if (currentPayInfo.value.amountCentsWithoutServiceFee != null ||
                    currentPayInfo.value.serviceFeeValue != null ||
                    !stageProgresses.isNullOrEmpty()
                ) {
                    Column(Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 4.dp)) {
                        // For SELLER_PAY the amount, fee and coupon rows are all skipped, leaving
                        // only the stage progress bar in this section.
                        if (currentPayInfo.value.serviceFeeType != PayType.SELLER_PAY) {
                            currentPayInfo.value.amountCentsWithoutServiceFee?.let { price ->
                                PayDetailItem(currentPayInfo.value.amountTitleWithoutServiceFee, null, price.formatCurrency())
                            }
                            val serviceFeeTipInfo = currentPayInfo.value.bigAmountServiceFeeTip
                            // A non-blank big-amount tip switches the fee row to FeeDetailRow.
                            // That row also shows the fee before the big-amount discount and a
                            // description. Otherwise a plain row shows the fee with its
                            // percentage.
                            if (!serviceFeeTipInfo.isNullOrBlank()) {
                                FeeDetailRow(
                                    stringResource(R.string.service_fee_label),
                                    currentPayInfo.value.serviceFeeValue,
                                    currentPayInfo.value.serviceFeeBeforeBigAmountDiscountCents?.let { it.formatCurrency() },
                                    serviceFeeTipInfo,
                                    currentPayInfo.value.bigAmountServiceFeeDesc,
                                    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                                    MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface),
                                    MaterialTheme.typography.body2.copy(
                                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                                    ),
                                    MaterialTheme.typography.caption.copy(
                                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                                    ),
                                    MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.onSurface)
                                )
                            } else {
                                currentPayInfo.value.serviceFeeValue?.let { serviceFee ->
                                    val serviceFeeRate = currentPayInfo.value.serviceFeePercents
                                    // Example: serviceFeePercents 5 yields the suffix "(5%)" after
                                    // the label, while a null rate shows the label alone.
                                    PayDetailItem(
                                        stringResource(R.string.service_fee_label),
                                        if (serviceFeeRate != null) "($serviceFeeRate%)" else null,
                                        serviceFee
                                    )
                                }
                            }
                            val couponText = currentPayInfo.value.couponName
                            if (!couponText.isNullOrBlank()) {
                                // Passes no value, so the coupon name is drawn by the trailing
                                // slot and right-aligned in the remaining width.
                                PayDetailItem("优惠券", null, null) {
                                    Text(
                                        currentPayInfo.value.couponName!!,
                                        Modifier
                                            .weight(1f)
                                            .padding(start = 0.dp, top = 1.dp, end = 0.dp, bottom = 0.dp),
                                        MaterialTheme.colors.onSurface,
                                        textAlign = TextAlign.End,
                                        style = MaterialTheme.typography.body2
                                    )
                                }
                            }
                        }
                        if (!stageProgresses.isNullOrEmpty()) {
                            // Each stage becomes one progress item carrying its name, price in
                            // cents, status text and percent. Example: with three stages where
                            // only the second is flagged current, currentIndex is 1.
                            StageProgressBar(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 12.dp, vertical = 8.dp)
                                    .background(MaterialTheme.colors.background, RoundedCornerShape(4.dp))
                                    .padding(8.dp),
                                stageProgresses.map { StageProgressItem(it.name, it.priceCents, it.statusDescription, it.percentValue) },
                                // Falls back to the first stage when none is marked as current
                                currentIndex = stageProgresses.indexOfFirst { it.isCurrentStage }
                                    .coerceIn(0, stageProgresses.lastIndex)
                            )
                        }
                    }
                }

                // Methods are listed only when the caller supplies some. Choosing one replaces
                // currentSelectedMethod, which enables the pay button and is sent with the result.
                if (!param.payMethods.isNullOrEmpty()) {
                    FilledGroupSpacer()
                    PayMethodLayout(
                        param.payMethods,
                        currentSelectedMethod.value,
                        false,
                        PaddingValues(12.dp),
                        PaddingValues(vertical = 12.dp),
                        onSelected = { currentSelectedMethod.value = it }
                    )
                }

                // The optional tip is drawn full width on a faint primary-tinted band, and is
                // skipped when it is null or blank.
                if (!param.payTip.isNullOrBlank()) {
                    Text(
                        param.payTip,
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
                            .background(MaterialTheme.colors.primary.copy(alpha = 0.04f))
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                }
                Spacer(Modifier.height(64.dp))
            }
        }
    )
}

/**
 * Draws a divider and the pay button. Both the button's label and its enabled state follow the
 * countdown.
 */
@Composable
private fun ColumnScope.BottomBar(
    surplusTimeMillis: Long?,
    selectedPayMethod: SelectedPayMethod?,
    onPay: () -> Unit
) {
    ListDivider()
    // Only an exact 0 counts as expired, and onFinish is what reports 0. A null deadline never
    // expires. Example: at 1500 the normal label shows; after onFinish sets 0 the label switches
    // and the button disables.
    val isExpired = surplusTimeMillis != null && surplusTimeMillis == 0L
    AppButtonLarge(
        if (isExpired) "请重新发起支付" else "立即付款",
        Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
        selectedPayMethod != null && !isExpired,
        onClick = onPay
    )
}

/**
 * Lays the stage options side by side in equal-width cards. Tapping a card reports that option,
 * and the caller stores it as the new selection.
 */
@Composable
private fun StagePayOptionBlock(
    payOptions: List<BillPayDialogParam.StagePayOption>,
    chosenOption: BillPayDialogParam.StagePayOption,
    onChosen: (BillPayDialogParam.StagePayOption) -> Unit
) {
    val shape = RoundedCornerShape(4.dp)
    // IntrinsicSize.Min height combined with fillMaxHeight on each card makes every card as tall
    // as the tallest, so a card with a description does not leave its neighbours shorter.
    Row(
        Modifier
            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        for (option in payOptions) {
            // Matching on id means a re-created option object with the same id still shows as
            // selected.
            val selected = option.id == chosenOption.id
            val borderColor = if (selected) {
                MaterialTheme.colors.primary.withAlpha(0.35f)
            } else {
                MaterialTheme.colors.onSurface.withAlpha(0.12f)
            }
            val backgroundColor = if (selected) {
                MaterialTheme.colors.primary.withAlpha(0.04f)
            } else {
                MaterialTheme.colors.background
            }
            Column(
                Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .border(0.5.dp, borderColor, shape)
                    .background(backgroundColor, shape)
                    .clickable { onChosen(option) }
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val titleStyle = if (selected) {
                    MaterialTheme.typography.subtitle2.copy(color = MaterialTheme.colors.primary)
                } else {
                    MaterialTheme.typography.subtitle1.copy(color = MaterialTheme.colors.onSurface)
                }
                Text(option.title, style = titleStyle)
                if (!option.description.isNullOrBlank()) {
                    Text(
                        option.description,
                        color = if (selected) {
                            MaterialTheme.colors.primary
                        } else {
                            MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                        },
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}

/**
 * Shows the title with a close action, the amount formatted from cents as currency, and a deadline
 * line while time remains.
 */
@Composable
private fun ColumnScope.TopBar(
    title: String,
    price: Long,
    surplusTimeMillis: Long?,
    onClose: () -> Unit
) {
    BottomSheetTitle(title, onClose = onClose)
    Text(
        price.formatCurrency(),
        Modifier
            .align(Alignment.CenterHorizontally)
            .padding(start = 0.dp, top = 18.dp, end = 0.dp, bottom = 0.dp),
        MaterialTheme.colors.onSurface,
        style = MaterialTheme.typography.h5
    )
    // Keyed on surplusTimeMillis, so the text is rebuilt on each timer tick. Both null (no
    // deadline) and 0 (expired) produce no text, so the line disappears when time runs out.
    val paySurplusText: MutableState<String?> = remember(surplusTimeMillis) {
        mutableStateOf(
            if (surplusTimeMillis != null && surplusTimeMillis != 0L) {
                "请在${TimeFormatter.formatDuration(surplusTimeMillis, true, true)}内完成支付"
            } else {
                null
            }
        )
    }
    paySurplusText.value?.let {
        Text(
            it,
            Modifier
                .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp)
                .align(Alignment.CenterHorizontally),
            MaterialTheme.colors.error,
            style = MaterialTheme.typography.caption
        )
    }
}

/**
 * Counts down from remainingTimeMillis in one-second steps. It reports each remaining value, and
 * then 0 when the timer finishes.
 */
@Composable
private fun PayCountDownTimerBlock(
    remainingTimeMillis: Long?,
    countDownNewTimeCallback: (time: Long) -> Unit
) {
    val countDownTimer: MutableState<CountDownTimer?> = remember { mutableStateOf(null) }
    // Reruns whenever remainingTimeMillis changes. The new timer is stored in countDownTimer so
    // that the dispose handler can reach and cancel it.
    LaunchedEffect(key1 = remainingTimeMillis) {
        // A null or non-positive start creates no timer, so the caller's state keeps its seeded
        // value. Example: a start of 0 leaves paySurplusTime at 0, so the button shows as expired
        // right away.
        if (remainingTimeMillis != null && remainingTimeMillis > 0L) {
            // With a 1000 ms interval, a start of 3000 gives the callback a falling series of
            // values roughly a second apart, and finally 0 from onFinish.
            countDownTimer.value = object : CountDownTimer(remainingTimeMillis, 1000L) {
                override fun onFinish() {
                    countDownNewTimeCallback(0L)
                }

                override fun onTick(millisUntilFinished: Long) {
                    countDownNewTimeCallback(millisUntilFinished)
                }
            }
            countDownTimer.value?.start()
        } else {
            countDownTimer.value = null
        }
    }
    // The Unit key registers this handler once. When the block leaves composition, it cancels
    // whichever timer is current, so no further ticks reach the caller's state.
    DisposableEffect(Unit) {
        onDispose {
            countDownTimer.value?.cancel()
        }
    }
}

/**
 * One label/value row: the title with an optional dimmer suffix on the left, the value
 * right-aligned in the remaining width, then any trailing content.
 */
@Composable
private fun PayDetailItem(
    title: String,
    titleSuffix: String?,
    value: String?,
    trailingContent: @Composable () -> Unit = {}
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            buildAnnotatedString {
                append(title)
                // Blank suffixes are dropped, so no empty styled span is appended after the title.
                if (!titleSuffix.isNullOrBlank()) {
                    withStyle(SpanStyle(color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary))) {
                        append(titleSuffix)
                    }
                }
            },
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body2
        )
        // A null value omits the text entirely, letting trailingContent take the free width, as
        // the coupon row does.
        if (value != null) {
            Text(
                value,
                Modifier
                    .weight(1f)
                    .padding(start = 0.dp, top = 1.dp, end = 0.dp, bottom = 0.dp),
                MaterialTheme.colors.onSurface,
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.caption
            )
        }
        trailingContent()
    }
}
