package com.netease.huajia.my_work

import androidx.test.core.app.ApplicationProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import lanvatro.ArtworkSelectionViewModel
import lanvatro.ArtworkSelectionViewModel.ManagementMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubRequest
import stubserver.StubServer
import stubserver.routes.ArtworkDetailRoutes
import stubserver.routes.ArtworkRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.MyWorksRoutes

/** My works, opened from MINE's entry, against the stand-in's works of the signed-in author. */
@RunWith(RobolectricTestRunner::class)
class MyWorksActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf(
                "id" to "sid-7",
                "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "artist_auth_status" to 3, "realname_auth_status" to 0),
                "is_show_create_center" to true,
            ),
        )
        StubServer.store.insert(ArtworkDetailRoutes.AUTHORS, mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "sid" to "sid-7"), idKey = "uid")
        StubServer.store.insert(MyWorksRoutes.LABELS, mapOf("id" to "l1", "name" to "头像", "uid" to "7"))
        work("w1", author = "7", marker = "头像稿", labels = listOf("l1"))
        work("w2", author = "7", marker = "草图")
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
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("接稿") })
        Screen.click("接稿")
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MyWorksActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MyWorksActivity::class.java, intent).setup().get()
    }

    @Test
    fun mineEntryListsTheAuthorsOwnWorksWithTheirTags() {
        openFromMine()

        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像稿") && Screen.shows("草图") })
        assertTrue(Screen.texts().toString(), Screen.shows("我的作品") && Screen.shows("全部") && "头像" in Screen.texts() && !Screen.shows("别人的"))
        val first = StubServer.requests.last { it.path == "/napp/work/list/artist" }
        assertEquals(listOf("7", "1", null), listOf(first.param("uid"), first.param("page"), first.param("label_id")))
    }

    @Test
    fun deletingAsksForAChoiceThenRemovesTheChosenWorkOnTheServer() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("头像稿") })
        Screen.click("管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品排序") })
        Screen.click("删除")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 0 个") && !Screen.shows("作品排序") })

        // Nothing chosen: the page says so and nothing is sent.
        Screen.click("删除")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "暂未选择任何作品" })
        assertTrue(StubServer.requests.none { it.path == "/app/v1/work/batch_del" })

        Screen.click("头像稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 1 个") })
        // The button takes one tap in half a second: let the page's clock pass the first tap.
        Screen.idleUntil(1_000)
        Screen.click("删除")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定要删除1个作品吗？") })
        Screen.click("确定")

        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("头像稿") })
        assertTrue(Screen.shows("草图"))
        assertEquals(listOf("work_id[]" to "w1"), StubRequest.parsePairs(StubServer.awaitRequest("/app/v1/work/batch_del").body))
        assertNull(StubServer.store.find(ArtworkRoutes.ARTWORKS, "w1"))
    }

    @Test
    fun addingTagsRefusesAWholeBatchOverTheCapAndLeavingTheModeDropsTheChoice() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val state = ArtworkSelectionViewModel()
        state.setManagementMode(ManagementMode.ADD_TAG)
        state.batchAddTagArtworkCountMax.value = 2

        state.addSelectedWorks(context, listOf("a", "b", "c"), shouldCheckIfOverMaxCount = true)
        assertEquals(emptySet<String>(), state.selectedWorkIds.value)
        assertEquals("一次最多选择 2 个作品", ShadowToast.getTextOfLatestToast())

        state.addSelectedWorks(context, listOf("a", "b"), shouldCheckIfOverMaxCount = true)
        assertEquals(setOf("a", "b"), state.selectedWorkIds.value)
        state.setManagementMode(null)
        assertEquals(emptySet<String>(), state.selectedWorkIds.value)
    }
}
