/*
 * Composes the sort bar with its tabs held in state and waits for the first tab. It then adds the
 * sales tab and expects that tab on screen within three seconds, so the bar must follow a later
 * change to its tabs.
 */
package productarea.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import app.productfilter.ProductSortSelectorTab
import app.theme.AppTheme
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The sort row of the product pages, as its caller hands it the tabs. */
@RunWith(RobolectricTestRunner::class)
class ProductSortSelectorBarTest {

    @Test
    fun showsTheTabsTheCallerHandsItLater() {
        val tabs = mutableStateOf(listOf(ProductSortSelectorTab.newestTab))
        val activity = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        activity.setContentView(
            ComposeView(activity).apply {
                // selectedTab stays the first tab, so only the list of tabs changes between the
                // two checks.
                setContent { AppTheme { ProductSortSelectorBar(tabs = tabs.value, selectedTab = tabs.value.first(), onTabClicked = {}) } }
            },
        )
        assertTrue(Screen.idleUntil { Screen.shows("最新") })

        tabs.value = listOf(ProductSortSelectorTab.newestTab, ProductSortSelectorTab.soldCountMostTab)

        // The assert message lists the texts on screen, so a failure shows what the bar rendered
        // instead.
        assertTrue(Screen.texts().toString(), Screen.idleUntil(3_000) { Screen.shows("销量") })
    }
}
