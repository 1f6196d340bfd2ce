/*
 * Turns server pay methods plus the order's pay account into UI items, builds a selection from a
 * chosen method and optional bank card, and draws the selectable method list in Compose. Data
 * flows from toPayMethodItems through toPayMethodItem, which attaches bank cards only to E_PAY_H5
 * and ANTOM and a balance only to E_PAY_BALANCE. PayMethodLayoutHuajia draws an optional title and
 * hands the list to PayMethodListContent. That composable keeps a local expanded flag, hides
 * collapsed methods until "show more" is tapped, picks a renderer per channel, and reports each
 * tap upward as a SelectedPayMethod through onMethodClicked.
 */
package pay.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.CommonStrings
import app.interaction.clickableHuajia
import app.pay2.ConfigHolder
import app.pay3.PayChannel
import app.pay3.formatBankName
import app.res2.DrawableRes
import app.theme.AppTheme
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import compose.withAlpha

/**
 * The bank-card conversion runs inside the map lambda, so it is repeated for every method. With a
 * null payAccount, each item gets null cards, a null balance, and canAddBankcard false, because
 * `== true` turns null into false.
 */
fun List<PayMethod>.toPayMethodItems(payAccount: PayAccountForOrder?): List<PayMethodForUi> = map {
    it.toPayMethodItem(
        bankCards = payAccount?.bankcards?.toBankCardItems(),
        ePayBalanceCents = payAccount?.ePayBalanceCents,
        canAddBankcard = payAccount?.canAddBankCard == true
    )
}

/**
 * Returns a nullable SelectedPayMethod. E_PAY_H5 yields null when no card id is given, for example
 * E_PAY_H5 with null gives null and with "c1" gives a selection with bankCardId "c1". ANTOM passes
 * the card id through even when it is null. All other types ignore the card id.
 */
fun PayMethod.createSelection(selectedBankCardId: String?) = when (methodType) {
    null -> SelectedPayMethod(this)
    PayChannel.BALANCE_PAY -> SelectedPayMethod(this)
    PayChannel.E_PAY_H5 -> selectedBankCardId?.let {
        SelectedPayMethod(
            payMethod = this,
            bankCardId = it
        )
    }
    PayChannel.E_PAY_BALANCE -> SelectedPayMethod(this)
    PayChannel.ALIPAY -> SelectedPayMethod(this)
    PayChannel.WE_CHAT -> SelectedPayMethod(this)
    PayChannel.ANTOM -> SelectedPayMethod(
        payMethod = this,
        bankCardId = selectedBankCardId
    )
    PayChannel.ALIPAY_CN_DM -> SelectedPayMethod(this)
    PayChannel.ALIPAY_HK_DM -> SelectedPayMethod(this)
}

/**
 * Only payId and the formatted bank name reach the UI model, with payId becoming cardId, the key
 * later sent back in SelectedPayMethod.
 */
fun PayAccountForOrder.BankCard.toBankCardItem(): BankCardUI {
    return BankCardUI(
        cardId = payId,
        cardName = formatBankName()
    )
}

fun List<PayAccountForOrder.BankCard>.toBankCardItems(): List<BankCardUI> {
    return map { it.toBankCardItem() }
}

/**
 * Only E_PAY_H5 and ANTOM receive cards and the add-card flag, and only E_PAY_BALANCE receives
 * ePayBalanceCents. Every other type, including a null type, carries the PayMethod alone.
 */
