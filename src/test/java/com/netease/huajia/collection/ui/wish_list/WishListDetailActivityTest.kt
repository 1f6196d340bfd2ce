package com.netease.huajia.collection.ui.wish_list

import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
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
import stubserver.routes.CollectedFolderDetailRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductRoutes

/** MINE's 心愿单 entry and the wish list page it opens, against the stand-in's wish-list goods. */
@RunWith(RobolectricTestRunner::class)
class WishListDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        goods("51", "Q版头像约稿")
        goods("52", "半身立绘")
        goods("53", "别人的心愿")
        desire("sid-7", "51")
        desire("sid-7", "52")
        desire("sid-8", "53")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun goods(id: String, name: String) = StubServer.store.insert(
        ProductRoutes.GOODS,
        mapOf("id" to id, "name" to name, "price" to 5000L, "user" to null, "cover_image" to mapOf("file_url" to "https://img.example/$id.png")),
    )

    private fun desire(sid: String, goodsId: String) =
        StubServer.store.insert(CollectedFolderDetailRoutes.DESIRE_GOODS, mapOf("id" to "$sid/$goodsId", "sid" to sid, "goods_id" to goodsId))

    /** MINE's page, its 心愿单 entry tapped, then the page it starts. */
    private fun openFromMine() {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("心愿单") })
        Screen.click("心愿单")
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(WishListDetailActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(WishListDetailActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像约稿") && Screen.shows("半身立绘") })
    }

    @Test
    fun wishListEntryShowsTheUsersWishListGoods() {
        openFromMine()
        assertFalse(Screen.shows("别人的心愿"))
        assertTrue(Screen.dump(), Screen.shows("全部 2"))
    }
}
