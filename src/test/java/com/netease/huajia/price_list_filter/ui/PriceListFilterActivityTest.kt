/*
 * Tests the price-list filter screen in two ways. One test follows the full path: a home-search
 * query, the 价目表 tab, its filter button, then a choice handed back that narrows the search
 * request. The other tests open the filter directly through PriceListFilterContract with a fixed
 * config and preselection, then check labels and the result intent. The helpers flatten every
 * window's views and Compose semantics trees so that an unlabelled icon can be found by position.
 * tearDown closes whatever Screen showed and clears the session, because login state is global.
 */
package com.netease.huajia.price_list_filter.ui

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import app.route.SearchNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.fenvovia.model.PriceListFilterConfig
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.search.ui.HomeSearchActivity
import com.netease.huajia.testing.Screen
import filter.pricelist.PriceListFilterSelectedData
import filter.select.RangeParamForFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import stubserver.StubServer
import stubserver.routes.PriceListRoutes
import stubserver.routes.SearchRoutes

/** The price-list filter, opened from the home search's price-list tab's filter button: the choice handed back and searched with. */
@RunWith(RobolectricTestRunner::class)
class PriceListFilterActivityTest {

    @After
    fun tearDown() {
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Flattens a semantics subtree depth-first, with each parent before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
    /**
     * Flattens a view hierarchy in the same way. A view that is not a ViewGroup contributes only
     * itself.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * Finds every Compose root view in all windows and takes its unmerged tree, so each text stays
     * on its own node and is not folded into its parent.
     */
    private fun allNodes() = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
        .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    /** The filter button: the first clickable showing no text below the tab row. */
    private fun clickFilterIcon() {
        val all = allNodes()
        // The bottom edge of the first node whose text is 价目表 marks the tab row. first throws if
        // that tab is not found.
        val tabBottom = all.first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "价目表" } == true }.boundsInRoot.bottom
        // Candidates are clickable nodes with no Text anywhere in their subtree. Of those at or
        // below the tab row, the topmost is taken. minBy throws if there is none, and a null
        // action is skipped silently.
        all.filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).none { it.config.contains(SemanticsProperties.Text) } }
            .filter { it.boundsInRoot.top >= tabBottom }.minBy { it.boundsInRoot.top }
            .config[SemanticsActions.OnClick].action?.invoke()
    }

    /**
     * The same option object is used both in the config and as a preselection, so the data classes
     * compare equal.
     */
    private val hand = CommonFilterOption("手绘", "p1")
    /**
     * Gives the side tabs 偏好, 价格 and 徽章. The second direct-open test expects 徽章 to be left off the
     * screen.
     */
    private val config = PriceListFilterConfig(
        listOf(hand, CommonFilterOption("板绘", "p2")), null, emptyList(),
        listOf(PriceListFilterConfig.SideTab("偏好", "1"), PriceListFilterConfig.SideTab("价格", "3"), PriceListFilterConfig.SideTab("徽章", "13")),
        emptyList(),
    )

    private fun open(selected: PriceListFilterSelectedData): PriceListFilterActivity {
        // Only createIntent is needed, so the result callback does nothing.
        val intent = object : PriceListFilterActivity.PriceListFilterContract() {
            override fun onActivityResult(result: PriceListFilterActivity.LaunchResult?) {}
        }.createIntent(ApplicationProvider.getApplicationContext<Application>(), PriceListFilterActivity.LaunchArgs(config, selected))
        return Robolectric.buildActivity(PriceListFilterActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the result parcelled under the key _result. It is null when the activity set no result
     * intent.
     */
    private fun result(filter: Activity): PriceListFilterActivity.LaunchResult? =
        shadowOf(filter).resultIntent?.getParcelableExtra("_result")

    @Test
    fun fromThePriceListTab_theChosenPreferenceAndPriceNarrowTheSearch() {
        StubServer.start()
        // Expected outcome of choosing p1 and 100-200: 51 has p1 but 5000-8000 lies below 10000,
        // and 53 has p2. The final assertion therefore expects only 52 (p1, 15000-30000) to
        // remain.
        for ((id, prices, preference) in listOf(Triple("51", 5000L to 8000L, "p1"), Triple("52", 15000L to 30000L, "p1"), Triple("53", 15000L to 30000L, "p2"))) {
            StubServer.store.insert(
                PriceListRoutes.PRICE_LISTS,
                mapOf(
                    "id" to id, "title" to "头像价目$id", "min_price" to prices.first, "max_price" to prices.second,
                    "artist" to mapOf("uid" to "9$id", "name" to "画师$id"), "images" to emptyList<Any>(), "preference_filters" to listOf(preference),
                ),
            )
        }
        // This is the filter config the search page receives for its price_list tab. It has two
        // preference options and the 偏好 and 价格 side tabs.
        StubServer.store.obj(SearchRoutes.FILTERS, "price_list")["price_list"] = mapOf(
            "preference_filters" to listOf(mapOf("title" to "手绘", "value" to "p1"), mapOf("title" to "板绘", "value" to "p2")),
            "badges" to emptyList<Any>(), "shortcut" to emptyList<Any>(),
            "side_tab_list" to listOf(mapOf("name" to "偏好", "tab_id" to "1"), mapOf("name" to "价格", "tab_id" to "3")),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The intent the TRADES search bar builds
        val host = Screen.showFragment(Fragment())
        // The fragment host only captures the started intent. It is closed before
        // HomeSearchActivity is built from that intent.
        SearchNavigator.openHomeSearch(host, SearchNavigator.HomeSearchTab.PRODUCT, true)
        val searchIntent = shadowOf(host).nextStartedActivity
        Screen.closeShown()
        val search = Robolectric.buildActivity(HomeSearchActivity::class.java, searchIntent).setup()
        try {
            Screen.idleUntil(300)
            Screen.type("搜索", "头像")
            Screen.idleUntil(300)
            // 搜索 appears more than once on the page, and the last match is the one clicked.
            Screen.clickLast("搜索")
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("价目表") })
            Screen.click("价目表")
            // Before filtering, both 51 and 53 match the query 头像.
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像价目51") && Screen.shows("头像价目53") })

            clickFilterIcon()
            var started: ShadowActivity.IntentForResult? = null
            assertTrue(Screen.idleUntil {
                // Each poll drains the for-result launches recorded on the search activity until
                // it meets one aimed at PriceListFilterActivity. Launches drained before it are
                // discarded.
                started = generateSequence { shadowOf(search.get()).nextStartedActivityForResult }
                    .firstOrNull { it.intent.component?.className == PriceListFilterActivity::class.java.name }
                started != null
            })
            // Built from the captured intent, the filter receives whatever args the tab packed,
            // not the test's own config.
            val controller = Robolectric.buildActivity(PriceListFilterActivity::class.java, started!!.intent).setup()
            val filter = controller.get()
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手绘") && Screen.shows("100-200") })
            Screen.click("手绘")
            Screen.click("100-200")
            Screen.click("确定")

            // isFinishing after 确定 shows the result was set and finish was called before the
            // check.
            assertTrue(filter.isFinishing)
            // Hands the result back as the framework would. The original request intent is reused
            // so that it matches the pending launch.
            shadowOf(search.get()).receiveResult(started!!.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
            controller.pause().stop().destroy()
            assertTrue(Screen.dump(), Screen.idleUntil {
                // The 100-200 choice goes out in cents, 100 × 100 = 10000 and 200 × 100 = 20000,
                // alongside preference_filters p1.
                StubServer.requests.any { it.path == "/napp/search/price" && it.param("preference_filters") == "p1" && it.param("min_price") == "10000" && it.param("max_price") == "20000" }
            })
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像价目52") && !Screen.shows("头像价目51") && !Screen.shows("头像价目53") })
        } finally {
            search.pause().stop().destroy()
        }
    }

    @Test
    fun tabsNameTheChoice_aReversedRangeReadsLowToHigh_aTabWithoutOptionsIsLeftOut_aSecondTapUnpicks() {
        StubServer.start()
        // The range is given high first, 50000 then 10000, and is expected to read 100-500. The
        // preselected 手绘 should show twice: once as the option and once naming the chosen value.
        open(PriceListFilterSelectedData(preferenceFilterSelected = listOf(hand), priceCentsRangeSelected = RangeParamForFilter("", 50000L to 10000L)))

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("100-500") && Screen.texts().count { it == "手绘" } == 2 })
        assertFalse(Screen.shows("徽章"))
        // Tapping the last 手绘 unpicks it. The tab is then expected to fall back to its own name,
        // 偏好.
        Screen.clickLast("手绘")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("偏好") })
    }

    @Test
    fun resetHandsBackNoChoiceAndBackHandsBackNothing() {
        StubServer.start()
        val reset = open(PriceListFilterSelectedData(preferenceFilterSelected = listOf(hand)))
        Screen.idleUntil { Screen.shows("重置") }
        Screen.click("重置")
        // Reset must hand back a selection equal to an empty PriceListFilterSelectedData; this
        // comparison relies on data-class equality.
        assertEquals(PriceListFilterSelectedData(), result(reset)!!.selectedData)

        val back = open(PriceListFilterSelectedData())
        Screen.idleUntil { Screen.shows("手绘") }
        // Going back sets no chosen data. The result code is expected to stay RESULT_CANCELED.
        back.onBackPressedDispatcher.onBackPressed()
        assertTrue(Screen.idleUntil { back.isFinishing })
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }
}
