/*
 * Renders an order's timeline as a column of stage items, each with its detail entries shown as
 * file and text cards. A connecting line is drawn from the point offsets that the first and last
 * items report back. Those offsets are remembered state that starts as Offset.Unspecified, so
 * drawHighlightStageLine first receives Unspecified and is recomposed once the items report their
 * centers. Entries with a desc get a trailing caption, which opens descUrl as an app link when
 * that URL is present.
 */
package app.orders.timeline

import android.app.Activity
import androidx.compose.ui.platform.LocalContext
import android.net.Uri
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
import highlight.StageHighlightItem
import highlight.StageStatus
import highlight.drawHighlightStageLine
import app.nav.getAppLinkHelper
import coreui.CoreActivity
import app.artwork3.renderStageItem
import app.theme.AppTheme
import com.netease.huajia.R
import app.ui.divider.VerticalDividerLine
import app.interaction.clickableHuajia
import compose.withAlpha

@Composable
fun OrderTimelinePage(
    timelines: List<OrderTimelinePayload.OrderTimeLine>,
    canPreviewImage: (OrderFile) -> Boolean,
    onArtworkViewClick: (OrderFile, List<OrderFile>) -> Unit
) {
    val activity = LocalContext.current as? Activity
    // Both offsets are written only from onPointCenterOffset below, and each write recomposes the
    // column with the new value.
    var firstHighlightStageStartColor by remember { mutableStateOf(Offset.Unspecified) }
    var lastHighlightStageEndColor by remember { mutableStateOf(Offset.Unspecified) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .drawHighlightStageLine(lastHighlightStageEndColor, firstHighlightStageStartColor, lastHighlightStageEndColor),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        timelines.forEachIndexed { index, orderTimeLine ->
            StageHighlightItem(
                stateTitle = orderTimeLine.title,
                stateValue = null,
                priceCents = null,
                labelStyle = AppTheme.text.body2,
                bottomContent = {
                    orderTimeLine.detailTimeLines?.forEach { timeLine ->
                        Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
                        renderStageItem(
                            fileInfo = timeLine.orderFile,
                            submitTimeStamp = timeLine.createdTimeTsSeconds?.times(1000),
                            contentPadding = PaddingValues(8.dp),
                            text = timeLine.content,
                            businessType = timeLine.name,
                            canPreviewImage = timeLine.orderFile?.run { canPreviewImage(this) } ?: false,
                            textColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                            extraContent = if (timeLine.desc != null) {
                                { TimelineDetailText(timeLine = timeLine, activity = activity) }
                            } else {
                                null
                            },
                            onClick = {
                                timeLine.orderFile?.let { file ->
                                    onArtworkViewClick(file, orderTimeLine.detailTimeLines?.mapNotNull { it.orderFile } ?: emptyList())
                                }
                            }
                        )
                    }
                },
                stagePointType = StageStatus.BEFORE,
                onPointCenterOffset = {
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
    // A null or blank descUrl disables the row and hides the arrow icon.
    val clickable = timeLine.descUrl.isNullOrBlank().not()
    VerticalDividerLine(color = MaterialTheme.colors.onSurface.copy(alpha = 0.1f), modifier = Modifier.padding(horizontal = 4.dp))
    Row(
        modifier = Modifier.clickableHuajia(label = "timeline_detail", enabled = clickable) {
            // Without an Activity the click is ignored. Otherwise the Activity is cast to
            // CoreActivity, and descUrl!! relies on the row being enabled only when descUrl is
            // non-blank.
            if (activity != null) {
                getAppLinkHelper().openAppLink(activity as CoreActivity, Uri.parse(timeLine.descUrl!!), true)
            }
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = timeLine.desc!!,
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
            style = AppTheme.text.caption
        )
        if (clickable) {
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
            )
        }
    }

}
