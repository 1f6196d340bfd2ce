package pricelist.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.button2.AppButtonXS
import com.netease.huajia.R
import app.loadable.LoadState
import app.loadable.defaultLoading
import app.loadable.loadable
import app.price.PriceFormatter
import app.pricelist.PriceListViewModel
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import com.netease.huajia.route.PriceListRouter

/**
 * A user's price list as PriceListViewModel loads it: the owner's name in the top bar, then each item's
 * title, price range and remark. A failed load shows its message; a tap on it loads again.
 */
@Composable
fun PriceListViewPage(viewModel: PriceListViewModel, onBackClicked: () -> Unit) {
    val state = viewModel.state
    Column(Modifier.fillMaxSize()) {
        AppCommonTopAppBar(title = state.userName.value, onNavigationClick = onBackClicked)
        loadable(
            state = state.pageFrontDataInitialLoadable.value,
            onRetryClicked = {
                state.pageFrontDataInitialLoadable.value = LoadState.LOADING
                viewModel.loadPriceDetail(isSubsedButtonClick = false)
            },
            loading = { defaultLoading(vertical = true) },
            errorWithoutRetry = {},
            errorWithRetry = { Text(state.pageFrontDataInitialErrMsg.value, style = AppTheme.text.body2) },
        ) {
            LazyColumn(Modifier.fillMaxSize()) {
                items(state.priceLists.value) { item -> PriceListViewItem(item) }
            }
        }
    }
}

/**
 * The invite picker's list (PriceListInviteDialog): each item of the loaded price list with an invite button that
 * hands the item to [onInviteClicked]. No file held it; written from its call.
 */
@Composable
fun PageContent(
    viewModel: PriceListViewModel,
    @Suppress("UNUSED_PARAMETER") preview: Boolean,
    width: Dp,
    @Suppress("UNUSED_PARAMETER") useCustomStyle: Boolean,
    onInviteClicked: (PriceListRouter.PriceListItem) -> Unit,
    @Suppress("UNUSED_PARAMETER") onFavorite: () -> Unit,
) {
    LazyColumn(Modifier.width(width)) {
        items(viewModel.state.priceLists.value) { item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) { PriceListViewItem(item) }
                AppButtonXS(
                    text = stringResource(R.string.price_list_invite),
                    modifier = Modifier.padding(end = 16.dp),
                    onClick = { onInviteClicked(item) },
                )
            }
        }
    }
}

@Composable
private fun PriceListViewItem(item: PriceListRouter.PriceListItem) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(item.title, style = AppTheme.text.subtitle1)
        Text(
            PriceFormatter.formatPriceRange(item.minPriceCents, item.maxPriceCents, useFuzzyRule = false, showSymbol = true),
            style = AppTheme.text.subtitle1,
            color = AppTheme.colors.secondary,
        )
        item.remark?.let { Text(it, style = AppTheme.text.body2) }
    }
}
