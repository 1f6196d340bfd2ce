/*
 * Robolectric tests for a cooperated buyer's detail page. Most tests reach it through MINE's 我的买家
 * entry and the list row's recorded intent, and one builds that intent directly. setUp seeds
 * account sid-7, buyers 21 and 22, and three orders, of which only o1 and o2 are between sid-7's
 * artist (uid 7) and those buyers. The tests check the detail and order requests, what the card
 * shows, the repurchase sharing card, and a buyer with no cooperation. tearDown clears the session
 * and closes whatever Screen still shows.
 */
package com.netease.huajia.cooperated_buyer.ui

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.StringArg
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
import stubserver.routes.CooperatedBuyerRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes

/** A cooperated buyer's detail, opened from MINE's "我的买家" list row, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RenviVexDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "artist_auth_status" to 3, "realname_auth_status" to 0, "name" to "画师七", "avatar" to ""),
                "is_show_create_center" to true, "is_show_my_buyer" to true),
        )
        // Buyer 21 carries the label 常客 and a remark. Buyer 22 carries the repurchase tag and
        // badges.
        buyer("21", "买家甲", labels = listOf(mapOf("id" to "L1", "name" to "常客")), remark = "喜欢厚涂")
        buyer("22", "买家乙", rebuy = true)
        order("o1", "甲的头像约稿", buyer = "21", seller = "7")
        order("o2", "乙的立绘", buyer = "22", seller = "7")
        // Order o3 is buyer 21's, but the seller is 8, so it must not show on artist 7's page.
        order("o3", "甲给别人的单", buyer = "21", seller = "8")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        Screen.closeShown()
    }

    /**
     * Every buyer gets buy_count 3, buy_money 45000 and like_count 12. last_cooperate_time comes
     * from the uid, so "21" gives 21. With rebuy, a badge titled 回购相伴 is added with days 30.
     */
    private fun buyer(uid: String, name: String, labels: List<Any> = emptyList(), remark: String? = null, rebuy: Boolean = false) {
        StubServer.store.insert(
            CooperatedBuyerRoutes.BUYERS,
            mapOf("id" to uid, "uid" to uid, "name" to name, "avatar" to "", "buy_count" to 3, "buy_money" to 45000L, "buyer_labels" to labels,
                "buyer_remark" to remark, "like_count" to 12, "sid" to "sid-7", "last_cooperate_time" to uid.toLong(),
                "rebuy_label" to if (rebuy) mapOf("name" to "回购买家", "level" to 1) else null,
                "rebuy_badges" to if (rebuy) listOf(mapOf("badge" to mapOf("badge_id" to "b1", "name" to "回购", "icon_url" to "", "level" to 1), "days" to 30, "title" to "回购相伴")) else null),
        )
    }

    /**
     * Each order is in progress, with result_price 15000, and names the buyer and the artist by
     * uid.
     */
    private fun order(id: String, title: String, buyer: String, seller: String) {
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf("id" to id, "stage" to "processing", "detail_status_desc" to "创作中", "result_price" to 15000L,
                "goods" to mapOf("id" to "g-$id", "name" to title), "buyer" to mapOf("uid" to buyer), "artist" to mapOf("uid" to seller)),
        )
    }

    /** MINE's 我的买家 entry, then the tapped buyer row's intent started as the detail. */
    private fun openFromMine(name: String): RenviVexDetailActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("我的买家") })
        Screen.click("我的买家")
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The list activity is built from the intent the entry recorded, then its row is tapped.
        val list = Robolectric.buildActivity(MyBuyersActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(name) })
        Screen.click(name)
        val intent: Intent = checkNotNull(shadowOf(list.get()).nextStartedActivity) { "the row opened nothing" }
        // The list goes to the back: its rows (the repurchase tag too) no longer show.
        list.pause().stop().destroy()
        // The detail is built from the intent the row recorded.
        return Robolectric.buildActivity(RenviVexDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun buyerRowOpensTheBuyersCardAndTheOrdersMadeWithThem() {
        openFromMine("买家甲")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("甲的头像约稿") })
        assertEquals("21", StubServer.awaitRequest("/napp/account/cooperator/buyer_detail").query["uid"])
        val orders = StubServer.awaitRequest("/napp/chat/cooperation/list")
        assertEquals("21", orders.query["uid"])
        // The order list is requested for uid "21" with my_role "2".
        assertEquals("2", orders.query["my_role"])
        assertTrue(Screen.dump(), Screen.shows("合作买家") && Screen.shows("买家甲") && Screen.shows("常客") && Screen.shows("喜欢厚涂"))
        // buy_money 45000 is expected to read as ¥450, and 12 is the like_count.
        assertTrue(Screen.shows("¥450") && Screen.shows("创作中") && Screen.shows("12"))
        // Only orders between artist 7 and buyer 21 show. 乙的立绘 belongs to buyer 22, and 甲给别人的单 has
        // seller 8.
        assertFalse(Screen.shows("乙的立绘") || Screen.shows("甲给别人的单"))
        // Without the repurchase tag there is no card to open.
        assertFalse(Screen.shows("回购买家"))
    }

    @Test
    fun repurchaseTagOpensTheSharingCardWithTheBuyersStatistics() {
        openFromMine("买家乙")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("乙的立绘") && Screen.shows("回购买家") })
        Screen.click("回购买家")
        // Tapping the tag requests the repurchase statistics for uid 22.
        assertEquals("22", StubServer.awaitRequest("/napp/account/cooperator/rebuy_buyer_stat").query["uid"])
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("分享到") && Screen.shows("回购相伴") })
        // The card shows the artist's name and the badge's 30 days.
        assertTrue(Screen.shows("画师七") && Screen.shows("30"))
    }

    @Test
    fun aBuyerNoLongerCooperatedWithIsRefusedAndThePageSaysWhy() {
        // Buyer 21 is removed before anything opens, so the detail request finds no cooperation.
        StubServer.store.delete(CooperatedBuyerRoutes.BUYERS, "21")
        // The intent the list row builds for buyer 21.
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Builds the same intent the list row would build for uid "21", without passing through
        // MINE.
        val intent = ActivityNavigator.createExtraIntent(context, RenviVexDetailActivity::class.java.name, StringArg("21"))
        Robolectric.buildActivity(RenviVexDetailActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("你们还没有合作过") })
        // No order shows when the buyer is refused.
        assertFalse(Screen.shows("甲的头像约稿"))
    }
}
