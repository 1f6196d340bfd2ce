package com.netease.huajia.collection.ui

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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.HomeRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.StoreRoutes

/** MINE's 我的收藏 entry and the page it opens: its tabs and, on the first, the user's collected goods. */
@RunWith(RobolectricTestRunner::class)
class MyCollectionActivityTest {

    @Before
    fun setUp() {
        // The goods grid's footer turns its spinner without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        goods("61", "Q版头像约稿")
        goods("62", "半身立绘")
        goods("63", "别人收藏的")
        follow("sid-7", "61")
        follow("sid-7", "62")
        follow("sid-8", "63")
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

    private fun follow(sid: String, goodsId: String) =
        StubServer.store.insert(StoreRoutes.GOODS_FOLLOWS, mapOf("id" to "$sid/$goodsId", "sid" to sid, "goods_id" to goodsId))

    private var page: ActivityController<MyCollectionActivity>? = null

    /** MINE's page, its 我的收藏 entry tapped, then the page it starts, showing the collected goods. */
    private fun openFromMine() {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("我的收藏") })
        Screen.click("我的收藏")
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(MyCollectionActivity::class.java.name, intent.component!!.className)
        page = Robolectric.buildActivity(MyCollectionActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像约稿") && Screen.shows("半身立绘") })
    }

    @Test
    fun collectionEntryShowsTheTabsAndTheUsersCollectedGoods() {
        openFromMine()
        assertFalse(Screen.shows("别人收藏的"))
        for (tab in listOf("橱窗", "收藏夹", "画师", "作品", "约稿")) assertTrue(Screen.dump(), Screen.shows(tab))
    }

    @Test
    fun folderTabIsLeftOutWithoutTheFolderPermission() {
        StubServer.store.insert(HomeRoutes.REFUSED_PERMISSIONS, mapOf("id" to "sid-7/goods_folder", "sid" to "sid-7", "scene" to "goods_folder", "error_type" to null, "msg" to "无权限"))
        openFromMine()
        assertTrue(Screen.dump(), Screen.shows("橱窗") && Screen.shows("画师"))
        assertFalse(Screen.dump(), Screen.shows("收藏夹"))
    }
}
