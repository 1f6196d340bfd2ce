/*
 * Renders a bank-card payment method as a title row followed by the saved cards.
 * renderBankPayMethodItem first draws renderBankPayMethodTitle, which shows the method icon and
 * title, plus either an unsupported notice or a bind-card link. When the method is valid and cards
 * exist, each card gets a clickable panel from renderBankCardPanel, containing renderCardItem. An
 * add-card panel follows only when expanded. The selection marker comes from comparing the
 * caller's selectedCardId with each card's cardId.
 */
package pay.ui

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import app.image.thumbnail
import app.interaction.clickableHuajia
import app.pay2.ConfigHolder
import app.res2.DrawableRes
import app.res2.getString
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import com.netease.huajia.core.model.pay.PayMethod
import compose.withAlpha

/**
 * Full-width clickable row on the panel background. Because clickableHuajia comes before padding
 * in the modifier chain, the touch area also covers the 8dp and 12dp padding.
 */
@Composable
private fun renderBankCardPanel(
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Row(
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
        modifier =
            modifier
                .fillMaxWidth()
                .clickableHuajia("\u94f6\u884c\u5361-\u9009\u62e9", onClick = onClick)
                .background(AppTheme.colors.background.panel)
                .padding(horizontal = 8.dp, vertical = 12.dp),
    ) {
        content()
    }
}

@Composable
fun renderBankPayMethodItem(
    method: PayMethod,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    bankCards: List<BankCardUI>,
    expanded: Boolean,
    addCardClicked: () -> Unit,
    onCardClicked: (BankCardUI) -> Unit,
    selectedCardId: String?,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier.padding(contentPadding),
        horizontalAlignment = Alignment.Start,
    ) {
        // Shows the bind-card link in the title only when expanded with no cards. For example,
        // expanded with an empty list gives true. With one card it gives false, and the add-card
        // panel below takes that role.
        val isBindCard = expanded && bankCards.isEmpty()
        renderBankPayMethodTitle(method, isBindCard, addCardClicked)
        // valid is nullable, and null hides the card list just as false does. Saved cards are
        // listed even when collapsed; expanded only adds the extra panel.
        if (method.valid == true && bankCards.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                bankCards.forEach { card ->
                    renderBankCardPanel(horizontalArrangement = Arrangement.SpaceBetween, onClick = { onCardClicked(card) }) {
                        renderCardItem(card, selectedCardId)
                    }
                }
                if (expanded) {
                    // Clicking this panel calls the same addCardClicked callback that the title's
                    // bind-card link receives.
                    renderBankCardPanel(onClick = addCardClicked) {
                        BankPayMethodComposables.titleRowLambda()
                    }
                }
            }
        }
    }
}

@Composable
private fun renderCardItem(
    card: BankCardUI,
    selectedCardId: String?,
) {
    Text(
        modifier = Modifier,
        text = card.cardName,
        color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        style = AppTheme.text.body,
    )
    // The marker is on only for the card whose cardId equals selectedCardId, so at most the
    // matching cards appear selected.
    payMethodSelectorIcon(selectedCardId == card.cardId)
}

@Composable
private fun renderBankPayMethodTitle(
    method: PayMethod,
    showBindCard: Boolean,
    onBindCardClick: () -> Unit,
) {
    // A null valid counts as invalid. This dims the icon to 0.4 alpha and the title to the
    // disabled text alpha.
    val isValidMethod = (method.valid ?: false)
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        thumbnail(
            data = method.icon,
            width = 20.dp,
            height = 20.dp,
            modifier = Modifier.alpha(if (isValidMethod) 1f else 0.4f),
        )
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = method.title,
            color =
                MaterialTheme.colors.onBackground.copy(
                    alpha =
                        if (isValidMethod) {
                            AppTheme.textAlphaOnBackground.primary
                        } else {
                            AppTheme.textAlphaOnBackground.disabled
                        },
                ),
            style = MaterialTheme.typography.body1,
        )
        // weight(1f) gives this box the rest of the row's width after the icon and title. The
        // invalid check comes first, so an invalid method never shows the bind-card link, even
        // when showBindCard is true.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            if (!isValidMethod) {
                renderUnsupportedPayMethodText()
            } else if (showBindCard) {
                Row(
                    modifier = Modifier.clickableHuajia("\u94f6\u884c\u5361\u652f\u4ed8-\u7ed1\u5361", onClick = onBindCardClick),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = getString(ConfigHolder.bindCardLabel),
                        color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.body,
                    )
                    // The icon has no content description; the text beside it carries the label.
                    Icon(
                        painterResource(DrawableRes.bindCardIcon),
                        contentDescription = null,
                        tint = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    )
                }
            }
        }
    }
}
