/*
 * Draws the chat's tip as a single row on the secondary colour at 12% alpha. The close word only
 * reports the tap through onClose; hiding the bar is left to the caller.
 */
package chatwidget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import com.netease.huajia.R

/** The chat screen's tip over the messages (no file held it; written from its one call): the tip and its close. */
@Composable
fun ChatTipsBar(onClose: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(MaterialTheme.colors.secondary.copy(alpha = 0.12f)).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the tip take the leftover width, so the close word stays at the row's
        // end even when the tip wraps.
        Text(stringResource(R.string.chat_tips_text), Modifier.weight(1f), style = MaterialTheme.typography.body2)
        Text(stringResource(R.string.chat_input_close), Modifier.clickableHuajia("", onClick = onClose))
    }
}
