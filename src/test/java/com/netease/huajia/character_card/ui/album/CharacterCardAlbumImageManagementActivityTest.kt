/*
 * Exercises the album image management screen under Robolectric against StubServer's store. setUp
 * seeds user 7's card c1 with album a1 of three images and an empty a2. openManagement walks card
 * detail → album detail → management, building each activity through next. After each action the
 * tests check the JSON the server received, the ids left in the store and the counters on screen.
 * back then returns the management result to the album detail, as the system would.
 */
package com.netease.huajia.character_card.ui.album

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
import album.AlbumImageManagementViewModel
import app.repository2.LoginManager
import app.route.CharacterCardNavigator
import com.netease.huajia.character_card.ui.CharacterCardDetailActivity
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

/** An album's images, from the card detail's album tab → the album's detail → 管理图片: delete and move. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CharacterCardAlbumImageManagementActivityTest {

    /**
     * Every controller built by open, in build order; tearDown destroys those still alive, newest
     * first.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // c1 is owned by user 7, so the management actions are offered to the logged-in session
        // below.
        StubServer.store.insert(
            CharacterCardRoutes.CARDS,
            mapOf(
                "id" to "c1", "uid" to "7", "sort" to 1, "title" to "星野", "description" to "喜欢看星星的少女", "public_type" to 1,
                "main_image" to mapOf("file_url" to "https://img.example/c1.png"), "like_count_str" to "0",
                "albums" to listOf(album("a1", "战斗服", listOf("i1", "i2", "i3")), album("a2", "日常", emptyList())),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Controllers that back already destroyed are skipped by the isDestroyed check.
        opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /** An album of [images] (their ids, or with [withIds] false only their file names). */
    private fun album(id: String, title: String, images: List<String>, withIds: Boolean = true) = mapOf(
        "id" to id, "title" to title, "description" to "$title 的图", "color" to "#3D7EFF", "color_id" to "1", "album_type" to 1,
        "refer_images" to images.map {
            // With withIds false, takeIf yields null, so each image row carries an id key whose
            // value is null.
            mapOf("id" to it.takeIf { withIds }, "file_url" to "https://img.example/$it.png", "file_width" to 500, "file_height" to 700)
        },
    )

    /**
     * Returns the ids, not the URLs, of album albumId in card c1, in stored order.
     */
    private fun imagesOf(albumId: String): List<Any?> =
        ((StubServer.store.find(CharacterCardRoutes.CARDS, "c1")!!["albums"] as List<*>).first { (it as Map<*, *>)["id"] == albumId } as Map<*, *>)
            .let { (it["refer_images"] as List<*>).map { image -> (image as Map<*, *>)["id"] } }

    /** The card detail as MINE's list opens it, its album tab, the album 战斗服's detail, then its [entry] (管理图片 or 图片排序). */
    private fun openManagement(entry: String = "管理图片"): Pair<Activity, Pair<Activity, Intent>> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val detail = open(CharacterCardDetailActivity::class.java, CharacterCardNavigator.detailIntent(context, "c1"))
        // The tab label joins 画集 and the album count 2 with a narrow no-break space (U+202F).
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画集\u202F2") })
        Screen.click("画集\u202F2")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("战斗服") })
        Screen.click("战斗服")
        // next waits for the start, checks its class and hides the card detail.
        val (albumDetail, _) = next(detail, CharacterCardAlbumDetailActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("3张") })
        // entry picks the mode; 管理图片 and 图片排序 both open CharacterCardAlbumImageManagementActivity.
        Screen.click(entry)
        // Returns the album detail together with the management activity and its starting intent,
        // which back needs to deliver the result.
        return albumDetail to next(albumDetail, CharacterCardAlbumImageManagementActivity::class.java)
    }

    @Test
    fun selectedImagesAreDeletedThenMovedAndTheAlbumReloads() {
        val (albumDetail, toManagement) = openManagement()
        val (management, request) = toManagement
        // The 全选 counter shows selected over total, so 0/3 means nothing chosen of a1's three
        // images.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全选\u202f0/3") })

        // The second image deleted: gone from the grid at once, sent as the album's images on 完成 and kept so.
        imageCells(management)[1].invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全选\u202f1/3") })
        Screen.click("删除")
        // After 删除 the selection resets, so the counter reads 0/2.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全选\u202f0/2") })
        Screen.click("完成")
        val sent = StubServer.awaitRequest("/napp/account/character_setting/album/edit").json
        // The album is identified by its id alone inside the album object.
        assertEquals(mapOf("id" to "a1"), sent["album"])
        assertEquals(
            listOf("https://img.example/i1.png", "https://img.example/i3.png"),
            (sent["refer_images"] as List<*>).map { ((it as Map<*, *>)["file"] as Map<*, *>)["public_file_url"] },
        )
        // The store now holds i1 and i3 for a1.
        assertEquals(listOf("i1", "i3"), imagesOf("a1"))
        // The result reaches the album detail, which then shows 2张.
        back(management, albumDetail, request)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("2张") })

        // The first image moved into 日常, picked in the album picker.
        Screen.click("管理图片")
        // The second visit is a fresh activity with its own request intent.
        val (again, request2) = next(albumDetail, CharacterCardAlbumImageManagementActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全选\u202f0/2") })
        // Cell 0 is i1 now that i2 is gone.
        imageCells(again)[0].invoke()
        Screen.click("移动")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("移动到画集") && Screen.shows("日常") })
        Screen.click("日常")
        Screen.idleUntil()
        // The bottom bar's 移动 is still on screen, so the last match is clicked.
        Screen.clickLast("移动")
        val moved = StubServer.awaitRequest("/napp/account/character_setting/album_image/move").json
        assertEquals("a2", moved["target_album_id"])
        // A move sends image ids rather than URLs.
        assertEquals(listOf("i1"), moved["image_ids"])
        assertEquals(listOf("i3"), imagesOf("a1"))
        // The server takes i1 out of a1 and appends it to the empty a2.
        assertEquals(listOf("i1"), imagesOf("a2"))
        back(again, albumDetail, request2)
        // After the result is handed back, a1 shows one image.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("1张") })
    }

    @Test
    fun imagesTheServerGivesNoIdAreListedAndChosen() {
        // Replaces c1's albums with an a1 whose image rows carry no ids.
        StubServer.store.update(
            CharacterCardRoutes.CARDS, "c1",
            mapOf("albums" to listOf(album("a1", "战斗服", listOf("i1", "i2", "i3"), withIds = false), album("a2", "日常", emptyList()))),
        )
        val (management, _) = openManagement().second
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全选\u202f0/3") })
        // All three cells are found even though no image has an id.
        assertEquals(3, imageCells(management).size)
        imageCells(management)[2].invoke()
        // Choosing cell 2 still counts, giving 1/3.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全选\u202f1/3") })
    }

    @Test
    fun nothingSelectedIsToldAndARefusedMoveKeepsTheImages() {
        val (_, toManagement) = openManagement()
        val (management, _) = toManagement
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全选\u202f0/3") })
        Screen.click("删除")
        // With nothing chosen, 删除 is answered by the 请先选择图片 toast.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请先选择图片" })

        // 日常 deleted meanwhile: the move is refused with the server's words, the screen and the images stay.
        imageCells(management)[0].invoke()
        Screen.click("移动")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("移动到画集") && Screen.shows("日常") })
        val card = StubServer.store.find(CharacterCardRoutes.CARDS, "c1")!!
        // take(1) keeps only a1 and drops 日常 (a2), while 日常 is still listed in the open picker.
        StubServer.store.update(CharacterCardRoutes.CARDS, "c1", mapOf("albums" to (card["albums"] as List<*>).take(1)))
        Screen.click("日常")
        Screen.idleUntil()
        Screen.clickLast("移动")
        // The request still goes out; the refusal comes back from the server.
        StubServer.awaitRequest("/napp/account/character_setting/album_image/move")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "画集已删除" })
        assertFalse(management.isFinishing)
        // a1 keeps all three ids, so nothing was moved.
        assertEquals(listOf("i1", "i2", "i3"), imagesOf("a1"))
    }

    @Test
    fun aSortedOrderIsSavedOnCompleteAndKept() {
        val (albumDetail, toSort) = openManagement("图片排序")
        val (sort, request) = toSort
        // In sort mode the screen shows 画集排序.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画集排序") })
        // The long-press drag's move, as the grid's drag state makes it: the last image first.
        val images = ViewModelProvider(sort as CharacterCardAlbumImageManagementActivity)[AlbumImageManagementViewModel::class.java].getImages()
        // removeAt(2) takes i3 and add(0, …) puts it first: i1, i2, i3 becomes i3, i1, i2.
        images.add(0, images.removeAt(2))
        Screen.click("完成")
        val sent = StubServer.awaitRequest("/napp/account/character_setting/album/edit").json
        assertEquals(
            listOf("i3", "i1", "i2").map { "https://img.example/$it.png" },
            (sent["refer_images"] as List<*>).map { ((it as Map<*, *>)["file"] as Map<*, *>)["public_file_url"] },
        )
        assertEquals(listOf("i3", "i1", "i2"), imagesOf("a1"))
        // Closed with a change: the album detail reloads the card.
        val loads = StubServer.requests.count { it.path.endsWith("/character_setting/detail/v2") }
        back(sort, albumDetail, request)
        assertTrue(Screen.idleUntil { StubServer.requests.count { it.path.endsWith("/character_setting/detail/v2") } == loads + 1 })
    }

    /**
     * Builds and sets up the activity, recording its controller for tearDown.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** The screen [from] started, as the system shows it: over [from], which is hidden meanwhile. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): Pair<T, Intent> {
        assertTrue(Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null })
        val intent = shadowOf(from).nextStartedActivity
        // Fails if the started activity is not of type.
        assertEquals(type.name, intent.component!!.className)
        from.window.decorView.visibility = View.INVISIBLE
        return open(type, intent) to intent
    }

    /** Waits for [child] to finish and hands its result to [parent], shown again. */
    private fun back(child: Activity, parent: Activity, request: Intent) {
        // The child must finish on its own before its result is read.
        assertTrue(Screen.idleUntil { child.isFinishing })
        val result = shadowOf(child)
        // Delivers the child's result code and intent to the parent under the request intent that
        // started the child.
        shadowOf(parent).receiveResult(request, result.resultCode, result.resultIntent)
        // Destroys the child here; tearDown later skips it because it is already destroyed.
        opened.first { it.get() === child }.pause().stop().destroy()
        parent.window.decorView.visibility = View.VISIBLE
        Screen.idleUntil()
    }

    /** The image cells of the management grid (clickables without text between the top bar and 全选), in reading order. */
    private fun imageCells(activity: Activity): List<() -> Unit> {
        // Only this activity's decor view is searched, unlike the windows-wide search in the
        // dialog tests.
        val nodes = all(activity.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }
        // The grid lies between the 管理图片 title and the 全选 bar; first throws if no node shows 管理图片.
        val title = nodes.first { textsOf(it).contains("管理图片") }.boundsInRoot
        val bar = nodes.first { textsOf(it).any { t -> t.startsWith("全选") } }.boundsInRoot
        return nodes.filter {
            // Same cell rule as elsewhere: clickable, strictly between the two edges, and with no
            // text in its subtree.
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top > title.bottom && it.boundsInRoot.bottom < bar.top &&
                tree(it).all { n -> textsOf(n).isEmpty() }
        }.sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
            .map { n -> { n.config[SemanticsActions.OnClick].action!!.invoke(); Screen.idleUntil() } }
    }

    /**
     * Text of this node only, or an empty list when it has none.
     */
    private fun textsOf(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

    /**
     * Depth-first, node before children.
     */
    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }

    /**
     * Pre-order list of a view and all its descendants.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
