/*
 * Tests the preview the goods editor opens for goods s2, which is not published. submitFromEditor
 * builds the editor, taps 提交 and captures the started-for-result intent. It then pauses and stops
 * the editor, hides its windows, and builds the preview from that intent. returnResult hands the
 * preview's result code and intent back to the editor and brings the editor back. The fields
 * opened, started and covered carry this state between the two helpers and tearDown. The
 * choreographer is paused for every test and resumed afterwards.
 */
package com.netease.huajia.physical_goods.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.NorbeRaRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.physical_store.ui.NordaNexDetailActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.StubStore
import stubserver.routes.MineRoutes
import stubserver.routes.PhysicalRoutes

/** The goods preview, opened by the shop goods editor's 提交 on goods not on sale: the edited goods shown, 发布 creating it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PhysicalShopGoodsPreviewActivityTest {
    /**
     * Controllers in build order; the editor's is always first, which returnResult relies on.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()
    /**
     * The intent the editor started for a result, needed again to match the result returned to it.
     */
    private var started: Intent? = null
    /**
     * The editor's windows hidden while the preview covers it, made visible again by returnResult.
     */
    private var covered: List<View> = emptyList()

    @Before
    fun setUp() {
        // With the choreographer paused, frame callbacks run only as the main looper's clock
        // advances; tearDown unpauses it so other tests are not affected.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        // The account row for sid-7, the session set below.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "artist_auth_status" to 3, "realname_auth_status" to 0)),
        )
        // Goods s2 is owned by uid 7 and not published. Its price 3500 shows as ¥35, and its sku
        // id k2 is what publishing sends as sku_id.
        StubServer.store.insert(
            PhysicalRoutes.GOODS,
            mapOf(
                "id" to "s2", "name" to "徽章草稿", "price" to 3500L, "stock" to 9, "user" to mapOf("uid" to "7"),
                "is_published" to false, "audit_status" to 1, "sku" to mapOf("id" to "k2", "price" to 2000L), "description" to "马口铁徽章",
                "shop_goods_images" to listOf(mapOf("file_url" to "https://img.example/s2-1.png")),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
        ShadowChoreographer.setPaused(false)
    }

    /** The editor on goods s2, its 提交 tapped: the preview it starts for a result, opened from that intent. */
    private fun submitFromEditor(): Pair<NordaNexDetailActivity, PhysicalShopGoodsPreviewActivity> {
        // The editor's intent carries edit args for s2, so it loads that goods.
        val editorIntent = ActivityNavigator.createExtraIntent(
            ApplicationProvider.getApplicationContext(), NordaNexDetailActivity::class.java.name, NorbeRaRoutes.NordaNexDetailArgsForEdit("s2"),
        )
        val controller = Robolectric.buildActivity(NordaNexDetailActivity::class.java, editorIntent).setup().also { opened += it }
        val editor = controller.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("马口铁徽章") })
        Screen.click("提交")
        // Waits for the started-for-result intent, which nextStartedActivityForResult then
        // consumes.
        assertTrue(Screen.idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null })
        val intent = shadowOf(editor).nextStartedActivityForResult.intent.also { started = it }
        assertEquals(PhysicalShopGoodsPreviewActivity::class.java.name, intent.component!!.className)
        // Covered by the preview, the editor stops and its window hides, as Android's does; it comes back after taking the result.
        controller.pause().stop()
        // Every window shown now belongs to the editor, so hiding them leaves only the preview's
        // window visible once it is built.
        covered = Screen.windows().onEach { it.visibility = View.INVISIBLE }
        val preview = Robolectric.buildActivity(PhysicalShopGoodsPreviewActivity::class.java, intent).setup().also { opened += it }.get()
        return editor to preview
    }

    /** Hands the preview's result back to the editor that started it. */
    private fun returnResult(editor: NordaNexDetailActivity, preview: PhysicalShopGoodsPreviewActivity) {
        // Passes the result code and intent the preview set as it finished to the editor's
        // onActivityResult, matched by the original intent.
        shadowOf(editor).receiveResult(started!!, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        covered.forEach { it.visibility = View.VISIBLE }
        // opened.first() is the editor's controller; start and resume undo the pause and stop done
        // in submitFromEditor.
        opened.first().start().resume()
    }

    @Test
    fun theEditedGoodsShowsAndPublishCreatesIt() {
        val (editor, preview) = submitFromEditor()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("徽章草稿") && Screen.shows("马口铁徽章") && Screen.shows("¥35") })
        // The preview has no 提交; its action is 发布.
        assertFalse(Screen.shows("提交"))

        Screen.click("发布")
        val sent = StubServer.awaitRequest("/napp/physical/shop/goods/create")
        // sku_id is read as a request parameter, while name and description come from the JSON
        // body.
        assertEquals(listOf<Any?>("k2", "徽章草稿", "马口铁徽章"), listOf(sent.param("sku_id"), sent.json["name"], sent.json["description"]))
        assertTrue(Screen.idleUntil { preview.isFinishing })
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast())
        // Two records named 徽章草稿 means the original s2 stays and the create added a second one.
        assertEquals(2, StubServer.store.select(PhysicalRoutes.GOODS) { StubStore.text(it["name"]) == "徽章草稿" }.size)

        returnResult(editor, preview)
        assertTrue(Screen.idleUntil { editor.isFinishing })
        val result = shadowOf(editor).resultIntent.getParcelableExtra<NorbeRaRoutes.NordaNexDetailResult>("_result")!!
        // The editor finishes with hasUpdated true and limitedByMaxPublishCounts false.
        assertEquals(listOf(true, false), listOf(result.hasUpdated, result.limitedByMaxPublishCounts))
    }

    @Test
    fun atThePublishLimitTheGoodsIsKeptAndTheEditorIsToldSo() {
        // A publish_limit of 0 in the shop settings puts the shop at its limit before publishing.
        StubServer.store.obj(PhysicalRoutes.SHOP_SETTINGS)["publish_limit"] = 0
        val (editor, preview) = submitFromEditor()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发布") })
        Screen.click("发布")
        assertTrue(Screen.idleUntil { preview.isFinishing })
        // Only the toast's prefix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("在售商品已达上限"))
        // Two records again: the goods is still created at the limit.
        assertEquals(2, StubServer.store.select(PhysicalRoutes.GOODS) { StubStore.text(it["name"]) == "徽章草稿" }.size)

        returnResult(editor, preview)
        assertTrue(Screen.idleUntil { editor.isFinishing })
        val result = shadowOf(editor).resultIntent.getParcelableExtra<NorbeRaRoutes.NordaNexDetailResult>("_result")!!
        // At the limit, the editor's result reports limitedByMaxPublishCounts.
        assertTrue(result.limitedByMaxPublishCounts)
    }
}
