/*
 * Tests MINE's 画集 page. setUp starts StubServer, pauses the choreographer, turns the entry on in
 * the app config and stores five files. Each test signs in through signIn as a painter or not,
 * then openFromMine taps the entry and builds the started activity into page. The viewer tests
 * walk Compose semantics trees (semantics, nodes) to tap a tile or the more button. They then hand
 * the viewer's result back to the page with receiveResult and check the reload. tearDown clears
 * the session before destroying page and viewer.
 */
package com.netease.huajia.artworks.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.viewpager.widget.ViewPager
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.route.ArtworkNavigator
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.ViewModelProvider
import app.router.HomeMineViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.CommonRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.OrderFileRoutes

/** MINE's 画集 (the order files of the user's sold and bought orders), against the stand-in's order files. */
@RunWith(RobolectricTestRunner::class)
class OrderFilesActivityTest {

    @Before
    fun setUp() {
        // Started before any store write below, since every fixture goes into StubServer's store.
        StubServer.start()
        // The list footer's spinner animates without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // The app config turns MINE's 画集 entry on.
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config")["my_buying"] = mapOf("perm" to true)
        // Delivered in January, March and May 2024 on the user's sales, the May one not final.
        file("f1", 1_705_000_000, seller = "9", buyer = "5")
        file("f2", 1_710_000_000, seller = "9", buyer = "5")
        // f3 is the only non-final sale of uid 9. So the painter's tabs count 全部(3) and 终稿(2).
        file("f3", 1_715_000_000, seller = "9", buyer = "5", final = false)
        // Another seller's sale (June 2023) and the user's own purchase (April 2022).
        file("f4", 1_686_000_000, seller = "7", buyer = "5")
        // f5 is the only file uid 9 bought, and the non-painter page lists just this one: 全部(1).
        file("f5", 1_650_000_000, seller = "7", buyer = "9", final = false)
    }

    @After
    fun tearDown() {
        Screen.closeShown()
        LoginManager.setSession(null)
        // Both controllers are nullable because not every test opens a page or a viewer. Safe
        // calls skip whichever is missing.
        page?.pause()?.stop()?.destroy()
        viewer?.pause()?.stop()?.destroy()
    }

    private var viewer: ActivityController<ArtworkImageViewerActivity>? = null

    private var page: ActivityController<OrderFilesActivity>? = null

    /**
     * Remembered so openFromMine can wait for the account payload to carry this same flag.
     */
    private var painter = false

    private fun signIn(painter: Boolean) {
        this.painter = painter
        // is_show_create_center carries the painter flag. Together with uid 9 it decides which
        // tabs the page shows.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "artist_auth_status" to 3, "realname_auth_status" to 0, "name" to "画师九", "avatar" to ""), "is_show_create_center" to painter),
        )
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        // The config is fetched only after the session is set, so it is loaded under the signed-in
        // user.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    /**
     * The file's name and URL come from its id, which is how the viewer test recognises f2 by its
     * URL.
     */
    private fun file(id: String, time: Long, seller: String, buyer: String, final: Boolean = true) {
        StubServer.store.insert(OrderFileRoutes.FILES, mapOf(
            "id" to id, "file_name" to "$id.png", "file_url" to "https://img.example/$id.png", "file_type" to "image/png",
            "file_size" to 1024, "add_time" to time, "order_type" to 1, "order_id" to "o-$id", "target_id" to "t-$id",
            "seller_uid" to seller, "buyer_uid" to buyer, "is_final" to final,
        ))
    }

    /** MINE's page, its 画集 entry tapped, then the page it starts. */
    private fun openFromMine(): OrderFilesActivity {
        // showFragment gives back the hosting activity. Both the view model lookup and shadowOf
        // below use that host.
        val host = Screen.showFragment(MineRouter.createFragment())
        // The entry passes the painter flag of the account payload: tapped once this account's payload replaced the kept one.
        val mine = ViewModelProvider(host)[HomeMineViewModel::class.java]
        // The page gets 20 s for its first load. The wait covers both the entry's text and the
        // payload flag.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("画集") && mine.accountPayload.value?.showPainterCenter == painter })
        Screen.click("画集")
        // peekNextStartedActivity leaves the queue as it is. The next line's nextStartedActivity
        // then takes the intent off it.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(OrderFilesActivity::class.java.name, intent.component!!.className)
        // Kept in page so tearDown destroys it.
        page = Robolectric.buildActivity(OrderFilesActivity::class.java, intent).setup()
        return page!!.get()
    }

