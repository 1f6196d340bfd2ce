/*
 * Draws a settings card for adding or binding a pay method, either a bank card or Alipay, with a
 * title row, an optional status label, texts, a wrapped list of pay-method chips and an action
 * button. AddPayMethodItem chooses all of this from payMethodItemType and editableStep, then hands
 * the chips to PayMethodRow and the button to AddPayButton. PayMethodRow draws one private
 * PayMethodItem chip per PayMethod. No state is kept here: the caller passes the step, the lists
 * and the click handler on each recomposition.
 */
package wallet.ui.account

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.core.model.pay.PayMethod
import app.interaction.clickableHuajia
import app.theme.AppTheme
import compose.paddingAllInt as padding
import compose.withAlpha
import app.image.AppImage as NetworkImage
import app.image2.LoadingScene as ImageScene
import app.image2.ImageUrlBuilder
import kotlin.math.roundToInt
import merchant.onboarding.EditableStep
import com.netease.huajia.R
import wallet.ui.account.PayMethodMode as PayMethodItemState

/**
 * The card's container and icon always get INIT, so their look does not change with the binding
 * step.
 */
private val DefaultItemState = PayMethodItemState.INIT

/**
 * Pushes a small bordered text button to the end of whatever width the caller's modifier gives.
 * Only the inner box is clickable, not the whole row. A null onClick turns off the click handling.
 */
@Composable
fun AddPayButton(
    payMethodItemType: PayMethodItemType,
    @StringRes textRes: Int,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    Box(modifier = modifier) {
        // The click, border and padding modifiers sit on the inner box, so the touch target is
        // just the text plus its 12 by 5 dp padding.
        Box(
            modifier =
                Modifier.align(Alignment.CenterEnd)
                    .clickableHuajia(
                        "绑定支付方式点击",
                        enabled = onClick != null,
                        onClick = { onClick?.invoke() },
                    )
                    .border(
                        width = 1.dp,
                        color =
                            when (payMethodItemType) {
                                // Bank buttons take the Material primary colour at 0.4 alpha for
                                // the border. Alipay buttons take the app's semantic primary at
                                // 0.5.
                                PayMethodItemType.BANK ->
                                    MaterialTheme.colorScheme.primary.withAlpha(alpha = 0.4f)

                                PayMethodItemType.ALIPAY ->
                                    AppTheme.colors.semantic.primary.withAlpha(alpha = 0.5f)
                            },
                        shape = RoundedCornerShape(4.dp),
                    )
                    .padding(horizontal = 12.dp, vertical = 5.dp)
        ) {
            // The text uses the same base colour as the border for its type, but at full alpha.
            Text(
                text = stringResource(textRes),
                color =
                    when (payMethodItemType) {
                        PayMethodItemType.BANK -> MaterialTheme.colorScheme.primary
                        PayMethodItemType.ALIPAY -> AppTheme.colors.semantic.primary
                    },
                style = AppTheme.text.body,
            )
        }
    }
}

/**
 * Builds the whole card in order: title row with status, indented subtitle, rejection tip and
 * chips, then the optional button. editableStep only changes the Alipay branches and the status
 * label. A null step is treated like INTRO.
 */
