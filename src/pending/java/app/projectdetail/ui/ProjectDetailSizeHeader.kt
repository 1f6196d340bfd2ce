/*
 * Shows the project's file size against a total size. It places the counter text at the top-start
 * of a full-width box with 12dp padding on every side except the bottom. Both values go to the
 * counter text unchanged.
 */
package app.projectdetail.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.filesize.drawFileSizeCounterText

@Composable
fun ProjectDetailSizeHeader(
    fileSize: Long,
    totalSize: Long
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 12.dp,
                top = 12.dp,
                end = 12.dp
            ),
        contentAlignment = Alignment.TopStart
    ) {
        drawFileSizeCounterText(
            fileSize = fileSize,
            totalSize = totalSize
        )
    }
}
