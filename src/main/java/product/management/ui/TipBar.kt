/*
 * Draws a full-width strip tinted with the primary color. It can hold two hints: how many buyers
 * asked for a restock, and how many people ordered but have not paid. Each hint appears only when
 * its own count is above zero. When neither count is, nothing is drawn at all.
 */
package product.management.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import product.manage.ProductIcons

@Composable
fun TipBar(
    modifier: Modifier = Modifier,
    restockCount: Int? = null,
    unpaidCount: Int? = null,
) {
    // A null count is treated as 0. For example, restockCount = 0 with unpaidCount = null returns
    // here and leaves no empty strip behind.
    if ((restockCount ?: 0) <= 0 && (unpaidCount ?: 0) <= 0) {
        return
    }

    // The caller's modifier is chained after the background, so any padding it adds falls inside
    // the tinted area.
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.primary.copy(alpha = 0.04f))
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (restockCount != null && restockCount > 0) {
            TipItem(
                iconRes = ProductIcons.restockIcon,
                text = "${minOf(restockCount, 99)}位买家提醒您补货",
            )
        }
        if (unpaidCount != null && unpaidCount > 0) {
            TipItem(
                iconRes = ProductIcons.unpaidIcon,
                text = "${unpaidCount}人拍下未付款",
            )
        }
    }
}

/**
 * TipBar never passes a color, so the tint stays Unspecified, and Compose's Icon then draws the
 * drawable in its own colors. The text is always in the primary color.
 */
@Composable
private fun TipItem(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    text: String,
    color: Color = Color.Unspecified,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = color
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 2.dp),
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.caption,
        )
    }
}
