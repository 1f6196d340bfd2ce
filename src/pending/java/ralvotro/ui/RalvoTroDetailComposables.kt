/*
 * Supplies three composable lambdas for the detail page: an empty placeholder, a list item that
 * draws a leading icon, and a view-model-backed page. The page obtains RalvoTroDetailViewModel
 * from LocalViewModelStoreOwner. It then pushes LOADED state with sample page data and renders
 * RalvoTroDetailPageScaffold from that view model.
 */
package ralvotro.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.loadable.LoadState
import app.ralvotro.detail.RalvoTroDetailScaffoldPageData
import app.ralvotro.detail.RalvoTroDetailViewModel
import app.res2.DrawableRes

object RalvoTroDetailComposables {

    val placeholder: @Composable () -> Unit = {
        Placeholder()
    }

    val itemContent: @Composable LazyItemScope.() -> Unit = {
        Item()
    }

    val viewModelContent: @Composable () -> Unit = {
        ViewModelContent()
    }

    /**
     * Emits nothing, so using it as a placeholder takes up no layout space.
     */
    @Composable
    private fun Placeholder() {
    }

    @Composable
    private fun LazyItemScope.Item() {
        // Padding comes before size, so the icon draws at 10dp and occupies 14dp of width.
        // Color.Unspecified leaves the drawable's own colors untinted.
        Icon(
            painter = painterResource(id = DrawableRes.itemLeadingIcon),
            contentDescription = "",
            modifier = Modifier.padding(
                end = 4.dp
            ).size(10.dp),
            tint = Color.Unspecified
        )
    }

    @Composable
    private fun ViewModelContent() {
        // If no ViewModelStoreOwner is provided, checkNotNull throws IllegalStateException with
        // the given message.
        val viewModel: RalvoTroDetailViewModel = viewModel(
            checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
        )
        // This runs in the composable body, so it repeats on every recomposition, before the
        // scaffold reads the view model.
        viewModel.updateState(
            LocalContext.current,
            LoadState.LOADED,
            RalvoTroDetailScaffoldPageData.sample()
        )
        RalvoTroDetailPageScaffold(viewModel)
    }
}
