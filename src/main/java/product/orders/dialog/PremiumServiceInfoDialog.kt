/*
 * Shows a bottom sheet that lists premium service charges in two optional sections: added amounts,
 * shown as currency, and multiplied amounts, shown by each item's formatMultiple. The public
 * composable stacks a top bar, a scrollable middle column and a confirm button. The private
 * helpers supply the section title color and style and the two-column row drawn for each item. The
 * one callback passed in serves as dismiss, close and confirm, so the caller owns the visibility
 * flag and must set show to false inside it.
 */
package product.orders.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar
import app.theme.AppTheme
import app.ui.spacer.FilledGroupSpacer
import app.ui.spacer.FilledWeakSpacer
import app.button2.AppButtonLarge
import com.netease.huajia.products.model.PremiumService
import com.netease.huajia.R
import com.netease.huajia.R as DrawableR

/**
 * spacingSmall separates a section icon from its title, while spacingLarge pads the section
 * headers, the item rows horizontally and the confirm button.
 */
private val spacingSmall = 3.dp
private val spacingLarge = 12.dp

@Composable
fun premiumServiceInfoDialog(
    show: Boolean,
    setShouldShowToFalse: () -> Unit,
    addedAmountItems: List<PremiumService.AddedAmountItem>?,
    multipliedAmountItems: List<PremiumService.MultipliedAmountItem>?
) {
    // show is passed straight through, so whether the sheet composes or animates while it is false
    // is decided by BottomSheetDialog.
    BottomSheetDialog(
        show = show,
        onDismiss = setShouldShowToFalse,
        content = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                dialogDefaultTopBar(
                    title = stringResource(R.string.premium_service_info_dialog_title),
                    onClose = setShouldShowToFalse
                )
                // weight(1f, fill = false) lets this column shrink below its content height when
                // the sheet is short, so it scrolls while the top bar and confirm button stay in
                // view. When there is room, it takes only the height its content needs.
                Column(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null list and an empty list both skip the whole section, header included.
                    // The isNullOrEmpty contract smart-casts the list to non-null, so the forEach
                    // below needs no null check.
                    if (!addedAmountItems.isNullOrEmpty()) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(spacingLarge),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A null contentDescription treats the icon as decorative beside its
                            // title text. Color.Unspecified keeps the drawable's own colors
                            // instead of tinting it.
                            Icon(
                                painter = painterResource(DrawableR.drawable.ic_added_amount),
                                contentDescription = null,
                                tint = Color.Unspecified
                            )
                            Text(
                                modifier = Modifier
                                    .padding(start = spacingSmall),
                                text = stringResource(R.string.premium_service_info_dialog_section_added_amount_title),
                                color = getTitleColor(),
                                style = getTitleStyle()
                            )
                        }
                        // Each item becomes one row, with its content text on the left and
                        // amountCents formatted as currency on the right.
                        addedAmountItems.forEach {
                            infoPanel(
                                title = it.content,
                                content = it.amountCents.formatCurrency()
                            )
                        }
                    }
                    if (!multipliedAmountItems.isNullOrEmpty()) {
                        // The divider is drawn only when both sections are present. For example, a
                        // null added list with two multiplied items gives a multiplied header with
                        // no spacer above it.
                        if (!addedAmountItems.isNullOrEmpty()) {
                            FilledGroupSpacer()
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(spacingLarge),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(DrawableR.drawable.ic_multiplied_amount),
                                contentDescription = null,
                                tint = Color.Unspecified
                            )
                            Text(
                                modifier = Modifier
                                    .padding(start = spacingSmall),
                                text = stringResource(R.string.premium_service_info_dialog_section_multiplied_amount_title),
                                color = getTitleColor(),
                                style = getTitleStyle()
                            )
                        }
                        // A multiplied item shows its formatMultiple text in place of a currency
                        // amount.
                        multipliedAmountItems.forEach {
                            infoPanel(
                                title = it.content,
                                content = it.formatMultiple()
                            )
                        }
                    }
                }
                // The spacer and button sit outside the scrolling column, so they stay pinned
                // below the list however far it scrolls.
                FilledWeakSpacer()
                // Confirm calls the same callback as dismiss, so pressing it only hides the sheet.
                AppButtonLarge(
                    text = stringResource(R.string.confirm),
                    modifier = Modifier
                        .padding(spacingLarge),
                    onClick = setShouldShowToFalse
                )
            }
        }
    )
}

/**
 * Both section headers read this color and the style below, so changing them here restyles both
 * titles together.
 */
@Composable
private fun getTitleColor() = AppTheme.colors.onSurface

@Composable
private fun getTitleStyle() = AppTheme.text.subtitle1

@Composable
private fun infoPanel(title: String, content: String) {
    // weight(1f) on the title lets it fill the remaining width and wrap, while the value keeps its
    // natural width at the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = spacingLarge,
                vertical = 16.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier
                .weight(1f),
            text = title,
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.body1
        )
        Text(
            text = content,
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.subtitle2
        )
    }
}
