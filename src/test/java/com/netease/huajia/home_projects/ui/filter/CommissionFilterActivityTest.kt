/*
 * Exercises the commission filter activity in two ways: opened for result from the commission
 * page, and launched directly with hand-built FilterPageArgs. In the first case the test finds the
 * header's text-free filter button in the Compose semantics tree, pulls the intent the page
 * started, and builds the filter from it. It then returns the filter's result to the page and
 * waits for the list to reload with the chosen type. The direct cases check tab labels, reset and
 * back through the result the activity sets under its _result extra.
 */
package com.netease.huajia.home_projects.ui.filter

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
import app.home.presale.HomeProjectFragment
import com.netease.huajia.lanrarex.model.CommissionSideTab
import com.netease.huajia.lanrarex.model.CommissionTypeFilterOption
import com.netease.huajia.testing.Screen
import filter.select.RangeParamForFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import stubserver.StubServer
import stubserver.routes.CommissionRoutes

/** The commission filter, opened from the TRADES commission page's filter button: the stand-in's options, the choice handed back. */
@RunWith(RobolectricTestRunner::class)
class CommissionFilterActivityTest {

    @After
    fun tearDown() {
        Screen.closeShown()
        // Undoes the choreographer pause the first test sets, so frames are not left stopped for
        // the next test.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
    }

