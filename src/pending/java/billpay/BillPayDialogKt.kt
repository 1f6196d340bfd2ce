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
import billpayres.R
import button.PrimaryButton
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogDefaults
import dialog.BottomSheetDialogScaffold
import dialog.BottomSheetDialogTitleBar
import divider.LineDivider
import divider.SectionDivider
import fee.FeeDetailRow
import app.order.file.PayType
import paymethod.PayMethodList
import pay.ui.SelectedPayMethod
import paymethod.buildPayMethodItems
import paymethod.createSelectedPayMethod
import ui.util.formatPrice
import progress.StageProgressBar
import progress.StageProgressItem
import router.PaymentRouter
import app.theme.AppTheme
import app.text.TimeFormatter
import uikit.innerPadding
import compose.withAlpha

@Composable
fun BillPayDialog(
    param: BillPayDialogParam,
    setShouldShowToFalse: () -> Unit,
    onPayClicked: (BillPayDialogResult) -> Unit
) {
    BottomSheetDialog(true, setShouldShowToFalse, cancelable = param.cancelable) {
        BillPayDialogContent(param, { onPayClicked(it) }, setShouldShowToFalse)
    }
}

@Composable
private fun BillPayDialogContent(
    param: BillPayDialogParam,
    onPayClicked: (BillPayDialogResult) -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    // Starts on the stage marked current; if none is marked, this stays null and the stage picker
    // below is hidden.
    val currentSelectedStage: MutableState<BillPayDialogParam.StagePayOption?> = remember {
        mutableStateOf(param.stagePayOptions?.firstOrNull { it.isCurrentStage() })
    }
    // Re-keyed on the selected stage so choosing another stage rebuilds the shown pay info from
    // that stage; a stage without its own payInfo falls back to param.payInfo.
    val currentPayInfo: MutableState<BillPayDialogParam.PayInfo> = remember(currentSelectedStage.value, param.payInfo) {
        mutableStateOf(currentSelectedStage.value?.payInfo ?: param.payInfo)
    }
    val currentSelectedMethod: MutableState<SelectedPayMethod?> = remember {
        mutableStateOf(
            param.payMethod?.let { method ->
                createSelectedPayMethod(method, param.payAccount?.bankCards?.firstOrNull()?.id)
            }
        )
    }
    // Reset when the caller supplies a new remaining time, so a fresh pay window replaces the
    // counted-down value.
    val paySurplusTime: MutableState<Long?> = remember(param.payRemainingTimeMillis) {
        mutableStateOf(param.payRemainingTimeMillis)
    }
    // The timer block is only composed when a time limit exists; without it the shown time stays
    // null and no countdown text appears.
    if (param.payRemainingTimeMillis != null) {
        PayCountDownTimerBlock(param.payRemainingTimeMillis) { time -> paySurplusTime.value = time }
    }
    BottomSheetDialogScaffold(
        Modifier
            .fillMaxWidth()
            .heightIn(max = LocalConfiguration.current.screenHeightDp.dp * 0.95f)
            .padding(bottom = BottomSheetDialogDefaults.contentBottomPadding),
        topBar = {
            TopBar(
                param.title ?: stringResource(R.string.bill_pay_title),
                currentPayInfo.value.payAmount,
                paySurplusTime.value,
                setShouldShowToFalse
            )
        },
        bottomBar = {
            BottomBar(paySurplusTime.value, currentSelectedMethod.value) {
                // The result is only built with a non-null method; with none selected the click
                // returns without calling onPayClicked. The button is also disabled in that case,
                // so this is a second guard.
                onPayClicked(
                    BillPayDialogResult(
                        currentSelectedStage.value,
                        currentSelectedMethod.value ?: return@BottomBar
                    )
                )
            }
        },
        content = {
            Column(
                Modifier
                    .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp)
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                val stages = param.stagePayOptions
                // The picker only appears with two or more stages and a selected one, which also
                // makes the non-null assertion on the next line hold.
                if (!stages.isNullOrEmpty() && stages.size > 1 && currentSelectedStage.value != null) {
                    StagePayOptionBlock(stages, currentSelectedStage.value!!) {
                        currentSelectedStage.value = it
                    }
                }

                val stageProgresses = currentPayInfo.value.stageProgresses
                // The detail section is only laid out if there is a price, a service fee or any
                // stage progress to show.
                if (currentPayInfo.value.price != null ||
                    currentPayInfo.value.serviceFee != null ||
                    !stageProgresses.isNullOrEmpty()
                ) {
                    Column(Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 4.dp)) {
                        // For seller-paid orders the price, service fee and coupon rows are
                        // skipped; stage progress still shows.
                        if (currentPayInfo.value.payType != PayType.SELLER_PAY) {
                            currentPayInfo.value.price?.let { price ->
                                PayDetailItem(currentPayInfo.value.priceTitle, null, formatPrice(price))
                            }
                            val serviceFeeTipInfo = currentPayInfo.value.serviceFeeTipInfo
                            // A non-blank tip switches to the fee row with a tip; otherwise a
                            // plain row shows the fee and, when known, its rate as a suffix such
                            // as "(5%)".
                            if (!serviceFeeTipInfo.isNullOrBlank()) {
                                FeeDetailRow(
                                    stringResource(R.string.bill_pay_service_fee),
                                    currentPayInfo.value.serviceFee,
                                    currentPayInfo.value.originalServiceFee?.let { formatPrice(it) },
                                    serviceFeeTipInfo,
                                    currentPayInfo.value.serviceFeeTipTitle,
                                    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                                    MaterialTheme.typography.b.copy(color = MaterialTheme.colors.i),
                                    AppTheme.typography.body.copy(
                                        color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.secondary)
                                    ),
                                    AppTheme.typography.caption.copy(
                                        color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.secondary)
                                    ),
                                    AppTheme.typography.caption.copy(color = MaterialTheme.colors.i)
                                )
                            } else {
                                currentPayInfo.value.serviceFee?.let { serviceFee ->
                                    val serviceFeeRate = currentPayInfo.value.serviceFeeRate
                                    PayDetailItem(
                                        stringResource(R.string.bill_pay_service_fee),
                                        if (serviceFeeRate != null) "($serviceFeeRate%)" else null,
                                        serviceFee
                                    )
                                }
                            }
                            val couponText = currentPayInfo.value.couponText
                            if (!couponText.isNullOrBlank()) {
                                PayDetailItem("优惠券", null, null) {
                                    Text(
                                        currentPayInfo.value.couponText!!,
                                        Modifier
                                            .weight(1f)
                                            .padding(start = 0.dp, top = 1.dp, end = 0.dp, bottom = 0.dp),
                                        MaterialTheme.colors.i,
                                        textAlign = TextAlign.b,
                                        style = MaterialTheme.typography.b
                                    )
                                }
                            }
                        }
                        if (!stageProgresses.isNullOrEmpty()) {
                            StageProgressBar(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 12.dp, vertical = 8.dp)
                                    .background(AppTheme.colors.background.secondary, RoundedCornerShape(4.dp))
                                    .padding(8.dp),
                                stageProgresses.map { StageProgressItem(it.name, it.amount, it.status, it.description) },
                                // Falls back to the first stage when none is marked as current
                                currentIndex = stageProgresses.indexOfFirst { it.isCurrent }
                                    .coerceIn(0, stageProgresses.lastIndex)
                            )
                        }
                    }
                }

                // The method list and its divider are omitted when there are no methods, leaving
                // the selection at its initial value.
                if (!param.payMethods.isNullOrEmpty()) {
                    SectionDivider()
                    PayMethodList(
                        buildPayMethodItems(param.payMethods, param.payAccount),
                        currentSelectedMethod.value,
                        Color.e,
                        false,
                        onOpenPayMethodSettings = { PaymentRouter.openPayMethodSettings(it) },
                        onPayMethodSelected = { currentSelectedMethod.value = it }
                    )
                }

                if (!param.payTip.isNullOrBlank()) {
                    Text(
                        param.payTip,
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
                            .background(MaterialTheme.colors.j.copy(alpha = 0.04f))
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        MaterialTheme.colors.j,
                        style = AppTheme.typography.body
                    )
                }
                // Extra bottom space so the last content can scroll clear of the bottom bar.
                Spacer(Modifier.height(64.dp))
            }
        }
    )
}