fun PayMethod.toPayMethodItem(
    bankCards: List<BankCardUI>?,
    ePayBalanceCents: Long?,
    canAddBankcard: Boolean
): PayMethodForUi {
    return when (methodType) {
        null -> PayMethodForUi(
            payMethod = this
        )
        PayChannel.BALANCE_PAY -> {
            PayMethodForUi(
                payMethod = this,
            )
        }
        // Null cards are replaced by an empty list, so an item built here always takes the
        // bank-card branch in PayMethodListContent, even when the account has no cards.
        PayChannel.E_PAY_H5 -> {
            PayMethodForUi(
                bankCards = bankCards ?: emptyList(),
                canAddBankcard = canAddBankcard,
                payMethod = this,
            )
        }
        PayChannel.E_PAY_BALANCE -> {
            PayMethodForUi(
                payMethod = this,
                balanceCents = ePayBalanceCents
            )
        }
        PayChannel.ALIPAY -> {
            PayMethodForUi(
                payMethod = this
            )
        }
        PayChannel.WE_CHAT -> {
            PayMethodForUi(
                payMethod = this
            )
        }
        PayChannel.ANTOM -> {
            PayMethodForUi(
                bankCards = bankCards ?: emptyList(),
                canAddBankcard = canAddBankcard,
                payMethod = this
            )
        }
        PayChannel.ALIPAY_CN_DM -> {
            PayMethodForUi(this)
        }
        PayChannel.ALIPAY_HK_DM -> {
            PayMethodForUi(this)
        }
    }
}

/**
 * Emits nothing for an empty list. cardPadding is used only by the title, while sectionPadding is
 * passed to every row. Both callbacks are forwarded untouched, and the add-card callback receives
 * the current Context.
 */
@Composable
fun PayMethodLayoutHuajia(
    payMethodList: List<PayMethodForUi>,
    selectedPayMethod: SelectedPayMethod?,
    backgroundColor: Color = MaterialTheme.colors.n(),
    showTitle: Boolean = false,
    cardPadding: PaddingValues = PayCardDimens.cardPadding,
    sectionPadding: PaddingValues = PayCardDimens.sectionPadding,
    onAddBankCardClicked: (context: Context) -> Unit,
    onMethodClicked: (selectedMethod: SelectedPayMethod) -> Unit,
) {
    // 没有支付方式时不显示
    if (payMethodList.isEmpty()) {
        // Returning before Column means an empty list also draws no background or title.
        return
    }

    Column(
        modifier = Modifier.background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (showTitle) {
            Text(
                text = stringResource(id = ConfigHolder.payMethodTitle),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(cardPadding),
                color = MaterialTheme.colors.i(),
                style = AppTheme.text.title,
            )
        }
        PayMethodListContent(
            list = payMethodList,
            selectedPayMethod = selectedPayMethod,
            sectionPadding = sectionPadding,
            onMethodClicked = onMethodClicked,
            onAddBankCardClicked = onAddBankCardClicked,
        )
    }
}

