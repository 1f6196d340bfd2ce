/*
 * Tests CalriRenActivity, the artwork filter screen, under Robolectric, both along the app's own
 * path and opened directly. The long test builds HomeSearchActivity from the intent that
 * SearchNavigator starts, searches, switches to the artwork tab and taps the filter icon through
 * Compose semantics. It then launches the recorded filter intent, picks options and passes the
 * result back with receiveResult, and finally waits for the narrowed search request and grid. The
 * direct tests build the intent through FilterActivityContract with a fixed config and a starting
 * choice, then read the FilterLaunchResult that the activity stores under the "_result" extra.
 * Teardown closes what Screen shows and signs out.
 */
package com.netease.huajia.artwork_filter.ui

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
import app.calriren.CalriRenSelectedData
import app.repository2.LoginManager
import app.route.SearchNavigator
import com.netease.huajia.artwork_filter.model.CalriRenConfig
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.filter.model.ArtistTypeFilterOption
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.filter.model.FilterSideTab
import com.netease.huajia.search.ui.HomeSearchActivity
import com.netease.huajia.testing.Screen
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
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.ArtworkRoutes
import stubserver.routes.SearchRoutes

/** The artwork filter, opened from the home search's artwork tab's filter button: the choice handed back and searched with. */
@RunWith(RobolectricTestRunner::class)
class CalriRenActivityTest {

