/*
 * Builds two order-detail pieces in Compose: a line of inquiry add-on options and a price
 * breakdown card. InquiryAddOnsContent picks a layout from how many options there are, labels it
 * with InquiryAddOnsTitle and draws each option through InquiryAddOnsOptionItem.
 * PriceBreakdownSectionDM stacks a title and up to three price rows, each drawn only when its
 * amount is present, with labels switched by showOversea. Nothing is remembered between
 * compositions, so every value comes from the parameters.
 */
package orderdetail.overseas

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.common.formatWithSymbol
import app.theme.AppTheme
import app.design.Text
import app.price.PriceFormatter
import app.pricebreakdown.priceRow
import app.pricebreakdown.priceRowWithInfo
import app.text2.appInlineText
import app.theme.ExtendedTheme
import com.netease.huajia.product_order_detail.model.ExtraOption
import compose.withAlpha
import i18n.language.textOrFallback
import orderdetail2.FooterBinding

@Composable
internal fun InquiryAddOnsContent(extraOptions: List<ExtraOption>) {
    // An empty list draws nothing at all, not even the title.
    if (extraOptions.isEmpty()) return
    // A single option sits inline right after the title in one wrapping row, while two or more put
    // the title on its own line above a wrapping row of options.
    if (extraOptions.size == 1) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            InquiryAddOnsTitle()
            // The separator is off here because no other option follows this one.
            InquiryAddOnsOptionItem(extraOptions[0], showSubtitle = false)
        }
        return
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        InquiryAddOnsTitle()
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // With three options, indices 0 and 1 get a separator and index 2, the lastIndex, does
            // not.
            extraOptions.forEachIndexed { optionIndex, option ->
                // Every option but the last is followed by a separator.
                InquiryAddOnsOptionItem(
                    option = option,
                    showSubtitle = optionIndex != extraOptions.lastIndex
                )
            }
        }
    }
}

@Composable
private fun InquiryAddOnsOptionItem(option: ExtraOption, showSubtitle: Boolean) {
    // The translated name is looked up with the raw name as the fallback, and a null raw name
    // becomes an empty string first.
    appInlineText(
        text = option.nameTranslations.textOrFallback(option.name.orEmpty()),
        style = AppTheme.typography.body,
        color = AppTheme.colors.primary.withAlpha(ExtendedTheme.textAlphaOnBackground.medium),
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A missing quantity is shown as 1, so a null quantity renders as "x 1" with a narrow
            // no-break space that keeps the x and the number together.
            val context = option.quantity ?: 1
            val shape = RoundedCornerShape(2.dp)
            // The first padding sets the badge 4dp from the name, outside the chip. The background
            // and border are then drawn around what remains, and the last padding insets the count
            // inside that outline.
            Text(
                text = "x\u202F$context",
                modifier = Modifier.padding(top = 0.dp, bottom = 0.dp, start = 4.dp, end = 0.dp)
                    .background(color = AppTheme.colors.accent.withAlpha(0.06f), shape = shape)
                    .border(width = 0.5.dp, color = AppTheme.colors.accent.withAlpha(0.1f), shape = shape)
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                style = ExtendedTheme.text.caption,
                color = AppTheme.colors.accent,
            )
            if (showSubtitle) {
                Text(
                    text = stringResource(FooterBinding.inquiryAddOnsSeparator),
                    modifier = Modifier.padding(top = 0.dp, bottom = 0.dp, start = 4.dp, end = 0.dp),
                    style = AppTheme.typography.body,
                    color = AppTheme.colors.primary.withAlpha(ExtendedTheme.textAlphaOnBackground.medium),
                )
            }
        }
    }
}

@Composable
internal fun InquiryAddOnsTitle() {
    // The colon is added here in code and is not part of the string resource.
    Text(
        text = "${stringResource(FooterBinding.inquiryAddOnsTitle)}:",
        style = AppTheme.typography.body,
        color = AppTheme.colors.primary.withAlpha(ExtendedTheme.textAlphaOnBackground.low),
    )
}

@Composable
internal fun PriceBreakdownSectionDM(
    showOversea: Boolean,
    originCents: Long?,
    priceCents: Long?,
    infoText: String?,
    discountCents: Long?,
) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(AppTheme.colors.background)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = stringResource(FooterBinding.priceBreakdownTitle),
            modifier = Modifier.padding(bottom = 4.dp),
            style = ExtendedTheme.text.title,
            color = AppTheme.colors.primary,
        )
        // The origin row is dropped entirely when originCents is null.
        if (originCents != null) {
            priceRow(
                belowLabel = stringResource(if (showOversea) FooterBinding.overseaOriginPrice else FooterBinding.originPrice),
                aboveText = formatCurrency(originCents),
            )
        }
        // In overseas mode the price row always appears and shows the pending text when priceCents
        // is null. Otherwise the row appears only when priceCents is set, which is what keeps the
        // non-null assertion below from throwing.
        if (showOversea || priceCents != null) {
            priceRowWithInfo(
                belowLabel = stringResource(if (showOversea) FooterBinding.overseaPrice else FooterBinding.price),
                aboveText = if (showOversea) {
                    priceCents?.let { formatCurrency(it) } ?: stringResource(FooterBinding.pricePending)
                } else {
                    formatCurrency(priceCents!!)
                },
                helpInfo = infoText,
            )
        }
        if (discountCents != null) {
            // Unlike the other rows, the discount is formatted with an explicit currency symbol
            // taken from PriceFormatter and is drawn in the emphasis style with the discount price
            // color.
            priceRow(
                belowLabel = stringResource(if (showOversea) FooterBinding.overseaDiscount else FooterBinding.discount),
                aboveText = formatWithSymbol(
                    amount = discountCents,
                    symbol = PriceFormatter.instance.currencySymbol(true),
                ),
                aboveTextStyle = ExtendedTheme.text.emphasis,
                aboveTextColor = ExtendedTheme.colors.price.discount,
            )
        }
    }
}
