/*
 * Checks the closet detail screen under Robolectric against StubServer's closets and goods, with
 * user 7 logged in and user 9 as a second owner. One test opens the detail from ClosetListActivity
 * and follows the owner's 更多 menu until the public status is changed. The other opens user 9's
 * closets directly through the router's contract intent. It checks that a private closet is
 * refused and that a public one shows its goods without the owner's menu.
 */
package com.netease.huajia.closet.ui

import android.app.Activity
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
import stubserver.StubServer
import stubserver.routes.ClosetRoutes
import stubserver.routes.ProfileRoutes

/** A closet's detail, opened from the closet list, against the stand-in's closets and goods. */
@RunWith(RobolectricTestRunner::class)
class ClosetDetailActivityTest {

    /**
     * Every controller built by open; tearDown destroys them all in build order.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "9", "sid" to "sid-9", "name" to "藏家九", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Each controller is destroyed without a check, then Screen.closeShown runs before the
        // session is cleared.
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * public is stored as public_status, 0 for private and 1 for public as these tests use it;
     * count becomes total_count.
     */
    private fun closet(id: String, uid: String, name: String, public: Int, count: Int = 0) = StubServer.store.insert(
        ClosetRoutes.CLOSETS,
        mapOf(
            "id" to id, "uid" to uid, "sort" to 1, "name" to name, "total_price" to 13300, "total_count" to count,
            "is_total_price_shown" to true, "public_status" to public, "item_cover_images" to emptyList<Any>(),
        ),
    )

    /**
     * A goods row belongs to a closet through showcase_id.
     */
    private fun goods(id: String, closetId: String, name: String, price: Int) = StubServer.store.insert(
        ClosetRoutes.GOODS,
        mapOf("id" to id, "showcase_id" to closetId, "name" to name, "price" to price, "cover_image" to mapOf("file_url" to "https://img.example/$id.png")),
    )

    private fun <T : Activity> open(type: Class<T>, intent: android.content.Intent): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    @Test
    fun aClosetOpensFromTheListWithItsGoodsAndTheOwnerMakesItPublic() {
        closet("c1", "7", "手办柜", public = 0, count = 2)
        goods("g1", "c1", "初音手办", 12800)
        goods("g2", "c1", "吧唧", 500)
        val list = open(ClosetListActivity::class.java, ClosetRouter.newClosetListIntent(ApplicationProvider.getApplicationContext()))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手办柜") })
        // Counted while only the list is open, because the list keeps showing the name after the
        // detail opens.
        val namesOnTheList = Screen.texts().count { it == "手办柜" }
        Screen.click("手办柜")
        Screen.idleUntil { shadowOf(list).peekNextStartedActivity() != null }
        // checkNotNull fails with a message if clicking the row started nothing.
        val intent = checkNotNull(shadowOf(list).nextStartedActivity) { "the list opened nothing" }
        open(ClosetDetailActivity::class.java, intent)

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("初音手办") && Screen.shows("吧唧") })
        // The detail shows the closet's name over the list's.
        assertTrue(Screen.texts().count { it == "手办柜" } > namesOnTheList)
        // The goods are requested with showcase_id c1.
        assertEquals("c1", StubServer.awaitRequest("/napp/showcase/item/list").param("showcase_id"))

        // The owner's menu: going public asks first, then reaches the stand-in.
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("设为公开") })
        Screen.click("设为公开")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定将展柜设为公开吗？") })
        // clickLast takes the last 确定 on screen, here the confirmation dialog's.
        Screen.clickLast("确定")
        // The value is read as a Number before toInt, so any numeric JSON type compares as 1.
        assertEquals(1, (StubServer.awaitRequest("/napp/showcase/showcase/public_status/update").json["public_status"] as Number).toInt())
        // The store row turns public only after the server has applied the update.
        assertTrue(Screen.idleUntil { StubServer.store.find(ClosetRoutes.CLOSETS, "c1")!!["public_status"] == 1 })
    }

    @Test
    fun anotherUsersClosetOpensOnlyWhilePublicAndWithoutTheOwnersMenu() {
        closet("c9", "9", "别人的展柜", public = 0)
        closet("c8", "9", "公开的展柜", public = 1)
        goods("g8", "c8", "限定立牌", 3000)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // A contract object builds the detail intent directly; its onResult does nothing because
        // no result is checked.
        val contract = object : ClosetRouter.ClosetDetailActivityBase() {
            override fun onResult(result: ClosetRouter.ClosetDetailResults?) = Unit
        }

        // Private: refused with the server's message, no goods asked for.
        open(ClosetDetailActivity::class.java, contract.createIntent(context, ClosetRouter.ClosetDetailArgs("c9")))
        // 展柜不存在 is the refusal text for user 9's private closet, and the closet's name never
        // appears.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("展柜不存在") })
        assertFalse(Screen.shows("别人的展柜"))
        // The path is compared exactly here, not with endsWith.
        assertTrue(StubServer.requests.none { it.path == "/napp/showcase/item/list" })

        // Public: its goods show, but the owner's menu does not.
        open(ClosetDetailActivity::class.java, contract.createIntent(context, ClosetRouter.ClosetDetailArgs("c8")))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("限定立牌") })
        // 更多 is absent because the closet belongs to user 9, not the session's user 7.
        assertFalse(Screen.shows("更多"))
    }
}
