/*
 * Tests PhysicalFilterActivity in two ways. The first test shows the store fragment from
 * LanroZaRouter over StubServer goods and filters, then taps the header's icon-only button found
 * through Compose semantics. It catches the started-for-result intent, runs the filter activity
 * from it, and delivers the result back to the host before checking the reloaded list. The other
 * tests start the activity directly with open(), passing a WelriVexConfig and a prior choice, and
 * read the result the activity set. The choice goes in as WelriVexLaunchArgs and comes back as
 * WelriVexLaunchResult under the _result extra.
 */
package com.netease.huajia.physical_filter.ui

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
import app.route.LanroZaRouter
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.garvonex.model.WelriVexConfig
import com.netease.huajia.testing.Screen
import drasatra.WelriVexSelectedData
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
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.routes.PhysicalRoutes

/** The physical goods filter, opened from the TRADES store page's filter button: the stand-in's filters, the choice handed back. */
@RunWith(RobolectricTestRunner::class)
class PhysicalFilterActivityTest {

    @After
    fun tearDown() = Screen.closeShown()

    /**
     * Depth-first list of a semantics node and all its descendants, parent first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
    /**
     * The same flattening for the view tree; a view that is not a ViewGroup yields only itself.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The header's filter button: an icon, a clickable that shows no text. */
    private fun filterIcon(): SemanticsNode? = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
        .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        .firstOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).none { it.config.contains(SemanticsProperties.Text) } }

    private val custom = CommonFilterOption("可定制", "1")
    private val ready = CommonFilterOption("现货", "2")
    /**
     * Three side tabs by id. The config open() builds gives options only for customize types, so
     * the payment tab has none and is expected to be left out.
     */
    private val tabs = listOf(WelriVexConfig.SideTab("商品类型", "16"), WelriVexConfig.SideTab("价格", "3"), WelriVexConfig.SideTab("支付方式", "12"))

    /**
     * Starts the activity without the store page. The intent is built through WelriVexContract's
     * createIntent so its extras match a real launch, and setup() drives the activity through to
     * resumed.
     */
    private fun open(selected: WelriVexSelectedData): ActivityController<PhysicalFilterActivity> {
        val args = PhysicalFilterActivity.WelriVexLaunchArgs(WelriVexConfig(emptyList(), listOf(custom, ready), emptyList(), tabs), selected)
        val intent = object : PhysicalFilterActivity.WelriVexContract() {
            override fun onActivityResult(result: PhysicalFilterActivity.WelriVexLaunchResult?) {}
        }.createIntent(ApplicationProvider.getApplicationContext<Application>(), args)
        return Robolectric.buildActivity(PhysicalFilterActivity::class.java, intent).setup()
    }

    /**
     * Reads the result parcelable from the intent the activity set; returns null when the activity
     * set no intent.
     */
    private fun result(filter: Activity): PhysicalFilterActivity.WelriVexLaunchResult? =
        shadowOf(filter).resultIntent?.getParcelableExtra("_result")

    @Test
    fun fromTheStorePage_theChosenTypeNarrowsTheList() {
        StubServer.start()
        // Two goods, 11 of type 1 and 12 of type 2, so choosing type 2 must leave only 12 in the
        // list.
        for ((id, type) in listOf("11" to "1", "12" to "2")) {
            StubServer.store.insert(
                PhysicalRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to "商品$id", "price" to 1990, "stock" to 10, "sold_count" to 5, "customize_type" to listOf(type),
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png", "file_width" to 600, "file_height" to 800),
                    "user" to mapOf("uid" to "u$id", "name" to "店家$id", "avatar" to ""), "sales_icon" to null,
                ),
            )
        }
        // The filter data the store page loads: the two customize types and one side tab.
        StubServer.store.obj(PhysicalRoutes.FILTERS).putAll(
            mapOf(
                "customize_type" to listOf(mapOf("title" to "可定制", "value" to "1"), mapOf("title" to "现货", "value" to "2")),
                "side_tab_list" to listOf(mapOf("name" to "商品类型", "tab_id" to "16")),
            ),
        )
        // host is the activity holding the store fragment; the filter launch is recorded on it and
        // read below through shadowOf(host).
        val host = Screen.showFragment(LanroZaRouter.createFragment())
        // Waits for both goods and for the icon before any tap.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品11") && Screen.shows("商品12") && filterIcon() != null })

        // The button shows no text to click by, so its OnClick semantics action is invoked
        // directly.
        filterIcon()!!.config[SemanticsActions.OnClick].action?.invoke()
        var started: ShadowActivity.IntentForResult? = null
        assertTrue(Screen.idleUntil {
            // Drains the started-for-result queue until the filter's intent turns up, skipping
            // other starts; generateSequence ends at the first null.
            started = generateSequence { shadowOf(host).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == PhysicalFilterActivity::class.java.name }
            started != null
        })
        // Robolectric does not launch the started activity itself, so one is built from the
        // captured intent.
        val controller = Robolectric.buildActivity(PhysicalFilterActivity::class.java, started!!.intent).setup()
        val filter = controller.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("可定制") && Screen.shows("现货") })
        Screen.click("现货")
        Screen.click("确定")

        // Confirm finishes the filter, and its result code and intent are then handed to the host
        // by hand.
        assertTrue(filter.isFinishing)
        shadowOf(host).receiveResult(started!!.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        controller.pause().stop().destroy()
        // The reload must ask for customize_type 2, the value of the chosen option; the list must
        // then drop goods 11.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/napp/physical/shop/goods/list" && it.query["customize_type"] == "2" } })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品12") && !Screen.shows("商品11") })
    }

    @Test
    fun tabsNameTheChoice_aReversedPriceRangeReadsLowToHigh_aTabWithoutOptionsIsLeftOut() {
        StubServer.start()
        // Both types are chosen and a custom range is given high to low, 20000 to 5000 cents. The
        // tab shows the two titles joined by a slash and the range low to high in whole units:
        // 5000/100 = 50 and 20000/100 = 200.
        open(WelriVexSelectedData(customizeTypeSelected = listOf(custom, ready), priceCentsRangeSelected = RangeParamForFilter("自填", 20000L to 5000L)))

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("可定制/现货") && Screen.shows("50-200") })
        // The payment tab has no options in open()'s config, so it is not shown.
        assertFalse(Screen.shows("支付方式"))
    }

    @Test
    fun aSecondTapUnselects_resetHandsBackNoChoice_backHandsBackNothing() {
        StubServer.start()
        // Reset from a prior choice hands back an empty WelriVexSelectedData straight away, with
        // no confirm tap.
        val reset = open(WelriVexSelectedData(customizeTypeSelected = listOf(custom)))
        Screen.idleUntil { Screen.shows("重置") }
        Screen.click("重置")
        assertEquals(WelriVexSelectedData(), result(reset.get())!!.selectedData)
        reset.pause().stop().destroy()

        val toggled = open(WelriVexSelectedData())
        Screen.idleUntil { Screen.shows("现货") }
        // clickLast taps the last node showing this text. Two taps select and then unselect, so
        // confirm hands back the empty choice.
        Screen.clickLast("现货")
        Screen.clickLast("现货")
        Screen.click("确定")
        assertEquals(WelriVexSelectedData(), result(toggled.get())!!.selectedData)
        toggled.pause().stop().destroy()

        val back = open(WelriVexSelectedData()).get()
        Screen.idleUntil { Screen.shows("现货") }
        // Back sets no result intent, so the result code stays RESULT_CANCELED and result() would
        // read null.
        back.onBackPressedDispatcher.onBackPressed()
        assertTrue(Screen.idleUntil { back.isFinishing })
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }
}
