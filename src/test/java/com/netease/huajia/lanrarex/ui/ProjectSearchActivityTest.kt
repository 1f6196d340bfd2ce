/*
 * Runs ProjectSearchActivity under Robolectric against two commissions in StubServer. Only one
 * commission's title contains the searched keyword. setUp seeds the commissions and the filter
 * options, then builds the activity. Each test types a keyword through searchFor, then checks the
 * results and the request the server saw. For a search with no match, it checks that the results'
 * filter icon starts CommissionFilterActivity for a result. The helpers nodes and views flatten
 * the Compose semantics tree and the view tree, so the icon, which has no text, can be found by
 * its position.
 */
package com.netease.huajia.lanrarex.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.routes.CommissionRoutes

/** The project search, launched directly (no file opens it), against the stand-in's commissions. */
@RunWith(RobolectricTestRunner::class)
class ProjectSearchActivityTest {
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy; it is null until
     * setUp builds it.
     */
    private var search: ActivityController<out Activity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        // Only "头像约稿" contains the keyword the first test searches for, so "立绘约稿" must stay
        // hidden.
        for ((id, title) in listOf("51" to "头像约稿", "52" to "立绘约稿")) {
            StubServer.store.insert(
                CommissionRoutes.COMMISSIONS,
                mapOf(
                    "id" to id, "title" to title, "description" to "描述$id", "deadline" to 1_900_000_000,
                    "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to "1", "name" to "头像类"),
                    "user" to mapOf("realname_auth_status" to null),
                ),
            )
        }
        // putAll adds to the map the store holds for the filter route: one side tab and one type
        // label whose id 1 matches the commissions' type.
        StubServer.store.obj(CommissionRoutes.FILTERS).putAll(
            mapOf(
                "side_tab_list" to listOf(mapOf("name" to "约稿类型", "tab_id" to "9")),
                "type" to mapOf("labels" to listOf(mapOf("id" to "1", "name" to "头像类"))),
            ),
        )
        // setup() takes the activity through create, start and resume. The short idle that follows
        // lets the first frame settle before a test types.
        search = Robolectric.buildActivity(ProjectSearchActivity::class.java).setup()
        Screen.idleUntil(300)
    }

    @After
    fun tearDown() {
        search?.pause()?.stop()?.destroy()
        Screen.closeShown()
    }

    /**
     * Depth-first, with each parent before its children, so the list holds every node under the
     * one given.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
    /**
     * Same order for views; a view that is not a ViewGroup contributes only itself.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The results' filter icon: the lowest clickable that shows no text (the search bar's are above it). */
    private fun clickFilterIcon() {
        // Compose roots are the views that implement ViewRootForTest. Flattening each unmerged
        // tree keeps nested nodes separate. The filter keeps clickable nodes with no Text anywhere
        // beneath them, and maxBy picks the largest top, the lowest on screen. It throws if no
        // node qualifies.
        val icon = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).none { it.config.contains(SemanticsProperties.Text) } }
            .maxBy { it.boundsInRoot.top }
        // Runs the OnClick action directly instead of simulating a touch; a null action does
        // nothing.
        icon.config[SemanticsActions.OnClick].action?.invoke()
    }

    private fun searchFor(keyword: String) {
        // The field is found by its hint text; the idle gives the typed text time to reach the
        // field's state before the search is pressed.
        Screen.type("搜索约稿标题", keyword)
        Screen.idleUntil(300)
        // The hint text also contains "搜索", so clickLast picks the last node showing it.
        Screen.clickLast("搜索")
    }

    @Test
    fun aKeywordSearchedShowsTheCommissionsWhoseTitleHoldsIt() {
        searchFor("头像")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        // awaitRequest returns the request made to the search path; its keyword parameter must
        // carry the typed text unchanged.
        assertEquals("头像", StubServer.awaitRequest("/napp/search/commission").param("keyword"))
        // Checked only after the match has shown, so its absence means it was filtered out, not
        // still loading.
        assertFalse(Screen.dump(), Screen.shows("立绘约稿"))
    }

    @Test
    fun aSearchWithoutMatchSaysSo_andItsFilterIconOpensTheCommissionFilter() {
        searchFor("Q版")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("没有找到相关内容") })
        clickFilterIcon()
        // nextStartedActivityForResult removes the recorded start and is null when there is none;
        // the safe calls then make the comparison fail instead of throwing.
        val started = shadowOf(search!!.get()).nextStartedActivityForResult
        assertEquals(CommissionFilterActivity::class.java.name, started?.intent?.component?.className)
    }
}
