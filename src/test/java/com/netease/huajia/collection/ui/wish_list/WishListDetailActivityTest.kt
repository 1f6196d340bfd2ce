/*
 * Robolectric tests of MINE's 心愿单 entry and WishListDetailActivity. setUp seeds goods 51 and 52 in
 * sid-7's wish list and 53 in sid-8's, and signs in as sid-7. openFromMine shows MINE in a
 * fragment host, taps the entry, checks that the started intent names WishListDetailActivity and
 * launches it into page. The tests check that only the user's goods are listed and that removing a
 * selected item deletes only its row from the store. tearDown clears the session, closes the host
 * and destroys the page.
 */
package com.netease.huajia.collection.ui.wish_list

import android.os.Looper
import androidx.activity.viewModels
import collection.vm.WishListDetailViewModel
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CollectedFolderDetailRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductRoutes

/** MINE's 心愿单 entry and the wish list page it opens, against the stand-in's wish-list goods. */
@RunWith(RobolectricTestRunner::class)
class WishListDetailActivityTest {

    @Before
    fun setUp() {
        // The grid's footer turns its spinner without end after a reload: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        goods("51", "Q版头像约稿")
        goods("52", "半身立绘")
        goods("53", "别人的心愿")
        desire("sid-7", "51")
        desire("sid-7", "52")
        // Goods 53 belongs to sid-8's wish list, so it must never show for sid-7.
        desire("sid-8", "53")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        Screen.closeShown()
        page?.pause()?.stop()?.destroy()
    }

    private fun goods(id: String, name: String) = StubServer.store.insert(
        ProductRoutes.GOODS,
        mapOf("id" to id, "name" to name, "price" to 5000L, "user" to null, "cover_image" to mapOf("file_url" to "https://img.example/$id.png")),
    )

    /**
     * Wish-list rows are keyed "sid/goodsId", so sid-7's goods 52 is found under "sid-7/52".
     */
    private fun desire(sid: String, goodsId: String) =
        StubServer.store.insert(CollectedFolderDetailRoutes.DESIRE_GOODS, mapOf("id" to "$sid/$goodsId", "sid" to sid, "goods_id" to goodsId))

    /**
     * Null until openFromMine launches the page, so tearDown skips it when a test fails earlier.
     */
    private var page: ActivityController<WishListDetailActivity>? = null

    /** MINE's page, its 心愿单 entry tapped, then the page it starts. */
    private fun openFromMine() {
        val host = Screen.showFragment(MineRouter.createFragment())
        // MINE's first load is given an explicit bound of 20_000 in idleUntil.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("心愿单") })
        Screen.click("心愿单")
        // The result of the wait is ignored; if nothing started, the checkNotNull below fails with
        // its own message.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(WishListDetailActivity::class.java.name, intent.component!!.className)
        page = Robolectric.buildActivity(WishListDetailActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像约稿") && Screen.shows("半身立绘") })
    }

    @Test
    fun wishListEntryShowsTheUsersWishListGoods() {
        openFromMine()
        assertFalse(Screen.shows("别人的心愿"))
        // The count in "全部 2" matches sid-7's two wish-list rows.
        assertTrue(Screen.dump(), Screen.shows("全部 2"))
    }

    @Test
    fun selectedGoodsAreRemovedFromTheWishListAndLeaveThePage() {
        openFromMine()
        // The management sheet's delete entry switches the grid to edit mode, where the 移出心愿单
        // button shows.
        Screen.click("管理")
        assertTrue(Screen.idleUntil { Screen.shows("删除心愿单中的商品") })
        Screen.click("删除心愿单中的商品")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("移出心愿单") })
        // The card lies below the test window's 470 px, out of a touch's reach: selected as its tap in edit mode does.
        page!!.get().viewModels<WishListDetailViewModel>().value.wishListState.setProductSelected("52", false)
        // The text "Checked is true" shows once a checked item appears in the grid.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Checked is true") })
        // Lets the main looper run 800 ms of posted work after the selection before the remove
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("移出心愿单")

        // The failure message adds every request path the server saw to the screen dump.
        assertTrue(Screen.dump() + StubServer.requests.map { it.path }, Screen.idleUntil { StubServer.store.find(CollectedFolderDetailRoutes.DESIRE_GOODS, "sid-7/52") == null })
        // Goods 51 was not selected, so its row stays.
        assertNotNull(StubServer.store.find(CollectedFolderDetailRoutes.DESIRE_GOODS, "sid-7/51"))
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已移出心愿单" })
        // After the reload only 51 remains on screen.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("半身立绘") && Screen.shows("Q版头像约稿") })
        assertNull(StubServer.store.find(CollectedFolderDetailRoutes.DESIRE_GOODS, "sid-7/52"))
    }
}
