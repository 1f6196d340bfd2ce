/*
 * Renders a card describing an order tied to a donation. It shows an optional avatar-and-name row,
 * then a cover image beside the item name, with a bottom row for the price and the optional
 * switch-order and check-order actions. DonateRelatedOrderInfo lays these out and delegates the
 * bottom-row pieces to the private Price, SwitchOrder and CheckOrder composables. Each piece
 * appears only when its argument or flag calls for it.
 */
package app.donate.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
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
import app.common.formatCurrencyValue
import app.image.Avatar
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import resources.StringRes
import app.res2.DrawableRes
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.order_history.model.LastArtwork
import compose.withAlpha
import orderhistory.ui.OrderWorkCoverItem
import preview.isInComposePreviewMode

/**
 * @param name Item name
 * @param price Item price
 */
@Composable
fun DonateRelatedOrderInfo(
    user: BasicUser?,
    artwork: LastArtwork?,
    name: String,
    price: Long?,
    showSwitchOrder: Boolean,
    showCheckOrder: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    onClick: (() -> Unit)? = null,
    backgroundColor: Color = MaterialTheme.colors.surface,
    onSwitchClick: () -> Unit = {},
    onCheckClick: (() -> Unit)? = null
) {
    // Click handling is enabled only when onClick is supplied; with a null onClick the card still
    // renders but taps do nothing. Padding is applied after the background and click modifiers, so
    // the padded area is both coloured and clickable. Children are spaced 12 dp apart.
    Column(
        Modifier
            .background(backgroundColor)
            .fillMaxWidth()
            .clickableHuajia("", enabled = onClick != null, onClick = {
                onClick?.invoke()
            })
            .padding(contentPadding),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A null user drops the whole avatar-and-name row, so the card starts directly with the
        // cover row and no 12 dp gap appears above it.
        if (user != null) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Avatar(
                    user.avatar, 24.dp,
                )
                UserName(
                    user,
                    color = MaterialTheme.colors.onSurface
                        .withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    modifier = Modifier.padding(
                        start = 8.dp
                    ),
                    style = AppTheme.text.body2
                )
            }
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Inside a Compose preview the loading scene is null; at runtime the donate-cover
            // scene is passed. The cover is capped at 64 dp.
            OrderWorkCoverItem(
                artwork,
                scene = if (isInComposePreviewMode) null else LoadingScene.ORDER_DONATE_COVER,
                maxSize = 64.dp
            )
            // The 64 dp minimum height matches the cover's maximum size, so SpaceBetween pins the
            // bottom row level with the cover's bottom edge even when the name is short.
            // weight(1f) gives this column all width left after the cover.
            Column(
                Modifier
                    .heightIn(min = 64.dp)
                    .weight(1f)
                    .padding(start = 8.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    name,
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1,
                )
                // SpaceBetween spreads whichever of price, switch and check are present. With only
                // price and switch, price sits at the start and switch at the end; a single item
                // sits at the start.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null price omits the price block entirely rather than showing a zero
                    // amount.
                    if (price != null) {
                        Price(price)
                    }
                    if (showSwitchOrder) {
                        SwitchOrder(onSwitchClick)
                    }
                    // showCheckOrder defaults to false, so callers must opt in; if both flags are
                    // true, both actions appear side by side.
                    if (showCheckOrder) {
                        CheckOrder(onCheckClick)
                    }
                }
            }
        }
    }
}

/**
 * Lays a body2 label before the amount from formatCurrencyValue, which receives the raw Long. The
 * amount uses the larger subtitle1 style, with 2 dp start and 1 dp bottom padding to sit against
 * the label.
 */
@Composable
private fun Price(price: Long) {
    Row(
        Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "",
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.body2
        )
        Text(
            formatCurrencyValue(price),
            Modifier.padding(start = 2.dp, bottom = 1.dp),
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.subtitle1
        )
    }
}

/**
 * The handler is non-null, so this action is always clickable; the caller's default handler is a
 * no-op.
 */
@Composable
private fun SwitchOrder(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clickableHuajia("", onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            stringResource(StringRes.RELATED_ORDER_INFO_STR_SWITCH_ORDER),
            color = AppTheme.colors.primary,
            style = AppTheme.text.body2,
        )
        Icon(
            painter = painterResource(DrawableRes.color_fill_0_wght400_grad0_opsz24_arrow_drop_down),
            contentDescription = null,
            tint = AppTheme.colors.primary
        )
    }
}

/**
 * The action defaults to null, and the row is disabled in that case, so the label still shows but
 * taps are ignored.
 */
@Composable
private fun CheckOrder(action: (() -> Unit)? = null) {
    Row(
        modifier = Modifier.clickableHuajia("", enabled = action != null) {
            action?.invoke()
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            stringResource(StringRes.RELATED_ORDER_INFO_STR_CHECK_ORDER),
            color = AppTheme.colors.primary,
            style = AppTheme.text.body2,
        )
        Icon(
            painter = painterResource(DrawableRes.color_fill_0_wght400_grad0_opsz24_arrow_drop_down),
            contentDescription = null,
            tint = AppTheme.colors.primary
        )
    }
}
