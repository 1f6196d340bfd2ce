/*
 * Robolectric tests that seed StubServer's store with folder 41 (made by uid 9), goods 51 and a
 * row linking them, then open that folder's page by tapping it on the TRADES folder tab. setUp
 * starts the server, loads the config and seeds the rows. signIn registers an account and a
 * session for a uid. openFromFolderTab renders the folder tab, taps the folder and launches
 * CollectedFolderDetailActivity from the intent the tap started. Each test calls signIn before
 * openFromFolderTab, because the uid decides whether the viewer is the folder's creator. tearDown
 * clears the session so the next test starts signed out.
 */
package com.netease.huajia.collection.ui

import android.app.Application
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.HomeTab
import java.time.Duration
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import productarea.ui.HomeCollectedFolderPage
import stubserver.StubServer
import stubserver.routes.CollectedFolderDetailRoutes
import stubserver.routes.CollectedFolderRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductRoutes

/** A collected folder's page, opened from the TRADES first page's folder tab, against the stand-in's folder and goods. */
@RunWith(RobolectricTestRunner::class)
class CollectedFolderDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // Runs after fetchConfig, so only requests made from here on see the goods_folders entry
        // added to the stored default filters object.
        StubServer.store.obj(ProductRoutes.FILTERS, "default")["goods_folders"] = mapOf("name" to "收藏夹")
        // The folder's owner uid 9 is what the creator tests sign in as; goods_count is sent as a
        // string and cover_images is empty.
        StubServer.store.insert(
            CollectedFolderRoutes.FOLDERS,
            mapOf(
                "id" to "41", "name" to "头像收藏", "description" to "只收Q版头像", "public_status" to 1, "goods_count" to "1",
                "cover_images" to emptyList<Any>(), "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
            ),
        )
        // Goods 51 has a null user and only a cover image URL; the detail page must show its name,
        // which openFromFolderTab waits for.
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf("id" to "51", "name" to "Q版头像约稿", "price" to 5000L, "user" to null, "cover_image" to mapOf("file_url" to "https://img.example/51.png")),
        )
        // The link row's id joins folder and goods ids ("41/51"); the folder goods list for
        // folder_id 41 is expected to return goods 51 through it.
        StubServer.store.insert(CollectedFolderDetailRoutes.FOLDER_GOODS, mapOf("id" to "41/51", "folder_id" to "41", "goods_id" to "51"))
    }

    @After
    fun tearDown() {
        // Only the session is reset here; the store's rows are set again by the next setUp.
        LoginManager.setSession(null)
    }

    private fun signIn(uid: String) {
        // The account row is keyed by the session id, so signIn("7") gives sid-7, and a follow it
        // makes is found under "sid-7/41".
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-$uid", "account" to mapOf("uid" to uid)))
        LoginManager.setSession(Session("csrf", "sid-$uid", User(uid, "用户$uid", null, "", false), null))
    }

    /** Taps the folder on the TRADES folder tab and opens the page its tap starts. */
    private fun openFromFolderTab() {
        // A bare ViewModel gives HomeProductsState a viewModelScope to launch its loading in, with
        // no real home screen behind it.
        val viewModel = object : ViewModel() {}
        val state = HomeProductsState(viewModel)
        viewModel.viewModelScope.launch { state.initFrontData(ApplicationProvider.getApplicationContext<Application>()) }
        // The folder tab's selection state must exist before the page that reads it is composed.
        assertTrue(Screen.idleUntil { state.tabSelectedStates.containsKey(HomeTab.FOLDER.id) })
        val home = Robolectric.buildActivity(CoreActivity::class.java).setup()
        // The page gets the state's frontDataAction and the FOLDER tab's id, as the home screen
        // would pass them.
        home.get().setContentView(ComposeView(home.get()).apply { setContent { HomeCollectedFolderPage(state.frontDataAction, HomeTab.FOLDER.id, state) } })
        assertTrue(Screen.idleUntil { Screen.shows("头像收藏") })
        // The folder item ignores taps within half a second of the device clock's start (its throttle).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("头像收藏")
        // The tap starts the next activity asynchronously, so the test idles until one is recorded
        // before taking it.
        assertTrue(Screen.idleUntil { shadowOf(home.get()).peekNextStartedActivity() != null })
        val intent = shadowOf(home.get()).nextStartedActivity
        // The home activity is closed before the folder page opens, so only the folder page is
        // left for Screen to search.
        home.pause().stop().destroy()
        Robolectric.buildActivity(CollectedFolderDetailActivity::class.java, intent).setup()
        // Both the folder's description and its goods' name must show, proving that the folder and
        // its goods list both loaded.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("只收Q版头像") && Screen.shows("Q版头像约稿") })
    }

    @Test
    fun folderTabOpensTheFolderWithItsGoodsAndAViewerCollectsIt() {
        signIn("7")
        openFromFolderTab()
        // The goods list request must carry the folder id from the tapped item's intent.
        assertEquals("41", StubServer.awaitRequest("/napp/store/folder/goods/list").query["folder_id"])

        // The collect button shows the folder's follow count.
        Screen.click("0")
        // A follow row keyed by the viewer's sid and the folder id appears only after the server
        // handles the tap.
        assertTrue(Screen.idleUntil { StubServer.store.find(CollectedFolderRoutes.FOLLOWS, "sid-7/41") != null })
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "收藏夹收藏成功" })
    }

    @Test
    fun theFoldersCreatorCannotCollectIt() {
        signIn("9")
        openFromFolderTab()

        // With uid 9 signed in, the viewer is the creator, so the tap is refused with a toast and
        // no follow row is written.
        Screen.click("0")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "无需收藏本人创建的收藏夹" })
        assertNull(StubServer.store.find(CollectedFolderRoutes.FOLLOWS, "sid-9/41"))
    }

    @Test
    fun theCreatorDeletesTheFolderFromItsManagementSheetAndThePageCloses() {
        signIn("9")
        openFromFolderTab()

        // The management sheet opens first; its entry for deleting goods shows that the sheet is
        // up.
        Screen.click("管理")
        assertTrue(Screen.idleUntil { Screen.shows("删除收藏夹中的商品") })
        Screen.click("删除收藏夹")
        // The confirmation text must show before the final 删除 is tapped.
        assertTrue(Screen.idleUntil { Screen.shows("删除后，收藏夹中的商品将一并移出") })
        Screen.click("删除")

        // The folder row leaves the store only when the server handles the delete request.
        assertTrue(Screen.idleUntil { StubServer.store.find(CollectedFolderRoutes.FOLDERS, "41") == null })
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "收藏夹已删除" })
    }
}