@Composable
fun AddPayMethodItem(
    title: String,
    subtitle: String?,
    payMethodItemType: PayMethodItemType,
    payMethods: List<PayMethod>,
    tip: String? = null,
    editableStep: EditableStep? = null,
    onClick: (() -> Unit)? = null,
) {
    PayMethodItem(payMethodItemType, DefaultItemState) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PayMethodIcon(payMethodItemType, DefaultItemState)
                    Text(
                        text = title,
                        modifier = Modifier.padding(start = PayMethodIconSpacing).weight(1f),
                        color =
                            MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.high),
                        style = AppTheme.text.title,
                    )
                    // Status label shown after the title; no label for steps without a status
                    val (statusText, statusColor) =
                        when (editableStep) {
                            // No step, INTRO and SIGNED show no label. INIT and SUBMITTED share
                            // the reviewing text in warning colour. For example, SUBMITTED gives
                            // the reviewing string with the warning colour.
                            null,
                            EditableStep.INTRO,
                            EditableStep.SIGNED -> null to null

                            EditableStep.INIT,
                            EditableStep.SUBMITTED ->
                                stringResource(R.string.wallet_pay_method_status_reviewing) to
                                    AppTheme.colors.semantic.warning

                            EditableStep.WAIT_USER_SIGN ->
                                stringResource(R.string.wallet_pay_method_status_wait_sign) to
                                    AppTheme.colors.semantic.warning

                            EditableStep.REJECTED ->
                                stringResource(R.string.wallet_pay_method_status_rejected) to
                                    AppTheme.colors.semantic.error
                        }
                    // The elvis fallback is there only because the destructured pair is nullable.
                    // Every branch that sets text also sets a colour.
                    if (statusText != null) {
                        Text(
                            text = statusText,
                            color = statusColor ?: MaterialTheme.colorScheme.onSurface,
                            style = AppTheme.text.caption,
                        )
                    }
                }
                // The start padding equals icon size plus icon spacing, so this column lines up
                // under the title text rather than under the icon.
                Column(
                    modifier = Modifier.padding(start = PayMethodIconSpacing + PayMethodIconSize),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // A null subtitle and a blank subtitle are both skipped.
                    if (!subtitle.isNullOrBlank()) {
                        Text(
                            text = subtitle,
                            color =
                                MaterialTheme.colorScheme.onSurface.copy(
                                    alpha = AppTheme.alpha.medium
                                ),
                            style = AppTheme.text.caption,
                        )
                    }
                    // The tip shows only when the step is REJECTED and the tip is not blank. A tip
                    // passed for any other step is ignored.
                    if (editableStep == EditableStep.REJECTED) {
                        if (!tip.isNullOrBlank()) {
                            Text(
                                text = tip,
                                color = AppTheme.colors.semantic.error,
                                style = AppTheme.text.caption,
                            )
                        }
                    }
                    // Bank cards always list their pay methods. Alipay lists them only before
                    // binding starts (null or INTRO), and hides the chips while under review,
                    // after rejection and once signed.
                    when (payMethodItemType) {
                        PayMethodItemType.BANK -> {
                            PayMethodRow(payMethods = payMethods)
                        }

                        PayMethodItemType.ALIPAY -> {
                            when (editableStep) {
                                EditableStep.INTRO, null -> {
                                    PayMethodRow(payMethods = payMethods)
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
            // Picks the button label, or null to hide the button. For example, ALIPAY with
            // REJECTED gives the rebind string, and with WAIT_USER_SIGN gives the view-progress
            // string. Only Alipay with SIGNED gives null.
            val buttonTextRes =
                when (payMethodItemType) {
                    PayMethodItemType.BANK -> R.string.wallet_add_bank_card
                    PayMethodItemType.ALIPAY ->
                        when (editableStep) {
                            null,
                            EditableStep.INTRO -> R.string.wallet_bind_alipay

                            EditableStep.INIT,
                            EditableStep.SUBMITTED,
                            EditableStep.WAIT_USER_SIGN -> R.string.wallet_view_bind_progress

                            EditableStep.REJECTED -> R.string.wallet_rebind_alipay
                            EditableStep.SIGNED -> null
                        }
                }
            if (buttonTextRes != null) {
                // The button gets full width and a 16 dp top gap. Inside that width AddPayButton
                // aligns itself to the end.
                AddPayButton(
                    payMethodItemType = payMethodItemType,
                    textRes = buttonTextRes,
                    modifier =
                        Modifier.fillMaxWidth()
                            .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
                    onClick = onClick,
                )
            }
        }
    }
}

/**
 * One chip: a 14 dp network icon and the method title on a rounded, 60 percent opaque surface
 * background.
 */
@Composable
private fun PayMethodItem(method: PayMethod) {
    Box(
        modifier =
            Modifier.background(
                    MaterialTheme.colorScheme.surface.withAlpha(0.6f),
                    RoundedCornerShape(8.dp),
                )
                .padding(8),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val iconSize = 14.dp
            // Request the icon at four times its dp size
            val iconUrl =
                method.icon?.let {
                    ImageUrlBuilder.buildUrl(
                        it,
                        (4 * iconSize.value).roundToInt(),
                        (4 * iconSize.value).roundToInt(),
                        ImageScene.WALLET_ACCOUNT,
                    )
                }
            NetworkImage(url = iconUrl, width = iconSize, height = iconSize)
            Text(
                text = method.title,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.high),
                style = AppTheme.text.label,
            )
        }
    }
}

/**
 * Opts in because FlowRow belongs to the experimental layout API. Chips wrap onto new lines with 6
 * dp gaps both across and down.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PayMethodRow(payMethods: List<PayMethod>, modifier: Modifier = Modifier) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Chips appear in list order. An empty list draws an empty FlowRow.
        payMethods.forEach { method -> PayMethodItem(method = method) }
    }
}
