/*
 * Shows a bottom-sheet dialog in which the user picks an auction bid, chooses whether to bid
 * anonymously, and submits either a normal bid or a buyout. The bid is held in cents in bidAmount,
 * edited in whole units through FormIncrementDecrementBlock, and checked against a floor of the
 * current limit plus one step and an optional ceiling. Anonymity starts from anonymityMode and can
 * be toggled; turning it off shows a one-time guide dialog tracked in AuctionDialogPrefs. Both
 * submit callbacks receive the bid in cents and the anonymity flag, and closing the sheet goes
 * through setShouldShowToFalse.
 */
package app.product.auction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import anonymity.AnonymityMode
import app.button2.AppButtonMedium as AppButton
import app.button2.AppCheckBoxIcon as AppCheckBox
import app.common.formatCurrencyValue as centsToYuan
import app.common.formatCurrencyValue as formatPrice
import app.common.showToast
import dialog.BasicAlertDialog as BaseAlertDialog
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar as BottomSheetDialogTopBar
import form.IncrementDecrementBlock as FormIncrementDecrementBlock
import tracking.trackedClickable
import app.product.ProductStrings
import app.res2.DrawableRes
import common.CommonStrings
import app.theme.AppTheme
import app.ui.divider.ListDivider as AppDivider2
import compose.withAlpha
import productdetail.auction.AuctionDialogPrefs

/**
 * limit, maxAmount, incrementDecrementStep and vat are cent amounts on the same scale as
 * bidAmount; vat is the buyout price, and a null vat hides the buyout row and keeps the bid button
 * showing.
 */
