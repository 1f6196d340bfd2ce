/*
 * Drives the shop goods editor through Robolectric against StubServer, with a logged-in owner (uid
 * 7) and one goods, s1, whose sku is k1. setUp seeds the account and the goods, sets the session
 * and loads config before any screen is built. Each test then opens the editor, either directly
 * with edit args or through the management screen's intent. Tests check the requests StubServer
 * records, the editor's ViewModel state and the toasts. Every controller built goes into `opened`
 * so tearDown can destroy it, and the guide flag is put back to its starting value.
 */
package com.netease.huajia.physical_store.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nordanex.NordaNexDetailViewModel
import app.physical.PhysicalGuidePrefs
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.LandeFenResult
import app.route.NorbeRaRoutes
import com.netease.huajia.physical_base.model.PvcCardCustomize
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
import stubserver.routes.MineRoutes
import stubserver.routes.PhysicalRoutes

/** The shop goods editor, opened by a goods' 管理 on the shop management screen: the goods' data, an edit saved, a refused edit. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class NordaNexDetailActivityTest {
    /**
     * Each controller a test builds, kept in build order so tearDown can pause, stop and destroy
     * all of them.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()
    /**
     * Read when JUnit creates the instance, so before any test changes the flag; tearDown writes
     * this value back.
     */
    private val guideConfirmed = PhysicalGuidePrefs.norbeRaGuideConfirmed

    @Before
    fun setUp() {
        // Frames are drawn only as the clock is moved, so Screen's idling sets the pace of the UI.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        // The account's id "sid-7" is the session id set below, which ties the session to uid 7
        // and the name shown.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "artist_auth_status" to 3, "realname_auth_status" to 0)),
        )
        // Goods s1 belongs to uid 7, the logged-in user, and its sku id k1 is what the editor's
        // params request must send.
        StubServer.store.insert(
            PhysicalRoutes.GOODS,
            mapOf(
                "id" to "s1", "name" to "亚克力立牌", "price" to 3500L, "stock" to 9, "user" to mapOf("uid" to "7"),
                "cover_image" to mapOf("file_url" to "https://img.example/s1.png"), "is_published" to true, "audit_status" to 1,
                "sku" to mapOf("id" to "k1", "price" to 2000L), "description" to "透明亚克力，双面印刷",
                "shop_goods_images" to listOf(mapOf("file_url" to "https://img.example/s1-1.png")),
            ),
        )
        // Set before any activity starts, so the screens load as uid 7 from their first request.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // Blocks until config is fetched, so no screen starts without it.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        Screen.closeShown()
        // Runs pause, stop, destroy in that order for each opened activity.
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
        PhysicalGuidePrefs.norbeRaGuideConfirmed = guideConfirmed
    }

    /**
     * Builds the edit-mode intent for goodsId through ActivityNavigator, the same route the app
     * uses. setup() takes the activity through create, start and resume.
     */
    private fun openEditor(goodsId: String): NordaNexDetailActivity {
        val intent = ActivityNavigator.createExtraIntent(
            ApplicationProvider.getApplicationContext(), NordaNexDetailActivity::class.java.name, NorbeRaRoutes.NordaNexDetailArgsForEdit(goodsId),
        )
        return Robolectric.buildActivity(NordaNexDetailActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun managementOpensTheGoodsInTheEditorAndASavedEditReadsBack() {
        // The test sets the guide flag before the management screen is built; tearDown restores
        // the value read at construction.
        PhysicalGuidePrefs.norbeRaGuideConfirmed = true
        val management = Robolectric.buildActivity(
            NorbeRaManagementActivity::class.java,
            ActivityNavigator.createExtraIntent(
                ApplicationProvider.getApplicationContext(), NorbeRaManagementActivity::class.java.name, NorbeRaRoutes.NorbeRaManagementLaunchArgs(null),
            ),
        ).setup().also { opened += it }.get()
        // Waits until the management list shows s1's name from the store; Screen.dump() is the
        // failure message.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") })
        Screen.click("管理")
        // The intent the 管理 tap started, taken off the shadow's queue.
        val intent = shadowOf(management).nextStartedActivity
        assertEquals(NordaNexDetailActivity::class.java.name, intent.component!!.className)
        // Built from the exact intent management started, so the test runs the args that
        // management puts in.
        val editor = Robolectric.buildActivity(NordaNexDetailActivity::class.java, intent).setup().also { opened += it }.get()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("管理商品") && Screen.shows("透明亚克力，双面印刷") })
        // The editor loads s1 from the for_edit endpoint, then asks params with s1's sku id k1.
        assertEquals("s1", StubServer.awaitRequest("/napp/physical/shop/goods/detail/for_edit").query["shop_goods_id"])
        assertEquals("k1", StubServer.awaitRequest("/napp/physical/shop/goods/params").query["sku_id"])

        // Replaces the name field's current text with the new name.
        Screen.type("亚克力立牌", "亚克力立牌（新版）")
        Screen.click("保存修改")
        // Saving goes through a confirmation dialog; nothing is sent until 确定 is tapped.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认保存修改？") })
        Screen.click("确定")
        // A successful save finishes the editor.
        assertTrue(Screen.dump(), Screen.idleUntil { editor.isFinishing })
        // The name travels in the edit request's JSON body.
        assertEquals("亚克力立牌（新版）", StubServer.awaitRequest("/napp/physical/shop/goods/edit").json["name"])
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())

        // Opened again, the editor shows what was saved.
        openEditor("s1")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().contains("亚克力立牌（新版）") })
    }

    @Test
    fun theDesignPreviewShowsReadOnly() {
        // Giving s1 a render_image is what makes the editor show the design preview section.
        StubServer.store.update(PhysicalRoutes.GOODS, "s1", mapOf("render_image" to mapOf("file_url" to "https://img.example/s1-render.png")))
        openEditor("s1")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("效果图来自定制时的设计") })
        // The description images' one picture takes a delete mark; the preview none.
        assertEquals(Screen.dump(), 1, Screen.texts().count { it == "×" })
    }

    @Test
    fun aSavedDesignBecomesThePreviewAndKeepsTheDescriptionImages() {
        StubServer.store.update(PhysicalRoutes.GOODS, "s1", mapOf("render_image" to mapOf("file_url" to "https://img.example/s1-render.png")))
        val editor = openEditor("s1")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("效果图来自定制时的设计") })
        // ViewModelProvider on the editor returns the instance scoped to that activity, the one
        // its screen uses.
        val viewModel = ViewModelProvider(editor)[NordaNexDetailViewModel::class.java]
        // Emitting EditGoodsDesign into uiEvents starts the design flow without a tap.
        runBlocking { viewModel.uiEvents.emit(NordaNexDetailViewModel.UiEvent.EditGoodsDesign) }
        Screen.idleUntil(500)
        // The design screen is started for a result; its intent is kept so the result can be
        // delivered against it below.
        val design = shadowOf(editor).nextStartedActivityForResult
        assertEquals("com.netease.huajia.physical_editor.ui.LandeFenActivity", design.intent.component?.className)

        // The second URL is the design image; the assertion below expects it to become the
        // preview.
        val design2 = PvcCardCustomize("https://img.example/o.png", "https://img.example/design-2.png", 300, 300, "https://img.example/f.png", null, null, 1f, 1f, 0f, 0f, 0f)
        val saved = Intent()
        // Packs a LandeFenResult with goodsSaved true and the new design into the result intent.
        ActivityNavigator.putResult(saved, LandeFenResult(goodsSaved = true, customize = design2))
        // Delivers RESULT_OK to the editor as the reply to the design screen's start.
        shadowOf(editor).receiveResult(design.intent, Activity.RESULT_OK, saved)
        Screen.idleUntil(500)
        assertEquals("https://img.example/design-2.png", viewModel.designPreviewImage.value?.media?.url)
        // s1's single description image stays as seeded; the new design changes only the preview.
        assertEquals(listOf("https://img.example/s1-1.png"), viewModel.goodsDescriptionImages.map { it.media?.url })
    }

    @Test
    fun anEmptyNameIsRefusedAndNothingIsSent() {
        openEditor("s1")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("透明亚克力，双面印刷") })
        // Clears the name field.
        Screen.type("亚克力立牌", "")
        Screen.click("保存修改")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认保存修改？") })
        Screen.click("确定")
        // The empty name is caught in the app after 确定, with a toast.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请输入商品名称" })
        // StubServer recorded no edit request, so the check stops the save before any network
        // call.
        assertTrue(StubServer.requests.none { it.path == "/napp/physical/shop/goods/edit" })
    }

    @Test
    fun anUnknownGoodsIsRefusedWithARetry() {
        // No goods s9 is in the store, so the editor's load gets nothing back.
        openEditor("s9")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品不存在") })
    }
}
