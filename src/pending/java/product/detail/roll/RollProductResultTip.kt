/*
 * Shows a full-width banner for a roll's state. It shows nothing for a null roll, a null status or
 * an unpublished roll. While the roll is ongoing it shows the draw time and participant count.
 * Once the roll is drawn or claim-overdue it shows the winner count. The `when` branch sets the
 * icon, texts and click flag, and the layout below reads them.
 */
package product.detail.roll

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.text.TimeFormatter
import compose.withAlpha
import app.interaction.appClickable
import app.res2.DrawableRes
import app.theme.AppTheme
import com.netease.huajia.products.model.Roll

@Composable
fun RollProductResultTip(roll: Roll?, onClick: (() -> Unit)?) {
    if (roll == null) {
        return
    }
    // A missing status renders nothing, just like a missing roll.
    val status = roll.status ?: return

    // These are declared without values, so every `when` branch that doesn't return must assign
    // all four, and the compiler enforces it.
    val icon: Int
    val timeText: String
    val countText: String
    val showIcon: Boolean

    when (status) {
        Roll.Status.UNPUBLISHED -> {
            return
        }
        Roll.Status.ONGOING -> {
            icon = DrawableRes.drawableRollOngoing
            // drawTsSecs holds seconds; multiplying by 1000L turns it into Long milliseconds, so
            // 1700000000 becomes 1700000000000 without Int overflow.
            timeText = TimeFormatter.formatFullDateTime(roll.drawTsSecs * 1000L, false, false, false)
            countText = "${roll.participantCount}"
            showIcon = false
        }
        Roll.Status.DRAWN, Roll.Status.CLAIM_OVERDUE -> {
            icon = DrawableRes.drawableRollDrawn
            // Drawn rolls show no time; the empty weighted text still fills the middle, keeping
            // the count at the end.
            timeText = ""
            countText = "${roll.winnerCount}"
            // All three must hold: a handler exists, winnerCount is positive and the winners list
            // has entries. A count of 3 with a null list leaves the banner inert.
            showIcon = onClick != null && (roll.winnerCount > 0) && !roll.winners.isNullOrEmpty()
        }
    }


    // Clickable only when there are winners to show
    Box(modifier = Modifier
        .fillMaxWidth()
        .appClickable("", enabled = showIcon) {
            // A safe call is still needed because onClick's type stays nullable, even though
            // enabled already requires it non-null.
            onClick?.invoke()
        }
        .background(MaterialTheme.colors.primary.withAlpha(0.04f).compositeOver(MaterialTheme.colors.surface)),
        contentAlignment = Alignment.Center) {
        // This decoration is declared before the Row, so the row's content paints over it at the
        // end edge.
        Icon(
            modifier = Modifier
                .size(30.dp, 38.dp)
                .align(Alignment.CenterEnd),
            painter = painterResource(DrawableRes.drawableRollTipDecoration),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Icon(
                painter = painterResource(icon), contentDescription = null, tint = Color.Unspecified
            )
            // weight(1f) takes all leftover width, pushing the count group to the far end.
            Text(
                modifier = Modifier.weight(1f),
                text = timeText,
                style = AppTheme.text.body,
                color = MaterialTheme.colors.primary,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    text = countText,
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.caption,
                )
                // The arrow uses the same flag that enables clicking, so it appears only when
                // tapping does something.
                if (showIcon) {
                    Icon(
                        painter = painterResource(DrawableRes.drawableArrow),
                        contentDescription = null,
                        tint = MaterialTheme.colors.primary
                    )
                }
            }
        }
    }
}
