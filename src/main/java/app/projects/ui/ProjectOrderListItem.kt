/*
 * Lays out one order card from the passed values alone and keeps no state of its own. The caller
 * supplies the content slots and both click handlers. The card itself decides only the deadline's
 * colour and whether the review button appears.
 */
package app.projects.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.artwork2.OrderStatusId
import app.order3.ReviewStatus
import app.common.formatCurrencyValue
import app.common.currencySymbol
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser
import ui.review.ReviewOrderButton
import ui.util.formatDate

/**
 * A commission order's card in an order list (written from its caller, the penalty page's list): the
 * demander (tapping the name calls [onResponse]), [topContent] at the top end, the commission's name, its
 * deadline and the order's budget; a finished order not yet reviewed gets [reviewAction]'s review stars;
 * [activities] below. A tap elsewhere calls [onClick].
 */
@Composable
fun ProjectOrderListItem(
    userInfo: BasicUser,
    projectName: String,
    deadline: Long,
    overTimeOrder: Boolean,
    topContent: @Composable () -> Unit,
    budgetPrice: Long,
    reviewAction: ReviewParams?,
    activities: (@Composable () -> Unit)?,
    onResponse: () -> Unit,
    onClick: () -> Unit,
) {
    // The secondary tint is onSurface at the theme's secondary text alpha. Only the deadline uses
    // it, and only when the order is not overdue.
    val secondary = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    Column(
        Modifier.fillMaxWidth().background(MaterialTheme.colors.surface).clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The name takes weight 1f, so it fills whatever width topContent leaves. It is cut to
            // one line with an ellipsis rather than pushing topContent off the row.
            UserName(userInfo, MaterialTheme.colors.onSurface, Modifier.weight(1f), onNameClick = onResponse, maxLines = 1, overflow = TextOverflow.Ellipsis)
            topContent()
        }
        Text(projectName, color = MaterialTheme.colors.onSurface, maxLines = 2, overflow = TextOverflow.Ellipsis, style = AppTheme.text.subtitle1)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // deadline is in seconds, so it is multiplied by 1000 into the milliseconds passed to
            // formatDate; a value of 86400 becomes 86400000. When overTimeOrder is true, the text
            // takes the error colour instead of the secondary tint.
            Text(
                "截稿 " + formatDate(deadline * 1000, "yyyy-MM-dd"),
                Modifier.weight(1f),
                color = if (overTimeOrder) MaterialTheme.colors.error else secondary,
                style = AppTheme.text.caption,
            )
            Text(currencySymbol() + formatCurrencyValue(budgetPrice), color = MaterialTheme.colors.onSurface, style = AppTheme.text.subtitle1)
        }
        // All three conditions must hold for the button to show. A null reviewAction, an order not
        // in FINISHED, or an order already REVIEWED each leaves the button out.
        if (reviewAction != null && reviewAction.orderStatus == OrderStatusId.FINISHED && reviewAction.orderReviewStatus != ReviewStatus.REVIEWED) {
            ReviewOrderButton(reviewAction.onCreateReviewClicked, "评价订单", Modifier.fillMaxWidth())
        }
        // A null activities slot adds nothing below the card's rows.
        activities?.invoke()
    }
}
