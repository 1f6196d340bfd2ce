/*
 * Drives a character card's album flows across several activities: the card detail, album
 * management, album sort and album detail, each built by Robolectric from the intent the one
 * before it started. next and back play the part of the system's activity stack: next hides the
 * starter's window and opens the started activity, and back finishes the child, hands its result
 * to the parent and shows the parent again. Every controller is kept in opened so tearDown can
 * destroy whatever a test left open, newest first. Screen contents are read per activity from
 * unmerged Compose semantics nodes, so a hidden parent's texts never enter a check.
 */
package com.netease.huajia.character_card.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import album.CharacterCardAlbumSortViewModel
import app.repository2.LoginManager
import app.route.CharacterCardNavigator
import com.netease.huajia.character_card.ui.album.CharacterCardAlbumDetailActivity
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CharacterCardRoutes
import stubserver.routes.ProfileRoutes

/** A card's albums, from its detail (opened with the intent MINE's card list builds): 管理画集, the album sort and an album's detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CharacterCardAlbumManagementActivityTest {

    /**
     * Controllers in the order they were built; back destroys a child through this list and
     * tearDown destroys the rest.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(
            CharacterCardRoutes.CARDS,
            mapOf(
                "id" to "c1", "uid" to "7", "sort" to 1, "title" to "星野", "description" to "喜欢看星星的少女", "public_type" to 1,
                "main_image" to mapOf("file_url" to "https://img.example/c1.png"), "like_count_str" to "0",
                "albums" to listOf(album("a1", "战斗服"), album("a2", "日常")),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Reversed so children go before the activities that started them; ones back already
        // destroyed are skipped.
        opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /**
     * Every seeded album shares color, color_id and type, and gets the description "<title> 的图",
     * which the album detail shows.
     */
    private fun album(id: String, title: String) =
        mapOf("id" to id, "title" to title, "description" to "$title 的图", "refer_images" to emptyList<Any>(), "color" to "#3D7EFF", "color_id" to "1", "album_type" to 1)

    @Test
    fun albumsCreatedSortedAndRenamedAreKeptAndShownOnTheCard() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Opened straight from the navigator's intent; the owner sees 管理画集 because c1 belongs to
        // signed-in user 7.
        val detail = open(CharacterCardDetailActivity::class.java, CharacterCardNavigator.detailIntent(context, "c1"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("管理画集") })
        Screen.click("管理画集")
        // toManagement is the request intent, kept to hand management's result back to the detail
        // later.
        val (management, toManagement) = next(detail, CharacterCardAlbumManagementActivity::class.java)
        // At first only the two seeded albums, in their stored order.
        assertTrue(Screen.dump(), Screen.idleUntil { albumsIn(management) == listOf("战斗服", "日常") })

        // The top bar's add icon (its rightmost): the type picker, then the name; the album is kept and listed.
        topBarIcons(management).last().invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择画集类型") })
        Screen.clickLast("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("选择画集类型") && Screen.shows("参考画集") })
        Screen.type("参考画集", "设定集")
        Screen.idleUntil()
        Screen.clickLast("确定")
        assertEquals("设定集", StubServer.awaitRequest("/napp/account/character_setting/album/add").json["title"])
        // The new album is listed after the existing ones.
        assertTrue(Screen.dump(), Screen.idleUntil { albumsIn(management) == listOf("战斗服", "日常", "设定集") })

        // The sort icon (left of add): the new album moved first and saved.
        topBarIcons(management).dropLast(1).last().invoke()
        val (sort, toSort) = next(management, CharacterCardAlbumSortActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画集排序") && Screen.shows("设定集") })
        // The list is edited on the sort screen's view model, in place of a drag gesture.
        val order = ViewModelProvider(sort)[CharacterCardAlbumSortViewModel::class.java].albumList
        // Moves index 2 (设定集) to index 0, giving 设定集, 战斗服, 日常.
        order.add(0, order.removeAt(2))
        Screen.click("保存")
        val sent = StubServer.awaitRequest("/napp/account/character_setting/album/reorder").json
        assertEquals("c1", sent["character_setting_id"])
        // The new album's id is c1-a3 as the add produced it, and all three ids are sent in the
        // new order.
        assertEquals(listOf("c1-a3", "a1", "a2"), sent["item_ids"])
        // Management lists the new order only once the sort's result is handed back.
        back(sort, management, toSort)
        assertTrue(Screen.dump(), Screen.idleUntil { albumsIn(management) == listOf("设定集", "战斗服", "日常") })

        // An album's detail: the owner renames it by its name.
        click(management, "战斗服")
        // The album opened is a1, the one titled 战斗服.
        val (albumDetail, toAlbum) = next(management, CharacterCardAlbumDetailActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("战斗服 的图") })
        // Tapping the title on the album detail opens the rename dialog.
        click(albumDetail, "战斗服")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改画集名称") })
        Screen.type("修改画集名称", "战斗服·冬")
        Screen.idleUntil()
        Screen.clickLast("确定")
        // The edit request nests the album's id and new title under album.
        assertEquals(mapOf("id" to "a1", "title" to "战斗服·冬"), StubServer.awaitRequest("/napp/account/character_setting/album/edit").json["album"])
        // Read from the album detail alone, since management's window still holds the old title.
        assertTrue(Screen.dump(), Screen.idleUntil { texts(albumDetail).contains("战斗服·冬") })
        back(albumDetail, management, toAlbum)
        assertTrue(Screen.dump(), Screen.idleUntil { albumsIn(management) == listOf("设定集", "战斗服·冬", "日常") })

        // Kept by the stand-in, and the card's album tab shows them as returned, with no reload of the card.
        val kept = (StubServer.store.find(CharacterCardRoutes.CARDS, "c1")!!["albums"] as List<*>).map { (it as Map<*, *>)["title"] }
        assertEquals(listOf("设定集", "战斗服·冬", "日常"), kept)
        // Counts card detail loads so far; an equal count after returning shows the tab used
        // management's result without fetching the card again.
        val loads = StubServer.requests.count { it.path.endsWith("/character_setting/detail/v2") }
        back(management, detail, toManagement)
        // The tab label now counts 3 albums, joined with a narrow no-break space.
        click(detail, "画集\u202F3")
        assertTrue(Screen.dump(), Screen.idleUntil { albumsIn(detail) == listOf("设定集", "战斗服·冬", "日常") })
        assertEquals(loads, StubServer.requests.count { it.path.endsWith("/character_setting/detail/v2") })
    }

    @Test
    fun aRefusedAlbumOrderKeepsTheSortOpenAndLeavingItAsksFirst() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val detail = open(CharacterCardDetailActivity::class.java, CharacterCardNavigator.detailIntent(context, "c1"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("管理画集") })
        Screen.click("管理画集")
        val (management, _) = next(detail, CharacterCardAlbumManagementActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { albumsIn(management) == listOf("战斗服", "日常") })
        topBarIcons(management).dropLast(1).last().invoke()
        val (sort, _) = next(management, CharacterCardAlbumSortActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画集排序") && Screen.shows("日常") })
        val order = ViewModelProvider(sort)[CharacterCardAlbumSortViewModel::class.java].albumList
        // Swaps the two albums, so the order sent is a2 then a1.
        order.add(0, order.removeAt(1))

        // Meanwhile the card gained an album elsewhere: the order is refused, its words show and the screen stays.
        val card = StubServer.store.find(CharacterCardRoutes.CARDS, "c1")!!
        // Adds a9 to the stored card directly, so the order the sort sends no longer covers every
        // album.
        StubServer.store.update(CharacterCardRoutes.CARDS, "c1", mapOf("albums" to (card["albums"] as List<*>) + listOf(album("a9", "新画集"))))
        Screen.click("保存")
        assertEquals(listOf("a2", "a1"), StubServer.awaitRequest("/napp/account/character_setting/album/reorder").json["item_ids"])
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "画集已变化，请刷新后再排序" })
        // The refusal leaves the sort screen open.
        assertFalse(sort.isFinishing)
        // Backing out with an unsaved order asks first instead of finishing.
        sort.onBackPressed()
        // Still not finishing while the question is open.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("是否保存") })
        assertFalse(sort.isFinishing)
    }

    /**
     * Builds the activity, records its controller for teardown and brings it up to resumed.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** The screen [from] started, as the system shows it: over [from], which is hidden meanwhile. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): Pair<T, Intent> {
        // Waits for from to start something; peek leaves it queued for the next line.
        assertTrue(Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null })
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Robolectric leaves the starter's window in place, so it is hidden while the child is
        // open.
        from.window.decorView.visibility = View.INVISIBLE
        return open(type, intent) to intent
    }

    /** Leaves [child] by back, handing its result to [parent], shown again. */
    private fun back(child: Activity, parent: Activity, request: Intent) {
        // Skips the back press if the child already finished on its own.
        if (!child.isFinishing) child.onBackPressed()
        assertTrue(Screen.idleUntil { child.isFinishing })
        val result = shadowOf(child)
        // Results are not passed between separately built activities, so the child's code and data
        // are handed to the parent by hand with the original request intent.
        shadowOf(parent).receiveResult(request, result.resultCode, result.resultIntent)
        // Destroyed through its controller; it stays in opened, and tearDown skips it as
        // destroyed.
        opened.first { it.get() === child }.pause().stop().destroy()
        parent.window.decorView.visibility = View.VISIBLE
        Screen.idleUntil()
    }

    /** The album names [activity] shows, top to bottom. */
    private fun albumsIn(activity: Activity): List<String> =
        nodes(activity).filter { it.size.width > 0 }.sortedBy { it.boundsInRoot.top }.flatMap { textsOf(it) }
            .filter { it in setOf("设定集", "战斗服", "战斗服·冬", "日常") }

    /**
     * Every text in the activity's semantics tree, in tree order.
     */
    private fun texts(activity: Activity): List<String> = nodes(activity).flatMap { textsOf(it) }

    private fun click(activity: Activity, text: String) {
        val node = nodes(activity).first { textsOf(it).contains(text) }
        // Walks up from the text node to the nearest ancestor with a click action, since the text
        // node itself may not be clickable.
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        Screen.idleUntil()
    }

    /** The icons (clickables without text) above the card's name on the management page, left to right. */
    private fun topBarIcons(activity: Activity): List<() -> Unit> {
        // The card name's bounds split the page: only clickables entirely above its top count as
        // top bar icons.
        val name = nodes(activity).first { textsOf(it).contains("星野") }.boundsInRoot
        // Each returned action also idles the screen after it runs.
        return nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.bottom <= name.top }
            .sortedBy { it.boundsInRoot.left }.map { n -> { n.config[SemanticsActions.OnClick].action!!.invoke(); Screen.idleUntil() } }
    }

    /**
     * Reads only this activity's decor view, so other activities' windows are left out.
     */
    private fun nodes(activity: Activity): List<SemanticsNode> =
        all(activity.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }

    /**
     * A node without text gives an empty list.
     */
    private fun textsOf(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

    /**
     * A semantics node and all its descendants, depth first.
     */
    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }

    /**
     * A view and all its descendants, depth first.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
