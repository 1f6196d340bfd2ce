/*
 * Robolectric tests that open UserDetailVipFeaturesActivity from an app link, through
 * DeepLinkNavigator on a CoreActivity host, against user 10's vip_privileges in StubServer. The
 * tall h1000dp qualifier gives the pager enough room to show its page content. Every activity
 * built is added to opened, so tearDown can destroy it. The tests check the shown tabs and data,
 * the requests sent with uid 10, the pending tab from the link, and the upload button on one's own
 * page.
 */
package com.netease.huajia.user_detail.ui

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ArtworkDetailRoutes
import stubserver.routes.ArtworkRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.MyWorksRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes
import user_detail.vm.UserDetailVipFeaturesViewModel

/** A user's VIP features page, opened by the app's link `vip/features_list?uid=`, against the stand-in's user row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class UserDetailVipFeaturesActivityTest {

    private fun feature(name: String, tab: String?) = mapOf(
        "name" to name, "link" to "huajia://vip/features_list?uid=10" + (tab?.let { "&tab=$it" } ?: ""),
        "icon" to "", "dark_icon" to "", "feature_tips" to null, "using_tips" to null,
    )

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // The row has vip_status 1 and three modules. Only the first two name a tab, "artwork" and
        // "product".
        StubServer.store.insert(
            ProfileRoutes.USERS,
            mapOf(
                "id" to "10", "name" to "路人十", "avatar" to "", "vip_status" to 1,
                "vip_privileges" to mapOf(
                    "desc" to "会员专属展示",
                    // A feature whose link names no tab of the page has no tab of its own.
                    "module_list" to listOf(feature("会员作品", "artwork"), feature("会员橱窗", "product"), feature("会员中心", null)),
                ),
            ),
        )
        // Goods g1 belongs to user 10, and the product tab must show its name "立绘约稿".
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to "g1", "name" to "立绘约稿", "price" to 5000L, "original_price" to null, "user" to mapOf("uid" to "10", "name" to "路人十", "avatar" to ""),
                "cover_image" to mapOf("file_url" to "https://img.example/g1.png"), "sold_count" to 1, "sales_desc" to "已售1",
            ),
        )
    }

    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty list.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    private fun openFromLink(link: String): Activity {
        // The host is recorded too, so tearDown also destroys it.
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        DeepLinkNavigator.openScheme(host, link)
        val intent = shadowOf(host).nextStartedActivity
        // The safe calls make a missing intent fail as this assertion, not as a
        // NullPointerException.
        assertEquals(UserDetailVipFeaturesActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(UserDetailVipFeaturesActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun linkOpensTheUsersVipFeaturesAsTabsWithTheirWorksAndGoods() {
        // The work w1 has status 0, so it is listed, and it is found on screen by its marker title
        // "会员稿".
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS,
            mapOf(
                "id" to "w1", "file_url" to "https://img.example/w1.png", "image_width" to 600, "image_height" to 800, "author_id" to "10",
                "status" to 0, "marker" to mapOf("title" to "会员稿", "title_color" to "#FFFFFF", "bg_color" to "#000000"),
            ),
        )
        openFromLink("huajia://vip/features_list?uid=10")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("会员专属展示") && Screen.shows("会员作品") && Screen.shows("会员橱窗") && Screen.shows("立绘约稿") })
        // The works show inside the pager's page.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("会员稿") })
        // The module without a tab gets no tab of its own.
        assertFalse(Screen.shows("会员中心"))
        // The profile, goods and works endpoints must each be called with uid 10.
        assertEquals("10", StubServer.requests.last { it.path == "/app/v1/user/detail" }.query["uid"])
        assertEquals("10", StubServer.requests.last { it.path == "/napp/store/goods/list/user" }.query["uid"])
        assertEquals("10", StubServer.requests.last { it.path == "/napp/work/list/artist" }.query["uid"])
        // Another's page offers no upload.
        assertFalse("上传作品" in Screen.texts())
    }

    @Test
    fun theLinksTabOpensThatFeatureFirst() {
        val page = openFromLink("huajia://vip/features_list?uid=10&tab=product") as UserDetailVipFeaturesActivity

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("会员橱窗") && Screen.shows("立绘约稿") })
        // ViewModelProvider on the same activity returns the instance the activity uses, so its
        // pendingTab reflects the link's "product".
        assertEquals("product", ViewModelProvider(page)[UserDetailVipFeaturesViewModel::class.java].pendingTab?.id)
    }

    @Test
    fun aUserWhoseFeaturesNameNoTabGetsTheDescriptionAndNoTabsInsteadOfACrash() {
        // Only the module without a tab is left, so the page has no tab to build.
        StubServer.store.update(
            ProfileRoutes.USERS, "10",
            mapOf("vip_privileges" to mapOf("desc" to "会员专属展示", "module_list" to listOf(feature("会员中心", null)))),
        )
        val page = openFromLink("huajia://vip/features_list?uid=10")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("会员专属展示") })
        assertFalse(Screen.dump(), Screen.shows("会员中心") || Screen.shows("会员作品") || Screen.shows("会员橱窗"))
        // The page must stay open, and there must be no pending tab.
        assertFalse(page.isFinishing)
        assertEquals(null, ViewModelProvider(page as UserDetailVipFeaturesActivity)[UserDetailVipFeaturesViewModel::class.java].pendingTab)
    }

    @Test
    fun onesOwnVipPageOffersTheUploadWhoseCheckRefusesAtTheLimitAndAnEndedVipHidesIt() {
        // An account, an author row keyed by uid and a works setting with max_add_work_count 0 let
        // the upload check refuse with "本月上传已达上限".
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-10", "account" to mapOf("uid" to "10", "name" to "路人十", "avatar" to "", "artist_auth_status" to 3, "realname_auth_status" to 0)),
        )
        StubServer.store.insert(ArtworkDetailRoutes.AUTHORS, mapOf("uid" to "10", "name" to "路人十", "avatar" to "", "sid" to "sid-10"), idKey = "uid")
        StubServer.store.insert(MyWorksRoutes.SETTINGS, mapOf("id" to "10", "max_add_work_count" to 0, "add_work_limit_desc" to "本月上传已达上限"))
        // Signed in as user 10, the page opened is one's own.
        LoginManager.setSession(Session("csrf", "sid-10", User("10", "路人十", null, "", false), null))

        openFromLink("huajia://vip/features_list?uid=10")
        assertTrue(Screen.dump(), Screen.idleUntil { "上传作品" in Screen.texts() })
        Screen.click("上传作品")
        // The check request is awaited and must carry the viewer's sid.
        assertEquals("sid-10", StubServer.awaitRequest("/napp/work/add/check").sid)
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "本月上传已达上限" })

        // The first pages are destroyed and the list is cleared, so tearDown does not destroy them
        // a second time.
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        // vip_status 2 is expected to hide the upload while the tabs still show.
        StubServer.store.update(ProfileRoutes.USERS, "10", mapOf("vip_status" to 2))
        openFromLink("huajia://vip/features_list?uid=10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("会员作品") })
        assertFalse(Screen.dump(), "上传作品" in Screen.texts())
    }
}
