/*
 * Renders the bank-card withdrawal channel from a BankCardWithdrawChannelUIState: a header card
 * showing the selected card or a bind prompt, a label with a tip bubble, an amount field with a
 * withdraw-all shortcut and the withdrawable balance, and an optional tip line. The amount field
 * always displays channelUIState.withdrawAmountCentsStr, so typed text appears only after the
 * caller handles onAmountChange and supplies new state. Button taps leave through onWithdrawAction
 * and onBindAction. The only local state is the bubble's visibility and the tip icon's measured
 * offset.
 */
package wallet.withdraw.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.common.formatCurrencyValue
import app.common.formatCurrency
import app.icon.AppTipsIcon
import app.interaction.clickableHuajia
import app.interaction.onDebouncedClick
import com.netease.huajia.R.drawable as DrawableRes
import app.text2.AppTextField as appTextField
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import app.ui.util.expandTouchArea
import app.ui.spacer.LineSpacerPrimary
import ui.bubble.ArrowDirection
import ui.bubble.AppBubble
import com.netease.huajia.R.drawable as WalletDrawableRes
import wallet.vm.BankCardWithdrawChannelUIState

/**
 * 提现渠道：银行卡
 */
@Composable
fun BankCardWithdrawChannel(
    channelUIState: BankCardWithdrawChannelUIState,
    onAmountChange: (String) -> Unit,
    onWithdrawAction: () -> Unit = {},
    onBindAction: () -> Unit = {}
) {
    val bankCards = channelUIState.bankCards

    // isNullOrEmpty treats a null list and an empty list alike; this single flag picks the
    // header's background and content, and whether the gradient strip is drawn.
    val noBankCards = bankCards.isNullOrEmpty()

    Column {
        Box {
            // Bottom padding is zero so the header card runs straight into the rows below it.
            val cardModifier = Modifier
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                .fillMaxWidth()
            // A bound card gets a solid primary background, the unbound prompt the same colour at
            // 6% alpha; only the top corners are rounded in both cases.
            val cardBackgroundModifier = if (!noBankCards) {
                cardModifier.background(
                    color = MaterialTheme.colors.primary,
                    shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                )
            } else {
                cardModifier.background(
                    color = MaterialTheme.colors.primary.copy(alpha = 0.06f),
                    shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                )
            }
            Row(
                modifier = cardBackgroundModifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!noBankCards) {
                    Icon(
                        painter = painterResource(DrawableRes.ic_bank_card),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        tint = MaterialTheme.colors.onPrimary
                    )
                    // 展示选中的银行卡信息
                    val selectedBankCard = channelUIState.selectedBankCard
                    // Cards can exist with none selected; then only the icon and the action button
                    // show, and without this weighted Text the button sits right after the icon
                    // instead of at the row's end.
                    if (selectedBankCard != null) {
                        Text(
                            text = "${selectedBankCard.bankName}（${selectedBankCard.regionName}）",
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 8.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
                            color = MaterialTheme.colors.onPrimary,
                            style = AppTheme.text.body1
                        )
                    }
                    // In the bound state this button raises onWithdrawAction, wrapped by
                    // onDebouncedClick; onBindAction is reachable only from the unbound branch.
                    AppIconButton(
                        icon = WalletDrawableRes.ic_card_action,
                        padding = PaddingValues(16.dp),
                        onClick = onDebouncedClick {
                            onWithdrawAction()
                        }
                    )
                } else {
                    Text(
                        text = "未绑定银行卡",
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
                        color = MaterialTheme.colors.primary,
                        style = AppTheme.text.body1
                    )
                    // The bind link gets its click handler first and expandTouchArea(16) after it,
                    // so the tap area is enlarged around the clickable text.
                    Text(
                        text = "去绑定",
                        modifier = Modifier
                            .clickableHuajia("提现-绑银行卡", onClick = {
                                onBindAction()
                            })
                            .expandTouchArea(16),
                        color = MaterialTheme.colors.primary,
                        style = AppTheme.text.subtitle1
                    )
                }
            }

            // Drawn only in the unbound state: an 8dp strip pinned to the Box bottom, fading from
            // transparent to primary at 3% alpha, spanning the full Box width while the card
            // itself is inset 12dp.
            if (noBankCards) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .align(Alignment.BottomCenter)
                        .background(
                            Brush.verticalGradient(
                                0f to Color.Transparent,
                                1f to MaterialTheme.colors.primary.copy(alpha = 0.03f)
                            )
                        )
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "提现到银行卡"
            )
            // remember keeps the bubble flag across recompositions; only the tip icon below sets
            // it to true.
            val showWithdrawTips = remember { mutableStateOf(false) }
            AppBubble(
                showWithdrawTips,
                ArrowDirection.TOP_L2R,
                null,
                (-4).dp,
                18.dp,
                bubbleContent = { Text("买家使用微信、银行卡支付的收入可以提现到银行卡") },
            ) {
                AppTipsIcon(
                    onClick = onDebouncedClick {
                        showWithdrawTips.value = true
                    }
                )
            }
        }

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every edit first passes filterInput with the current and the typed text, and only
            // what the field then accepts reaches onAmountChange; the keyboard is numeric.
            appTextField(
                value = channelUIState.withdrawAmountCentsStr,
                onValueChange = onAmountChange,
                modifier = Modifier.weight(1f),
                inputFilter = { originalText, inputText ->
                    channelUIState.filterInput(originalText, inputText)
                },
                valueTextStyle = AppTheme.text.h5.copy(color = MaterialTheme.colors.onSurface),
                contentPadding = PaddingValues(start = 8.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                trailingIcon = {
                    Text(text = "元")
                },
                shape = RectangleShape,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            Column(
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.End
            ) {
                // Withdraw-all calls onAmountChange directly with formatCurrencyValue of the
                // withdrawable cents, so this value never goes through filterInput.
                Text(
                    text = "提现全部",
                    modifier = Modifier.clickable(onClick = {
                        onAmountChange(formatCurrencyValue(channelUIState.withdrawableAmountCents))
                    }),
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.caption
                )

                // Shows the same cents value that withdraw-all writes, formatted with
                // formatCurrency.
                Text(
                    text = "可提现 ${channelUIState.withdrawableAmountCents.formatCurrency()}",
                    color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a2),
                    style = AppTheme.text.caption
                )
            }
        }

        LineSpacerPrimary(
            Modifier.padding(vertical = 6.dp)
        )

        // The tip line needs both a non-empty amount string and non-empty tips, so clearing the
        // field hides it.
        if (channelUIState.withdrawAmountCentsStr.isNotEmpty()
            && channelUIState.withdrawTips.isNotEmpty()
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                val iconSize = 10.dp
                // Both states are remembered inside this conditional, so hiding and showing the
                // tip line again measures afresh; while it stays shown, later layouts, even of
                // changed tip text, keep the first offset.
                val iconOffsetMeasured = remember { mutableStateOf(false) }
                val iconOffsetY = remember { mutableStateOf(0.dp) }

                // The icon starts at offset 0dp and moves once the text layout reports its first
                // line.
                Image(
                    painter = painterResource(DrawableRes.ic_tips_small),
                    contentDescription = null,
                    modifier = Modifier
                        .size(iconSize)
                        .offset(y = iconOffsetY.value)
                )

                // Density is read here in composition, because the onTextLayout callback is not
                // composable and cannot read LocalDensity itself.
                val density = LocalDensity.current
                Text(
                    text = channelUIState.withdrawTips,
                    modifier = Modifier.padding(start = 2.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a3),
                    style = AppTheme.text.caption,
                    onTextLayout = {
                        // 让图标与首行文字垂直居中
                        if (!iconOffsetMeasured.value) {
                            // The flag is set before the offset is written, so the offset is
                            // computed from the first layout only.
                            iconOffsetMeasured.value = true
                            val lineTop = it.getLineTop(0)
                            // The first line's height comes in pixels from the layout result and
                            // is converted to Dp with the captured density.
                            val lineHeight = with(density) { (it.getLineBottom(0) - lineTop).toDp() }
                            // Centres the icon on the first line: with that line running from 0 to
                            // 16dp and a 10dp icon, the offset is 16/2 − 10/2 = 3dp, putting the
                            // icon's middle at 8dp.
                            iconOffsetY.value = lineHeight / 2 - iconSize / 2
                        }
                    }
                )
            }
        }
    }
}
