/*
 * Draws the skin layers behind the top of the current home tab at a height derived from heightDp.
 * The MINE tab uses a taller band and also draws a cropped bundled image inside the skin. The
 * heights start at zero, and the first composition draws nothing until the effect sets them.
 */
package home.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theming.ui.LayeredSkin
import app.theme4.SkinLoader
import app.nav.HomeNavigator.HomeTab

@Composable
fun HomeTopBackground(currentTab: HomeTab, heightDp: Dp) {
    val skinData = SkinLoader.cacheDataState.collectAsState().value
    var topHeight by remember { mutableStateOf(0.dp) }
    var bottomHeight by remember { mutableStateOf(0.dp) }
    // Setting the heights in an effect triggers a recomposition. For example, a heightDp of 24
    // gives a top height of 72 dp and a bottom height of 209 dp.
    LaunchedEffect(heightDp) {
        topHeight = heightDp + 48.dp
        bottomHeight = heightDp + 185.dp
    }
    // Picks this tab's skin entry, which is null while no skin data is cached.
    val tabSkin = when (currentTab) {
        HomeTab.TRADES -> skinData?.telriVioTab
        HomeTab.DISCOVERY -> skinData?.homeDiscoverTab
        HomeTab.ARTISTS -> skinData?.homeArtistTab
        HomeTab.IM -> skinData?.homeImTab
        HomeTab.MINE -> skinData?.homeMineTab
    }
    // Skips drawing until the effect has run at least once.
    if (topHeight == 0.dp || bottomHeight == 0.dp) {
        return
    }
    val screenWidth = LocalConfiguration.current.screenWidthDp
    val density = LocalDensity.current.density
    val isDownSkin = currentTab == HomeTab.MINE
    // Converts dp to pixels for LayeredSkin; at density 3, a top height of 72 dp becomes 216 px.
    val height = (if (isDownSkin) bottomHeight else topHeight).value * density
    LayeredSkin(width = (screenWidth * density), height = height, data = tabSkin?.layerData) {
        if (isDownSkin) {
            Image(
                painter = painterResource(id = R.drawable.bg_mine_top),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(bottomHeight),
                contentScale = ContentScale.Crop
            )
        }
    }
}
