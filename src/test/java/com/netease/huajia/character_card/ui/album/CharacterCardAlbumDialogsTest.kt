/*
 * Drives the character card album page under Robolectric against StubServer's in-memory store.
 * setUp seeds a logged-in user 7 who owns cards c1 and c2. openAlbum walks from c1's card detail
 * through its album tab into album a1's page, and each test then works one path of the 更多 menu.
 * Outcomes are checked three ways: in the requests StubServer records, in the store rows the
 * server changed, and in on-screen texts and toasts. Every activity built along the way is
 * recorded in opened, so tearDown can destroy it and clear the session.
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
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.route.ArtworkNavigator
import app.route.CharacterCardNavigator
import com.netease.huajia.character_card.ui.CharacterCardDetailActivity
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.io.File
import java.util.Base64

/** An album page's dialogs (its 更多 menu): images added from the phone's album, bought artworks or another card, and the album deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CharacterCardAlbumDialogsTest {

    /**
     * Every ActivityController that openAlbum builds, in build order; tearDown walks it reversed,
     * so the album page goes down before the card detail under it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        // Seeds the store the app's requests are answered from: user 7 and its sid, then c1 with
        // album a1 of three images and an empty a2, and c2 with album b1 of two images.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        card("c1", 1, "星野", listOf(album("a1", "战斗服", listOf("i1", "i2", "i3")), album("a2", "日常", emptyList())))
        card("c2", 2, "月见", listOf(album("b1", "私服", listOf("j1", "j2"))))
        // The session's sid-7 matches user 7's row, so the app acts as the owner of both seeded
        // cards.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Controllers whose activity is already destroyed are skipped; the session is cleared
        // afterwards so no login carries into the next test.
        opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /**
     * Albums are stored nested inside the card row, so whatever the server changes in an album
     * shows up through find on CARDS with the card id.
     */
    private fun card(id: String, sort: Int, title: String, albums: List<Any>) = StubServer.store.insert(
        CharacterCardRoutes.CARDS,
        mapOf(
            "id" to id, "uid" to "7", "sort" to sort, "title" to title, "description" to "", "public_type" to 1,
            "main_image" to mapOf("file_url" to "https://img.example/$id.png"), "like_count_str" to "0", "albums" to albums,
        ),
    )

    private fun album(id: String, title: String, images: List<String>) = mapOf(
        "id" to id, "title" to title, "description" to "$title 的图", "color" to "#3D7EFF", "color_id" to "1", "album_type" to 1,
        "refer_images" to images.map { mapOf("id" to it, "file_url" to "https://img.example/$it.png", "file_width" to 500, "file_height" to 700) },
    )

    /**
     * Reads a card's albums back from the store, so assertions see what the server wrote rather
     * than what the screen shows; the !! fails the test if the card row is missing.
     */
    private fun albumsOf(cardId: String): List<Map<*, *>> =
        (StubServer.store.find(CharacterCardRoutes.CARDS, cardId)!!["albums"] as List<*>).map { it as Map<*, *> }

    /**
     * Returns the file URLs of album albumId in card c1, in stored order, e.g. the URLs of i1, i2
     * and i3 before any add.
     */
    private fun imagesOf(albumId: String): List<Any?> =
        (albumsOf("c1").first { it["id"] == albumId }["refer_images"] as List<*>).map { (it as Map<*, *>)["file_url"] }

    /** The card detail as MINE's list opens it, its album tab, then the album 战斗服's page. */
    private fun openAlbum(): Pair<Activity, Intent> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val detail = Robolectric.buildActivity(CharacterCardDetailActivity::class.java, CharacterCardNavigator.detailIntent(context, "c1"))
            .also { opened += it }.setup().get()
        // The tab label is 画集, a narrow no-break space (U+202F), then the album count 2 for a1 and
        // a2; the text must match exactly.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画集\u202F2") })
        Screen.click("画集\u202F2")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("战斗服") })
        Screen.click("战斗服")
        // Clicking the album starts another activity, so the test waits for the start and checks
        // its target class before building that activity itself.
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(CharacterCardAlbumDetailActivity::class.java.name, intent.component!!.className)
        // Hides the card detail's window, so the screen holds only the album page, as it would
        // with that page on top.
        detail.window.decorView.visibility = View.INVISIBLE
        val album = Robolectric.buildActivity(CharacterCardAlbumDetailActivity::class.java, intent).also { opened += it }.setup().get()
        // 3张 is a1's image count (i1, i2, i3) and marks the page as loaded.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("3张") })
        return album to intent
    }

    /** 更多 → 添加图片 → 从其他角色卡添加 → the card 月见 → its images in the image picker. */
    private fun pickFromOtherCard() {
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("添加图片") })
        Screen.click("添加图片")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从其他角色卡添加") })
        Screen.click("从其他角色卡添加")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("月见") })
        Screen.click("月见")
        // Lets the card choice apply before confirming; clickLast takes the last 确定 on screen.
        Screen.idleUntil()
        Screen.clickLast("确定")
        // The picker counts as open once it shows its title 选择图片 and c2's album 私服.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择图片") && Screen.shows("私服") })
    }

    @Test
    fun imagesOfAnotherCardAreAddedToTheAlbum() {
        openAlbum()
        pickFromOtherCard()
        // Cell 1 in reading order is c2's second image, j2, as the sent refer_image_id below
        // confirms.
        imageCells()[1].invoke()
        // The confirm button carries the selection count, so it reads 确定(1) after one pick.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(1)") })
        Screen.click("确定(1)")
        // Waits until a request ending in album_image/edit is recorded before awaitRequest reads
        // its JSON body.
        assertTrue(Screen.idleUntil { sent("album_image/edit") })
        val sent = StubServer.awaitRequest("/napp/account/character_setting/album_image/edit").json
        assertEquals("a1", sent["album_id"])
        // Only the chosen image is sent, by its id j2 under refer_image_id.
        assertEquals(listOf("j2"), (sent["refer_images"] as List<*>).map { (it as Map<*, *>)["refer_image_id"] })
        // The server appends j2 after a1's own three images, so the stored order is i1, i2, i3,
        // j2.
        assertEquals(listOf("i1", "i2", "i3", "j2").map { "https://img.example/$it.png" }, imagesOf("a1"))
        // The count moves from 3张 to 4张 and the picker has closed.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("4张") && !Screen.shows("选择图片") })
        assertEquals("已添加到画集", ShadowToast.getTextOfLatestToast())
    }

    /** 更多 → 添加图片 → the image source [choice]: the activity it starts for a result. */
    private fun startAddFrom(album: Activity, choice: String): Intent {
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("添加图片") })
        Screen.click("添加图片")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(choice) })
        Screen.click(choice)
        // Each source is a separate activity started for a result; its intent is taken off the
        // shadow so the test can answer it with receiveResult.
        assertTrue(Screen.idleUntil { shadowOf(album).peekNextStartedActivityForResult() != null })
        return shadowOf(album).nextStartedActivityForResult.intent
    }

    @Test
    fun aPhotoFromThePhonesAlbumIsUploadedIntoTheAlbum() {
        val (album, _) = openAlbum()
        val picker = startAddFrom(album, "从手机相册添加")
        assertEquals("com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity", picker.component!!.className)
        // Writes the decoded bytes to photo.png in the cache dir, so the picked path points at a
        // file that exists.
        val png = File(album.cacheDir, "photo.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        // The result travels under the extra _result, and its path is the file just written.
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))
        assertTrue(Screen.dump(), Screen.idleUntil { sent("album_image/edit") })
        val sent = StubServer.awaitRequest("/napp/account/character_setting/album_image/edit").json
        assertEquals("a1", sent["album_id"])
        val url = imagesOf("a1").last() as String
        // An uploaded file gets a URL under the server's uploads path, unlike the seeded images,
        // so the new last entry is the upload.
        assertTrue(url, url.startsWith("https://img.example/uploads/"))
        assertEquals(4, imagesOf("a1").size)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("4张") })
        // This path ends with the toast 上传成功, while the add from another card ends with 已添加到画集.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBoughtArtworkIsAddedToTheAlbum() {
        val (album, _) = openAlbum()
        val selector = startAddFrom(album, "从已购稿件添加")
        assertEquals("com.netease.huajia.artworks.ui.OrderFileSelectorActivity", selector.component!!.className)
        // A bought order file f9 whose URL follows the same img.example pattern, so the album's
        // new URL can be checked by id.
        val file = OrderFileWithOrderInfo("f9", "art.png", "https://img.example/f9.png", "image/png", 2048, 1700000000, 2, "o1", "t1")
        shadowOf(album).receiveResult(
            selector, Activity.RESULT_OK, Intent().putExtra("_result", ArtworkNavigator.OrderFileSelectorResult(listOf(file), isWatermarkSelected = false)),
        )
        assertTrue(Screen.dump(), Screen.idleUntil { sent("album_image/edit") })
        val sent = StubServer.awaitRequest("/napp/account/character_setting/album_image/edit").json
        assertEquals("a1", sent["album_id"])
        // Bought files are sent under order_work_id, not refer_image_id as in the add from another
        // card.
        assertEquals(listOf("f9"), (sent["refer_images"] as List<*>).map { (it as Map<*, *>)["order_work_id"] })
        // f9's URL is appended after a1's three images, giving 4张 below.
        assertEquals(listOf("i1", "i2", "i3", "f9").map { "https://img.example/$it.png" }, imagesOf("a1"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("4张") })
    }

    @Test
    fun aRefusedAddKeepsThePickerWithItsSelection() {
        openAlbum()
        pickFromOtherCard()
        imageCells()[0].invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(1)") })
        // The album deleted meanwhile: the server's words, the picker stays with its choice.
        StubServer.store.update(CharacterCardRoutes.CARDS, "c1", mapOf("albums" to albumsOf("c1").drop(1)))
        Screen.click("确定(1)")
        assertTrue(Screen.idleUntil { sent("album_image/edit") })
        // Waits for the toast text itself, because the refusal arrives asynchronously after the
        // request.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "画集已删除" })
        // The picker's title and the still-counted 确定(1) show that the selection survived the
        // refusal.
        assertTrue(Screen.dump(), Screen.shows("选择图片") && Screen.shows("确定(1)"))
    }

    @Test
    fun theAlbumIsDeletedFromItsMenu() {
        val (album, _) = openAlbum()
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("删除画集") })
        Screen.click("删除画集")
        // Deleting first asks for confirmation with this warning; 删除 on that dialog confirms.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("删除后画集中的图片将无法恢复") })
        Screen.click("删除")
        // Only a1's id is sent, inside a list under album_ids.
        assertEquals(listOf("a1"), StubServer.awaitRequest("/napp/account/character_setting/album/delete").json["album_ids"])
        // The store keeps a2 alone in c1.
        assertEquals(listOf("a2"), albumsOf("c1").map { it["id"] })
        // Once the album is deleted, its page finishes itself.
        assertTrue(Screen.idleUntil { album.isFinishing })
    }

    /**
     * True once any recorded request's path ends with path; it is the wait condition used before
     * awaitRequest reads the body.
     */
    private fun sent(path: String) = StubServer.requests.any { it.path.endsWith(path) }

    /** The image picker's cells (clickables without text between its title and its confirm button), in reading order. */
    private fun imageCells(): List<() -> Unit> {
        // Walks every window Screen.windows returns, not one activity's decor view, then the
        // unmerged semantics of each Compose root among their views, so nested clickables stay
        // separate nodes.
        val nodes = Screen.windows().flatMap { all(it) }.filterIsInstance<ViewRootForTest>().flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }
        // The title's bounds give the grid's top edge and the confirm bar's bounds its bottom;
        // first throws if either text is absent.
        val title = nodes.first { textsOf(it).contains("选择图片") }.boundsInRoot
        val bar = nodes.first { textsOf(it).any { t -> t.startsWith("确定(") } }.boundsInRoot
        return nodes.filter {
            // A node counts as a cell only if it is clickable, lies strictly between the two edges
            // and has no text anywhere in its subtree, which drops labelled entries such as the
            // album 私服.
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
     * Depth-first and node before children, so the list starts with the node itself.
     */
    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }

    /**
     * Pre-order list of a view and every descendant; a view that is not a ViewGroup yields only
     * itself.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
