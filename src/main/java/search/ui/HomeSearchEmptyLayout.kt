/*
 * Shows the search-empty message in a full-width, vertically scrollable empty layout, so it can
 * sit inside scrolling parents; a caller's modifier is applied before the width and scroll.
 */
package search.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.layout.EmptyLayout
import com.netease.huajia.R

@Composable
fun HomeSearchEmptyLayout(modifier: Modifier = Modifier) {
    app.layout.EmptyLayout(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        title = stringResource(R.string.home_search_empty),
    )
}
