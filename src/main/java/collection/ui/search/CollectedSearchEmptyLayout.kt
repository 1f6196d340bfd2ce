/*
 * Shows the empty state for collected-product search by passing a text resource and an image to
 * EmptyLayout, with the caller's modifier extended to fill all available size.
 */
package collection.ui.search

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.layout.EmptyLayout
import app.res2.DrawableRes
import app.res2.TextRes

@Composable
fun CollectedSearchEmptyLayout(
    modifier: Modifier = Modifier,
) {
    val text = stringResource(TextRes.collectedSearchEmpty)
    val icon = painterResource(DrawableRes.emptyStateImage)
    EmptyLayout(text, modifier.fillMaxSize(), painter = icon)
}
