/*
 * Shows a height-capped, scrollable column of suggestion strings, each row a full-width tappable
 * text that hands its own string back through the caller's callback. SearchSuggestionList lays out
 * the rows, and SearchSuggestionItem draws one row with theme colours and typography.
 */
package search.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.theme.AppTheme

@Composable
fun SearchSuggestionList(
    suggestions: List<String>,
    onSuggestionClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list emits nothing, so the caller's modifier takes no space.
    if (suggestions.isEmpty()) return

    // Lists taller than 180dp scroll inside the cap, and the remembered scroll state survives
    // recomposition.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(max = 180.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Each lambda captures its own string, so duplicate entries render as separate rows that
        // report the same text.
        suggestions.forEach { suggestion ->
            SearchSuggestionItem(
                text = suggestion,
                onClick = { onSuggestionClick(suggestion) },
            )
        }
    }
}

@Composable
private fun SearchSuggestionItem(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val typography = AppTheme.text
    val colors = AppTheme.colors

    // The padding follows the click modifier, so the 2dp band lies inside the tappable area.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .clickableHuajia(
                label = "搜索联想列表项",
                onClick = onClick,
            )
            .padding(vertical = 2.dp),
        color = colors.onSurface,
        style = typography.body2,
    )
}