    @Test
    fun aPaintersEntryOpensTheirSoldFilesByMonthWithTheirCounts() {
        signIn(painter = true)
        openFromMine()

        // 全部(3) counts f1, f2 and f3. 终稿(2) drops the non-final f3. f4 and f5 are not this user's
        // sales.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全部(3)") && Screen.shows("终稿(2)") })
        assertTrue(Screen.shows("创作的稿件") && Screen.shows("购买的稿件"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("2024-05") && Screen.shows("2024-03") && Screen.shows("2024-01") })
        // Each month title groups a single file here, hence the 1张 count.
        assertTrue(Screen.shows("1张"))
        assertFalse("another seller's file shows", Screen.shows("2023-06"))
        assertTrue(StubServer.requests.any { it.path == "/napp/account/my_selling_total/list" && it.param("is_only_final") == "false" })
    }

    @Test
    fun withoutThePainterCenterOnlyTheBoughtFilesShow() {
        signIn(painter = false)
        openFromMine()

        // Only f5's month shows, and the count 全部(1) is the bought list's.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("2022-04") && Screen.shows("全部(1)") })
        assertTrue(Screen.shows("购买的稿件"))
        assertFalse(Screen.shows("创作的稿件"))
        // (No check of the requests: a sold-files page of the test before, destroyed, may still have one in flight.)
        assertFalse(Screen.shows("2024-01"))
    }

