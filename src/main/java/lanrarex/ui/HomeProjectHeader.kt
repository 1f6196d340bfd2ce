package lanrarex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import app.filter.ui.FilterIcon
import app.theme.AppTheme
import com.netease.huajia.core.model.banner.Banner
import commission.filter.HomeProjectsState

/**
 * The header of the home commission page: the banner carousel (while it is visible and holds
 * banners) over the filter row, whose height is reported so the collapsing bar keeps it pinned.
 */
@Composable
fun HomeProjectHeader(
    state: HomeProjectsState,
    onBannerClick: (Banner) -> Unit,
    onFilterClick: () -> Unit,
    onFilterBarHeightChanged: (Int) -> Unit,
) {
    AppTheme {
        Column(Modifier.fillMaxWidth().background(AppTheme.colors.background)) {
            val bannerState = state.bannerState
            if (bannerState.visible && bannerState.banners.isNotEmpty()) {
                TelriVioBannerLayout(
                    bannerList = bannerState.banners,
                    onBannerClicked = onBannerClick,
                    state = bannerState.playState,
                    color = 0xFFFFFFFF,
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged { onFilterBarHeightChanged(it.height) }
                    .padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FilterIcon(isActive = state.filterState.hasActiveFilters(), onClick = onFilterClick)
            }
        }
    }
}
