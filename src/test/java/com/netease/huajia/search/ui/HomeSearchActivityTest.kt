/*
 * Tests the home search opened from HomeProductFragment's search bar, along with its view model's
 * history rules. setUp seeds two goods and signs in user 7. The first test follows the bar's
 * intent to HomeSearchActivity, searches a keyword, and checks both the request and the goods
 * shown. The second test drives CombinedSearchScaffoldViewModel directly, with a callback that
 * records every history list it saves. tearDown destroys the activity and clears the static
 * session.
 */
package com.netease.huajia.search.ui

import android.app.Activity
import app.home.presale.HomeProductFragment
import app.repository2.ConfigRepository
import app.repository2.LoginManager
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
import search.vm.CombinedSearchScaffoldViewModel
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/** The home search as the TRADES page's search bar opens it, its product tab against the stand-in's goods. */
@RunWith(RobolectricTestRunner::class)
class HomeSearchActivityTest {
    /**
     * The built activity's controller, kept so tearDown can destroy it; it stays null when a test
     * builds none.
     */
    private var search: ActivityController<out Activity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        for ((id, name) in listOf("31" to "头像约稿", "32" to "立绘约稿")) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 5000L, "original_price" to null, "user" to null,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 1, "sales_desc" to "已售1",
                ),
            )
        }
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        search?.pause()?.stop()?.destroy()
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    @Test
    fun theSearchBarOpensTheSearchAndASearchShowsTheGoodsWhoseNameHoldsTheKeyword() {
        val page = Screen.showFragment(HomeProductFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("搜索") })
        Screen.click("搜索")
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(HomeSearchActivity::class.java.name, intent.component?.className)
        // Closes the fragment's window so the following 搜索 lookups match the search page and not
        // the home bar.
        Screen.closeShown()

        search = Robolectric.buildActivity(HomeSearchActivity::class.java, intent).setup()
        Screen.idleUntil(300)
        Screen.type("搜索", "头像")
        Screen.idleUntil(300)
        Screen.clickLast("搜索")

        // The grid's scroll back to its header after the load ends (the screen settles): the goods show
        assertTrue(Screen.dump() + StubServer.requests.map { it.path + "?" + it.param("keyword") }, Screen.idleUntil { Screen.shows("头像约稿") })
        // awaitRequest returns the goods search request, whose keyword must be the typed one.
        assertEquals("头像", StubServer.awaitRequest("/napp/search/goods").param("keyword"))
        assertFalse(Screen.dump(), Screen.shows("立绘约稿"))
    }

    @Test
    fun aKeywordSearchedAgainMovesToTheFrontOfTheHistoryOnceAndAGuestKeepsNone() {
        val saved = mutableListOf<List<String>>()
        val viewModel = CombinedSearchScaffoldViewModel()
        // Starts with the history 头像, 立绘 and a save callback that records every list it is handed.
        viewModel.initialize(emptyList(), {}, null, listOf("头像", "立绘"), { saved += it })

        // Searching 立绘, which is already in the history, moves it to the front without a
        // duplicate: [头像, 立绘] becomes [立绘, 头像], saved once.
        viewModel.doSearch("立绘")
        assertEquals(listOf("立绘", "头像"), viewModel.searchHistories)
        assertEquals(listOf("立绘", "头像"), saved.last())

        // Once signed out, a search neither changes the history nor calls the save callback, so
        // saved still holds a single list.
        LoginManager.setSession(null)
        viewModel.doSearch("Q版")
        assertEquals(listOf("立绘", "头像"), viewModel.searchHistories)
        assertEquals(1, saved.size)
    }
}
