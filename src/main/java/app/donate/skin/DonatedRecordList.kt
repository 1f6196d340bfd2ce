/*
 * Renders a titled list of records as a vertical timeline of highlight points joined by a stage
 * line. DonatedRecordList places a display-only title row above RecordContent. RecordContent shows
 * one point item per record, with its title and optional timestamp. Each point icon reports its
 * offset through a callback into two remembered state values. These values feed
 * drawHighlightStageLine, so the line is redrawn once the points have reported their positions.
 */
package app.donate.skin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.orders_base.model.RecordItem
import form.FormNameValueRow
import highlight.DefaultHighlightPointIcon
import highlight.StageHighlightItemScaffold
import highlight.StageStatus
import highlight.drawHighlightStageLine
import app.text.TimeFormatter
import app.theme.AppTheme
import resources.StringRes

@Composable
fun DonatedRecordList(records: List<RecordItem>, modifier: Modifier = Modifier) =
    Column(
        modifier = modifier.padding(0.dp, 0.dp, 0.dp, 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // An empty value, a no-op click and no arrow keep this row a plain header.
        FormNameValueRow(
            name = stringResource(StringRes.recordsTitle),
            value = "",
            onClick = {},
            needArrow = false,
        )
        RecordContent(records)
    }

@Composable
private fun RecordContent(records: List<RecordItem>) {
    // Both values hold Offsets, not colors, and stay Unspecified until a point icon reports, which
    // is always the case for an empty list.
    var startHighlightColor by remember { mutableStateOf(Offset.Unspecified) }
    var endHighlightColor by remember { mutableStateOf(Offset.Unspecified) }
    // The end offset is passed as both currentPointOffset and endPointOffset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp, 0.dp)
            .drawHighlightStageLine(
                currentPointOffset = endHighlightColor,
                startPointOffset = startHighlightColor,
                endPointOffset = endHighlightColor,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A spacer goes only between items, so n records get n−1 gaps of 16dp.
        records.forEachIndexed { i, item ->
            if (i != 0) {
                Spacer(Modifier
                    .height(16.dp)
                    .fillMaxWidth())
            }
            // The timestamp line is skipped when createTimeSeconds is null; seconds become
            // milliseconds for the formatter, e.g. 90 becomes 90000.
            StageHighlightItemScaffold(
                modifier = Modifier.fillMaxWidth(),
                icon = {
                    DefaultHighlightPointIcon(StageStatus.BEFORE, { onHighlightColor ->
                        // Only the first item sets where the stage line starts
                        if (i == 0) {
                            // Only index 0 writes the start, so later reports cannot move it.
                            startHighlightColor = onHighlightColor
                        }
                        // Every item overwrites the end, so it keeps the most recent report; with
                        // a single record, start and end receive the same offset.
                        endHighlightColor = onHighlightColor
                    }, 24.dp)
                },
                content = {
                    Text(
                        text = item.title,
                        color = AppTheme.colors.onSurface,
                        style = AppTheme.text.body2,
                    )
                },
                pointSize = 24.dp,
                contentSpacing = {
                    item.createTimeSeconds?.let { createTimeSeconds ->
                        Text(
                            text = TimeFormatter.formatFullDateTime(1000 * createTimeSeconds, hideLeadingZero = false),
                            modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp),
                            color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                            style = AppTheme.text.caption,
                        )
                    }
                }
            )
        }
    }
}
