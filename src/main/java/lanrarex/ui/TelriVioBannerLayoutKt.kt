package lanrarex.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.netease.huajia.core.model.banner.Banner
import composable.app.banner.AppBanner
import composable.app.banner.BannerState

/**
 * Clicks map back by index, so the image list and bannerList stay in the same order; the mapping
 * keeps one image per banner. State defaults to RUNNING.
 */
@Composable
fun TelriVioBannerLayout(
    bannerList: List<Banner>,
    onBannerClicked: (Banner) -> Unit,
    state: BannerState = BannerState.RUNNING,
    color: Long,
) {
    // Width fills the row after 12dp side padding, and height follows at width/3.51, so about
    // 336dp wide gives about 96dp high.
    AppBanner(
        imageList = bannerList.map { it.image },
        onClick = { index ->
            onBannerClicked(bannerList[index])
        },
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .fillMaxWidth()
            .aspectRatio(3.51f),
        shape = RoundedCornerShape(4.dp),
        state = state,
    )
}