@Composable
fun AuctionBidInputDialog(
    shouldShow: Boolean,
    limit: Long,
    maxAmount: Long?,
    anonymityMode: AnonymityMode?,
    incrementDecrementStep: Long,
    vat: Long?,
    onRuleTipsClicked: () -> Unit,
    onBidClicked: (Long, Boolean) -> Unit,
    onBuyoutClicked: (Long, Boolean) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    // Returning before any remember call lets all dialog state leave the composition when hidden,
    // so each reopening starts again from limit plus one step with anonymity reset.
    if (!shouldShow) return

    val context = LocalContext.current
    val horizontalPadding = 16.dp
    // The opening bid is one step above the current limit, for example a limit of 10000 and a step
    // of 500 give 10500.
    var bidAmount by remember { mutableLongStateOf(limit + incrementDecrementStep) }
    // Holds the anonymity choice shown by the checkbox and passed as the Boolean to both submit
    // callbacks; it starts true until the effect below applies anonymityMode.
    var isLarge by remember {
        mutableStateOf(true)
    }
    // Once the bid reaches the buyout price, the buyout button replaces the bid button
    val enableBidButton by remember { derivedStateOf { vat != null && bidAmount >= vat } }

    // Keyed on Unit, this runs once after the dialog first composes, so a later change to
    // anonymityMode while it is open does not reset the checkbox; a null mode keeps the default of
    // true.
    LaunchedEffect(Unit) {
        when (anonymityMode) {
            AnonymityMode.ANONYMOUS -> isLarge = true
            AnonymityMode.NON_ANONYMOUS -> isLarge = false
            null -> {}
        }
    }
    // Controls the anonymity guide alert, which is drawn alongside the bottom sheet rather than
    // replacing it.
    var ruleDialogShouldShow by remember {
        mutableStateOf(false)
    }
    if (ruleDialogShouldShow) {
        // Both confirming and dismissing only close the alert; the anonymity choice the user just
        // made is left as it is.
        BaseAlertDialog(
            title = "",
            message = AnnotatedString(stringResource(ProductStrings.anonymousBidTip)),
            confirmText = stringResource(CommonStrings.confirm),
            onDismissRequest = {
                ruleDialogShouldShow = false
            },
            onConfirm = { ruleDialogShouldShow = false },
        )
    }
    // show is fixed to true because visibility is already decided by the early return; dismissing
    // outside the sheet or via the top bar close only calls setShouldShowToFalse, so the caller
    // must flip shouldShow for the sheet to go away.
    BottomSheetDialog(
        show = true,
        dismissOnClickOutside = true,
        onDismiss = setShouldShowToFalse,
    ) {
        BottomSheetDialogScaffold(
            topBar = {
                BottomSheetDialogTopBar(title = stringResource(ProductStrings.bidInput), onClose = setShouldShowToFalse)
            },
        ) {
            Column(
                Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 24.dp)
            ) {
                Row(
                    modifier = Modifier.padding(start = horizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weight pushes the anonymity toggle row to the far end of the header.
                    Text(modifier = Modifier.weight(1f), text = stringResource(ProductStrings.bidPrice), style = AppTheme.typography.subtitle, color = MaterialTheme.colors.onSurface)
                    Row(
                        modifier = Modifier
                            .trackedClickable("\u7a3f\u62cd-\u51fa\u4ef7-\u52fe\u9009\u662f\u5426\u533f\u540d\u9009\u9879") {
                                // The whole row, not just the checkbox, flips the flag.
                                isLarge = !isLarge
                                // The first time anonymity is turned off, explain what that means
                                if (!isLarge) {
                                    // The flag is set in the same tap that opens the guide, so
                                    // later switches to non-anonymous skip it while the flag stays
                                    // true.
                                    if (!AuctionDialogPrefs.isAuctionBidAnonymousGuideDialogShown) {
                                        ruleDialogShouldShow = true
                                        AuctionDialogPrefs.isAuctionBidAnonymousGuideDialogShown = true
                                    }
                                }
                            }
                            .padding(start = 16.dp, top = 16.dp, end = horizontalPadding, bottom = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Purely a display of isLarge; the tap handling lives on the enclosing
                        // row.
                        AppCheckBox(checked = isLarge)
                        Text(text = stringResource(ProductStrings.anonymousListing), style = MaterialTheme.typography.body2, color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.high))
                    }
                }
                AppDivider2()
                Row(
                    modifier = Modifier.padding(start = horizontalPadding, top = 28.dp, end = horizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = stringResource(ProductStrings.bidIncrementLabel), style = AppTheme.typography.caption, color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.medium))
                    // The step is formatted from cents for display only; the working step used by
                    // the input is computed separately below.
                    Text(text = stringResource(ProductStrings.bidIncrementValue, formatPrice(incrementDecrementStep)), style = AppTheme.typography.captionBold, color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.high))
                    // Tapping the small rule icon only forwards to onRuleTipsClicked; it has no
                    // content description.
                    Icon(
                        modifier = Modifier
                            .size(10.dp)
                            .trackedClickable("\u7a3f\u62cd\u6a71\u7a97\u8be6\u60c5-\u52a0\u4ef7\u89c4\u5219", onClick = onRuleTipsClicked),
                        painter = painterResource(DrawableRes.ic_rule_tips),
                        contentDescription = null,
                        tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.medium),
                    )
                }
                // IntrinsicSize.Min lets the input block and the button settle on a shared row
                // height.
                Row(
                    modifier = Modifier
                        .padding(start = 6.dp, top = 8.dp, end = horizontalPadding)
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Amounts are kept in cents, the input works in whole yuan
                    val bidValue = centsToYuan(bidAmount).toIntOrNull()
                    // Each conversion falls back when the formatted text is not a plain integer: a
                    // current value of 0, a step of 1, and no ceiling beyond Int.MAX_VALUE, while
                    // an unparsable bid is passed to the block as null.
                    val currentValue = centsToYuan(limit).toIntOrNull() ?: 0
                    val step = centsToYuan(incrementDecrementStep).toIntOrNull() ?: 1
                    // If the formatted limit reads 100 and the step 5, the floor is 105.
                    val minValue = currentValue + step
                    val maxValue = maxAmount?.let { centsToYuan(it) }?.toIntOrNull() ?: Int.MAX_VALUE
                    // onCountChanged ignores null input and leaves bidAmount unchanged; a value
                    // under minValue, such as 103 with a floor of 105, only shows a toast citing
                    // the current value and the floor; a value over maxValue shows the ceiling
                    // toast; only an in-range value is stored.
                    FormIncrementDecrementBlock(
                        modifier = Modifier.weight(1f),
                        value = bidValue,
                        minValue = minValue,
                        maxValue = maxValue,
                        step = step,
                        editable = true,
                        title = stringResource(ProductStrings.bidInputHint),
                        onCountChanged = { inputValue: Int? ->
                            val value = inputValue?.toLong()
                            if (value != null) {
                                if (value < minValue) {
                                    val hint = context.getString(ProductStrings.bidMinHint, currentValue.toString(), minValue.toString())
                                    context.showToast(hint)
                                } else if (value > maxValue) {
                                    val hint = context.getString(ProductStrings.bidMaxHint, maxValue.toString())
                                    context.showToast(hint)
                                } else {
                                    // Converts the whole-unit input back to cents, so 150 becomes
                                    // 15000.
                                    bidAmount = value * 100
                                }
                            }
                        },
                    )
                    // Either button submits the current bidAmount in cents together with the
                    // anonymity flag; which one is shown depends only on enableBidButton.
                    if (enableBidButton) {
                        AppButton(
                            text = stringResource(ProductStrings.instantPrice),
                            onClick = { onBuyoutClicked(bidAmount, isLarge) },
                        )
                    } else {
                        AppButton(
                            text = stringResource(ProductStrings.bid),
                            onClick = { onBidClicked(bidAmount, isLarge) },
                        )
                    }
                }
                // The buyout price row is shown only when a buyout price exists.
                if (vat != null) {
                    Row(
                        modifier = Modifier.padding(start = horizontalPadding, top = 16.dp, end = horizontalPadding),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(text = stringResource(ProductStrings.instantPriceLabel), style = AppTheme.typography.caption, color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.medium))
                        Text(modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp), text = formatPrice(vat), style = AppTheme.typography.captionBold, color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.high))
                        // The shortcut to use the buyout price is hidden once the bid already
                        // reaches it.
                        if (!enableBidButton) {
                            Text(
                                modifier = Modifier
                                    .trackedClickable("\u7a3f\u62cd\u6a71\u7a97\u8be6\u60c5-\u51fa\u4ef7-\u7acb\u5373\u62e6\u622a") {
                                        // Sets the bid to exactly the buyout price in cents, which
                                        // makes enableBidButton true and swaps in the buyout
                                        // button; this write does not go through the range checks
                                        // in onCountChanged.
                                        bidAmount = vat
                                    }
                                    .padding(horizontal = 8.dp, vertical = 0.dp),
                                text = stringResource(ProductStrings.useInstantPrice),
                                style = AppTheme.typography.captionBold,
                                color = MaterialTheme.colors.primary,
                            )
                        }
                    }
                }
            }
        }
    }
}
