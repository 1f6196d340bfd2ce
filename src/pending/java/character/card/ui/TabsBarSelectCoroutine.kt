package character.card.ui

import androidx.compose.foundation.pager.PagerState
import app.tab.HomeTab
import kotlinx.coroutines.CoroutineScope

internal fun tabsBarSelectCoroutine(
    pagerState: PagerState,
    tab: HomeTab
): suspend CoroutineScope.() -> Unit = {
    // The tab id is the name of the matching page
    pagerState.animateScrollToPage(CardTab.valueOf(tab.id).ordinal)
}