    @After
    fun tearDown() {
        // Closes what Screen shows before the session is cleared.
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Pre-order flattening of a semantics subtree: the node first, then each child's subtree in
     * order.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
    /**
     * Pre-order flattening of a view tree; a non-group view yields only itself.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The filter button: the first clickable showing no text below the tab row. */
    private fun clickFilterIcon() {
        // Compose roots are found among the views of every window. The unmerged tree keeps each
        // clickable's children separate, so the check for text in a subtree sees the real
        // contents.
        val all = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        // The first node whose Text includes the tab label "作品". Its bottom edge limits the search
        // to the content below the tab row, and first throws if the tab is not shown.
        val tabBottom = all.first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "作品" } == true }.boundsInRoot.bottom
        // The candidates are click targets with no Text anywhere in their subtree. Of those at or
        // below the tab's bottom, the one with the smallest top is the icon. minBy throws if there
        // is none, and a null action means no click is made.
        all.filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).none { it.config.contains(SemanticsProperties.Text) } }
            .filter { it.boundsInRoot.top >= tabBottom }.minBy { it.boundsInRoot.top }
            .config[SemanticsActions.OnClick].action?.invoke()
    }

    /**
     * One option entry in the shape the filters response uses: a shown title and the value sent
     * back to the search.
     */
    private fun option(title: String, value: String) = mapOf("title" to title, "value" to value)

    @Test
    fun fromTheArtworkTab_theChosenPreferenceAndAuthTypeNarrowTheSearch() {
        // After the filtered reload the grid's footer spins without end; frames come only as Screen moves the clock
        // (as in ZenteRiaProductFragmentTest; Robolectric unpauses it after each test).
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        // The three artworks: 41 has p1 and a1, 42 has p1 with no auth type, and 43 has p2 with
        // a1. Only 41 matches both picks, which is what the final assertion expects.
        for ((id, preference, auth) in listOf(Triple("41", "p1", listOf("a1")), Triple("42", "p1", emptyList()), Triple("43", "p2", listOf("a1")))) {
            StubServer.store.insert(
                ArtworkRoutes.ARTWORKS,
                mapOf(
                    "id" to id, "title" to "头像$id", "file_url" to "https://img.example/$id.png", "image_width" to 600, "image_height" to 800,
                    "like_count_str" to "${id}赞", "preference_filters" to listOf(preference), "auth_types" to auth,
                ),
            )
        }
        // The filter options are keyed "work" inside the FILTERS object. The side tabs carry ids 1
        // and 5, and the auth types sit inside artist_types next to sub_types.
        StubServer.store.obj(SearchRoutes.FILTERS, "work")["work"] = mapOf(
            "side_tab_list" to listOf(mapOf("name" to "偏好", "tab_id" to "1"), mapOf("name" to "画师类型", "tab_id" to "5")),
            "preference_filters" to listOf(option("手绘", "p1"), option("板绘", "p2")),
            "artist_types" to mapOf("sub_types" to listOf(option("新锐", "g1")), "auth_types" to listOf(option("官方认证", "a1"))),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The intent the TRADES search bar builds
        val host = Screen.showFragment(Fragment())
        // The search opens on the PRODUCT tab, and the test moves to the artwork tab later by its
        // label.
        SearchNavigator.openHomeSearch(host, SearchNavigator.HomeSearchTab.PRODUCT, true)
        // The started intent is captured before the host is closed, because it is launched as its
        // own activity.
        val searchIntent = shadowOf(host).nextStartedActivity
        Screen.closeShown()
        val search = Robolectric.buildActivity(HomeSearchActivity::class.java, searchIntent).setup()
        // try/finally destroys the search activity even when an assertion fails.
        try {
            Screen.idleUntil(300)
            Screen.type("搜索", "头像")
            Screen.idleUntil(300)
            Screen.clickLast("搜索")
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品") })
            Screen.click("作品")
            // On a timeout the message adds every request path and query to the screen dump.
            assertTrue(Screen.dump() + StubServer.requests.map { it.path + "?" + it.query }, Screen.idleUntil { Screen.shows("41赞") && Screen.shows("42赞") && Screen.shows("43赞") })

            clickFilterIcon()
            var started: ShadowActivity.IntentForResult? = null
            // Each poll drains the queue of for-result starts until the filter's intent turns up.
            // The sequence ends at the first null, and started stays null until a match is found.
            assertTrue(Screen.idleUntil {
                started = generateSequence { shadowOf(search.get()).nextStartedActivityForResult }
                    .firstOrNull { it.intent.component?.className == CalriRenActivity::class.java.name }
                started != null
            })
            // The recorded intent is built into a real activity, and controller keeps it so the
            // activity can be torn down after its result is taken.
            val controller = Robolectric.buildActivity(CalriRenActivity::class.java, started!!.intent).setup()
            val filter = controller.get()
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手绘") && Screen.shows("官方认证") })
            Screen.click("手绘")
            Screen.click("官方认证")
            Screen.click("确定")

            // The confirm tap finishes the filter before any result is delivered.
            assertTrue(filter.isFinishing)
            // The filter's result code and intent are passed to the search activity together with
            // the original request intent, as the framework would deliver them.
            shadowOf(search.get()).receiveResult(started!!.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
            controller.pause().stop().destroy()
            assertTrue(Screen.dump(), Screen.idleUntil {
                // The narrowed search must send both picks as query parameters in a single request
                // to the work search path.
                StubServer.requests.any { it.path == "/napp/search/work" && it.param("preference_filters") == "p1" && it.param("auth_types") == "a1" }
            })
            // Both p1 and a1 leave 41 alone, so 42 and 43 must drop out of the grid.
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("41赞") && !Screen.shows("42赞") && !Screen.shows("43赞") })
        } finally {
            // Runs even on failure, so the search activity never outlives the test.
            search.pause().stop().destroy()
        }
    }

    /**
     * Kept as a field so the starting choice and the expected tab text use the same option.
     */
    private val hand = CommonFilterOption("手绘", "p1")
    /**
     * Three side tabs, but only the preference list has options: the artist type option is empty
     * and the last argument is null. The test expects the tabs for 5 and 13 to stay hidden.
     */
    private val config = CalriRenConfig(
        listOf(FilterSideTab("偏好", "1"), FilterSideTab("画师类型", "5"), FilterSideTab("徽章", "13")),
        listOf(hand, CommonFilterOption("板绘", "p2")),
        ArtistTypeFilterOption(emptyList(), emptyList()),
        null,
    )

    /**
     * An anonymous FilterActivityContract is made only to reach createIntent; its onActivityResult
     * does nothing. The built activity is returned after setup.
     */
    private fun open(selected: CalriRenSelectedData): CalriRenActivity {
        val intent = object : CalriRenActivity.FilterActivityContract() {
            override fun onActivityResult(result: CalriRenActivity.FilterLaunchResult?) {}
        }.createIntent(ApplicationProvider.getApplicationContext<Application>(), CalriRenActivity.FilterLaunchArgs(config, selected))
        return Robolectric.buildActivity(CalriRenActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the result that the activity stored under "_result", or null when it set no result
     * intent.
     */
    private fun result(filter: Activity): CalriRenActivity.FilterLaunchResult? =
        shadowOf(filter).resultIntent?.getParcelableExtra("_result")

    @Test
    fun theTabNamesTheChoice_tabsWithoutOptionsAreLeftOut_aSecondTapUnpicks_resetHandsBackNoChoice() {
        StubServer.start()
        // Opens with the hand option already chosen.
        val filter = open(CalriRenSelectedData(preferences = listOf(hand)))

        // Two matches: the option itself, and the preference tab, which names the current choice
        // instead of its own title.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "手绘" } == 2 })
        // Side tabs with no options must not be drawn at all.
        assertFalse(Screen.shows("画师类型") || Screen.shows("徽章"))
        // A second tap on the chosen option removes it.
        Screen.click("手绘")
        // With nothing chosen, the tab shows its own name again, so that name now appears twice.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "偏好" } == 2 })
        Screen.click("重置")
        // Reset hands back an empty CalriRenSelectedData, which equals a default instance.
        assertEquals(CalriRenSelectedData(), result(filter)!!.selectedData)
    }

    @Test
    fun backHandsBackNothing() {
        StubServer.start()
        val back = open(CalriRenSelectedData())
        Screen.idleUntil { Screen.shows("手绘") }
        // Back goes through the dispatcher, the same path the system back press takes.
        back.onBackPressedDispatcher.onBackPressed()
        assertTrue(Screen.idleUntil { back.isFinishing })
        // Back finishes with RESULT_CANCELED, so the caller gets no choice.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }
}
