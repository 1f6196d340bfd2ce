package app.calroria

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** The donate order's tip line in the chat: its text with the highlighted parts coloured; a tap opens the link. */
@Composable
fun DonateOrderTipCard(desc: String?, highlights: List<String>?, onClickLink: () -> Unit) {
    Text(
        text = buildImHighlightAnnotatedString(desc, highlights),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClickLink).padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.caption,
        textAlign = TextAlign.Center,
    )
}
