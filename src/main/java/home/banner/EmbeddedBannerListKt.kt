/*
 * Renders banners through AppBanner at full width and a fixed aspect ratio, mapping each page
 * index back to its Banner for click handling. When a category is given, clicks and page
 * long-clicks are also reported to EventTracker under the banner id. Without a category, no
 * tracking runs and long-press is disabled by passing null.
 */
package home.banner

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import composable.app.banner.AppBanner
import composable.app.banner.BannerState
import app.category.Category
import com.netease.huajia.core.model.banner.Banner
import app.tracking.EventTracker

@Composable
fun embeddedBannerList(
    bannerList: List<Banner>,
    onBannerClicked: (Banner) -> Unit,
    aspectRatio: Float,
    intervalMillis: Long,
    modifier: Modifier = Modifier,
    showIndicator: Boolean = false,
    onPageChanged: () -> Unit = ::emptyBannerAction,
    playState: BannerState = BannerState.RUNNING,
    category: Category? = null,
) {
    AppBanner(
        imageList = bannerList.map { it.image },
        onClick = { index ->
            if (category != null) {
                // Tracking runs before the caller's handler, and only when a category is present.
                EventTracker.logAdBannerClick(bannerList[index].id.toString(), category)
            }
            onBannerClicked(bannerList[index])
        },
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio),
        shape = RoundedCornerShape(4.dp),
        state = playState,
        autoScrollInterval = intervalMillis,
        onPageLongClick = if (category != null) {
            { index -> EventTracker.logAdBannerExposure(bannerList[index].id.toString(), category) }
        } else {
            null
        },
    )
}

private fun emptyBannerAction() = Unit
