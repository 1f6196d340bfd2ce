package interfered

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The interfered order's notice above the order detail's bar: [message] and [linkText]; a tap runs [onClick] ([showLink]: it opens a feedback). Written from its caller. */
@Composable
fun InterferedBanner(showLink: Boolean, message: String, linkText: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp)) {
        Text(message, Modifier.weight(1f))
        Text(linkText, color = MaterialTheme.colorScheme.primary)
    }
}
