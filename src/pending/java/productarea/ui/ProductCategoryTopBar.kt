/*
 * Draws a product category screen's top bar in one of two forms, chosen by isPinned. When pinned,
 * a full-width box with the bar background layers a back button at the start, a centered one-line
 * title and a search icon button at the end. When not pinned, a row with no background puts the
 * back button before a search bar that fills the remaining width. Both forms share BackButton. The
 * caller's modifier goes only to the outer container, while each child builds its own from
 * Modifier.
 */
package productarea.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.res2.DrawableRes
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import compose.withAlpha
import zenteria.BaseTheme
import zenteria.Text

@Composable
fun ProductCategoryTopBarDM(
    isPinned: Boolean,
    title: String,
    onBackPressed: () -> Unit,
    onSearchClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the pinned form shows the title; the unpinned form drops it and shows the search bar in
    // its place.
    if (isPinned) {
        PinnedTopBar(
            title = title,
            onBackPressed = onBackPressed,
            onSearchClicked = onSearchClicked,
            modifier = modifier
        )
    } else {
        TransparentTopBar(
            onBackPressed = onBackPressed,
            onSearchClicked = onSearchClicked,
            modifier = modifier
        )
    }
}

@Composable
private fun PinnedTopBar(
    title: String,
    onBackPressed: () -> Unit,
    onSearchClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(color = BaseTheme.getColors().barBackground)
    ) {
        BackButton(
            modifier = Modifier.align(Alignment.CenterStart),
            onBackPressed = onBackPressed
        )

        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center).padding(horizontal = 48.dp),
            color = BaseTheme.getColors().textPrimary.withAlpha(AppTheme.getTextAlphaOnBackground().primary),
            textAlign = TextAlign.Center,
            style = AppTheme.getText().title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false
        )

        AppIconButton(
            icon = DrawableRes.chat_new_m,
            modifier = Modifier.align(Alignment.CenterEnd),
            contentPadding = PaddingValues(12.dp),
            iconTintColorAlpha = BaseTheme.getColors().textPrimary.withAlpha(AppTheme.getTextAlphaOnBackground().primary),
            onClick = onSearchClicked
        )
    }
}

@Composable
private fun TransparentTopBar(
    onBackPressed: () -> Unit,
    onSearchClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        BackButton(onBackPressed = onBackPressed)
        // This is built inside the Row lambda because weight exists only in the row scope.
        // weight(1f) gives the search bar all the width left after the back button, and the 12dp
        // end padding is applied inside that share.
        val searchbarModifier = Modifier.weight(1f).padding(bottom = 0.dp, start = 0.dp, end = 12.dp, top = 0.dp)
        searchBar(onSearchClicked = onSearchClicked, modifier = searchbarModifier)
    }
}

@Composable
private fun BackButton(modifier: Modifier = Modifier, onBackPressed: () -> Unit) {
    AppIconButton(
        icon = if(isSystemInDarkMode()) DrawableRes.arrow_left_j else DrawableRes.arrow_left_k,
        modifier = modifier,
        contentPadding = PaddingValues(12.dp),
        onClick = onBackPressed
    )
}
