/*
 * Holds two composable lambdas used as fixed content. One is a search top bar wired to this
 * object's private handlers, and the other is a padded search icon tinted with a theme alpha.
 */
package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.theme.AppTheme

object SearchTopBarSingletons {


    /**
     * The background colour is read inside the lambda, so it follows the MaterialTheme in effect
     * at each composition. The handlers are passed as function references.
     */
    val searchTopBarContent: @Composable () -> Unit = {
        val background = MaterialTheme.colors.n()
        searchTopBar(
            "aaa",
            "",
            ::onSearchTextChanged,
            Modifier.background(background),
            ::onSearchClicked,
            isSearchEnabled = true,
            needCommonSearchHintSwitcher = true,
            showCommonSearchHintSwitcher = true,
            topExtraVisible = true,
            onCancelClicked = ::onCancelClicked
        )
    }

    private fun onSearchTextChanged(text: String) {
    }

    private fun onSearchClicked() {
    }

    private fun onCancelClicked() {
    }
    /**
     * The tint keeps the base colour but swaps its alpha for the theme's search-icon alpha.
     */
    val searchIconContent: @Composable () -> Unit = {
        Icon(
            painterResource(DrawableRes.drawableSearchIcon),
            contentDescription = null,
            modifier = Modifier.padding(start = 12.dp),
            tint = MaterialTheme.colors.i().copy(alpha = AppTheme.alpha.searchIcon)
        )
    }
}
