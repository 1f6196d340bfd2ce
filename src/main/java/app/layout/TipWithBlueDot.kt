package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A tip: a blue dot and its [text] title, [titleContent] after it on the row, then [content] under it (written from its caller, the premium service setting page). */
@Composable
fun TipWithBlueDot(
    text: String,
    modifier: Modifier = Modifier,
    titleContent: @Composable RowScope.() -> Unit = {},
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable () -> Unit = {},
) {
    Column(modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(6.dp).background(MaterialTheme.colors.primary, CircleShape))
            Text(text, Modifier.padding(start = 6.dp), color = MaterialTheme.colors.onSurface, style = AppTheme.text.subtitle2)
            titleContent()
        }
        Box(Modifier.padding(contentPadding)) { content() }
    }
}

/** A tip's body text, in [color] (null: the secondary text colour), with [lineHeight]. */
@Composable
fun TipText(text: AnnotatedString, color: Color?, lineHeight: TextUnit) {
    Text(
        text,
        color = color ?: MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.caption,
        lineHeight = lineHeight,
    )
}