    @Test
    fun theFinalTabAsksForAndListsTheFinalFilesOnly() {
        signIn(painter = true)
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("终稿(2)") && Screen.shows("2024-05") })

        Screen.click("终稿(2)")
        // f3 is the only non-final file, so its month is the one that vanishes on the final tab.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("2024-05") })
        assertTrue(Screen.shows("2024-03") && Screen.shows("2024-01"))
        assertTrue(StubServer.requests.any { it.path == "/napp/account/my_selling_total/list" && it.param("is_only_final") == "true" })
    }

    /**
     * Pre-order walk: each node comes before its children, so list indexes follow the order of the
     * tree.
     */
    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun semantics(): List<SemanticsNode> {
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // Walks every window's view tree, keeps the Compose roots and flattens their unmerged
        // semantics. A tile's own node then stays separate from the text inside it.
        return Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** A painter's 画集 from MINE, the file f2 (the grid's tile under 2024-03) tapped: the page and the intent it started. */
    private fun tapF2(): Pair<OrderFilesActivity, Intent> {
        signIn(painter = true)
        val files = openFromMine()
        // Waits for all three months, so the tile found under f2's month is really in place.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("2024-05") && Screen.shows("2024-03") && Screen.shows("2024-01") })
        // f2, the second of f3, f2, f1.
        return files to tapFirstTileUnder(files, "2024-03")
    }

    /** Taps the grid's first tile (no text of its own) after the month [title]: the intent it started, the viewer's. */
    private fun tapFirstTileUnder(files: OrderFilesActivity, title: String): Intent {
        val all = semantics()
        // indexOfFirst gives -1 when no node has the title. The drop on the next line then throws,
        // so a missing month fails loudly.
        val month = all.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == title } == true }
        // The first clickable node after the title whose whole subtree has no text, which is the
        // grid tile and not a labelled button.
        val tile = all.drop(month).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).none { it.config.getOrNull(SemanticsProperties.Text) != null } }
        // Runs the OnClick semantics action directly instead of a touch.
        tile.config[SemanticsActions.OnClick].action?.invoke()

        // Taking the intent off the page's queue means a later receiveResult can be matched
        // against it.
        val intent = checkNotNull(shadowOf(files).nextStartedActivity) { "the tap started nothing" }
        assertEquals(ArtworkImageViewerActivity::class.java.name, intent.component!!.className)
        return intent
    }

    @Test
    fun aTappedFileOpensTheViewerOnThatImage() {
        val (_, intent) = tapF2()
        val args = ActivityNavigator.getBinderArgs<ArtworkNavigator.ImageViewerArgs>(intent)!!
        // false because the file came from the sold tab. The bought-tab test asserts true.
        assertFalse(args.isArtworkBought)
        // The files are listed f3, f2, f1, so initialPosition 1 points at f2's URL.
        assertEquals("https://img.example/f2.png", args.viewerArgs.imageList[args.viewerArgs.initialPosition].url)
        viewer = Robolectric.buildActivity(ArtworkImageViewerActivity::class.java, intent).setup()
        // The top bar counts the page once the enter fade is done.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("2\u202f/\u202f3") })
        // ViewPager indexes from zero, so item 1 is page 2 of 3.
        assertEquals(1, viewer!!.get().findViewById<ViewPager>(com.netease.huajia.R.id.view_pager_images)!!.currentItem)
    }

    @Test
    fun theViewersDeleteHidesTheSoldFileAndTheListReloadsWithoutIt() {
        val (files, intent) = tapF2()
        viewer = Robolectric.buildActivity(ArtworkImageViewerActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("2\u202f/\u202f3") })

        // The top bar's last icon (the more button) opens the menu; its delete entry asks first.
        semantics().last { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }
            .config[SemanticsActions.OnClick].action?.invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("删除稿件") })
        Screen.click("删除稿件")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定要删除该稿件吗？") })
        Screen.click("确定")

        // The server marks the sale hidden on the seller's side, so the store is polled rather
        // than the screen.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.find(OrderFileRoutes.FILES, "f2")?.get("seller_hidden") == true })
        val posted = StubServer.requests.single { it.path == "/napp/account/my_selling/setting/update" }
        // Hiding sends visible_status "2". single also fails if the update was posted more than
        // once.
        assertEquals("2", posted.param("visible_status"))
        // With f2 gone, the counter drops from 3 to 2 pages.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("2\u202f/\u202f2") })

        // Back hands the 画集 a "changed" result: its tab reloads without f2 (the only file of 2024-03).
        viewer!!.get().onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(viewer!!.get()).resultCode)
        // Delivering the viewer's result to the page is what triggers the reload checked next.
        shadowOf(files).receiveResult(intent, Activity.RESULT_OK, shadowOf(viewer!!.get()).resultIntent)
        // 全部 drops from 3 to 2, and f2's month disappears because f2 was its only file.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全部(2)") && !Screen.shows("2024-03") })
        assertTrue(Screen.shows("2024-05") && Screen.shows("2024-01"))
    }

    @Test
    fun theBoughtTabsViewerHidesTheBoughtFileOnTheBuyersSideAndClosesOnItsLastImage() {
        signIn(painter = false)
        val files = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("2022-04") && Screen.shows("全部(1)") })
        val intent = tapFirstTileUnder(files, "2022-04")
        // Opened from the bought tab, so the viewer's args carry isArtworkBought = true.
        assertTrue(ActivityNavigator.getBinderArgs<ArtworkNavigator.ImageViewerArgs>(intent)!!.isArtworkBought)
        viewer = Robolectric.buildActivity(ArtworkImageViewerActivity::class.java, intent).setup()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("1\u202f/\u202f1") })
        semantics().last { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }
            .config[SemanticsActions.OnClick].action?.invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("删除稿件") })
        Screen.click("删除稿件")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定要删除该稿件吗？") })
        Screen.click("确定")

        // The buyer's side is asked, not the seller's; its only image gone, the viewer closes with a "changed" result.
        assertTrue(Screen.dump(), Screen.idleUntil { viewer!!.get().isFinishing })
        // The bought file is hidden through the my_buying update, also with visible_status "2".
        assertEquals("2", StubServer.requests.single { it.path == "/napp/account/my_buying/setting/update" }.param("visible_status"))
        assertFalse(StubServer.requests.any { it.path == "/napp/account/my_selling/setting/update" })
        // The store marks f5 with buyer_hidden, the buyer's side.
        assertEquals(true, StubServer.store.find(OrderFileRoutes.FILES, "f5")?.get("buyer_hidden"))
        assertEquals(Activity.RESULT_OK, shadowOf(viewer!!.get()).resultCode)
        shadowOf(files).receiveResult(intent, Activity.RESULT_OK, shadowOf(viewer!!.get()).resultIntent)
        // The reload leaves the bought list empty: 全部(0), and f5's month title is gone.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全部(0)") && !Screen.shows("2022-04") })
    }
}