    /**
     * Flattens a semantics tree depth-first, each node before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
    /**
     * Does the same for a view hierarchy, where any view that is not a ViewGroup is a leaf.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The header's filter button: an icon, a clickable that shows no text. */
    private fun clickFilterIcon() {
        // Walks every window's views to the Compose roots, then their unmerged semantics, and
        // takes the first node that has a click action and no Text anywhere in its subtree; first
        // throws if no such node exists.
        val icon = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).none { it.config.contains(SemanticsProperties.Text) } }
        // Invokes the click action directly instead of sending a touch; a null action does
        // nothing.
        icon.config[SemanticsActions.OnClick].action?.invoke()
    }

    private fun open(args: CommissionFilterActivity.FilterPageArgs): CommissionFilterActivity {
        // Builds the launch intent through the activity's own result contract, so the args are
        // packed the way the activity reads them.
        val intent = object : CommissionFilterActivity.Contracts.FilterPageContract() {
            override fun onActivityResult(result: CommissionFilterActivity.FilterPageResult?) {}
        }.createIntent(ApplicationProvider.getApplicationContext<Application>(), args)
        return Robolectric.buildActivity(CommissionFilterActivity::class.java, intent).setup().get()
    }

    /**
     * Fills FilterPageArgs positionally with one fixed price option, 100000 and up with no upper
     * bound, plus the given side tabs, type options, selected types and chosen price; every other
     * list is empty and every other choice null.
     */
    private fun args(
        sideTabs: List<CommissionSideTab>,
        types: List<CommissionTypeFilterOption> = emptyList(),
        typesSelected: List<CommissionTypeFilterOption>? = null,
        price: RangeParamForFilter? = null,
    ) = CommissionFilterActivity.FilterPageArgs(
        true, sideTabs, types, typesSelected, emptyList(), null, emptyList(), null,
        listOf(RangeParamForFilter("1000元以上", 100000L to null)), price, emptyList(), null, emptyList(), null,
    )

    /**
     * Reads the FilterPageResult the activity set under the _result extra; it is null when no
     * result intent was set.
     */
    private fun result(filter: Activity): CommissionFilterActivity.FilterPageResult? =
        shadowOf(filter).resultIntent?.getParcelableExtra("_result")

    @Test
    fun fromTheCommissionPage_theChosenTypeNarrowsTheList() {
        StubServer.start()
        for ((id, type) in listOf("41" to "1", "42" to "2")) {
            StubServer.store.insert(
                CommissionRoutes.COMMISSIONS,
                mapOf(
                    "id" to id, "title" to "约稿$id", "description" to "描述$id", "deadline" to 1_900_000_000,
                    "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to type, "name" to "类$type"),
                    "user" to mapOf("realname_auth_status" to null),
                ),
            )
        }
        // The filters response has one side tab and two type labels whose ids, 1 and 2, match the
        // seeded commissions' type ids.
        StubServer.store.obj(CommissionRoutes.FILTERS).putAll(
            mapOf(
                "side_tab_list" to listOf(mapOf("name" to "约稿类型", "tab_id" to "9")),
                "type" to mapOf("labels" to listOf(mapOf("id" to "1", "name" to "头像类"), mapOf("id" to "2", "name" to "立绘类"))),
            ),
        )
        val host = Screen.showFragment(HomeProjectFragment())
        assertTrue(Screen.idleUntil { Screen.shows("约稿41") && Screen.shows("约稿42") })

        clickFilterIcon()
        var started: ShadowActivity.IntentForResult? = null
        assertTrue(Screen.idleUntil {
            // Drains every intent started for result and keeps the one aimed at the filter
            // activity, so other intents the page started are skipped.
            started = generateSequence { shadowOf(host).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == CommissionFilterActivity::class.java.name }
            started != null
        })
        // Building from the exact intent the page sent means the filter sees the args the page
        // derived from the filters response.
        val controller = Robolectric.buildActivity(CommissionFilterActivity::class.java, started!!.intent).setup()
        val filter = controller.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像类") && Screen.shows("立绘类") })
        Screen.click("立绘类")
        Screen.click("确定")

        // The confirm click sets the result and finishes the filter before any idling.
        assertTrue(filter.isFinishing)
        // The reloaded list's footer spinner turns without end: frames come only as Screen moves the clock.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // Returns the filter's result code and intent to the page as the system would, matched by
        // the same intent it started.
        shadowOf(host).receiveResult(started!!.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        controller.pause().stop().destroy()
        // Choosing 立绘类 (id 2) must lead to a list request with type_ids=2; the page's first,
        // unfiltered request lacks that value, so this match comes from the reload.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/napp/commission/commission/list" && it.query["type_ids"] == "2" } })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("约稿42") && !Screen.shows("约稿41") })
    }

    @Test
    fun tabsNameTheChoice_aReversedPriceRangeReadsLowToHigh_aTabWithoutOptionsIsLeftOut() {
        StubServer.start()
        val a = CommissionTypeFilterOption("1", "头像类")
        val b = CommissionTypeFilterOption("2", "立绘类")
        open(
            args(
                listOf(CommissionSideTab("约稿类型", "9"), CommissionSideTab("价格", "3"), CommissionSideTab("用途", "8")),
                types = listOf(a, b), typesSelected = listOf(a, b), price = RangeParamForFilter("自填", 500L to 100L),
            ),
        )

        // Both selected types are joined with a slash in their tab, and a range given as 500 to
        // 100 is shown low to high as 100-500.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像类/立绘类") && Screen.shows("100-500") })
        // The third side tab has no options among the args passed, so it must not appear.
        assertFalse(Screen.shows("用途"))
    }

    @Test
    fun resetHandsBackAResetAndBackHandsBackNothing() {
        StubServer.start()
        val a = CommissionTypeFilterOption("1", "头像类")
        val reset = open(args(listOf(CommissionSideTab("约稿类型", "9")), types = listOf(a), typesSelected = listOf(a)))
        Screen.idleUntil { Screen.shows("重置") }
        Screen.click("重置")
        // Reset sets a result at once, with reset true and no type chosen even though one was
        // preselected.
        assertTrue(result(reset)!!.reset)
        assertNull(result(reset)!!.commissionTypeSelected)

        val back = open(args(listOf(CommissionSideTab("约稿类型", "9")), types = listOf(a)))
        Screen.idleUntil { Screen.shows("头像类") }
        back.onBackPressedDispatcher.onBackPressed()
        assertTrue(Screen.idleUntil { back.isFinishing })
        // Back finishes with RESULT_CANCELED, so the caller receives no choice.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }
}
