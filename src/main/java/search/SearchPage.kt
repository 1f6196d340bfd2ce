/*
 * Shows a one-line search box and, below it, either the results or the history area, switching on
 * a local searched flag. A search sets the flag and calls onSearch, and emptying the box clears
 * it. Results therefore show only after a search and while text remains. The caller owns the query
 * text, and this composable reports edits only through onQueryChange.
 */
package search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/**
 * A search box over either [historyContent] (with the recent [suggestions] when [showSearchHistory]) or, once a
 * search ran and while the box holds text, [searchResultContent]. Written from its caller, the invite-artist dialog
 * (no file held it).
 */
@Composable
fun SearchPage(
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    suggestions: List<String>,
    onRemoveSuggestion: () -> Unit,
    modifier: Modifier = Modifier,
    headerModifier: Modifier = Modifier,
    showSearchHistory: Boolean = true,
    backgroundColor: Color = Color.Unspecified,
    searchHintText: String = "",
    @Suppress("UNUSED_PARAMETER") showBackButton: Boolean = false,
    historyContent: @Composable () -> Unit,
    searchResultContent: @Composable () -> Unit,
) {
    // The flag survives recomposition but not leaving the composition, so a reopened page shows
    // history even if the caller still holds a query.
    var searched by remember { mutableStateOf(false) }
    // Blank text is ignored: a query of three spaces neither sets the flag nor calls onSearch, so
    // history stays shown.
    val search = { text: String -> if (text.isNotBlank()) { searched = true; onSearch(text) } }
    Column(modifier) {
        Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp).background(backgroundColor, RoundedCornerShape(16.dp)).padding(12.dp, 8.dp)) {
            if (query.isEmpty()) Text(searchHintText, color = Color.Gray)
            // Only emptying the field resets the flag; editing to other text keeps it, so old
            // results stay up while a new keyword is typed.
            BasicTextField(
                value = query,
                onValueChange = { onQueryChange(it); if (it.isEmpty()) searched = false },
                modifier = Modifier.fillMaxWidth().semantics { contentDescription = searchHintText },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { search(query) }),
            )
        }
        if (searched && query.isNotEmpty()) {
            searchResultContent()
        } else {
            if (showSearchHistory && suggestions.isNotEmpty()) {
                Row(headerModifier.padding(top = 8.dp)) {
                    // A tapped suggestion first goes into the box through onQueryChange and is
                    // then searched, so the box and the search agree.
                    suggestions.forEach { Text(it, Modifier.padding(end = 12.dp).clickable { onQueryChange(it); search(it) }) }
                    Text("清除", Modifier.clickable(onClick = onRemoveSuggestion), color = Color.Gray)
                }
            }
            // The history content shows whenever results are hidden, below the suggestions, even
            // when there are no suggestions.
            historyContent()
        }
    }
}
