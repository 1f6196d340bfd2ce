/*
 * Tests the signed-in author's My works pages (listing, sorting, deleting and adding tags) against
 * a stub server seeded in setUp, and also drives three view models directly with no page. setUp
 * inserts author 7's account, author and label rows, then three works: two by author 7 and one by
 * author 8. Each UI test opens My works through the MINE fragment's 接稿 entry. openSort and
 * addSceneryToTheSketch continue from there and return the activities so that tests can carry on.
 * The tests check on-screen text, toasts, the requests the server recorded, and the rows left in
 * its store. tearDown only clears the session.
 */
package com.netease.huajia.my_work

import androidx.test.core.app.ApplicationProvider
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.netease.huajia.my_work.ui.MyArtworksSortActivity
import lanvatro.LanvaTroViewModel
import app.artwork.viewer.ArtworkTagEditorViewModel
import com.netease.huajia.artworks.ui.ArtworkTagEditorActivity
import app.repository2.ConfigRepository
import app.route.ArtworkNavigator
import app.route.ArtworkNavigator.AddArtworkTagArgs
import app.route.TagSelectorScene
import app.artworks.supplement.SupplementArtworkInfoViewModel
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.core.model.artwork.ArtworkTag
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import lanvatro.ArtworkSelectionViewModel
import lanvatro.ArtworkSelectionViewModel.ManagementMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubRequest
import stubserver.StubServer
import stubserver.routes.ArtworkDetailRoutes
import stubserver.routes.ArtworkRoutes
import stubserver.routes.ArtworkTagRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.MyWorksRoutes

/** My works, opened from MINE's entry, against the stand-in's works of the signed-in author. */
@RunWith(RobolectricTestRunner::class)
class MyWorksActivityTest {