@Composable
private fun PayMethodListContent(
    list: List<PayMethodForUi>,
    selectedPayMethod: SelectedPayMethod?,
    sectionPadding: PaddingValues,
    onMethodClicked: (selectedMethod: SelectedPayMethod) -> Unit,
    onAddBankCardClicked: (context: Context) -> Unit,
) {
    // The flag lives only while this composable stays in composition, so leaving and returning
    // shows the collapsed list again.
    var isExpanded by remember { mutableStateOf(false) }
    val context = LocalContext.current
    Column(modifier = Modifier.fillMaxWidth()) {
        // Only items whose collapsed is exactly true are hidden, so null counts as visible.
        // Example: four items with one collapsed shows three rows plus the "more" row.
        val collapsedList = list.filter {
            it.payMethod.collapsed != true
        }
        val displayList = if (isExpanded) list else collapsedList
        displayList.forEach { item ->
            val payMethod = item.payMethod
            // Null, ALIPAY_CN_DM, ALIPAY_HK_DM and ANTOM draw nothing here, even though
            // toPayMethodItem builds items for them.
            when (payMethod.methodType) {
                null -> {
                    // 兜底
                }
                PayChannel.BALANCE_PAY -> {
                    // Selection is matched by methodType only, so any item of the same type shows
                    // as selected, whatever the PayMethod instance.
                    val selected = selectedPayMethod?.payMethod?.methodType == payMethod.methodType
                    BalancePayMethodItemLayout.renderItem(
                        payMethod = payMethod,
                        balanceCents = item.balanceCents,
                        sectionPadding = sectionPadding,
                        selected = selected,
                        onClicked = {
                            onMethodClicked(SelectedPayMethod(payMethod))
                        }
                    )
                }

                PayChannel.E_PAY_H5 -> {
                    val ePayBankCardsResult = item.bankCards
                    // A null card list falls back to a plain row whose click sends a selection
                    // without a card id. A non-null list, even an empty one, draws the card
                    // picker.
                    if (ePayBankCardsResult == null) {
                        val selected = selectedPayMethod?.payMethod?.methodType == payMethod.methodType
                        payMethod.renderMethodItem(
                            selected = selected,
                            sectionPadding = sectionPadding,
                            onClicked = {
                                onMethodClicked(SelectedPayMethod(payMethod))
                            }
                        )
                    } else {
                        // The card id is read from the current selection without checking its
                        // method type, so a card id held by an ANTOM selection would also
                        // highlight here.
                        val selectedBankId = selectedPayMethod?.bankCardId
                        renderBankPayMethodItem(
                            payMethod = payMethod,
                            sectionPadding = sectionPadding,
                            bankCards = ePayBankCardsResult,
                            canAddBankcard = item.canAddBankcard,
                            selectedBankCardId = selectedBankId,
                            onAddBankCard = {
                                onAddBankCardClicked(context)
                            },
                            onBankCardSelected = {
                                onMethodClicked(SelectedPayMethod(payMethod, it.cardId))
                            }
                        )
                    }
                }

                PayChannel.ALIPAY_CN_DM -> {
                    // 不支持
                }
                PayChannel.ALIPAY_HK_DM -> {
                    // 不支持
                }
                PayChannel.E_PAY_BALANCE -> {
                    val selected = selectedPayMethod?.payMethod?.methodType == payMethod.methodType
                    // Same balance renderer as BALANCE_PAY, but with the fixed hint shown and this
                    // item's e-pay balance.
                    BalancePayMethodItemLayout.renderItem(
                        payMethod = payMethod,
                        balanceCents = item.balanceCents,
                        showHint = true,
                        hint = "橱窗和个人约稿收入可用于平台再消费",
                        sectionPadding = sectionPadding,
                        selected = selected,
                        onClicked = {
                            onMethodClicked(SelectedPayMethod(payMethod))
                        }
                    )
                }

                PayChannel.ALIPAY -> {
                    val selected = selectedPayMethod?.payMethod?.methodType == payMethod.methodType
                    payMethod.renderMethodItem(
                        selected = selected,
                        sectionPadding = sectionPadding,
                        onClicked = {
                            onMethodClicked(SelectedPayMethod(payMethod))
                        }
                    )
                }
                PayChannel.WE_CHAT -> {
                    val selected = selectedPayMethod?.payMethod?.methodType == payMethod.methodType
                    payMethod.renderMethodItem(
                        selected = selected,
                        sectionPadding = sectionPadding,
                        onClicked = {
                            onMethodClicked(SelectedPayMethod(payMethod))
                        }
                    )
                }

                PayChannel.ANTOM -> {
                    // 已屏蔽
                }
            }

        }
        // Shown only while some item is hidden and the list is collapsed. Tapping flips the flag
        // to true, which removes this row, so no collapse control is drawn afterwards.
        if (collapsedList.size < list.size && !isExpanded) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.n())
                    .clickableHuajia(label = "支付方式-更多") {
                        isExpanded = !isExpanded
                    }
                    .padding(top = 1.5.dp, bottom = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = CommonStrings.showMore),
                        color = MaterialTheme.colors.i().withAlpha(AppTheme.alphas.textAlphaOnBackground),
                        style = AppTheme.text.body
                    )
                    // The icon has no content description because the text beside it already
                    // carries the meaning.
                    Icon(
                        painter = painterResource(id = DrawableRes.expandArrow),
                        contentDescription = null,
                        tint = MaterialTheme.colors.i().withAlpha(AppTheme.alphas.iconAlphaOnBackground)
                    )
                }
            }
        }
    }
}
