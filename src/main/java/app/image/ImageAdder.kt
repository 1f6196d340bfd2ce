package app.image

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.layout.GridLayout
import app.theme.AppTheme
import java.io.File

/**
 * A [title] over a three-column grid of [values] (a picked file's path or an uploaded image's URL),
 * each opening [onImageClick] and carrying a delete mark ([onDelete]), and an add cell ([onAdd])
 * while fewer than [maxCount] (read-only without them: no mark, no add cell), with [hints] under the title (written from its callers, the feedback edit page
 * and the character card publish page).
 */
@Composable
fun AppImageAdder(
    values: List<String>,
    title: AnnotatedString,
    onImageClick: (Int) -> Unit,
    onAdd: (() -> Unit)?,
    onDelete: ((Int) -> Unit)?,
    maxCount: Int,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    hints: List<String> = emptyList(),
) {
    Column(modifier = modifier.background(MaterialTheme.colors.surface).padding(contentPadding)) {
        Text(text = title, modifier = Modifier.padding(bottom = 8.dp), style = AppTheme.text.body2)
        hints.forEach { Text(text = it, modifier = Modifier.padding(bottom = 8.dp), style = AppTheme.text.caption) }
        val showAdd = onAdd != null && values.size < maxCount
        GridLayout(columns = 3, itemCount = values.size + if (showAdd) 1 else 0, spacing = 8.dp) { index ->
            val cell = Modifier.fillMaxWidth().aspectRatio(1f)
            if (index == values.size) {
                Box(
                    modifier = cell.background(MaterialTheme.colors.background).clickable(onClick = onAdd!!),
                    contentAlignment = Alignment.Center,
                ) { Text(text = "+", style = AppTheme.text.h5) }
            } else {
                val value = values[index]
                val isUrl = value.startsWith("http")
                AppImage(
                    uri = if (isUrl) null else Uri.fromFile(File(value)),
                    url = if (isUrl) value else null,
                    width = 96.dp,
                    height = 96.dp,
                    modifier = cell.clickable { onImageClick(index) },
                )
                if (onDelete != null) Text(
                    text = "×",
                    modifier = Modifier.align(Alignment.TopEnd).clickable { onDelete(index) }.padding(4.dp),
                    style = AppTheme.text.body2,
                )
            }
        }
    }
}
