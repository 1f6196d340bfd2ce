/*
 * Exercises UnifiedFilterActivity, both from the products home fragment and from a hand-built
 * intent. setUp seeds the StubServer: the DEFAULT list config gets the recommend-tab filter
 * switch, and the ALL list config gets one price side tab with two ranges. allFilters loads the
 * ALL config through ProductFilterManager, so direct opens get the same FilterConfigWrapper the
 * app builds. The first test finds the filter icon through Compose semantics and catches the
 * for-result intent. It then builds the filter, picks a range, passes the result back to the host
 * and reads the range handed to ProductFilterResultActivity. The other tests cover a reversed
 * range, reset, and an empty config.
 */
package com.netease.huajia.unified_filter.ui

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.filter5.FilterKey
import app.filter5.FilterType
import app.filter5.WorkListType
import app.home.presale.HomeProductFragment
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import com.netease.huajia.home_products.ui.filter.ProductFilterResultActivity
import com.netease.huajia.testing.Screen
import filter.FilterInput
import filter.FilterResult
import filter3.FilterConfigWrapper
import filter3.SelectedRangeValue
import filter3.UnifiedFilterSelectedData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import productfilter.ProductFilterManager
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/** The unified filter, opened from the TRADES tab's filter button: the blocks the stand-in configures, the chosen one handed back. */
@RunWith(RobolectricTestRunner::class)
class UnifiedFilterActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // The switch goes on the DEFAULT list's config while the blocks go on the ALL list's; the
        // trades tab's filter request is later checked for the ALL scene.
        StubServer.store.obj(ProductRoutes.FILTERS, WorkListType.DEFAULT.id)["recommend_tab_filter_switch"] = true
        StubServer.store.obj(ProductRoutes.FILTERS, WorkListType.ALL.id).putAll(
            mapOf(
                "side_tab_list" to listOf(mapOf("name" to "价格", "tab_id" to FilterKey.PRICE_RANGE.id)),
                "price_ranges" to listOf(
                    mapOf("title" to "100元以下", "min_value" to null, "max_value" to 10000),
                    mapOf("title" to "100-300元", "min_value" to 10000, "max_value" to 30000),
                ),
            ),
        )
    }

    @After
    fun tearDown() = Screen.closeShown()

    /** The price block of the all-goods filters as the stand-in serves them. */
    private fun allFilters(): FilterConfigWrapper = runBlocking {
        val manager = ProductFilterManager(WorkListType.ALL, this)
        manager.loadFilterConfigs(ApplicationProvider.getApplicationContext(), true)
        manager.state.config
    }

    private fun open(selected: UnifiedFilterSelectedData, config: FilterConfigWrapper = allFilters()): Activity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The intent comes from FilterResultContract's createIntent, so its extras have the
        // contract's form; onActivityResult is empty because the tests read results from the
        // shadow.
        val intent = object : filter.FilterResultContract() {
            override fun onActivityResult(result: FilterResult?) {}
        }.createIntent(app, FilterInput(config, selected))
        return Robolectric.buildActivity(UnifiedFilterActivity::class.java, intent).setup().get()
    }

    /**
     * nodes and views flatten a tree depth first, listing each parent before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The list page's filter button: an icon, the only thing on the page that takes a click and shows no text. */
    private fun clickFilterIcon() {
        // Only views with a ViewPager2 among their ancestors count, and among their Compose roots
        // the first clickable node with no Text anywhere below it is taken; if there is none,
        // first throws, and the caller's runCatching retries.
        val icon = Screen.windows().flatMap { views(it) }.filter { v -> generateSequence(v.parent) { it.parent }.any { it is ViewPager2 } }
            .filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).none { it.config.contains(SemanticsProperties.Text) } }
        icon.config[SemanticsActions.OnClick].action?.invoke()
    }

    @Test
    fun fromTheTradesTab_theChosenPriceRangeOpensTheResultPageWithIt() {
        val host = Screen.showFragment(HomeProductFragment())
        // idleUntil repeats the attempt until the pager's content has composed and the click goes
        // through.
        assertTrue(Screen.idleUntil { runCatching { clickFilterIcon() }.isSuccess })
        // The bare host, resumed signed out, may have sent the user home first: not the button's.
        var started: ShadowActivity.IntentForResult? = null
        assertTrue(Screen.idleUntil {
            // Drains the recorded for-result intents until one targets UnifiedFilterActivity,
            // skipping any other activity the host started first.
            started = generateSequence { shadowOf(host).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == UnifiedFilterActivity::class.java.name }
            started != null
        })
        assertTrue(StubServer.requests.any { it.path == "/napp/store/goods/filters" && it.query["scene"] == WorkListType.ALL.id })
        // The filter is built by hand from the captured intent, since Robolectric only recorded
        // it.
        val filter = Robolectric.buildActivity(UnifiedFilterActivity::class.java, started!!.intent).setup().get()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("100元以下") && Screen.shows("100-300元") })
        Screen.click("100-300元")
        Screen.click("确定")

        assertTrue(filter.isFinishing)
        // receiveResult passes the filter's code and intent back to the host under the original
        // request, and the next assertion expects the host to have started the result page.
        shadowOf(host).receiveResult(started!!.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        val next = generateSequence { shadowOf(host).nextStartedActivity }.first { it.component?.className == ProductFilterResultActivity::class.java.name }
        val range = ActivityNavigator.getArgs<ProductFilterResultActivity.FilterPageArgs>(next)!!.initSelectedFilterData.getActiveRange(FilterType.PRICE_RANGE.id)
        // Choosing "100-300元" must arrive as min 10000.0 and max 30000.0.
        assertEquals(10000.0, range!!.getMinValue())
        assertEquals(30000.0, range.getMaxValue())
    }

    @Test
    fun aLowerBoundAboveTheUpperBoundIsRefused_resetHandsBackNoChoice() {
        // The seeded selection has a minimum of 30000 above its maximum of 10000.
        val wrong = UnifiedFilterSelectedData.empty().withRangeValue(FilterType.PRICE_RANGE.id, SelectedRangeValue(30000.0, 10000.0))
        val filter = open(wrong)
        Screen.idleUntil { Screen.shows("确定") }

        Screen.click("确定")
        assertEquals("价格区间的最低值不能高于最高值", ShadowToast.getTextOfLatestToast())
        assertTrue(!filter.isFinishing)

        // Reset finishes at once with no selection, even though the invalid range was still
        // chosen.
        Screen.click("重置")
        assertTrue(filter.isFinishing)
        val result = shadowOf(filter).resultIntent.getParcelableExtra<FilterResult>("_result")!!
        assertTrue(!result.selectedData.hasSelection())
    }

    @Test
    fun withoutBlocksItClosesAndHandsNothingBack() {
        val filter = open(UnifiedFilterSelectedData.empty(), FilterConfigWrapper(emptyList(), emptyList()))

        assertTrue(filter.isFinishing)
        // With no blocks at all, the activity finishes during setup and sets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).resultCode)
    }
}
