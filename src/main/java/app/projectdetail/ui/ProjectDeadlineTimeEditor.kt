/*
 * Provides Compose rows for a project's deadline area: a date, a fixed caption and a red status
 * badge on a faint red rounded background. ProjectDeadlineTimeEditor converts two second-based
 * timestamps into a whole day count and hands it to the private DeadlineStatusBlock. That block
 * picks one of two badge layouts, and makes itself clickable only in the isUrgentPending case.
 * OverTimeDeliveryBlock reuses the same outer row styling but shows a fixed overdue badge with no
 * day count and no click handling.
 */
package app.projectdetail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.interaction.rememberThrottledClick
import com.netease.huajia.R
import app.theme.AppTheme
import app.text.TimeFormatter

/**
 * 截止时间编辑行：截稿时间、"截稿"标签，以及推迟天数的状态块。
 * createTime、endTime 单位为秒。
 */
@Composable
fun ProjectDeadlineTimeEditor(
    modifier: Modifier = Modifier,
    createTime: Long,
    endTime: Long,
    isUrgentPending: Boolean,
    onUrgentClick: () -> Unit = {},
) {
    // 两个秒级时间戳之差折算为天数
    val days = (endTime - createTime) / 86400
    val colors = AppTheme.colors
    Row(
        modifier = modifier
            .background(colors.error.copy(alpha = 0.08f), RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // TimeFormatter receives milliseconds, so the second-based createTime is multiplied by
        // 1000; the shown date comes from createTime, not endTime.
        Text(
            text = TimeFormatter.formatDate(createTime * 1000),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
        Text(
            text = "截稿",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
        // isUrgentPending is forwarded as isConfirmPending, which selects both the badge layout
        // and whether onUrgentClick can fire.
        DeadlineStatusBlock(
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            days = days,
            isConfirmPending = isUrgentPending,
            onClick = onUrgentClick,
        )
    }
}

/**
 * Draws the same background and caption as ProjectDeadlineTimeEditor, but takes no endTime, so the
 * badge carries no day count and is never clickable.
 */
@Composable
fun OverTimeDeliveryBlock(modifier: Modifier, createTime: Long) {
    val colors = AppTheme.colors
    val typography = AppTheme.text
    Row(
        modifier = modifier
            .background(colors.error.copy(alpha = 0.08f), RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = TimeFormatter.formatDate(createTime * 1000),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = typography.caption,
        )
        Text(
            text = "截稿",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = typography.caption,
        )
        // The start padding comes before the solid background, so the 4.dp gap stays outside the
        // badge's red fill instead of being painted.
        Row(
            modifier = Modifier
                .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .background(colors.error, RoundedCornerShape(4.dp))
                .padding(horizontal = 4.dp, vertical = 1.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_warning),
                contentDescription = null,
                tint = Color.Unspecified,
            )
            Text(
                text = "交稿超时",
                modifier = Modifier.padding(start = 1.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                style = typography.body2,
            )
        }
    }
}

/** 推迟天数状态块；待确认时整块可点击（点击经节流处理）。 */
@Composable
private fun DeadlineStatusBlock(
    modifier: Modifier,
    days: Long,
    isConfirmPending: Boolean,
    onClick: () -> Unit = {},
) {
    val colors = AppTheme.colors
    val typography = AppTheme.text
    // The caller's modifier, including its start padding, is applied before the solid background,
    // so that padding stays outside the red fill.
    var blockModifier = Modifier.then(modifier)
        .background(colors.error, RoundedCornerShape(4.dp))
    // Only the pending state gets a click handler; otherwise the badge ignores taps and the
    // default empty onClick is never wired in.
    if (isConfirmPending) {
        blockModifier = blockModifier.clickable(onClick = rememberThrottledClick(onClick = onClick))
    }
    // The inner padding is added after clickable, so the tap target covers the full badge, padding
    // included.
    Row(
        modifier = blockModifier.padding(horizontal = 4.dp, vertical = 1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In the pending branch the text comes first and the arrow trails it with a 1.dp end gap.
        // In the other branch the warning icon leads and the text has a 1.dp start gap. For 2 days
        // the pending text interpolates "2" into its template.
        if (isConfirmPending) {
            Text(
                text = "推迟$days\u5929，去确认",
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 1.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                style = typography.body2,
            )
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_warning),
                contentDescription = null,
                tint = Color.Unspecified,
            )
            Text(
                text = "申请推迟$days\u5929待确认",
                modifier = Modifier.padding(start = 1.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                style = typography.body2,
            )
        }
    }
}
