package app.orders.timeline

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.orders_base.model.OrderTimelinePayload
import highlight.HighlightStage
import highlight.StageStatus
import highlight.highlightStageLine
import app.route.api.routeService
import app.artwork3.renderStageItem
import app.theme.AppTheme
import app.ui.R
import divider.VerticalDivider
import gesture.debouncedClickable
import compose.withAlpha

@Composable
fun OrderTimelinePage(
    timelines: List<OrderTimelinePayload.OrderTimeLine>,
    canPreviewImage: (OrderFile) -> Boolean,
    onArtworkViewClick: (OrderFile, List<OrderFile>) -> Unit
) {
    val activity = LocalActivity.current
    var firstHighlightStageStartColor by remember { mutableStateOf(Offset.Unspecified) }
    var lastHighlightStageEndColor by remember { mutableStateOf(Offset.Unspecified) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .highlightStageLine(lastHighlightStageEndColor, firstHighlightStageStartColor, lastHighlightStageEndColor),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        timelines.forEachIndexed { index, orderTimeLine ->
            HighlightStage(
                name = orderTimeLine.b(),
                subTitle = null,
                tipText = null,
                textStyle = AppTheme.typography.bodyMedium,
                endContent = {
                    orderTimeLine.a()?.forEach { timeLine ->
                        Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
                        renderStageItem(
                            fileInfo = timeLine.f(),
                            submitTimeStamp = timeLine.b()?.times(1000),
                            contentPadding = PaddingValues(8.dp),
                            text = timeLine.e(),
                            businessType = timeLine.a(),
                            canPreviewImage = timeLine.f()?.run { canPreviewImage(this) } ?: false,
                            textColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.high),
                            extraContent = if (timeLine.c() != null) {
                                { TimelineDetailText(timeLine = timeLine, activity = activity) }
                            } else {
                                null
                            },
                            onClick = {
                                timeLine.f()?.let { file ->
                                    onArtworkViewClick(file, orderTimeLine.a()?.mapNotNull { it.f() } ?: emptyList())
                                }
                            }
                        )
                    }
                },
                stageStatus = StageStatus.BEFORE,
                onShowFinish = {
                    if (index == 0) firstHighlightStageStartColor = it
                    if (index == timelines.lastIndex) lastHighlightStageEndColor = it
                }
            )
        }
    }
}

@Composable
private fun TimelineDetailText(
    timeLine: OrderTimelinePayload.DetailTimeLine,
    activity: Activity?
) {
    val clickable = timeLine.d().isNullOrBlank().not()
    VerticalDivider(modifier = Modifier.padding(horizontal = 4.dp))
    Row(
        modifier = Modifier.debouncedClickable("", clickable) {
            if (activity != null) {
                routeService.openDeepLink(activity, timeLine.d()!!)
            }
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = timeLine.c()!!,
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.low),
            style = AppTheme.typography.bodySmall
        )
        if (clickable) {
            Icon(
                painter = painterResource(id = R.drawable.negotiation_ic_detail_clickable),
                contentDescription = null,
                tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.medium)
            )
        }
    }

}
