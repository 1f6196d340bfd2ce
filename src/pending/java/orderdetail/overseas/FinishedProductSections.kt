/*
 * Renders a summary of the buyer's request. It shows a labelled description line and an
 * attachments block, and each is drawn only when its data exists. LabelValueInlineRow supplies the
 * label-and-value row used for the description. Both pieces colour text with colors.i(), using
 * alpha e() for labels and alpha c() for values.
 */
package orderdetail.overseas

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import compose.withAlpha
import orderdetail2.Res
import app.theme.AppTheme
import androidx.compose.material3.Text

@Composable
fun FinishedProductRequestSummaryDM(
    requestDescription: String?,
    fileNames: List<String>,
) {
    // Nothing is emitted when there is neither a description nor any file, so no empty padded
    // background block appears.
    if (requestDescription == null && fileNames.isEmpty()) return
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(color = AppTheme.colors.n())
                .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (requestDescription != null) {
            LabelValueInlineRow(
                label = stringResource(Res.string.returnInfo),
                value = requestDescription,
            )
        }
        if (fileNames.isNotEmpty()) {
            // Only the first file name is shown. With several files, that name and the total count
            // are formatted into the multiple-attachment string, e.g. ["a.png","b.png","c.png"]
            // passes "a.png" and 3.
            val file = fileNames.first()
            val fileText = if (fileNames.size == 1) file else stringResource(Res.string.multipleAttachmentClickToOpen, file, fileNames.size)
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(Res.string.attachments) + ":",
                    color = AppTheme.colors.i().withAlpha(AppTheme.textAlphaOnBackground.e()),
                    style = AppTheme.typography.b(),
                )
                Text(
                    text = fileText,
                    color = AppTheme.colors.i().withAlpha(AppTheme.textAlphaOnBackground.c()),
                    style = AppTheme.typography.b(),
                )
            }
        }
    }
}

/**
 * Draws the label and the value side by side, vertically centred and 4dp apart. The label gets a
 * colon and a trailing space, e.g. "Note" becomes "Note: ".
 */
@Composable
fun LabelValueInlineRow(
    label: String,
    value: String,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "$label: ",
            color = AppTheme.colors.i().withAlpha(AppTheme.textAlphaOnBackground.e()),
            style = AppTheme.typography.b(),
        )
        Text(
            text = value,
            color = AppTheme.colors.i().withAlpha(AppTheme.textAlphaOnBackground.c()),
            style = AppTheme.typography.b(),
        )
    }
}
