/*
 * Tests for publishing a character card. Each test reaches the page as a user would: MINE's 人设打造
 * entry, then the card list, then its 创建角色卡 button, each activity built from the intent the one
 * before it started. setUp must turn on the character_setting config flag before fetching config,
 * or the MINE entry would not show. openFromList also fills publishIntent and pageController,
 * which the first test needs to send the page's result back to the list. pickBoughtCover answers
 * the cover sheet's selector with one order file, and the assertions then read StubServer's
 * recorded requests and its card store.
 */
package com.netease.huajia.character_card.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.nav.BooleanResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ArtworkNavigator
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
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
import stubserver.routes.CharacterCardRoutes
import stubserver.routes.CommonRoutes
import stubserver.routes.ProfileRoutes
import java.time.Duration

/** The character card publish page, as the card list's create button opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CharacterCardPublishActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The flag is written into the stored config map before fetchConfig, so the fetched config
        // carries it.
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config")["character_setting"] = mapOf("setting" to true)
        // runBlocking finishes the fetch before any screen is built.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** The intent the list started the publish page with, and the page's controller. */
    private lateinit var publishIntent: Intent
    /**
     * Both lateinit fields are assigned only in openFromList; reading either one before that
     * throws.
     */
    private lateinit var pageController: ActivityController<CharacterCardPublishActivity>

    /** MINE's entry, then the list's create button: the publish page the list starts, and the list. */
    private fun openFromList(): Pair<CharacterCardsActivity, CharacterCardPublishActivity> {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("人设打造") })
        Screen.click("人设打造")
        // This only waits for the launch; the next line pops it with nextStartedActivity.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val list = Robolectric.buildActivity(CharacterCardsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("创建角色卡") })
        Screen.click("创建角色卡")
        val intent = checkNotNull(shadowOf(list).nextStartedActivity) { "the create button opened nothing" }
        assertEquals(CharacterCardPublishActivity::class.java.name, intent.component!!.className)
        // The controller is kept so a test can destroy the page before the list receives its
        // result.
        pageController = Robolectric.buildActivity(CharacterCardPublishActivity::class.java, intent).setup()
        val page = pageController.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("角色名") && Screen.shows("公开") })
        publishIntent = intent
        return list to page
    }

    /** The cover sheet's bought-artworks choice, answered by the selector with one order file. */
    private fun pickBoughtCover(page: CharacterCardPublishActivity) {
        Screen.click("+")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从已购作品选择") })
        Screen.click("从已购作品选择")
        val selector = checkNotNull(shadowOf(page).nextStartedActivity) { "the sheet opened no selector" }
        // Compared by class name string only; the selector activity itself is never built.
        assertEquals("com.netease.huajia.artworks.ui.OrderFileSelectorActivity", selector.component!!.className)
        // The file URL given here is the one the publish request must carry as public_file_url.
        val file = OrderFileWithOrderInfo("f9", "cover.png", "https://img.example/f9.png", "image/png", 2048, 1700000000, 2, "o1", "t1")
        val result = ArtworkNavigator.OrderFileSelectorResult(listOf(file), isWatermarkSelected = false)
        // The result rides under the "_result" extra, the key the page reads selector results
        // from.
        shadowOf(page).receiveResult(selector, Activity.RESULT_OK, Intent().putExtra("_result", result))
    }

    /**
     * This is true once any publish request is recorded, whether the server accepted it or not.
     */
    private fun published() = StubServer.requests.any { it.path == "/napp/account/character_setting/add/v2" }

    @Test
    fun createButtonPublishesANamedCardWithABoughtCover() {
        val (list, page) = openFromList()
        // Opening the page fetches params exactly once.
        assertEquals(1, StubServer.requests.count { it.path == "/napp/account/character_setting/params" })

        Screen.type("请输入角色名", "月见")
        pickBoughtCover(page)
        Screen.type("介绍一下这个角色吧", "银发的旅人")
        Screen.clickLast("发布")

        // idleUntil keeps the looper running until the request is recorded, and awaitRequest then
        // reads its body.
        assertTrue(Screen.dump(), Screen.idleUntil { published() })
        val posted = StubServer.awaitRequest("/napp/account/character_setting/add/v2").json
        assertEquals("月见", (posted["character"] as Map<*, *>)["title"])
        assertEquals("https://img.example/f9.png", ((posted["main_image"] as Map<*, *>)["file"] as Map<*, *>)["public_file_url"])
        assertTrue(Screen.idleUntil { page.isFinishing })
        // setUp inserts no cards, so single() fails unless exactly one card of uid 7 now exists:
        // the published one.
        val kept = StubServer.store.select(CharacterCardRoutes.CARDS) { StubStore.text(it["uid"]) == "7" }.single()
        assertEquals("银发的旅人", kept["description"])
        // The default visibility (public, 1) went with it, and the new card's detail opens.
        assertEquals(1.0, ((posted["character"] as Map<*, *>)["public_type"] as Number).toDouble(), 0.0)
        val detail = checkNotNull(shadowOf(page).nextStartedActivity)
        assertEquals("com.netease.huajia.character_card.ui.CharacterCardDetailActivity", detail.component!!.className)

        // The list takes the page's result and reloads with the new card.
        val back = shadowOf(page).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The page is destroyed first, as it would be after finishing, and only then does the list
        // receive the result.
        pageController.pause().stop().destroy()
        // publishIntent is the intent the list started the page with, and it serves as the request
        // key.
        shadowOf(list).receiveResult(publishIntent, Activity.RESULT_OK, back)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("月见") })
    }

    @Test
    fun aMissingNameOrCoverIsToldAndNothingIsPosted() {
        val (_, page) = openFromList()

        Screen.clickLast("发布")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写角色名" })
        Screen.type("请输入角色名", "月见")
        // The button takes one tap in 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.clickLast("发布")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请添加角色封面" })

        // Both refusals happen on the client, so no publish request goes out.
        assertFalse(published())
        assertFalse(page.isFinishing)
    }

    @Test
    fun aRefusedPublishShowsTheServersMessageAndKeepsThePage() {
        val (_, page) = openFromList()
        Screen.type("请输入角色名", "月见")
        pickBoughtCover(page)
        // Signed out meanwhile: the stand-in refuses the card.
        LoginManager.setSession(null)
        Screen.clickLast("发布")

        assertTrue(Screen.idleUntil { published() })
        // Any toast other than the success text counts as the server's message; its exact wording
        // is not checked.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != "角色卡已发布" })
        // The refused request stored no card at all.
        assertTrue(StubServer.store.select(CharacterCardRoutes.CARDS) { true }.isEmpty())
        assertFalse(page.isFinishing)
    }
}
