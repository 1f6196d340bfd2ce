/*
 * Robolectric tests of CollectedSearchActivity and CollectedSearchViewModel. setUp seeds three
 * goods and signs in as sid-7. Goods 61 and 62 are collected by sid-7, and 63, whose name also
 * holds 头像, by sid-8. open hosts an empty Fragment, lets CollectionNav.openCollectedSearch start
 * the page for a tab, launches it from that intent and returns its view model once a tab is
 * selected. The last test builds the view model directly, to check how the history behaves when
 * the user signs out. tearDown empties CollectionSearchPrefs.searchHistory, so the next test
 * starts with no stored keywords.
 */
package com.netease.huajia.collection.ui.search

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.CollectionNav
import app.route.CollectionNav.SearchTab
import collection.CollectionSearchPrefs
import collection.vm.CollectedSearchViewModel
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

/** My collection's search (its search icon's route): the signed-in user's collected goods whose name holds the keyword. */
@RunWith(RobolectricTestRunner::class)
class CollectedSearchActivityTest {
    /**
     * Null until open launches the page, so tearDown skips it when a test fails earlier.
     */
    private var page: ActivityController<CollectedSearchActivity>? = null

    @Before
    fun setUp() {
        // The grid's footer spinner turns without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        // Each triple is goods id, name and the sid that collected it; the follow row's id joins
        // sid and goods id, such as "sid-7/61".
        for ((id, name, sid) in listOf(Triple("61", "Q版头像约稿", "sid-7"), Triple("62", "半身立绘", "sid-7"), Triple("63", "别人收藏的头像", "sid-8"))) {
            StubServer.store.insert(ProductRoutes.GOODS, mapOf("id" to id, "name" to name, "price" to 5000L, "user" to null, "cover_image" to mapOf("file_url" to "https://img.example/$id.png")))
            StubServer.store.insert(StoreRoutes.GOODS_FOLLOWS, mapOf("id" to "$sid/$id", "sid" to sid, "goods_id" to id))
        }
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        CollectionSearchPrefs.searchHistory = emptyList()
        LoginManager.setSession(null)
        page?.pause()?.stop()?.destroy()
        Screen.closeShown()
    }

    /** The page the route opens for [tab], as my collection's search icon starts it. */
    private fun open(tab: SearchTab): CollectedSearchViewModel {
        val host = Screen.showFragment(Fragment())
        CollectionNav.openCollectedSearch(host, tab)
        // No idling happens before this read, so the route records the start while
        // openCollectedSearch runs.
        val intent = checkNotNull(shadowOf(host).nextStartedActivity)
        assertEquals(CollectedSearchActivity::class.java.name, intent.component!!.className)
        page = Robolectric.buildActivity(CollectedSearchActivity::class.java, intent).setup()
        val viewModel = page!!.get().viewModels<CollectedSearchViewModel>().value
        // A non-null selected tab shows that the page has built its tab list.
        assertTrue(Screen.dump(), Screen.idleUntil { viewModel.selectedFolderState.value != null })
        return viewModel
    }

    @Test
    fun aKeywordFromTheHistoryShowsTheUsersCollectedGoodsThatHoldIt() {
        // Storing the keyword before the page opens makes it show as a history entry the test can
        // tap.
        CollectionSearchPrefs.searchHistory = listOf("头像")
        open(SearchTab.PRODUCT)

        Screen.click("头像")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像约稿") })
        for (tab in listOf("橱窗", "收藏夹", "画师")) assertTrue(Screen.dump(), Screen.shows(tab))
        // The keyword tapped in the history is sent as the search request's keyword parameter.
        assertEquals("头像", StubServer.awaitRequest("/napp/search/follow/goods").param("keyword"))
        // 62's name lacks the keyword, and 63 holds it but was collected by sid-8, so neither
        // shows.
        assertFalse(Screen.shows("半身立绘"))
        assertFalse(Screen.shows("别人收藏的头像"))
        // Searching again for a keyword already in the history leaves one entry, not two.
        assertEquals(listOf("头像"), CollectionSearchPrefs.searchHistory)
    }

    @Test
    fun withoutTheFolderPermissionTheFolderTabIsLeftOutAndTheFirstTabIsSelected() {
        StubServer.store.insert(HomeRoutes.REFUSED_PERMISSIONS, mapOf("id" to "sid-7/goods_folder", "sid" to "sid-7", "scene" to "goods_folder", "error_type" to null, "msg" to "无权限"))
        val viewModel = open(SearchTab.FOLDER)
        // FOLDER was asked for, but with the permission refused the tab list is product and artist
        // only.
        assertEquals(listOf("product", "artist"), viewModel.folderItemsState.value.map { it.id })
        // The selection falls back to the first remaining tab, product.
        assertEquals("product", viewModel.selectedFolderState.value!!.id)
        assertFalse(Screen.dump(), Screen.shows("收藏夹"))
    }

    @Test
    fun aGuestsKeywordIsNotKeptAndClearingEmptiesTheHistory() {
        // The view model is built without an activity; it reads the session from LoginManager,
        // which setUp signed in.
        val viewModel = CollectedSearchViewModel()
        viewModel.addSearchHistory("立绘")
        assertEquals(listOf("立绘"), viewModel.searchHistoryState.value)
        viewModel.clearSearchHistory()
        // Clearing the history writes through to CollectionSearchPrefs, not only to the view
        // model's state.
        assertEquals(emptyList<String>(), CollectionSearchPrefs.searchHistory)

        LoginManager.setSession(null)
        viewModel.addSearchHistory("头像")
        // With no session, addSearchHistory leaves the history as it was, which here is empty
        // after the clear.
        assertEquals(emptyList<String>(), viewModel.searchHistoryState.value)
    }
}
