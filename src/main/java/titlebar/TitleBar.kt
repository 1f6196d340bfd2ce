package titlebar

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.button2.AppCloseIcon
import app.theme.AppTheme

/** A sheet's title with a close action at its end. Written from its caller (the follow settings sheet). */
@Composable
fun TitleBar(title: String, modifier: Modifier = Modifier, onAction: () -> Unit) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = MaterialTheme.colors.onSurface, style = AppTheme.text.subtitle1)
        AppCloseIcon(onClick = onAction)
    }
}
