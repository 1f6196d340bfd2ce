/*
 * Robolectric tests of MINE's 我的收藏 entry and MyCollectionActivity's tabs. setUp pauses the
 * choreographer and seeds account sid-7 (uid 7), three goods and three commissions, and signs in
 * as sid-7. Two goods and two commissions are followed by sid-7 and one of each by sid-8. Each tab
 * test adds its own rows, again including some that belong to another user, so any list that is
 * not narrowed to the signed-in user shows extra text. openFromMine shows MINE in a fragment host,
 * taps the entry, checks the started intent and launches the page into page. tearDown closes the
 * host and destroys the page.
 */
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
import androidx.activity.viewModels
import collection.vm.MyCollectionViewModel
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ArtistRoutes
import stubserver.routes.ArtworkDetailRoutes
import stubserver.routes.ArtworkRoutes
import stubserver.routes.CollectedFolderRoutes
import stubserver.routes.CommissionRoutes
import stubserver.routes.HomeRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes
import stubserver.routes.StoreRoutes

/** MINE's 我的收藏 entry and the page it opens: its tabs, the user's collected goods, folders, artists, works and followed commissions. */
@RunWith(RobolectricTestRunner::class)
class MyCollectionActivityTest {

    @Before
    fun setUp() {
        // The goods grid's footer turns its spinner without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        // The account row maps sid-7 to uid 7; the artist follows further down use that uid, not
        // the sid.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        goods("61", "Q版头像约稿")
        goods("62", "半身立绘")
        goods("63", "别人收藏的")
        // Goods follow rows are keyed "sid/goodsId", for example "sid-7/61"; only 61 and 62 belong
        // to the signed-in user.
        follow("sid-7", "61")
        follow("sid-7", "62")
        follow("sid-8", "63")
        // Commission 33 is followed by sid-8, so it must never show on this user's commission tab.
        commission("31", "头像企划", followedBy = "sid-7")
        commission("32", "立绘企划", followedBy = "sid-7")
        commission("33", "别人关注的企划", followedBy = "sid-8")
        // The artist tab's filter config (its quick tag 古风 picks the style p1); the page reads it once artists load.
        StubServer.store.insert(
            ArtistRoutes.TABS,
            mapOf(
                "title" to "全部", "value" to "all",
                "filters" to mapOf(
                    "preference_filters" to listOf(mapOf("title" to "古风", "value" to "p1"), mapOf("title" to "日系", "value" to "p2")),
                    "shortcut" to listOf(mapOf("title" to "古风", "path" to mapOf("value" to "p1", "tab_id" to "1"))),
                ),
            ),
        )
        // The session is set after all rows are seeded, before the config is fetched.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // The session is cleared first, then the fragment host is closed, then the page is
        // destroyed; page is null if openFromMine failed before launching it.
        LoginManager.setSession(null)
        Screen.closeShown()
        page?.pause()?.stop()?.destroy()
    }

    /**
     * Every goods row gets the same price and a cover image URL built from its id; only the name
     * tells them apart on screen.
     */
    private fun goods(id: String, name: String) = StubServer.store.insert(
        ProductRoutes.GOODS,
        mapOf("id" to id, "name" to name, "price" to 5000L, "user" to null, "cover_image" to mapOf("file_url" to "https://img.example/$id.png")),
    )

    private fun follow(sid: String, goodsId: String) =
        StubServer.store.insert(StoreRoutes.GOODS_FOLLOWS, mapOf("id" to "$sid/$goodsId", "sid" to sid, "goods_id" to goodsId))

