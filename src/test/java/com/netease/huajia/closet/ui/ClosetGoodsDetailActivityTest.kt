/*
 * Robolectric tests for a closet goods item's detail and its edit screen, run against StubServer.
 * setUp seeds users "7" and "9" and logs in as "7", and each test seeds its own closet and goods
 * through closet() and goods(). Activities are never started by the system. next() takes the
 * intent an activity tried to start from its shadow, and open() builds the target activity from
 * that intent. Because of this, results travel back only when a test calls receiveResult itself.
 * The assertions check what Screen shows, what StubServer received and what its store holds, and
 * tearDown destroys every controller listed in opened.
 */
package com.netease.huajia.closet.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import app.route.ClosetRouter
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
import org.robolectric.shadows.ShadowToast
import app.media2.LocalMedia
import app.media2.MediaManagement
import app.media3.FileType
import ordertype.OrderType
import java.io.File
import android.os.Looper
import java.time.Duration
import java.util.Base64
import stubserver.StubServer
import stubserver.routes.ClosetRoutes
import stubserver.routes.ProfileRoutes

/** A closet goods item's detail, opened from a goods tile of its closet's detail, and its edit, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClosetGoodsDetailActivityTest {

    /**
     * Every controller that open() builds is added here, so tearDown can pause, stop and destroy
     * each one in the order it was opened.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()
    /**
     * A getter rather than a stored value, so it returns the Robolectric application of the test
     * that is running.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Set by openGoodsFromItsCloset to the intent the goods tile produced, so a test can open the
     * same detail again later, for example after the closet turns private.
     */
    private lateinit var tileIntent: Intent

    @Before
    fun setUp() {
        // StubServer is started before anything is inserted into its store.
        StubServer.start()
        // User "7" is the one logged in below; its "sid" matches the session's sid.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // User "9" owns the closet that the other-user test uses.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "9", "sid" to "sid-9", "name" to "藏家九", "avatar" to ""))
        // Every test in this class runs as user "7" unless it seeds data owned by someone else.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Controllers that were destroyed elsewhere would be destroyed twice here, but no test in
        // this file closes one early.
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        // Clearing the session keeps one test's login from carrying into the next.
        LoginManager.setSession(null)
    }

    /**
     * public is stored as public_status. The tests pass 0 for the owner's own closet and 1 for
     * user "9"'s closet, which is later set to 0 to see the item refused.
     */
    private fun closet(id: String, uid: String, public: Int) = StubServer.store.insert(
        ClosetRoutes.CLOSETS,
        mapOf(
            "id" to id, "uid" to uid, "sort" to 1, "name" to "手办柜", "total_price" to 12800, "is_item_price_shown" to true,
            "is_total_price_shown" to true, "public_status" to public, "item_cover_images" to emptyList<Any>(),
        ),
    )

    /**
     * price is 12850 and the detail shows "128.5", so the screen shows the price divided by 100
     * (12850 / 100 = 128.5). The description is the text the tests wait for to know the detail has
     * loaded.
     */
    private fun goods(id: String, closetId: String, name: String) = StubServer.store.insert(
        ClosetRoutes.GOODS,
        mapOf(
            "id" to id, "showcase_id" to closetId, "name" to name, "price" to 12850, "description" to "二〇二三年的限定款",
            "cover_image" to mapOf("file_url" to "https://img.example/$id.png", "id" to "f-$id"), "import_from" to 3, "artist_name" to "小店",
        ),
    )

    /**
     * setup() runs the activity through create, start and resume, so its content is composed
     * before the method returns.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    private fun next(from: Activity): Intent {
        // peekNextStartedActivity does not consume the intent, so the wait can check it again and
        // again; nextStartedActivity on the next line removes it.
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        // When nothing was started, the failure message carries the screen dump.
        return checkNotNull(shadowOf(from).nextStartedActivity) { "nothing was opened:\n${Screen.dump()}" }
    }

    /** The closet's detail, as the closet list opens it, then the goods tile named [name]. */
    private fun openGoodsFromItsCloset(closetId: String, name: String): ClosetGoodsDetailActivity {
        // An anonymous subclass of the route's base gives access to createIntent, which builds the
        // detail intent from ClosetDetailArgs.
        val contract = object : ClosetRouter.ClosetDetailActivityBase() {}
        val closet = open(ClosetDetailActivity::class.java, contract.createIntent(context, ClosetRouter.ClosetDetailArgs(closetId)))
        // The goods tile must be on screen before it can be clicked by its name.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(name) })
        Screen.click(name)
        // The intent is stored in tileIntent so a later test can reopen this detail.
        tileIntent = next(closet)
        return open(ClosetGoodsDetailActivity::class.java, tileIntent)
    }

    @Test
    fun aGoodsTileOpensItsDetailAndTheOwnerEditsIt() {
        closet("c1", "7", public = 0)
        goods("g1", "c1", "初音手办")
        val detail = openGoodsFromItsCloset("c1", "初音手办")
        // 12850 stored becomes "128.5" shown.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("二〇二三年的限定款") && Screen.shows("128.5") })
        // The detail asked StubServer for the item by the id the tile carried.
        assertEquals("g1", StubServer.awaitRequest("/napp/showcase/item/detail").param("item_id"))

        // The edit opens with the item's values, and a new name and price are sent and kept.
        Screen.click("编辑")
        // The edit intent is kept because receiveResult further down needs the same request
        // intent.
        val editIntent = next(detail)
        val edit = open(ClosetGoodsEditActivity::class.java, editIntent)
        // The edit opens filled in: "小店" is the goods item's artist_name.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("初音手办") && Screen.shows("小店") })
        Screen.type("名称", "初音未来手办")
        Screen.type("价格", "99")
        Screen.click("购买渠道")
        // The channel options appear after 购买渠道 is clicked.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("淘宝") })
        Screen.click("淘宝")
        // After 淘宝 is picked the option list closes, which shows because the other option "小红书" is
        // no longer on screen.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("淘宝") && !Screen.shows("小红书") })
        Screen.click("购买时间")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改购买时间") })
        // The dialog's 确定 is the last match on screen, so the date it offers is confirmed
        // unchanged.
        Screen.clickLast("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("修改购买时间") })
        Screen.click("完成")
        // The test waits for the request to exist before reading it.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/showcase/item/edit" } })
        val sent = StubServer.awaitRequest("/napp/showcase/item/edit").json
        assertEquals("初音未来手办", sent["name"])
        // The typed "99" is sent as 9900, the same ×100 scale as the seeded 12850 → "128.5".
        assertEquals(9900, (sent["price"] as Number).toInt())
        assertEquals("g1", sent["item_id"])
        // The picked channel is sent as a string, not as a number.
        assertEquals("3", sent["purchasing_channel"])
        // pay_date is compared in seconds: multiplied by 1000 it must not be later than now in
        // milliseconds, so the confirmed date is not in the future.
        assertTrue((sent["pay_date"] as Number).toLong() * 1000 <= System.currentTimeMillis())
        // The edit finishes only after the save has succeeded.
        assertTrue(Screen.idleUntil { edit.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // StubServer's store kept the new name.
        assertEquals("初音未来手办", StubServer.store.find(ClosetRoutes.GOODS, "g1")!!["name"])

        // The detail reloads with what was kept.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // The detail shows the new name and the price 9900 as "99".
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("初音未来手办") && Screen.shows("99") })
    }

    @Test
    fun aCoverDraggedOntoTheNextTakesItsPlaceInWhatIsSent() {
        closet("c1", "7", public = 0)
        goods("g1", "c1", "初音手办")
        // The item gets two extra pictures, "a" and "b", in that order; these become the edit's
        // two cover tiles.
        StubServer.store.update(ClosetRoutes.GOODS, "g1", mapOf("files" to listOf("a", "b").map { mapOf("file_url" to "https://img.example/$it.png", "id" to "f-$it") }))
        val detail = openGoodsFromItsCloset("c1", "初音手办")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("二〇二三年的限定款") })
        Screen.click("编辑")
        val edit = open(ClosetGoodsEditActivity::class.java, next(detail))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("初音手办") })

        // Each cover tile holds its delete mark; the first is held, then dragged onto the second.
        val root = Screen.windows().flatMap { viewsOf(it) }.filterIsInstance<ViewRootForTest>().first { it.view.rootView == edit.window.decorView }
        // Each delete mark is found by its content description. Walking up from the mark to its
        // first clickable ancestor gives the tile, and the tile's centre in root coordinates is
        // the point the drag uses.
        val tiles = nodesOf(root.semanticsOwner.unmergedRootSemanticsNode).filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("删除") }
            .map { mark -> generateSequence(mark.parent) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.boundsInRoot.center }
        // One tile per picture, so exactly 2 tiles. The dump is shown if the count differs.
        assertEquals(Screen.dump(), 2, tiles.size)
        // Dragging the first tile's centre onto the second swaps their order.
        Screen.drag(root, tiles[0], tiles[1])
        Screen.click("完成")

        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/showcase/item/edit" } })
        // Each sent file is a map, and only its public_file_url is compared.
        val sent = (StubServer.awaitRequest("/napp/showcase/item/edit").json["files"] as List<*>).map { it as Map<*, *> }
        // After the drag, "b" comes before "a" in the request.
        assertEquals(sent.toString(), listOf("https://img.example/b.png", "https://img.example/a.png"), sent.map { it["public_file_url"] })
    }

    /**
     * Depth-first: each view comes before its children, so a window's whole tree is flattened into
     * one list.
     */
    private fun viewsOf(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Pre-order walk of the unmerged semantics tree, so nodes inside merged parents, such as the
     * delete marks, are reached too.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }

    @Test
    fun theEditChecksTheNameAndAsksBeforeDroppingChanges() {
        closet("c1", "7", public = 0)
        goods("g1", "c1", "吧唧")
        val detail = openGoodsFromItsCloset("c1", "吧唧")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("二〇二三年的限定款") })
        Screen.click("编辑")
        val edit = open(ClosetGoodsEditActivity::class.java, next(detail))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("吧唧") })

        // A blank name is refused before anything is sent.
        Screen.type("名称", "")
        Screen.click("完成")
        // The blank name is refused with a toast on the client side.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写物品名称" })
        // No edit request reached StubServer.
        assertTrue(StubServer.requests.none { it.path == "/napp/showcase/item/edit" })

        // Leaving with a change asks first; going on drops it.
        edit.onBackPressedDispatcher.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认返回吗？") })
        // While the dialog is open, the edit does not finish.
        assertFalse(edit.isFinishing)
        // The dialog's 确认 is the last match on screen.
        Screen.clickLast("确认")
        assertTrue(Screen.idleUntil { edit.isFinishing })
        // Leaving discarded the change, so the stored name is still the seeded one.
        assertEquals("吧唧", StubServer.store.find(ClosetRoutes.GOODS, "g1")!!["name"])
    }

    @Test
    fun anotherUsersGoodsShowWhilePublicAndTheirEditIsRefused() {
        // A public closet owned by user "9", viewed here by user "7".
        closet("c9", "9", public = 1)
        goods("g9", "c9", "限定立牌")
        // While the closet is public, its goods detail opens for a user who is not the owner.
        val detail = openGoodsFromItsCloset("c9", "限定立牌")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("二〇二三年的限定款") })
        Screen.click("编辑")
        val edit = open(ClosetGoodsEditActivity::class.java, next(detail))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("限定立牌") })
        // Saving another user's item is attempted without changing anything.
        Screen.click("完成")
        // The refusal text comes from StubServer's response.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "展柜不存在" })
        // After a refused save, the edit stays open.
        assertFalse(edit.isFinishing)

        // Once private, the item is refused with the server's message.
        StubServer.store.update(ClosetRoutes.CLOSETS, "c9", mapOf("public_status" to 0))
        // A new detail is opened with the tile's saved intent, so it loads the item again.
        open(ClosetGoodsDetailActivity::class.java, tileIntent)
        // The private item is refused with the message from StubServer.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("物品不存在") })
    }

    @Test
    fun picturesImportedFromTheAlbumAreUploadedAndCreatedAsGoods() {
        // The closet must exist before goods can be created in it.
        closet("c1", "7", public = 0)
        // As the closet detail's album import hands them over: one goods item a picture.
        val goods = listOf("a.png", "b.png").map {
            // A small PNG is written to the cache directory for each name, so every item has a
            // real local file to upload.
            val png = File(context.cacheDir, it)
                .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
            // The LocalMedia carries the file's path, its name, its byte length and its type.
            val local = LocalMedia(png.path, it, png.length(), FileType.PNG)
            // Only the covers are set; every other field starts empty and the order type is
            // OTHERS.
            ClosetRouter.ClosetGoodsArgs.InitializedGoodsInfo(
                null, null, null, null, null, listOf(ClosetRouter.ClosetGoodsCover(MediaManagement(localMedia = local), null, null, false)),
                null, null, null, null, null, OrderType.OTHERS,
            )
        }
        val contract = object : ClosetRouter.ClosetGoodsEditActivityBase() {}
        // The create arguments carry closet "c1" and both goods, so one edit screen handles two
        // items.
        val edit = open(ClosetGoodsEditActivity::class.java, contract.createIntent(context, ClosetRouter.ClosetGoodsCreateArgs("c1", goods, true)))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("名称") })
        // Only the first item gets a name.
        Screen.type("名称", "手幅")

        // The second item has no name yet: it is chosen and refused before anything is sent.
        Screen.click("完成")
        // The refusal happens on the client, with the same toast as for a blank edit.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写物品名称" })
        // batch_create is sent only once every item has a name.
        assertTrue(StubServer.requests.none { it.path == "/napp/showcase/item/batch_create" })
        // The screen has switched to the second, unnamed item, so the first item's name is no
        // longer shown.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("手幅") })
        // Now the second item is named too.
        Screen.type("名称", "色纸")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the button takes one tap a moment
        Screen.click("完成")
        // The screen finishes only after the create succeeds.
        assertTrue(Screen.dump(), Screen.idleUntil { edit.isFinishing })
        val items = StubServer.awaitRequest("/napp/showcase/item/batch_create").json["items"] as List<*>
        // The items are sent in the order they were handed over.
        assertEquals(listOf("手幅", "色纸"), items.map { (it as Map<*, *>)["name"] })
        // StubServer's store now holds both goods under "c1", in the same order.
        val kept = StubServer.store.select(ClosetRoutes.GOODS) { it["showcase_id"] == "c1" }
        assertEquals(listOf("手幅", "色纸"), kept.map { it["name"] })
        // Each cover was uploaded first, because every stored file_url points at StubServer's
        // uploads path rather than at the local file.
        assertTrue(kept.all { (it["cover_image"] as Map<*, *>)["file_url"].toString().startsWith("https://img.example/uploads/") })
    }
}
