/*
 * Drives the advanced search form and its result pages under Robolectric against StubServer goods,
 * intro labels and artists. setUp seeds three goods whose names share or differ in keywords, two
 * labels and a session for user 7. Each test reaches the form in one of two ways: through the home
 * product fragment and the home search, or through an intent carrying a prefill argument under the
 * "_arg" extra. Every controller built goes into shown so tearDown can destroy it. tearDown also
 * clears the saved advanced search history and the session, both of which persist across tests.
 */
package com.netease.huajia.search.ui

import android.app.Activity
import android.content.Intent
import app.home.presale.HomeProductFragment
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.SearchNavigator
import app.search4.SearchHistorySettings
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ArtistRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes

/** The advanced search as the home search's entry card opens it, against the stand-in's tags. */
@RunWith(RobolectricTestRunner::class)
class AdvancedSearchActivityTest {
    /**
     * Every controller that show or the first test builds, in build order. These are destroyed
     * before the next step or test, so their windows never match later Screen lookups.
     */
    private val shown = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        for ((id, name) in listOf("41" to "头像约稿", "42" to "头像Q版", "43" to "立绘约稿")) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 5000L, "original_price" to null, "user" to null,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 1, "sales_desc" to "已售1",
                ),
            )
        }
        listOf("1" to "猫", "2" to "狗").forEach { (id, name) -> StubServer.store.insert(ProfileRoutes.INTRO_LABELS, mapOf("id" to id, "name" to name)) }
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        shown.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        SearchHistorySettings.clearAdvancedSearchHistory()
        LoginManager.setSession(null)
    }

    /**
     * Builds the activity through setup, records its controller and returns the activity. type
     * defaults to the form, while result pages pass their own class.
     */
    private fun show(intent: Intent, type: Class<out Activity> = AdvancedSearchActivity::class.java): Activity = Robolectric.buildActivity(type, intent).setup().also { shown += it }.get()

    @Test
    fun theHomeSearchsEntryOpensItAndASearchListsTheGoodsWithTheKeywordButNotTheExcludedOne() {
        val page = Screen.showFragment(HomeProductFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("搜索") })
        Screen.click("搜索")
        val home = Robolectric.buildActivity(HomeSearchActivity::class.java, shadowOf(page).nextStartedActivity).setup().also { shown += it }.get()
        // Closes the home fragment's window so later Screen lookups only match the home search's
        // texts.
        Screen.closeShown()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品高级搜索") })
        Screen.click("商品高级搜索")
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(AdvancedSearchActivity::class.java.name, intent.component?.className)

        val search = show(intent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("不包含关键词") })
        // Waits until the form has requested its search params before typing into it.
        StubServer.awaitRequest("/napp/search/goods/params")
        Screen.type("包含关键词", "头像")
        Screen.type("不包含关键词", "Q版")
        Screen.idleUntil(300)
        // clickLast taps the last 确定 on screen, the form's confirm button.
        Screen.clickLast("确定")

        val results = shadowOf(search).nextStartedActivity
        assertEquals(AdvancedSearchResultActivity::class.java.name, results.component?.className)
        // Confirming stores the criteria at the front of the advanced search history, which
        // tearDown clears.
        assertEquals("头像", SearchHistorySettings.advancedSearchCriteriaHistory.get()!!.first().includeKeyword)

        // The form's suggestions (the goods names holding the keyword) close with it, so only the results show.
        shown.onEach { it.pause().stop().destroy() }.clear()
        // The results page is built from the intent the form started, so it searches with the
        // keyword and the exclusion the form passed.
        show(results, AdvancedSearchResultActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        // 头像Q版 holds the keyword but also the excluded text, so it must not be listed.
        assertFalse(Screen.dump(), Screen.shows("头像Q版"))
        val request = StubServer.requests.last { it.path == "/napp/search/goods" }
        // The goods request carries both the included keyword and the excluded one.
        assertEquals("头像" to "Q版", request.param("keyword") to request.param("exclude_keyword"))
    }

    @Test
    fun withoutAKeywordItSaysSoAndAPrefillKeepsOnlyTheTagsTheServerStillHas() {
        // A prefill that only sets the product tab leaves the include keyword empty.
        val empty = show(Intent().putExtra("_arg", SearchNavigator.AdvancedSearchPrefillArgs(SearchNavigator.AdvancedSearchTab.PRODUCT)))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("不包含关键词") })
        Screen.clickLast("确定")
        Screen.idleUntil(100)
        // An empty include keyword is refused with a toast, and no results page starts.
        assertEquals("请输入包含关键词", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(empty).nextStartedActivity)

        // Tag 1 exists in the seeded labels and tag 9 does not. Both ids are sent, but only 猫
        // appears as a tag.
        val args = SearchNavigator.AdvancedSearchPrefillArgs(SearchNavigator.AdvancedSearchTab.PRODUCT, includeKeyword = "立绘", preferTagIds = listOf(1, 9))
        show(Intent().putExtra("_arg", args))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("+ 猫") })
        assertTrue(Screen.dump(), Screen.shows("立绘"))
        // The preferred ids are sent comma-joined, so [1, 9] becomes "1,9".
        assertEquals("1,9", StubServer.requests.last { it.path == "/napp/search/goods/params" }.param("prefer_labels"))
    }

    @Test
    fun theArtistTabsSearchListsTheArtistsWhoseNameHoldsTheNicknameKeyword() {
        for ((id, name) in listOf("51" to "小七", "52" to "大八")) {
            // Artists are keyed by uid rather than id.
            StubServer.store.insert(ArtistRoutes.ARTISTS, mapOf("uid" to id, "name" to name, "avatar" to ""), idKey = "uid")
        }
        // The nickname keyword 小 is prefilled on the artist tab, and only 小七 contains it.
        val args = SearchNavigator.AdvancedSearchPrefillArgs(SearchNavigator.AdvancedSearchTab.ARTIST, nicknameKeywords = "小")
        val search = show(Intent().putExtra("_arg", args))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("简介关键词") })
        StubServer.awaitRequest("/napp/search/artist/params")
        Screen.clickLast("确定")

        val results = shadowOf(search).nextStartedActivity
        assertEquals(ArtistAdvancedSearchResultActivity::class.java.name, results.component?.className)
        show(results, ArtistAdvancedSearchResultActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("小七") })
        assertFalse(Screen.dump(), Screen.shows("大八"))
        // The artist results page marks its request as advanced with is_advanced_search set to
        // true.
        assertEquals("true", StubServer.awaitRequest("/napp/search/artist").param("is_advanced_search"))
    }
}
