/*
 * Robolectric tests for the artist's buyer list, reached from the MINE fragment's 我的买家 entry and
 * built from the intent that entry records. setUp seeds account sid-7 with the flags for that
 * entry, two labels and four buyers, three of sid-7's own and one of sid-8. It then logs in as
 * sid-7 and fetches config before any page opens. The tests check the list request, the order and
 * labels, the row's navigation, and the sharing card driven through the view model's pager.
 */
package com.netease.huajia.cooperated_buyer.ui

import androidx.activity.viewModels
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import buyers.MyBuyersViewModel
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CooperatedBuyerRoutes
import stubserver.routes.MineRoutes

/** MINE's "我的买家" as the tab's entry opens it, against the stand-in's cooperated buyers. */
@RunWith(RobolectricTestRunner::class)
class MyBuyersActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The account row is keyed by sid-7, and is_show_my_buyer is true, which the entry tapped
        // below depends on.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "artist_auth_status" to 3, "realname_auth_status" to 0, "name" to "画师七", "avatar" to ""),
                "is_show_create_center" to true, "is_show_my_buyer" to true),
        )
        StubServer.store.insert(CooperatedBuyerRoutes.LABELS, mapOf("id" to "L1", "name" to "常客", "sid" to "sid-7"))
        StubServer.store.insert(CooperatedBuyerRoutes.LABELS, mapOf("id" to "L2", "name" to "新客", "sid" to "sid-7"))
        // The last_cooperate_time values 100, 300 and 200 give the expected newest-first order 乙
        // (300), 丙 (200), 甲 (100).
        buyer("21", "买家甲", count = 1, money = 90000, time = 100, labels = listOf(mapOf("id" to "L1", "name" to "常客")))
        buyer("22", "买家乙", count = 5, money = 20000, time = 300, rebuy = true)
        buyer("23", "买家丙", count = 2, money = 50000, time = 200)
        // This buyer belongs to sid-8, so it must never appear in sid-7's list.
        buyer("24", "别人的买家", count = 9, money = 1, time = 999, sid = "sid-8")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // runBlocking finishes the config fetch before MINE's fragment is shown.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * The store id and the uid are the same value. With rebuy, the rebuy_label is named 回购买家;
     * without it the label is null.
     */
    private fun buyer(uid: String, name: String, count: Int, money: Long, time: Long, labels: List<Any> = emptyList(), rebuy: Boolean = false, sid: String = "sid-7") {
        StubServer.store.insert(
            CooperatedBuyerRoutes.BUYERS,
            mapOf("id" to uid, "uid" to uid, "name" to name, "avatar" to "", "avatar_pendant" to null, "buy_count" to count, "buy_money" to money,
                "buyer_labels" to labels, "rebuy_label" to if (rebuy) mapOf("name" to "回购买家") else null, "sid" to sid, "last_cooperate_time" to time),
        )
    }

    /** MINE's page, its 我的买家 entry tapped, then the list activity it starts. */
    private fun openFromMine(): MyBuyersActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        // Waits up to 20_000 for MINE to show the entry, a longer limit than the other waits use.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("我的买家") })
        Screen.click("我的买家")
        // peek only waits for the start to be recorded. nextStartedActivity then consumes it, and
        // checkNotNull supplies the failure text if nothing started.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(MyBuyersActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MyBuyersActivity::class.java, intent).setup().get()
        // All three of sid-7's buyers have to show before the activity is handed back.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("买家甲") && Screen.shows("买家乙") && Screen.shows("买家丙") })
        return activity
    }

    /** Whether [names] all show, one after another down the list. */
    private fun showsInOrder(vararg names: String): Boolean =
        Screen.texts().let { texts -> names.map { n -> texts.indexOfFirst { it.contains(n) } } }.let { it[0] >= 0 && it == it.sorted() }

    @Test
    fun myBuyersEntryListsTheArtistsBuyersByRecentCooperationAndOpensOneByItsUid() {
        val activity = openFromMine()
        val request = StubServer.awaitRequest("/napp/account/cooperator/buyer_list")
        // The list request asks for the order last_cooperate_time with labels included.
        assertEquals("last_cooperate_time", request.query["order_by"])
        assertEquals("true", request.query["get_label"])
        assertFalse(Screen.shows("别人的买家"))
        assertTrue(Screen.dump(), showsInOrder("买家乙", "买家丙", "买家甲"))
        assertTrue(Screen.shows("常客") && Screen.shows("回购买家"))

        Screen.click("买家丙")
        val detail = checkNotNull(shadowOf(activity).nextStartedActivity) { "the row opened nothing" }
        assertEquals("com.netease.huajia.cooperated_buyer.ui.RenviVexDetailActivity", detail.component!!.className)
        // The row passes buyer 23's uid as a StringArg, the same argument the detail page is
        // opened with.
        assertEquals("23", ActivityNavigator.getArgs<StringArg>(detail)!!.value)
    }

    @Test
    fun sharingCardShowsTheArtistsStatisticsAndARefusalIsToldWithoutIt() {
        val activity = openFromMine()
        // viewModels on the activity returns the view model the screen uses, so its pager state is
        // the screen's state.
        val viewModel = activity.viewModels<MyBuyersViewModel>().value
        // The bar's icon asks for the statistics and shows the card once they came.
        viewModel.pager.showDialog(activity)
        // Showing the dialog has to request the artist's statistics before the card appears.
        StubServer.awaitRequest("/napp/account/cooperator/artist_stat")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("分享到") })
        // Once the card shows, the dialog is visible and the pager has finished processing.
        assertTrue(viewModel.pager.isDialogVisible && !viewModel.pager.isProcessing)
        viewModel.pager.hideDialog()

        // The account is gone meanwhile: the refusal is told and the card stays closed.
        StubServer.store.delete(MineRoutes.ACCOUNTS, "sid-7")
        // With the account deleted, the statistics request is refused, and the toast carries the
        // refusal text.
        viewModel.pager.showDialog(activity)
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "用户不存在" })
        assertFalse(viewModel.pager.isDialogVisible)
        // The card stays closed after the refusal.
        assertFalse(Screen.shows("分享到"))
    }
}