@Composable
private fun ColumnScope.BottomBar(
    surplusTimeMillis: Long?,
    selectedPayMethod: SelectedPayMethod?,
    onPay: () -> Unit
) {
    LineDivider()
    // Only an exact 0 counts as expired, which the timer sends from onFinish or when the caller
    // passes 0; null means no time limit, so the button stays enabled.
    val isExpired = surplusTimeMillis != null && surplusTimeMillis == 0L
    PrimaryButton(
        if (isExpired) "请重新发起支付" else "立即付款",
        Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
        selectedPayMethod != null && !isExpired,
        onClick = onPay
    )
}

@Composable
private fun StagePayOptionBlock(
    payOptions: List<BillPayDialogParam.StagePayOption>,
    chosenOption: BillPayDialogParam.StagePayOption,
    onChosen: (BillPayDialogParam.StagePayOption) -> Unit
) {
    val shape = RoundedCornerShape(4.dp)
    Row(
        Modifier
            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        for (option in payOptions) {
            // Selection is matched by id, not identity, so an equal option from a new list still
            // shows as chosen.
            val selected = option.id == chosenOption.id
            val borderColor = if (selected) {
                MaterialTheme.colors.j.withAlpha(0.35f)
            } else {
                AppTheme.colors.border.primary
            }
            val backgroundColor = if (selected) {
                MaterialTheme.colors.j.withAlpha(0.04f)
            } else {
                AppTheme.colors.background.secondary
            }
            Column(
                Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .border(0.5.dp, borderColor, shape)
                    .background(backgroundColor, shape)
                    .clickable { onChosen(option) }
                    .innerPadding(8),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val titleStyle = if (selected) {
                    AppTheme.typography.titleBold.copy(color = MaterialTheme.colors.j)
                } else {
                    AppTheme.typography.title.copy(color = MaterialTheme.colors.i)
                }
                Text(option.title, style = titleStyle)
                if (!option.description.isNullOrBlank()) {
                    Text(
                        option.description,
                        color = if (selected) {
                            MaterialTheme.colors.j
                        } else {
                            MaterialTheme.colors.i.withAlpha(AppTheme.alphas.secondary)
                        },
                        style = AppTheme.typography.captionSmall
                    )
                }
            }
        }
    }
}

