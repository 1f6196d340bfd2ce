/*
 * A full-width, tappable row for one block option, with its title aligned to the start and centred
 * vertically.
 */
package app.blockui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun BlockTypeItem(
    title: String,
    onClick: () -> Unit
) {
    // The click handler sits on the whole row rather than on the text, so a tap anywhere across
    // the width runs onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The row's height comes from the 17dp vertical padding around the text. There is no side
        // padding, so any inset must come from the caller.
        Text(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 17.dp),
            text = title,
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body1
        )
    }
}
