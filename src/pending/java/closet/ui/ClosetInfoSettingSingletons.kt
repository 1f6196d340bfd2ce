/*
 * Builds two composable lambdas once, when the object is first accessed, and exposes them as
 * fields so every caller reuses the same instances. One renders the closet info setting page with
 * back and more handlers whose bodies are empty. The other draws a divider image centered across a
 * full-width lazy list item.
 */
package closet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import icons.IconResources

internal object ClosetInfoSettingSingletons {

    val navigationIconContent : @Composable () -> Unit = buildNavigationIcon()
    val itemContent : @Composable LazyItemScope.() -> Unit = buildItem()

    // Shows the page with no-op callbacks.
    private fun buildNavigationIcon(): @Composable () -> Unit = {
        ClosetInfoSettingPage(onBackClick = ::onBackClick, onMoreClick = ::onMoreClick)
    }

    private fun buildItem(): @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // A null contentDescription leaves the divider without an accessibility label, so
            // screen readers treat it as decoration.
            Image(painter = painterResource(IconResources.DrawableResDivider1),contentDescription = null)
        }
    }

    private fun onBackClick() {

    }
    private fun onMoreClick() {

    }

}