    /**
     * Each commission gets one follow row for the sid in followedBy, and that row has no id field
     * of its own.
     */
    private fun commission(id: String, title: String, followedBy: String) {
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf(
                "id" to id, "title" to title, "description" to "描述$id", "deadline" to 1_900_000_000,
                "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to "1", "name" to title),
                "user" to mapOf("realname_auth_status" to null),
            ),
        )
        StubServer.store.insert(CommissionRoutes.FOLLOWS, mapOf("commission_id" to id, "sid" to followedBy))
    }

    /**
     * Null until openFromMine launches the page, so tearDown skips it when a test fails earlier.
     */
    private var page: ActivityController<MyCollectionActivity>? = null

    /** MINE's page, its 我的收藏 entry tapped, then the page it starts, showing the collected goods. */
    private fun openFromMine() {
        val host = Screen.showFragment(MineRouter.createFragment())
        // MINE's first load is given an explicit bound of 20_000 in idleUntil.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("我的收藏") })
        Screen.click("我的收藏")
        // The result of the wait is ignored; if nothing started, the checkNotNull below fails with
        // its own message.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        // The started intent must name MyCollectionActivity explicitly in its component.
        assertEquals(MyCollectionActivity::class.java.name, intent.component!!.className)
        page = Robolectric.buildActivity(MyCollectionActivity::class.java, intent).setup()
        // The page counts as open only once both of sid-7's goods are shown.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像约稿") && Screen.shows("半身立绘") })
    }

    @Test
    fun collectionEntryShowsTheTabsAndTheUsersCollectedGoods() {
        openFromMine()
        assertFalse(Screen.shows("别人收藏的"))
        // The five tab titles checked here are the full set the page is expected to show with
        // every permission granted.
        for (tab in listOf("橱窗", "收藏夹", "画师", "作品", "约稿")) assertTrue(Screen.dump(), Screen.shows(tab))
    }

    @Test
    fun folderTabIsLeftOutWithoutTheFolderPermission() {
        // A refused-permission row keyed by sid and scene goods_folder makes the server refuse the
        // folder permission for sid-7.
        StubServer.store.insert(HomeRoutes.REFUSED_PERMISSIONS, mapOf("id" to "sid-7/goods_folder", "sid" to "sid-7", "scene" to "goods_folder", "error_type" to null, "msg" to "无权限"))
        openFromMine()
        assertTrue(Screen.dump(), Screen.shows("橱窗") && Screen.shows("画师"))
        assertFalse(Screen.dump(), Screen.shows("收藏夹"))
    }

    @Test
    fun commissionTabListsTheFollowedCommissionsAndUnfollowsTheSelected() {
        openFromMine()
        Screen.click("约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像企划") && Screen.shows("立绘企划") })
        // Commission 33, followed only by sid-8, must be absent from the list.
        assertFalse(Screen.shows("别人关注的企划"))

        // The management switch is an icon without a label: turned on as its tap does.
        page!!.get().viewModels<MyCollectionViewModel>().value.pagingControllerState.selection.setEditMode(true)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全选") })
        Screen.click("全选")
        // Lets the main looper run 800 ms of posted work after 全选 before the unfollow button is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800))
        Screen.click("取消收藏")

        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已取消收藏" })
        // All of sid-7's commission follows are gone, while sid-8's single follow is left
        // untouched.
        assertTrue(StubServer.store.select(CommissionRoutes.FOLLOWS) { it["sid"] == "sid-7" }.isEmpty())
        assertEquals(1, StubServer.store.select(CommissionRoutes.FOLLOWS) { it["sid"] == "sid-8" }.size)
        // The list reloads without the unfollowed commissions.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("头像企划") && !Screen.shows("立绘企划") })
    }

    @Test
    fun folderTabListsTheUsersOwnAndFollowedFoldersAndOpensTheTappedOne() {
        // Folder 41 is sid-7's own, 42 belongs to uid 8 but is followed by sid-7, and 43 is
        // neither, so each sub-tab should show exactly one of them.
        folder("41", "我的头像收藏", ownerUid = "7")
        folder("42", "关注的立绘收藏", ownerUid = "8")
        folder("43", "别人的收藏夹", ownerUid = "8")
        StubServer.store.insert(CollectedFolderRoutes.FOLLOWS, mapOf("id" to "sid-7/42", "sid" to "sid-7", "folder_id" to "42"))
        openFromMine()
        Screen.click("收藏夹")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我的头像收藏") })
        // The first sub-tab lists only the user's own folders.
        assertFalse(Screen.shows("关注的立绘收藏") || Screen.shows("别人的收藏夹"))

        // 我收藏的 switches to followed folders, which shows only 42.
        Screen.click("我收藏的")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("关注的立绘收藏") })
        assertFalse(Screen.shows("我的头像收藏") || Screen.shows("别人的收藏夹"))

        Screen.click("关注的立绘收藏")
        Screen.idleUntil { shadowOf(page!!.get()).peekNextStartedActivity() != null }
        val started = checkNotNull(shadowOf(page!!.get()).nextStartedActivity) { "the folder tap started nothing" }
        // Tapping a folder starts CollectedFolderDetailActivity.
        assertEquals(CollectedFolderDetailActivity::class.java.name, started.component!!.className)
    }

    /**
     * Folder rows here have no description, unlike the folder rows in the other tests.
     */
    private fun folder(id: String, name: String, ownerUid: String) = StubServer.store.insert(
        CollectedFolderRoutes.FOLDERS,
        mapOf(
            "id" to id, "name" to name, "public_status" to 1, "goods_count" to "1", "cover_images" to emptyList<Any>(),
            "user" to mapOf("uid" to ownerUid, "name" to "用户$ownerUid", "avatar" to ""),
        ),
    )

    /** A work its like button shows as liked [likes] times (the card shows no other text), liked by [likedBy]'s sid. */
    private fun likedWork(id: String, likes: String, likedBy: String) {
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS,
            mapOf("id" to id, "file_url" to "https://img.example/$id.png", "image_width" to 600, "image_height" to 800, "like_count_str" to likes),
        )
        // Like rows pair a work id with a sid and have no id of their own.
        StubServer.store.insert(ArtworkDetailRoutes.LIKES, mapOf("work_id" to id, "sid" to likedBy))
    }

    @Test
    fun workTabListsTheUsersLikedWorksAndUnlikesTheTappedOne() {
        // Two works are liked by sid-7 and one by sid-8, so the tab should show counts 128 and 256
        // and never 512.
        likedWork("w1", "128", likedBy = "sid-7")
        likedWork("w2", "256", likedBy = "sid-7")
        likedWork("w3", "512", likedBy = "sid-8")
        openFromMine()
        Screen.click("作品")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("128") && Screen.shows("256") })
        assertFalse(Screen.shows("512"))

        // Tapping the count taps w1's like button, which unlikes it.
        Screen.click("128")
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.select(ArtworkDetailRoutes.LIKES) { it["work_id"] == "w1" }.isEmpty() })
        // Only sid-7's like of w2 is left in the store.
        assertEquals(listOf("w2"), StubServer.store.select(ArtworkDetailRoutes.LIKES) { it["sid"] == "sid-7" }.map { it["work_id"] })
    }

    @Test
    fun workTabWithNoLikedWorksShowsItsEmptyText() {
        // The only like belongs to sid-8, so sid-7's works list comes back empty.
        likedWork("w3", "512", likedBy = "sid-8")
        openFromMine()
        Screen.click("作品")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂无收藏的作品") })
    }

    @Test
    fun artistTabListsTheFollowedArtistsNarrowsThemByAQuickTagAndOpensTheTappedOne() {
        // 81 (p1) and 82 (p2) are followed by uid 7, while 83 (p1) is followed by uid 9; the quick
        // tag 古风 should keep only 81.
        artist("81", "画师八一", "p1", followedBy = "7")
        artist("82", "画师八二", "p2", followedBy = "7")
        artist("83", "画师八三", "p1", followedBy = "9")
        openFromMine()
        Screen.click("画师")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师八一") && Screen.shows("画师八二") })
        assertFalse(Screen.shows("画师八三"))

        // The quick tag shows only after the artists load, as setUp's tab config notes.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("古风") })
        Screen.click("古风")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("画师八二") })
        assertTrue(Screen.dump(), Screen.shows("画师八一"))
        // The last artist list request carried the quick tag's value p1 as preference_filters.
        assertEquals("p1", StubServer.requests.last { it.path == "/napp/account/follow/artist" }.param("preference_filters"))

        Screen.click("画师八一")
        Screen.idleUntil { shadowOf(page!!.get()).peekNextStartedActivity() != null }
        val started = checkNotNull(shadowOf(page!!.get()).nextStartedActivity) { "the artist tap started nothing" }
        // The artist page's class is compared by name, without a reference to its type.
        assertEquals("com.netease.huajia.user_detail.ui.UserDetailActivity", started.component!!.className)
    }

    /** An artist in the artist list's table whose style is [preference], followed by the user [followedBy]. */
    private fun artist(uid: String, name: String, preference: String, followedBy: String) {
        // Artist rows have no id field, so the store is told to key them by uid.
        StubServer.store.insert(
            ArtistRoutes.ARTISTS,
            mapOf("uid" to uid, "name" to name, "avatar" to "", "detailed_show_works" to emptyList<Any>(), "preference_filters" to listOf(preference)),
            idKey = "uid",
        )
        // Follow rows link follower uid to followee uid, with follow_status set to 1.
        StubServer.store.insert(ProfileRoutes.FOLLOWS, mapOf("id" to "$followedBy/$uid", "follower" to followedBy, "followee" to uid, "follow_status" to 1))
    }
}