    @Before
    fun setUp() {
        // The server starts before the rows are inserted, because every page loads from these
        // rows.
        StubServer.start()
        // MINE reads this account row for sid-7; openFromMine expects to find the 接稿 entry on MINE
        // with these values.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf(
                "id" to "sid-7",
                "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "artist_auth_status" to 3, "realname_auth_status" to 0),
                "is_show_create_center" to true,
            ),
        )
        // Author rows are keyed by uid, not by the default id.
        StubServer.store.insert(ArtworkDetailRoutes.AUTHORS, mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "sid" to "sid-7"), idKey = "uid")
        // Label l1 belongs to uid 7. w1 carries it, and the listing test expects to see it in the
        // tag bar.
        StubServer.store.insert(MyWorksRoutes.LABELS, mapOf("id" to "l1", "name" to "头像", "uid" to "7"))
        work("w1", author = "7", marker = "头像稿", labels = listOf("l1"))
        work("w2", author = "7", marker = "草图")
        // w3 is author 8's work. It must never be listed, and the tag and supplement tests use it
        // to provoke the server's refusal.
        work("w3", author = "8", marker = "别人的")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** A work whose marker shows [marker] over it (the card shows no other text). */
    private fun work(id: String, author: String, marker: String, labels: List<String> = emptyList()) {
        // label_ids holds label row ids. w2 starts with an empty list, which the tag tests later
        // see become [t9].
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS,
            mapOf(
                "id" to id, "file_url" to "https://img.example/$id.png", "image_width" to 600, "image_height" to 800,
                "author_id" to author, "label_ids" to labels,
                "marker" to mapOf("title" to marker, "title_color" to "#FFFFFF", "bg_color" to "#000000"),
            ),
        )
    }

    private fun openFromMine(): MyWorksActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        // The first wait gets 20 000 ms, while MINE loads the account.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("接稿") })
        Screen.click("接稿")
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MyWorksActivity::class.java.name, intent.component!!.className)
        // The controller is not kept, so nothing destroys My works after the test.
        return Robolectric.buildActivity(MyWorksActivity::class.java, intent).setup().get()
    }

    @Test
    fun mineEntryListsTheAuthorsOwnWorksWithTheirTags() {
        openFromMine()

        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像稿") && Screen.shows("草图") })
        // A text equal to 头像 has to be present; the label supplies it, while the marker 头像稿 alone
        // would not count as that text.
        assertTrue(Screen.texts().toString(), Screen.shows("我的作品") && Screen.shows("全部") && "头像" in Screen.texts() && !Screen.shows("别人的"))
        // The latest list request, made for the 全部 tab, asks for uid 7, page 1 and no label_id.
        val first = StubServer.requests.last { it.path == "/napp/work/list/artist" }
        assertEquals(listOf("7", "1", null), listOf(first.param("uid"), first.param("page"), first.param("label_id")))
    }

    /** My works → 管理 → 作品排序: the sort page as My works started it. */
    private fun openSort(works: MyWorksActivity): MyArtworksSortActivity {
        // Both works must be loaded before 管理 is tapped, so the sort page has something to order.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("头像稿") && Screen.shows("草图") })
        Screen.click("管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品排序") })
        Screen.click("作品排序")
        assertTrue(Screen.idleUntil { shadowOf(works).peekNextStartedActivity() != null })
        // peekNextStartedActivity leaves the intent in the queue, so tests can still read it
        // later.
        val intent = shadowOf(works).peekNextStartedActivity()
        assertEquals(MyArtworksSortActivity::class.java.name, intent.component!!.className)
        val sort = Robolectric.buildActivity(MyArtworksSortActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("长按拖动排序") && Screen.shows("完成") })
        return sort
    }

    @Test
    fun sortingMovesAWorkFirstOnTheServer() {
        val works = openFromMine()
        val sort = openSort(works)

        // A long press on the first cell (头像稿), dragged onto the second (草图): the cells show only images.
        val root = sort.window.decorView.let { v -> allViews(v).filterIsInstance<ViewRootForTest>().first() }
        // The sort grid is the first node in the tree that carries collection info.
        val grid = nodes(root.semanticsOwner.unmergedRootSemanticsNode).first { it.config.getOrNull(SemanticsProperties.CollectionInfo) != null }.boundsInRoot
        // The press lands a quarter of the way across and down, and the drop lands three quarters
        // across on the same row. For example, a width of 800 gives a drag from left+200 to
        // left+600 at top+200.
        val cell = grid.width / 4
        Screen.drag(root, Offset(grid.left + cell, grid.top + cell), Offset(grid.left + 3 * cell, grid.top + cell))
        Screen.click("完成")

        // awaitRequest waits for the sort request, whose work_ids list w2 first and then w1.
        assertEquals(listOf("w2", "w1"), StubServer.awaitRequest("/napp/account/work/top").json["work_ids"])
        assertTrue(Screen.idleUntil { sort.isFinishing })
        // After saving, the sort page finishes with RESULT_OK for My works.
        assertEquals(Activity.RESULT_OK, shadowOf(sort).resultCode)
    }

    @Test
    fun leavingAMovedOrderAsksAndNotSavingClosesWithoutSending() {
        val sort = openSort(openFromMine())
        // The move is made on the view model directly, with no drag, so the order counts as
        // changed.
        ViewModelProvider(sort)[LanvaTroViewModel::class.java].move(0, 1)
        sort.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("排序已修改，是否保存？") })
        // The page stays open while the save question is showing.
        assertFalse(sort.isFinishing)
        Screen.click("不保存")
        assertTrue(Screen.idleUntil { sort.isFinishing })
        // 不保存 closes the page without sending the new order.
        assertTrue(StubServer.requests.none { it.path == "/napp/account/work/top" })
    }

    /**
     * Returns the node and all of its descendants in pre-order, without merging.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Returns views in pre-order; anything that is not a ViewGroup contributes only itself.
     */
    private fun allViews(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun deletingAsksForAChoiceThenRemovesTheChosenWorkOnTheServer() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("头像稿") })
        Screen.click("管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品排序") })
        Screen.click("删除")
        // Entering delete mode shows a counter of 0 and hides the sort entry.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 0 个") && !Screen.shows("作品排序") })

        // Nothing chosen: the page says so and nothing is sent.
        Screen.click("删除")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "暂未选择任何作品" })
        // With nothing selected, the tap only shows a toast and sends no delete request.
        assertTrue(StubServer.requests.none { it.path == "/app/v1/work/batch_del" })

        Screen.click("头像稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 1 个") })
        // The button takes one tap in half a second: let the page's clock pass the first tap.
        Screen.idleUntil(1_000)
        Screen.click("删除")
        // The confirmation text states the count, which is 1 here.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定要删除1个作品吗？") })
        Screen.click("确定")

        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("头像稿") })
        assertTrue(Screen.shows("草图"))
        // The body is form-encoded with a work_id[] pair for each chosen work, and only w1 is
        // chosen.
        assertEquals(listOf("work_id[]" to "w1"), StubRequest.parsePairs(StubServer.awaitRequest("/app/v1/work/batch_del").body))
        // The server's store no longer has w1.
        assertNull(StubServer.store.find(ArtworkRoutes.ARTWORKS, "w1"))
    }

    @Test
    fun addingTagsRefusesAWholeBatchOverTheCapAndLeavingTheModeDropsTheChoice() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The view model is used on its own, with no activity, and the cap is set by hand.
        val state = ArtworkSelectionViewModel()
        state.setManagementMode(ManagementMode.ADD_TAG)
        state.batchAddTagArtworkCountMax.value = 2

        // Three works against a cap of 2 are refused as a whole: nothing is added, not even the
        // first two, and the toast names the cap.
        state.addSelectedWorks(context, listOf("a", "b", "c"), shouldCheckIfOverMaxCount = true)
        assertEquals(emptySet<String>(), state.selectedWorkIds.value)
        assertEquals("一次最多选择 2 个作品", ShadowToast.getTextOfLatestToast())

        // Exactly as many works as the cap allows are accepted.
        state.addSelectedWorks(context, listOf("a", "b"), shouldCheckIfOverMaxCount = true)
        assertEquals(setOf("a", "b"), state.selectedWorkIds.value)
        state.setManagementMode(null)
        // Setting the mode to null clears the selection.
        assertEquals(emptySet<String>(), state.selectedWorkIds.value)
    }

    /** 管理 → 添加标签 → the work 草图 → 添加标签 → 风景 → 确定 → 确认添加: the editor (started by [works] with the intent) shows the notice. */
    private fun addSceneryToTheSketch(): Triple<MyWorksActivity, Intent, ActivityController<ArtworkTagEditorActivity>> {
        // The settings for uid 7 allow batches of up to 10 and allow editing labels.
        StubServer.store.insert(MyWorksRoutes.SETTINGS, mapOf("id" to "7", "extras" to mapOf("batch_add_label_max_count" to 10, "can_edit_label" to true)))
        // The catalog has exactly one tag, t9 风景, filed under 题材, so the editor lists only that
        // tag.
        StubServer.store.insert(ArtworkTagRoutes.CATALOG, mapOf("id" to "t9", "name" to "风景", "status" to "PASSED", "category_title" to "题材"))
        val works = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("草图") })
        Screen.click("管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("添加标签") })
        Screen.click("添加标签")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 0 个") })
        // Tapping the marker selects w2.
        Screen.click("草图")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 1 个") })
        // The clock moves on a second to get past the button's tap throttle, as in the delete
        // test.
        Screen.idleUntil(1_000)
        Screen.click("添加标签")

        assertTrue(Screen.idleUntil { shadowOf(works).peekNextStartedActivity() != null })
        // nextStartedActivity removes the intent from the queue; it is returned so a test can hand
        // the result back to My works.
        val intent = shadowOf(works).nextStartedActivity
        assertEquals(ArtworkTagEditorActivity::class.java.name, intent.component!!.className)
        // The controller is returned undestroyed; each caller destroys it once the editor has
        // finished.
        val editor = Robolectric.buildActivity(ArtworkTagEditorActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("风景") && Screen.shows("题材") })
        Screen.click("风景")
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定为 1 个作品添加标签「风景」吗？") })
        Screen.click("确认添加")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已为1个作品添加标签「风景」") })
        return Triple(works, intent, editor)
    }

    @Test
    fun addTagOpensTheTagEditorWhoseChosenTagReachesTheChosenWorks() {
        val (_, _, editor) = addSceneryToTheSketch()
        // 好的 dismisses the notice, and the editor then finishes.
        Screen.click("好的")
        assertTrue(Screen.idleUntil { editor.get().isFinishing })

        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).resultCode)
        // The editor is destroyed here, since no shared list tears it down.
        editor.destroy()
        // The work has the tag, and it joins the author's tags that my works' tag bar lists (that page's reload is not
        // read here: it waits on the grid's animated scroll, see the README).
        assertEquals(listOf("t9"), StubServer.store.find(ArtworkRoutes.ARTWORKS, "w2")!!["label_ids"])
        // t9 now also appears as one of uid 7's labels, under the name 风景.
        assertEquals("风景", StubServer.store.select(MyWorksRoutes.LABELS) { it["uid"] == "7" && it["id"] == "t9" }.single()["name"])
    }

    @Test
    fun backOnTheTagsAddedNoticeClosesTheEditorAndMyWorksLeavesTheAddMode() {
        val (works, intent, editor) = addSceneryToTheSketch()
        // The system back key, which the notice's window takes.
        val notice = Screen.windows().last()
        // A down event followed by an up event makes up one back press.
        notice.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        notice.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(Screen.dump(), Screen.idleUntil { editor.get().isFinishing })

        // Robolectric does not pass the result on by itself, so the editor's result is delivered
        // to My works by hand.
        shadowOf(works).receiveResult(intent, shadowOf(editor.get()).resultCode, shadowOf(editor.get()).resultIntent)
        editor.destroy()
        // With the result received, My works leaves add mode: the counter goes away and 管理 shows
        // again.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("已选 1 个") && Screen.shows("管理") })
    }

    @Test
    fun tagEditorKeepsOneTagForABatchAndClosesUnchangedWithNone() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val editor = ArtworkTagEditorViewModel()
        // Two works in the batch-add scene, where only one tag can be chosen at a time.
        editor.applyNavArgs(AddArtworkTagArgs(listOf("w1", "w2"), TagSelectorScene.MULTIPLE_ADD_ARTWORK_TAG))
        editor.selectTag(context, ArtworkTag("风景", "t1", null, null), true)
        editor.selectTag(context, ArtworkTag("人物", "t2", null, null), true)
        // Choosing t2 after t1 replaces t1, leaving only t2.
        assertEquals(listOf("t2"), editor.selectedTags.map { it.id })

        // No tag chosen: the screen closes reporting no change and nothing is sent.
        editor.selectTag(context, editor.selectedTags[0], false)
        val finished = runBlocking {
            // Started undispatched, the collector subscribes before handleSceneEntry runs, so it
            // cannot miss the finish event.
            val event = async(start = CoroutineStart.UNDISPATCHED) { editor.finishEvents.first() }
            editor.handleSceneEntry(context)
            event.await()
        }
        assertEquals(ArtworkTagEditorViewModel.EditResult.FinishEdit(false), finished)
        // Neither the confirmation is shown nor a batch_add request sent.
        assertTrue(!editor.confirmVisible && StubServer.requests.none { it.path == "/napp/work/label/batch_add" })
    }

    @Test
    fun tagEditorRefusalsShowTheServersWordAndTheAuditNoticeComesOnce() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val editor = ArtworkTagEditorViewModel()
        editor.applyNavArgs(AddArtworkTagArgs(listOf("w3"), TagSelectorScene.MULTIPLE_ADD_ARTWORK_TAG))

        // The first new tag sets newTagName to 水彩; the test then resets it to null.
        runBlocking { editor.addNewTag(context, "水彩") }
        assertEquals("水彩", editor.newTagName)
        editor.newTagName = null
        runBlocking { editor.addNewTag(context, "厚涂") }
        // The second new tag leaves newTagName null while 厚涂 is still selected.
        assertNull(editor.newTagName)
        assertEquals(listOf("厚涂"), editor.selectedTags.map { it.name })

        // Another author's work: the server refuses and the page says why, with no result.
        runBlocking { editor.addTagToMultipleArtworks(context) }
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "只能给自己的作品添加标签" })
        assertNull(editor.resultAlert)
        // The refusal leaves the saving flag off and w3 with no labels.
        assertTrue(!editor.saving && (StubServer.store.find(ArtworkRoutes.ARTWORKS, "w3")!!["label_ids"] as List<*>).isEmpty())
    }

    @Test
    fun supplementSubmitClosesUnchangedWithoutSendingAndShowsARefusal() {
        val events = mutableListOf<SupplementArtworkInfoViewModel.UiEvent>()
        val page = SupplementArtworkInfoViewModel()
        // With Main.immediate the collector runs inline, so every event has been appended to the
        // list by the time the assertions below read it.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { page.eventChannel.collect { events += it } }
        page.bindArtwork("w3", Media(url = "https://img.example/w3.png"), emptyList(), null, TagSelectorScene.SINGLE_ARTWORK_TAG_EDIT)

        page.submit()
        // With nothing changed, submit closes the page reporting no change and sends no edit
        // request.
        assertEquals(listOf(SupplementArtworkInfoViewModel.UiEvent.FinishPage(false)), events)
        assertTrue(StubServer.requests.none { it.path == "/napp/work/label/edit" })

        // Another author's work: the server refuses, the page says why and stays open.
        page.setArtworkTags(listOf(ArtworkTag("风景", "t9", null, null)))
        page.submit()
        // The wait covers both the second event and the end of submitting.
        assertTrue(Screen.idleUntil { events.size == 2 && !page.submittingState.value })
        assertEquals(SupplementArtworkInfoViewModel.UiEvent.Toast("只能编辑自己的作品"), events[1])
        // Cancelling the scope stops the collector, which would otherwise outlive the test.
        scope.cancel()
    }

    @Test
    fun supplementSubmitSendsARemovedLinkedProductAsAnEmptyId() {
        val page = SupplementArtworkInfoViewModel()
        val product = ArtworkNavigator.SelectedLinkedProduct("g1", "商品", null, null)
        page.bindArtwork("w1", Media(url = "https://img.example/w1.png"), emptyList(), product, TagSelectorScene.SINGLE_ARTWORK_TAG_EDIT)

        // Clearing the bound product g1 makes submit send an empty relate_goods_id instead of
        // leaving the field out.
        page.clearLinkedProduct()
        page.submit()
        assertEquals("", StubServer.awaitRequest("/napp/work/label/edit").json["relate_goods_id"])
    }
}
