/*
 * Builds the header of the home post screen as one full-width column: a 1px spacer, a banner
 * carousel, a marquee notice and a secondary tab bar, all driven by one HomePostViewModel.
 * Measured sizes flow back into the view model: the column height goes to scrollPosition, and the
 * tab bar height goes to visibleCount and to the caller's onTabSize. The marquee stays visible
 * only while initialLoading is true, and its end callback clears that flag. Tab clicks store the
 * selection in the view model before the caller hears of them.
 */
package app.home_post.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import android.content.Context
import ai.HomePostViewModel
import app.model3.HomePage
import com.netease.huajia.core.model.banner.Banner
import com.netease.huajia.core.model.notice.MarqueeNoticeContent
import app.layout.Tab as HomeTab
import app.repository2.LoginManager
import app.repository2.MarqueeManager
import app.route.WebNavigator
import app.player.MarqueeBanner
import compose.DimensionExt.px2DpInt
import app.layout.HomeSecondaryTabs
import app.theme.AppTheme

/**
 * Each time the header's measured size changes, its height in pixels is written to
 * viewModel.scrollPosition, so the view model always holds the latest height.
 */
@Composable
fun HomePostHeader(
    viewModel: HomePostViewModel,
    onBannerClicked: (Banner) -> Unit,
    onTabSize: (Int) -> Unit,
    onTabClick: (HomeTab) -> Unit
) {
    // 套用应用主题
    AppTheme {
        // 渲染内容
        Column(
            modifier = Modifier
                .fillMaxWidth()
                // 监听组件的高度
                .onSizeChanged {
                    // 设置滚动位置
                    viewModel.scrollPosition = it.height
                },
            // 垂直上对齐
            verticalArrangement = Arrangement.Top,
            // 水平左对齐
            horizontalAlignment = Alignment.Start
        ) {
            // 获取banner列表
            val bannerList = viewModel.banners.observeAsState().value
            // LocalContext can only be read during composition, so the context is read here and
            // passed into the marquee's click lambda.
            val context = LocalContext.current

            // 1px 高的占位
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(px2DpInt(1))
            )

            // 列表为空时不显示 banner
            if (!bannerList.isNullOrEmpty()) {
                //设置banner
                HomePostBannerLayout(
                    bannerList = bannerList,
                    onBannerClicked = onBannerClicked,
                    state = viewModel.loadState.value,
                    intervalMillis = viewModel.bannerInterval.longValue
                )
            }

            // 公告信息
            HomePostMarqueeNotice(viewModel, context)


            // tab page
            TabBar(
                viewModel = viewModel,
                onTabScrolled = onTabSize,
                onTabItemClick = onTabClick
            )
        }
    }
}

/**
 * Shows the home post page's marquee notice, which opens its link or asks for login when started.
 */
@Composable
private fun HomePostMarqueeNotice(viewModel: HomePostViewModel, context: Context) {
    // A null notice means there is nothing to show for this page.
    val marqueeNoticeContent: MarqueeNoticeContent? =
        MarqueeManager.getMarqueeNotice(HomePage.HOME_POST_PAGE)
    // 是否登录标识
    val isLoginState = LoginManager.getSessionStateFlow().collectAsState().value != null
    // Once onEnd sets initialLoading to false, this check fails, so the notice does not come back
    // while the same view model lives.
    if (viewModel.initialLoading && marqueeNoticeContent != null) {
        // autoStart is true only when the notice has a link.
        MarqueeBanner(
            text = marqueeNoticeContent.text,
            padding = PaddingValues(horizontal = 12.dp),
            marqueeAnimationState = viewModel.frontState,
            autoStart = marqueeNoticeContent.link != null && marqueeNoticeContent.link != "",
            onStart = {
                // 是否登录跳转
                if (isLoginState) {
                    // isLoginState is the session value from the latest composition, since
                    // collectAsState recomposes when the session flow changes.
                    WebNavigator.open(context, marqueeNoticeContent.link)
                } else {
                    // Without a session, the login broadcast is sent and the link is not opened.
                    LoginManager.sendLoginBroadcast()
                }
            },
            onEnd = {
                viewModel.initialLoading = false
                MarqueeManager.cacheMarquee(marqueeNoticeContent)
            }
        )
    }
}


/**
 * tab 栏
 */

@Composable
private fun TabBar(
    modifier: Modifier = Modifier,
    viewModel: HomePostViewModel = viewModel(),
    onTabScrolled: (Int) -> Unit,
    onTabItemClick: (HomeTab) -> Unit
) {
    // This value is passed down as the selection, and the click handler below writes it.
    val selectTab = viewModel.selectedTab.value
    // The caller's modifier is applied first, then the width, size listener and background, so the
    // background is drawn inside the measured area.
    HomeSecondaryTabs(
        modifier = Modifier
            .then(modifier)
            .fillMaxWidth()
            .onSizeChanged {
                // 设置展示个数
                viewModel.visibleCount = it.height
                // The same pixel height is stored as visibleCount and forwarded to the header's
                // onTabSize.
                onTabScrolled(it.height)
            }
            .background(MaterialTheme.colorScheme.background),
        tabs = viewModel.tabs, selectedTab = selectTab
    ) {
        // The selection is stored before the caller's callback runs.
        viewModel.selectedTab.value = it
        onTabItemClick(it)
    }
}