@Composable
private fun ColumnScope.TopBar(
    title: String,
    price: Long,
    surplusTimeMillis: Long?,
    onClose: () -> Unit
) {
    BottomSheetDialogTitleBar(title, onClose = onClose)
    Text(
        formatPrice(price),
        Modifier
            .align(Alignment.g)
            .padding(start = 0.dp, top = 18.dp, end = 0.dp, bottom = 0.dp),
        MaterialTheme.colors.i,
        style = AppTheme.typography.priceLarge
    )
    // Recomputed only when the remaining time changes, i.e. once per tick; hidden for null (no
    // limit) and 0 (expired).
    val paySurplusText: MutableState<String?> = remember(surplusTimeMillis) {
        mutableStateOf(
            if (surplusTimeMillis != null && surplusTimeMillis != 0L) {
                "请在${TimeFormatter.formatDuration(AppContext.get(), surplusTimeMillis, true, true)}内完成支付"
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
                .align(Alignment.g),
            AppTheme.colors.state.warning,
            style = AppTheme.typography.bodySmall
        )
    }
}

@Composable
private fun PayCountDownTimerBlock(
    remainingTimeMillis: Long?,
    countDownNewTimeCallback: (time: Long) -> Unit
) {
    val countDownTimer: MutableState<CountDownTimer?> = remember { mutableStateOf(null) }
    // Restarts whenever the remaining time changes. A null or non-positive value starts no timer,
    // so the shown time stays at the caller's value and a 0 still reads as expired.
    LaunchedEffect(key1 = remainingTimeMillis) {
        if (remainingTimeMillis != null && remainingTimeMillis > 0L) {
            // Ticks once a second; for example 90000 ms reports about 89000, 88000 and so on, then
            // 0 from onFinish.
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
            // Only the reference is cleared here; an already running timer is not cancelled on
            // this path.
            countDownTimer.value = null
        }
    }
    // Keyed on Unit so it runs once; on leaving composition it cancels whichever timer is current,
    // stopping callbacks into state that is gone.
    DisposableEffect(Unit) {
        onDispose {
            countDownTimer.value?.cancel()
        }
    }
}

@Composable
private fun PayDetailItem(
    title: String,
    titleSuffix: String?,
    value: String?,
    trailingContent: @Composable () -> Unit = {}
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.k,
        verticalAlignment = Alignment.i
    ) {
        Text(
            buildAnnotatedString {
                append(title)
                // The suffix is appended straight after the title with no separator and in a
                // fainter color.
                if (!titleSuffix.isNullOrBlank()) {
                    withStyle(SpanStyle(color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.tertiary))) {
                        append(titleSuffix)
                    }
                }
            },
            color = MaterialTheme.colors.i,
            style = MaterialTheme.typography.b
        )
        // A null value leaves room for trailingContent, which the coupon row uses for its own
        // text.
        if (value != null) {
            Text(
                value,
                Modifier
                    .weight(1f)
                    .padding(start = 0.dp, top = 1.dp, end = 0.dp, bottom = 0.dp),
                MaterialTheme.colors.i,
                textAlign = TextAlign.b,
                style = AppTheme.typography.caption
            )
        }
        trailingContent()
    }
}
