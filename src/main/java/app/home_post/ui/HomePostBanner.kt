/*
 * Shows a list of banners as an auto-scrolling image carousel with rounded corners, and reports
 * which banner the user tapped.
 */
package app.home_post.ui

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

@Composable
fun HomePostBannerLayout(bannerList: List<Banner>,
                         onBannerClicked: (Banner)->Unit,
                         state: BannerState = BannerState.RUNNING,
                         intervalMillis: Long = 2000
) {
    // This is the width-to-height ratio applied after padding, so a banner 351dp wide is drawn
    // 100dp tall.
    var proportion = 3.51F
    // The image list keeps the order of bannerList, so the index passed to onClick maps straight
    // back to its Banner.
    AppBanner(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .fillMaxWidth()
            .aspectRatio(proportion),
        imageList = bannerList.map { it.image },
        onClick = {
            onBannerClicked(bannerList[it])
        },
        shape = RoundedCornerShape(4.dp),
        autoScrollInterval = intervalMillis,
        state = state
    )
}
