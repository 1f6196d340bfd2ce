/*
 * Draws a timeline entry as a full-width column: a row with the entry's text and optional extra
 * content, then the file name and the formatted submit time, each shown only when present. The
 * whole column is a single tap target.
 */
package app.artwork3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.orders_base.model.OrderFile

/** One entry of an order's timeline: its text, time and file (a tap opens the file when it can be previewed). */
@Suppress("UNUSED_PARAMETER")
@Composable
fun renderStageItem(
    fileInfo: OrderFile?,
    submitTimeStamp: Long?,
    contentPadding: PaddingValues,
    text: String?,
    businessType: String?,
    canPreviewImage: Boolean,
    textColor: Color,
    extraContent: (@Composable () -> Unit)?,
    onClick: () -> Unit,
) {
    // The tap is enabled only when there is a file and canPreviewImage is true; because clickable
    // comes before padding, the padded area is part of the target.
    Column(
        modifier = Modifier.fillMaxWidth().clickable(enabled = fileInfo != null && canPreviewImage, onClick = onClick)
            .padding(contentPadding),
    ) {
        Row {
            // A null text falls back to businessType, and to an empty string when both are null;
            // an empty but non-null text is kept as it is.
            Text(text = text ?: businessType.orEmpty(), color = textColor, style = AppTheme.text.body2)
            extraContent?.invoke()
        }
        fileInfo?.let { Text(text = it.fileName, color = MaterialTheme.colors.primary, style = AppTheme.text.body2) }
        // The time appears only when submitTimeStamp is non-null, formatted by
        // TimeFormatter.formatDate.
        submitTimeStamp?.let { Text(text = TimeFormatter.formatDate(it), color = textColor, style = AppTheme.text.caption) }
    }
}
