/*
 * Renders a title string as one start-aligned, full-width text inside a column, using the theme's
 * onSurface color and the app's body1 style.
 */
package browsing.history.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * The caller's modifier goes to the outer Column, while padding (8 dp vertical and none horizontal
 * by default) applies to the Text, so it spaces the text inside whatever size the caller sets.
 */
@Composable
fun BrowsingHistoryTimeTitle(
    title: String, modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
) {
    Column(
        modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            title, color = MaterialTheme.colorScheme.onSurface, style = AppTheme.text.body1,
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding)

        )
    }
}
