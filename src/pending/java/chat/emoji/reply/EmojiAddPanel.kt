/*
 * Builds a composable panel that shows a live list of input-more modules as pages of up to eight
 * tiles, laid out in a four-column grid inside a horizontal pager. The returned lambda collects
 * the state flow, so a new list regroups the pages on recomposition. Each page's grid reports its
 * measured height, and the tallest one seen is then fixed as the pager's height. A dot indicator
 * appears only when there are at least two pages, and tile clicks go to the optional callback.
 */
package chat.emoji.reply

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import chat.inputmore.InputMoreModule
import inputmore.InputMoreItemContent
import app.layout.AppPagerIndicator
import app.theme.AppTheme
import units.pxToDp

object EmojiAddPanel {
    /**
     * Returns a composable lambda instead of drawing UI itself, so the flow is collected only when
     * the caller invokes that lambda inside composition.
     */
    @Composable
    fun getDefaultAddPanel(
        inputMoreItemsFlow: MutableStateFlow<List<InputMoreModule>>,
        onItemClick: ((InputMoreModule) -> Unit)? = null
    ): @Composable () -> Unit {
        return {
            val inputMoreItems by inputMoreItemsFlow.collectAsState()
            val context = LocalContext.current
            val pageItemSize = 8
            // Item index divided by page size gives the page key. For example, 10 items put
            // indices 0–7 on page 0 and 8–9 on page 1, so keys run from 0 with no gaps and match
            // the pager's page indices. An empty list gives zero pages.
            val groupedItems = inputMoreItems.withIndex()
                .groupBy { it.index / pageItemSize }
                .mapValues { entry -> entry.value.map { it.value } }
            // Tallest page height measured so far, in px; keeps the pager height stable across pages
            var currentPage by remember { mutableIntStateOf(0) }
            // Page count is read through a lambda, so the remembered pager state follows
            // regrouping without being recreated.
            val pagerState = rememberPagerState(
                pageCount = { groupedItems.size }
            )
           Column (modifier = Modifier
               .fillMaxWidth()
               .background(MaterialTheme.colorScheme.background),
               horizontalAlignment = Alignment.Start,
               ) {
               // Zero means no page has been measured yet, so the pager wraps its content. After
               // that, its height is fixed at the largest px value converted to dp. For example,
               // if page 0 measures 400 px and page 1 measures 200 px, the pager stays at 400 px
               // on both pages.
               HorizontalPager(
                   modifier = Modifier
                       .fillMaxWidth()
                       .let { if (currentPage == 0) it.wrapContentHeight() else it.height(pxToDp(currentPage)) },
                   state = pagerState,
                   verticalAlignment = Alignment.Top,
               ) { page ->
                  val pageImteList= groupedItems[page]
                   // A missing key or an empty page draws nothing.
                   if (!pageImteList.isNullOrEmpty()) {
                       // onSizeChanged comes before padding, so the recorded height includes the
                       // 16 dp padding. Grid scrolling is off because a page holds at most two
                       // rows, and swiping is left to the pager.
                       LazyVerticalGrid(
                           modifier = Modifier
                               .onSizeChanged { size ->
                                   if (size.height > currentPage) currentPage = size.height
                               }
                               .padding(horizontal = 16.dp, vertical = 16.dp),
                           horizontalArrangement = Arrangement.spacedBy(32.dp),
                           verticalArrangement = Arrangement.spacedBy(16.dp),
                           columns = GridCells.Fixed(4),
                           userScrollEnabled = false,
                       ) {
                           // Each tile gets both the remote icon URL and the local icon resource,
                           // and the title is resolved from a string resource; the click is
                           // forwarded only when a callback was given.
                           items(pageImteList) { item ->
                               InputMoreItemContent(
                                   imageUrl = item.iconUrl,
                                   painter = painterResource(item.icon),
                                   imageName = context.getString(item.title),
                                   onClick = {
                                       onItemClick?.invoke(item)
                                   }
                               )
                           }
                       }
                   }
               }
               // A single page needs no indicator.
               if (groupedItems.size>1)
               AppPagerIndicator(
                   pagerState = pagerState,
                   modifier = Modifier
                       .align(Alignment.CenterHorizontally)
                       .padding(start = 0.dp, end = 0.dp, top = 6.dp, bottom = 16.dp),
                   indicatorSize = groupedItems.size,
                   activeColor = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.primary),
                   inactiveColor = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.secondary),
               )
           }
        }
    }
}
