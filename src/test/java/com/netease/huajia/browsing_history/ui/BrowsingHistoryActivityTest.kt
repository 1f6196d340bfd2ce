/*
 * Checks the browsing history screen reached through the MINE tab's menu, against users, goods,
 * commissions, artists and browse records seeded in StubServer. setUp must start the server, seed
 * data, sign in as user 7 and fetch the config before any screen is built. openFromMine goes
 * through HomeMineViewModel, so the activity under test is built from the intent MINE itself
 * starts. Browses by user 10 are seeded in several tests and must never show. tearDown clears the
 * session so later tests start signed out.
 */
package com.netease.huajia.browsing_history.ui

import androidx.lifecycle.ViewModelProvider
import app.history.BrowsingHistoryViewModel
import app.history.HistoryTab
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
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
import stubserver.StubServer
import stubserver.routes.ArtistRoutes
import stubserver.routes.BrowsingHistoryRoutes
import stubserver.routes.CommissionRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes

/** The browsing history as the MINE tab's entry opens it, against the stand-in's recorded browses. */
@RunWith(RobolectricTestRunner::class)
class BrowsingHistoryActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "买家七", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "sid" to "sid-10", "name" to "路人十", "avatar" to ""))
        goods("g1", "Q版头像")
        goods("g2", "半身立绘")
        goods("g3", "全身立绘")
        // Signs in as user 7, whose sid matches the seeded profile, so every history request is
        // answered for user 7.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Seeds a goods record whose cover URL is built from its id, for example g1 gives a cover
     * ending in g1.png.
     */
    private fun goods(id: String, name: String) {
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf("id" to id, "name" to name, "price" to 8000L, "cover_image" to mapOf("file_url" to "https://img.example/$id.png")),
        )
    }

    /**
     * The record id joins uid and target, so each user and target pair gets one id; kind chooses
     * the tab the browse belongs to, and time orders the list.
     */
    private fun browse(uid: String, goodsId: String, time: Long, kind: String = "goods") {
        StubServer.store.insert(
            BrowsingHistoryRoutes.BROWSES,
            mapOf("id" to "$uid/$goodsId", "uid" to uid, "kind" to kind, "target" to goodsId, "time" to time),
        )
    }

    /**
     * Shows MINE, asks its view model to navigate to the browsing history item, takes the intent
     * MINE started and builds the activity from it, so the test fails if MINE launches any other
     * screen.
     */
    private fun openFromMine(): BrowsingHistoryActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        // Gives the fragment a short wait to settle before its host's view model is fetched.
        Screen.idleUntil(300)
        // Blocks until navigate returns, so the activity start is queued before the wait below.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.BROWSING_HISTORY) }
        // peek leaves the intent queued so nextStartedActivity can take it on the next line.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(BrowsingHistoryActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(BrowsingHistoryActivity::class.java, intent).setup().get()
    }

    @Test
    fun mineEntryShowsTheUsersBrowsedGoodsNewestFirstAndOpensOne() {
        // User 7's g2 has the larger time, so it must be listed above g1; user 10's g3 is newer
        // still but belongs to another user.
        browse("7", "g1", 1_700_000_000L)
        browse("7", "g2", 1_700_000_500L)
        browse("10", "g3", 1_700_000_900L)
        val activity = openFromMine()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") && Screen.shows("半身立绘") })
        val texts = Screen.texts()
        // Compares first positions in the screen's texts top to bottom: the g2 name must come
        // before the g1 name, newest first.
        assertTrue(texts.toString(), texts.indexOfFirst { it.contains("半身立绘") } < texts.indexOfFirst { it.contains("Q版头像") })
        // Another user's browse is not the signed-in user's history.
        assertFalse(Screen.shows("全身立绘"))
        // The first page is requested as page 1.
        assertEquals("1", StubServer.awaitRequest("/napp/account/browsing_histories").query["page"])

        Screen.click("Q版头像")
        val detail = checkNotNull(shadowOf(activity).nextStartedActivity) { "the product opened nothing" }
        assertEquals("com.netease.huajia.product_detail.ui.ProductDetailActivity", detail.component!!.className)
    }

    @Test
    fun noBrowseShowsTheEmptyList() {
        // Only user 10 browsed anything, so signed-in user 7 has an empty history and the empty
        // text shows.
        browse("10", "g3", 1_700_000_900L)
        openFromMine()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂无浏览记录") })
        assertFalse(Screen.shows("全身立绘"))
    }

    @Test
    fun commissionTabShowsTheBrowsedCommissions() {
        // A commission that browse target 41 resolves to; its user map carries a null
        // realname_auth_status.
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf(
                "id" to "41", "title" to "立绘企划", "description" to "", "deadline" to 1_900_000_000,
                "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to "1", "name" to "立绘"),
                "user" to mapOf("realname_auth_status" to null),
            ),
        )
        browse("7", "41", 1_700_000_000L, kind = "commission")
        val activity = openFromMine()

        // The tab row's tap sets the view model's selection; set it the same way.
        val viewModel = ViewModelProvider(activity)[BrowsingHistoryViewModel::class.java]
        // Chosen from the view model's own categories by HistoryTab id, so the selection is the
        // same object the tab row would set.
        viewModel.selectedCategory = viewModel.categories.value.first { it.id == HistoryTab.COMMISSION.id }

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立绘企划") })
        // The commission tab loads from its own path, again starting at page 1.
        assertEquals("1", StubServer.awaitRequest("/napp/account/browsing_histories/commission").query["page"])
    }

    @Test
    fun artistTabOpensTheBrowsedArtistsPage() {
        StubServer.store.insert(ArtistRoutes.ARTISTS, mapOf("uid" to "11", "name" to "画师十一", "avatar" to ""))
        // The artist is browsed by uid 11, which is also the id the opened detail must carry.
        browse("7", "11", 1_700_000_000L, kind = "artist")
        val activity = openFromMine()

        val viewModel = ViewModelProvider(activity)[BrowsingHistoryViewModel::class.java]
        viewModel.selectedCategory = viewModel.categories.value.first { it.id == HistoryTab.ARTIST.id }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师十一") })

        Screen.click("画师十一")
        val detail = checkNotNull(shadowOf(activity).nextStartedActivity) { "the artist opened nothing" }
        assertEquals("com.netease.huajia.user_detail.ui.UserDetailActivity", detail.component!!.className)
        // UserDetailActivity gets its arguments as a parcelable under _arg, holding the artist's
        // uid and the page that opened it.
        assertEquals("11", detail.getParcelableExtra<UserDetailRouter.Args>("_arg")!!.userId)
        assertEquals(UserDetailRouter.FromPage.BROWSING_HISTORY, detail.getParcelableExtra<UserDetailRouter.Args>("_arg")!!.fromPage)
    }
}
