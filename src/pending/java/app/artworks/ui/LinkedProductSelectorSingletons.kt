/*
 * Holds fixed composable lambdas for a linked product selector list: one list item showing the
 * linked product title, and a footer that adds 16 dp of blank space.
 */
package app.artworks.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.artworks.StringIds
import app.theme.AppTheme

/**
 * The lambdas are stored as vals of an object, so each is created once and callers pass the same
 * instances on every recomposition.
 */
internal object LinkedProductSelectorSingletons {
    val footerLambda: @Composable (BoxScope.() -> Unit) = { FooterItem() }
    val itemLambda: @Composable (LazyItemScope.() -> Unit) = { LinkedProductItem() }

    @Composable
    private fun LazyItemScope.LinkedProductItem(
    ) {
        // Centred and full width, with 12 dp side padding and 6 dp top padding. The title uses the
        // primary colour at the theme's normal text alpha on background.
        Box(modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 6.dp, end = 12.dp), contentAlignment = Alignment.Center) {
            Text(
                stringResource(StringIds.linkedProductTitle), color = MaterialTheme.colorScheme.primary.copy(alpha = AppTheme.textAlphaOnBackground.value),
                style = AppTheme.text.textStyle()
            )
        }
    }

    @Composable
    private fun BoxScope.FooterItem() {
        // Adds 16 dp of empty height; the BoxScope receiver is not used.
        Spacer(Modifier.height(16.dp))
    }
}
