/*
 * Shows the trade arbitration entry as a ContentActionItem with the arbitration icon, its
 * localized label and the theme's onSurface color, and passes taps on to onClicked.
 */
package app.orders.buyerguide

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.dialog.ContentActionItem
import orderui.AppIcons
import orderui.Customize

@Composable
fun TradeArbitrationActionItem(modifier: Modifier = Modifier,onClicked: () -> Unit) {
    // The caller's modifier is passed through as given, and the default Modifier adds nothing.
    ContentActionItem(
        icon = painterResource(AppIcons.arbitrationIcon),
        name = stringResource(Customize.tradeArbitration),
        modifier = modifier,
        color = MaterialTheme.colors.onSurface,
        onItemClicked = onClicked
    )
}
