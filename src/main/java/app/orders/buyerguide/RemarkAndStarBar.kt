/*
 * Draws an order remark line that dims when the remark is missing and shows a star icon chosen by
 * isStarred; it keeps no state, so the caller must pass new text or isStarred values to change
 * what is shown.
 */
package app.orders.buyerguide

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.interaction.rememberThrottledClick
import com.netease.huajia.R
import app.theme.AppTheme

/**
 * Row of a remark icon, the remark text and a star toggle. Tapping the icon or the text calls
 * onFirst, tapping the star calls onSecond, and each tap goes through debounced.
 */
@Composable
fun RemarkAndStarBar(
    text: String?,
    isStarred: Boolean,
    modifier: Modifier = Modifier,
    onFirst: () -> Unit = {},
    onSecond: () -> Unit = {}
) {

    Row (
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon and the text each get their own rememberThrottledClick, so a tap on one is
        // throttled apart from a tap on the other.
        Icon(
            modifier = Modifier.clickable(onClick = rememberThrottledClick { onFirst() }),
            painter = painterResource(R.drawable.ic_order_remark),
            contentDescription = null,
            tint = if (!text.isNullOrBlank()) {
                MaterialTheme.colors.onSurface
            } else {
                MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
            }
        )
        Text(
            text = text.takeIf { !it.isNullOrBlank() } ?: "添加备注",
            modifier = Modifier.weight(1f).clickable(onClick = rememberThrottledClick {
                onFirst()
            }).padding(start = 4.dp),
            color = if (!text.isNullOrBlank()) {
                MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
            } else {
                MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
            },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.text.body2,
        )
        
        val starIconId = if (isStarred) {
            R.drawable.ic_order_starred
        } else {
            R.drawable.ic_order_unstarred
        }
        Icon(
            modifier = Modifier.padding(start = 6.dp).clickable(onClick = rememberThrottledClick {
                onSecond()
            }).size(16.dp),
            painter = painterResource(starIconId),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}
