/*
 * Shows a list of images in a horizontally paged banner that acts as endless: the pager is given
 * Int.MAX_VALUE pages, starts at the middle one, and maps every page number back to a list index.
 * A coroutine moves forward one page per interval while auto scroll is on, no finger is down, the
 * host lifecycle is resumed and the state is RUNNING. Touch, lifecycle and state changes restart
 * or end that loop.
 */
package composable.app.banner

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
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import app.image.AppAsyncImageDeprecated
import com.netease.huajia.R
import app.theme.AppTheme
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.delay

@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
@Composable
public fun AppBanner(
    imageList: List<String>,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.extraLarge,
    autoScroll: Boolean = imageList.size > 1,
    showBackButton: Boolean = false,
    onBackClick: () -> Unit = {},
    state: BannerState = BannerState.RUNNING,
    autoScrollInterval: Long = 2000,
    onPageLongClick: ((Int) -> Unit)? = null,
) {
    val pageCount = imageList.size
    // Starting at BASE_PAGE maps to list index 0, because wrapPageIndex subtracts the base before
    // taking the modulus.
    val pagerState = rememberPagerState(initialPage = BASE_PAGE)
    // Set by the motion spy below; while it is true the auto scroll loop stops so it does not
    // fight a drag.
    var isTouching by remember { mutableStateOf(false) }
    // Starts true so auto scroll can run before the first lifecycle event arrives.
    var resumed by remember { mutableStateOf(true) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // listen the lifecycle
    DisposableEffect(Unit) {
        // Only pause and resume change the flag; other events such as stop or destroy leave it as
        // it was.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                resumed = false
            }
            if (event == Lifecycle.Event.ON_RESUME) {
                resumed = true
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        // Removing the observer keeps a disposed banner from being written to by later lifecycle
        // events.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            resumed = false
        }
    }

    // Any change to these keys cancels the running loop and starts a new one, so lifting a finger
    // or resuming waits a full interval again before the next page.
    LaunchedEffect(autoScroll, isTouching, autoScrollInterval, resumed, state) {
        while (autoScroll && !isTouching && resumed && state == BannerState.RUNNING) {
            delay(autoScrollInterval)
            // Page numbers keep growing rather than wrapping back to 0; the page content maps them
            // back into the list.
            val nextPage = pagerState.currentPage + 1
            pagerState.animateScrollToPage(if (nextPage > Int.MAX_VALUE) BASE_PAGE else nextPage)
        }
    }
    Box(
        modifier = modifier
            .clip(shape)
            .motionEventSpy {
                // The spy sees pointer events without consuming them, so paging and clicks still
                // work while the touch flag is tracked.
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> isTouching = true
                    MotionEvent.ACTION_UP -> isTouching = false
                    MotionEvent.ACTION_MOVE -> isTouching = true
                    MotionEvent.ACTION_CANCEL -> isTouching = false
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Scrolling and the indicator both need more than one image, so a single image stays
        // fixed.
        HorizontalPager(
            count = Int.MAX_VALUE,
            state = pagerState,
            userScrollEnabled = imageList.size > 1,
        ) { page ->
            val currentPageIndex = wrapPageIndex(
                basePage = BASE_PAGE,
                pageCount = pageCount,
                page = page,
            )
            val data = imageList[currentPageIndex]
            val pageModifier = Modifier.fillMaxWidth()
            // Without a long-click callback a plain clickable is used; otherwise combinedClickable
            // handles both gestures, each reporting the wrapped list index.
            val clickableModifier = if (onPageLongClick == null) {
                pageModifier.clickable {
                    onClick(currentPageIndex)
                }
            } else {
                pageModifier.combinedClickable(
                    onLongClick = {
                        onPageLongClick.invoke(
                            currentPageIndex
                        )
                    },
                    onClick = { onClick(currentPageIndex) },
                )
            }

            AppAsyncImageDeprecated(
                model = data,
                modifier = clickableModifier,
                contentScale = ContentScale.FillBounds,
            )
        }
        if (imageList.size > 1) {
            // pageIndexMapping turns the huge pager page into a dot position, using the same
            // mapping as the page content.
            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier
                    .padding(0.dp, 0.dp, 0.dp, 8.dp)
                    .align(Alignment.BottomCenter),
                pageCount = imageList.size,
                pageIndexMapping = {
                    wrapPageIndex(
                        basePage = BASE_PAGE,
                        pageCount = pageCount,
                        page = it,
                    )
                },
                activeColor = MaterialTheme.colorScheme.onSurface,
                inactiveColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            )
        }
        if (showBackButton) {
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clickable(onClick = onBackClick)
                    .padding(5.dp),
                tint = AppTheme.colors.onBackground,
            )
        }
    }
}

// Start in the middle of a virtually endless pager so it can be scrolled both ways
private const val BASE_PAGE = Int.MAX_VALUE / 2

/**
 * floorMod keeps the result between 0 and pageCount - 1 even for pages below the base; with 3
 * images, page BASE_PAGE - 1 gives floorMod(-1, 3) = 2, the last image, and BASE_PAGE + 4 gives 1.
 */
private fun wrapPageIndex(basePage: Int, pageCount: Int, page: Int): Int {
    return Math.floorMod(page - basePage, pageCount)
}
