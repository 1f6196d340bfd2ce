/*
 * Robolectric tests for editing a cooperated buyer's labels and remark. Buyer 21's detail page is
 * built from a directly made intent, its 编辑 entry records the editor's intent, and the editor is
 * built from that. Each test seeds the labels it needs through label() before opening. It then
 * checks the update or save request bodies, the store rows they change, the selection limit, the
 * unsaved-changes prompt, and the result ManagementLabelActivity hands back.
 */
package com.netease.huajia.cooperated_buyer_label.ui

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.cooperated_buyer.ui.RenviVexDetailActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.StubStore
import stubserver.routes.CooperatedBuyerRoutes
import stubserver.routes.MineRoutes

/** A cooperated buyer's labels and remark, edited from the buyer detail's edit entry, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ModifyLabelAndRemarkActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "artist_auth_status" to 3, "realname_auth_status" to 0, "name" to "画师七", "avatar" to ""),
                "is_show_create_center" to true, "is_show_my_buyer" to true),
        )
        // Buyer 21 already carries label L1 and the remark 喜欢厚涂, which the editor is expected to
        // show as its starting state.
        StubServer.store.insert(
            CooperatedBuyerRoutes.BUYERS,
            mapOf("id" to "21", "uid" to "21", "name" to "买家甲", "avatar" to "", "buy_count" to 3, "buy_money" to 45000L,
                "buyer_labels" to listOf(mapOf("id" to "L1", "name" to "常客")), "buyer_remark" to "喜欢厚涂", "sid" to "sid-7", "last_cooperate_time" to 21L),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        Screen.closeShown()
    }

    /**
     * Adds a label owned by sid-7 with the given id and name.
     */
    private fun label(id: String, name: String) = StubServer.store.insert(CooperatedBuyerRoutes.LABELS, mapOf("id" to id, "name" to name, "sid" to "sid-7"))

    /** The buyer detail of buyer 21 (as MINE's list row opens it), then its edit entry's intent started as the editor. */
    private fun openFromBuyerDetail(): ActivityController<ModifyLabelAndRemarkActivity> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The detail is built for buyer 21 and waits for the remark before 编辑 is tapped.
        val detail = Robolectric.buildActivity(RenviVexDetailActivity::class.java,
            ActivityNavigator.createExtraIntent(context, RenviVexDetailActivity::class.java.name, StringArg("21"))).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("喜欢厚涂") })
        Screen.click("编辑")
        val intent = checkNotNull(shadowOf(detail.get()).nextStartedActivity) { "the edit entry opened nothing" }
        // The detail is torn down before the editor is built, so only the editor's texts remain
        // for Screen to match.
        detail.pause().stop().destroy()
        // The controller is returned so tests can read the activity or drive its lifecycle.
        return Robolectric.buildActivity(ModifyLabelAndRemarkActivity::class.java, intent).setup()
    }

    @Test
    fun editEntryShowsTheArtistsLabelsAndSavesTheChosenOnesWithTheRemark() {
        label("L1", "常客")
        label("L2", "准时付款")
        val editor = openFromBuyerDetail().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("准时付款") })
        // The counter expects "1 / 5" with narrow no-break spaces. Its first number matches the
        // one label the buyer carries.
        assertTrue(Screen.shows("常客") && Screen.shows("喜欢厚涂") && Screen.shows("1\u202F/\u202F5"))
        Screen.click("准时付款")
        Screen.type("喜欢厚涂", "只要厚涂")
        Screen.clickLast("保存")
        val saved = StubServer.awaitRequest("/napp/account/cooperator/buyer_label/update")
        // The update sends the already chosen L1 followed by the newly picked L2, together with
        // the typed remark.
        assertEquals(mapOf("uid" to "21", "label_ids" to listOf("L1", "L2"), "remark" to "只要厚涂"), saved.json)
        assertTrue(Screen.idleUntil { editor.isFinishing })
        val row = checkNotNull(StubServer.store.find(CooperatedBuyerRoutes.BUYERS, "21"))
        // The store's buyer row now holds both labels in that order, along with the new remark.
        assertEquals(listOf("常客", "准时付款"), (row["buyer_labels"] as List<*>).map { (it as Map<*, *>)["name"] })
        assertEquals("只要厚涂", row["buyer_remark"])
    }

    @Test
    fun aLabelBeyondTheBuyersLimitIsNotChosen() {
        // MARK_LIMIT 1 means the buyer's existing L1 already fills the allowed selection.
        StubServer.store[CooperatedBuyerRoutes.MARK_LIMIT] = 1
        label("L1", "常客")
        label("L2", "准时付款")
        val editor = openFromBuyerDetail().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("准时付款") })
        Screen.click("准时付款")
        // The toast is read without waiting, so the refusal is expected to show on the click
        // itself.
        assertEquals("最多只能选择1个标签", ShadowToast.getTextOfLatestToast())
        // Nothing changed: leaving asks nothing and saves nothing.
        editor.onBackPressed()
        // Back finishes at once with no prompt, and no update request is recorded.
        assertTrue(editor.isFinishing)
        assertTrue(StubServer.requests.none { it.path == "/napp/account/cooperator/buyer_label/update" })
    }

    @Test
    fun anArtistWithoutLabelsAddsOneThroughTheDialog() {
        // No labels are seeded in this test, so the editor offers 添加标签.
        openFromBuyerDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("添加标签") })
        Screen.click("添加标签")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("输入标签名称") })
        Screen.type("输入标签名称", "爽快")
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/account/cooperator/buyer_label/save" } })
        val sent = StubServer.awaitRequest("/napp/account/cooperator/buyer_label/save")
        // A new label is sent with its name only and no id.
        assertEquals(listOf(mapOf("name" to "爽快")), sent.json["buyer_labels"])
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("爽快") })
        // The store now holds exactly one label, 爽快. StubStore.text reads its name.
        assertEquals(listOf("爽快"), StubServer.store.select(CooperatedBuyerRoutes.LABELS) { true }.map { StubStore.text(it["name"]) })
    }

    @Test
    fun leavingWithChangesAsksAndDiscardsWhenNotSaved() {
        label("L1", "常客")
        label("L2", "准时付款")
        val editor = openFromBuyerDetail().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("准时付款") })
        // Tapping 常客 deselects the buyer's existing label, which counts as a change.
        Screen.click("常客")
        editor.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("不保存") })
        // The prompt is showing, and the editor has not finished yet.
        assertFalse(editor.isFinishing)
        Screen.click("不保存")
        assertTrue(editor.isFinishing)
        // Choosing 不保存 finishes the editor without sending any update.
        assertTrue(StubServer.requests.none { it.path == "/napp/account/cooperator/buyer_label/update" })
    }

    @Test
    fun manageRenamesALabelAndHandsTheSavedLabelsBack() {
        label("L1", "常客")
        val editor = openFromBuyerDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("常客") })
        Screen.click("管理")
        // The manage page's intent is taken from the editor, and the editor is then torn down
        // before the page is built.
        val intent = checkNotNull(shadowOf(editor.get()).nextStartedActivity) { "管理 opened nothing" }
        editor.pause().stop().destroy()
        val manage = Robolectric.buildActivity(ManagementLabelActivity::class.java, intent).setup().get()
        // The count "(1/20)" matches the one seeded label.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("添加标签(1/20)") })
        Screen.click("常客")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定") })
        Screen.type("常客", "老主顾")
        Screen.clickLast("确定")
        // The rename dialog closes, and the list shows the new name.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("老主顾") && !Screen.shows("确定") })
        Screen.clickLast("保存")
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/account/cooperator/buyer_label/save" } })
        val sent = StubServer.awaitRequest("/napp/account/cooperator/buyer_label/save")
        // The save sends L1 with its new name, keeping the id.
        assertEquals(listOf(mapOf("id" to "L1", "name" to "老主顾")), sent.json["buyer_labels"])
        assertTrue(Screen.idleUntil { manage.isFinishing })
        // An anonymous subclass of ManagementResultContract is used only to call parseResult on
        // the page's result intent.
        val result = object : ManagementLabelActivity.ManagementResultContract() {}.parseResult(Activity.RESULT_OK, shadowOf(manage).resultIntent)
        assertEquals(listOf("老主顾"), result?.savedLabels?.map { it.name })
        // Buyer 21's own first label now reads 老主顾 in the store.
        assertEquals("老主顾", StubStore.text(((StubServer.store.find(CooperatedBuyerRoutes.BUYERS, "21")!!["buyer_labels"] as List<*>)[0] as Map<*, *>)["name"]))
    }
}
