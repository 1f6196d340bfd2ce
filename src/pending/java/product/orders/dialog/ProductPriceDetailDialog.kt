/*
 * Shows a bottom-sheet breakdown of an order's price: a total row, one row per premium service,
 * then a summary with the service count and the final price. The caller owns visibility:
 * shouldShow drives the sheet, and setShouldShowToFalse is wired to the dismiss request, the
 * top-bar close and the footer button, so it must clear the caller's state or the sheet stays
 * open. The two extension functions turn PremiumService items into
 * ProductPriceDetailDialogPremiumService rows, which PremiumServiceItem draws. Prices arrive as
 * Long values and go through formatCurrency, while service values arrive as ready-made strings.
 */
package product.orders.dialog

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.dialog.BottomSheetDialog
import app.dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.button2.appButtonLarge
import app.theme.AppTheme
import app.ui.ext.edgePadding
import compose.withAlpha
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.products.model.PremiumService
import product.orders.R
import app.resources.R as AppR
import app.strings.R as StringsR

/**
 * Shared by the total row, every service row and both summary rows, so changing it moves all of
 * them together.
 */
private val itemPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp)

/**
 * The list is drawn in the order given, with no sorting or filtering, and cancelable is passed
 * straight to BottomSheetDialog.
 */
@Composable
fun ProductPriceDetailDialog(
    shouldShow: Boolean,
    @StringRes titleRes: Int = R.string.price_detail_title,
    setShouldShowToFalse: () -> Unit,
    totalPrice: Long,
    productFinialPriceCalculationDesc: String,
    finalPrice: Long,
    premiumServiceList: List<ProductPriceDetailDialogPremiumService>,
    modifier: Modifier = Modifier,
    cancelable: Boolean = false
) {
    // The caller's modifier applies to the sheet itself, not to the list inside it.
    BottomSheetDialog(
        modifier = modifier,
        show = shouldShow,
        onDismissRequest = setShouldShowToFalse,
        cancelable = cancelable,
    ) {
        // The list in content uses weight(1f, fill = false), so it can be shorter than its share
        // when there are few rows but cannot grow past the space left by the title and footer;
        // longer lists scroll.
        BottomSheetDialogScaffold(
            title = {
                dialogDefaultTopBar(
                    title = stringResource(titleRes),
                    onClose = setShouldShowToFalse
                )
            },
            footer = {
                Column {
                    FilledWeakSpacer()
                    appButtonLarge(
                        modifier = Modifier.edgePadding(12),
                        text = stringResource(StringsR.string.dialog_close),
                        onClick = setShouldShowToFalse
                    )
                }
            },
            content = {
                LazyColumn(
                    modifier = Modifier.weight(1f, fill = false),
                ) {
                    // Content types: 1 for the total row, 2 for service rows, 3 for the summary block
                    item(contentType = 1) {
                        // weight(1f) on the label takes all spare width and pushes the total to
                        // the right edge, and the 2dp start padding keeps a gap when the label is
                        // long.
                        Row(
                            modifier = Modifier.padding(itemPadding),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                modifier = Modifier.weight(1f),
                                text = stringResource(R.string.price_detail_total_price),
                                color = MaterialTheme.colors.i,
                                style = MaterialTheme.typography.b,
                            )
                            Text(
                                modifier = Modifier.padding(start = 2.dp),
                                text = formatCurrency(totalPrice),
                                color = MaterialTheme.colors.i,
                                style = AppTheme.text.bold
                            )
                        }
                    }
                    // No key is given, so rows are tracked by position; an empty list adds no rows
                    // here, but the summary block below still shows.
                    items(premiumServiceList, contentType = { 2 }) { item ->
                        PremiumServiceItem(
                            name = item.name,
                            value = item.value,
                            iconRes = item.iconRes,
                            modifier = Modifier.padding(itemPadding)
                        )
                    }
                    // The 4dp band separates the summary from the service rows above it.
                    item(contentType = 3) {
                        Column {
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(4.dp)
                                    .background(MaterialTheme.colors.c)
                            )
                            Row(
                                modifier = Modifier.padding(itemPadding),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.price_detail_premium_services),
                                    color = MaterialTheme.colors.i,
                                    style = AppTheme.text.body,
                                )
                                // The count comes from premiumServiceList.size: three services
                                // pass 3 into the string's format argument, and an empty list
                                // passes 0.
                                Text(
                                    modifier = Modifier.padding(start = 2.dp),
                                    text = stringResource(R.string.price_detail_premium_service_count, premiumServiceList.size),
                                    color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.secondary),
                                    style = AppTheme.text.caption,
                                )
                            }
                            Row(
                                modifier = Modifier.padding(itemPadding),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The description and finalPrice come from the caller as they are,
                                // and nothing here derives them from totalPrice or the service
                                // rows.
                                Text(
                                    modifier = Modifier.weight(1f),
                                    text = productFinialPriceCalculationDesc,
                                    color = MaterialTheme.colors.i,
                                    style = AppTheme.text.body,
                                )
                                // Only the final price uses the highlight text color.
                                Text(
                                    modifier = Modifier.padding(start = 2.dp),
                                    text = formatCurrency(finalPrice),
                                    color = AppTheme.colors.text.highlight,
                                    style = AppTheme.text.bold
                                )
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * Draws one service row: the icon, then the name filling the spare width, then the value at the
 * end.
 */
@Composable
private fun PremiumServiceItem(
    name: String,
    value: String,
    @DrawableRes iconRes: Int,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified draws the drawable in its own colors instead of tinting it, and the
        // null description leaves it decorative because the name text carries the meaning.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(start = 2.dp),
            text = name,
            color = MaterialTheme.colors.i,
            style = MaterialTheme.typography.b,
        )
        Text(
            modifier = Modifier.padding(start = 2.dp),
            text = value,
            color = MaterialTheme.colors.i,
            style = AppTheme.text.bold
        )
    }

}

/**
 * amountCents is formatted with formatCurrency, the same function used for the total and the final
 * price, and content becomes the row name.
 */
fun PremiumService.AddedAmountItem.toAddedAmountItem(): ProductPriceDetailDialogPremiumService {
    return ProductPriceDetailDialogPremiumService(
        name = content,
        value = formatCurrency(amountCents),
        iconRes = AppR.drawable.ic_premium_added_amount
    )
}

/**
 * The value text comes from formatMultiple on the item, and a separate icon sets these rows apart
 * from added-amount rows.
 */
fun PremiumService.MultipliedAmountItem.toMultipliedAmountItem(): ProductPriceDetailDialogPremiumService {
    return ProductPriceDetailDialogPremiumService(
        name = content,
        value = formatMultiple(),
        iconRes = AppR.drawable.ic_premium_multiplied_amount
    )
}
