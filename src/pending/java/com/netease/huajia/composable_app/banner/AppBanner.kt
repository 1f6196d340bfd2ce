/*
 * Shows a list of image URLs as a swipeable, looping banner with an optional page indicator and
 * close icon. The pager is given a huge page count and starts in the middle, and each page number
 * is folded back onto an image index with a non-negative modulo. A lifecycle observer and a touch
 * spy update two state flags. A keyed coroutine reads those flags and advances one page per
 * interval only while all of its conditions hold.
 */
package com.netease.huajia.composable_app.banner

import android.view.MotionEvent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.motionEventSpy
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import image.NetworkImage
import kotlinx.coroutines.delay
import modifier.expandTouchArea
import resources.Drawables
import app.theme.AppTheme

// 页数取极大值并从中间开始, 实现无限循环
private const val PAGE_COUNT = Int.MAX_VALUE
/**
 * Int.MAX_VALUE / 2 leaves about a billion pages on each side of the start, so the user cannot
 * realistically reach either end.
 */
private const val START_INDEX = PAGE_COUNT / 2

/**
 * [AppBanner] Banner
 *
 * @param autoPlay 是否自动播放
 * @param intervalMillis banner轮播间隔时间
 * @param lifecycleState 仅在 RUNNING 状态下自动轮播
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalPagerApi::class)
@Composable
fun AppBanner(
    imageList: List<String>,
    onClick: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.extraLarge,
    autoPlay: Boolean = imageList.size > 1,
    showCloseButton: Boolean = false,
    onCloseClick: () -> Unit = {},
    lifecycleState: BannerPlayState = BannerPlayState.RUNNING,
    intervalMillis: Long = 2000L
) {
    val itemCount: Int = imageList.size
    // The pager starts at START_INDEX, which maps to index 0, so the first image is shown first.
    val state = rememberPagerState(initialPage = START_INDEX)

    // Set by the touch spy below while a finger is on the banner; it is one of the keys of the
    // auto-play effect.
    var isDraggedBySelf by remember { mutableStateOf(value = false) }
    // Starts true so auto-play can begin before any lifecycle event arrives; ON_PAUSE and
    // ON_RESUME then toggle it.
    var isResume by remember { mutableStateOf(value = true) }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) isResume = false
            if (event == Lifecycle.Event.ON_RESUME) isResume = true
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Clearing the flag on dispose leaves auto-play off if the banner leaves composition.
            isResume = false
        }
    }

    // Any change to a key cancels the running loop and starts a new one, so after a release or
    // resume the full interval passes again before the next page.
    LaunchedEffect(autoPlay, isDraggedBySelf, intervalMillis, isResume, lifecycleState) {
        // 未开启自动播放、手指按住、页面不可见或非运行状态时停止轮播
        while (autoPlay && !isDraggedBySelf && isResume && lifecycleState == BannerPlayState.RUNNING) {
            delay(timeMillis = intervalMillis)
            val nextPage = state.currentPage + 1
            // scrollToPage jumps straight to the next page without an animation.
            state.scrollToPage(page = if (nextPage > PAGE_COUNT) START_INDEX else nextPage)
        }
    }

    // 记录手指是否按在Banner上, 按住时暂停自动轮播
    Box(
        modifier = modifier
            .clip(shape)
            .motionEventSpy {
                when (it.action) {
                    // motionEventSpy only observes events and does not consume them, so the pager
                    // still receives the same gestures for swiping.
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> isDraggedBySelf = true
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isDraggedBySelf = false
                }
            }
    ) {
        // Swiping is disabled for a single image. With an empty list each page renders nothing,
        // because of the guard below.
        HorizontalPager(
            count = PAGE_COUNT,
            state = state,
            userScrollEnabled = imageList.size > 1
        ) { page ->
            if (itemCount == 0) return@HorizontalPager
            // mod keeps the index non-negative. With 3 images, page START_INDEX - 1 gives
            // (-1).mod(3) = 2, the last image, and START_INDEX + 4 gives 1. The empty-list guard
            // above prevents a modulo by zero.
            val index = (page - START_INDEX).mod(itemCount)
            NetworkImage(
                url = imageList[index],
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClick(index) },
                crossfade = true,
                contentScale = ContentScale.Crop
            )
        }

        if (imageList.size > 1) {
            // pageIndexMapping uses the same formula as the pager, so the dot for image i is
            // active whenever any page that maps to i is current.
            HorizontalPagerIndicator(
                pagerState = state,
                modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp)
                    .align(Alignment.BottomCenter),
                pageCount = itemCount,
                pageIndexMapping = { (it - START_INDEX).mod(itemCount) },
                activeColor = MaterialTheme.colorScheme.onSurface,
                inactiveColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
            )
        }

        if (showCloseButton) {
            // The close icon is drawn over the top-end corner of the clipped banner. It has no
            // content description.
            Icon(
                painter = painterResource(id = Drawables.close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clickable { onCloseClick() }
                    .expandTouchArea(5),
                tint = AppTheme.colors.icon.primary
            )
        }
    }
}
