/*
 * Lays out a single row whose keyword belongs to the caller. The field shows searchKeyword and
 * reports each edit through onValueChange, and the clear icon sends an empty string the same way.
 * Each other item is shown or hidden by its own flag. The picture icon also depends on a setting
 * collected from a state flow, so the bar recomposes when that setting changes.
 */
package app.search

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.text2.AppTextField
import app.theme.AppTheme
import com.netease.huajia.R
import search.picture.SearchPictureSettings

/**
 * The search screens' top bar: back, the keyword field (with [placeholder] while empty; the keyboard's
 * search key and the search button submit it), a clear icon while it holds text, the picture search's
 * icon where it is offered, and a cancel text.
 * Written from its caller ([SearchScaffold], which passes its settings in this order).
 */
@Composable
fun SearchBar(
    searchKeyword: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    onSearchImageClick: (() -> Unit)?,
    color: Color,
    needsPadding: Boolean,
    showSearchButton: Boolean,
    showCancel: Boolean,
    enabled: Boolean,
    showClear: Boolean,
    maxLines: Int,
    onCancel: () -> Unit,
    onBack: () -> Unit,
    onSearch: () -> Unit,
) {
    // needsPadding picks 12dp of side padding, otherwise 4dp, and the vertical 8dp is fixed.
    Row(
        modifier.fillMaxWidth().padding(horizontal = if (needsPadding) 12.dp else 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The padding comes before the size and the clickable, so only the inner 20dp square takes
        // taps, and the 8dp around it is spacing.
        Icon(
            painterResource(R.drawable.ic_back), stringResource(R.string.search_back),
            Modifier.padding(8.dp).size(20.dp).clickableHuajia("", onClick = onBack),
        )
        // weight(1f) gives the field all the width that the fixed-size items leave. It is
        // single-line only when maxLines is 1, so maxLines 3 lets it wrap to three lines.
        // Color.Unspecified falls back to the theme background. The search IME action makes the
        // keyboard's key call onSearch, the same callback as the search text.
        AppTextField(
            value = searchKeyword,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            label = placeholder,
            enabled = enabled,
            singleLine = maxLines == 1,
            maxLines = maxLines,
            shape = RoundedCornerShape(16.dp),
            backgroundColor = if (color == Color.Unspecified) AppTheme.colors.background else color,
            contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 12.dp, vertical = 6.dp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        )
        // The clear icon needs both showClear and a non-empty keyword. Once its tap empties the
        // caller's keyword, the icon is gone on the next composition.
        if (showClear && searchKeyword.isNotEmpty()) {
            Icon(
                painterResource(R.drawable.ic_clear), stringResource(R.string.search_clear),
                Modifier.padding(8.dp).size(16.dp).clickableHuajia("", onClick = { onValueChange("") }),
            )
        }
        // The picture search, where the screen offers it and the user's permission allows it.
        val pictureSearchEnabled by SearchPictureSettings.searchPictureEnabled.stateFlow.collectAsState()
        // Only true shows the icon, so any other value from the flow hides it, and so does a null
        // onSearchImageClick.
        if (onSearchImageClick != null && pictureSearchEnabled == true) {
            Icon(
                painterResource(R.drawable.ic_search_picture), stringResource(R.string.search_picture),
                Modifier.padding(8.dp).size(20.dp).clickableHuajia("", onClick = onSearchImageClick),
            )
        }
        if (showSearchButton) {
            Text(
                stringResource(R.string.search_submit),
                Modifier.padding(8.dp).clickableHuajia("", onClick = onSearch),
                color = MaterialTheme.colors.primary,
            )
        }
        // Cancel and back are separate callbacks, each handed to its own item.
        if (showCancel) {
            Text(stringResource(R.string.cancel), Modifier.padding(8.dp).clickableHuajia("", onClick = onCancel))
        }
    }
}
