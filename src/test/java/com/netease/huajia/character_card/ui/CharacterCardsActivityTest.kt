/*
 * Tests for MINE's character card list. setUp seeds three cards: c1 and c2 for the signed-in uid
 * 7, and c3 for uid 10. openFromMine taps the MINE entry, checks that the started intent targets
 * CharacterCardsActivity and builds it. It can clear the session between the tap and the launch,
 * so the entry shows signed in while the list's own request goes out signed out. Detail results
 * are sent through receiveResult as a CharacterDetailResult under "_result", and the list is
 * expected to rename or drop the card without reopening.
 */
package com.netease.huajia.character_card.ui

import android.app.Activity
import android.content.Intent
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.CharacterCardNavigator
import app.route.MineRouter
import com.netease.huajia.character_card_base.model.CharacterCardDetail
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
import stubserver.routes.CharacterCardRoutes
import stubserver.routes.CommonRoutes
import stubserver.routes.ProfileRoutes

/** MINE's character cards, as its CHARACTER_SETTING entry opens them, against the stand-in's cards. */
@RunWith(RobolectricTestRunner::class)
class CharacterCardsActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // c1 gets sort 2 and c2 sort 1, the reverse of insert order, so the first test checks that
        // order follows sort and not insertion: 白鸟 shows before 星野.
        card("c1", "7", "星野", sort = 2)
        card("c2", "7", "白鸟", sort = 1)
        // c3 shares c2's sort value but belongs to another user, so it must not show.
        card("c3", "10", "路人角色", sort = 1)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The app config turns MINE's character card entry on.
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config")["character_setting"] = mapOf("setting" to true)
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun card(id: String, uid: String, title: String, sort: Int) {
        // Each card gets a description built from its title, so both its name and its description
        // carry the title text.
        StubServer.store.insert(
            CharacterCardRoutes.CARDS,
            mapOf(
                "id" to id, "uid" to uid, "sort" to sort, "title" to title, "description" to "$title 的设定",
                "main_image" to mapOf("file_url" to "https://img.example/$id.png", "file_width" to 600, "file_height" to 800),
            ),
        )
    }

    private fun openFromMine(signOutFirst: Boolean = false): CharacterCardsActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("人设打造") })
        Screen.click("人设打造")
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(CharacterCardsActivity::class.java.name, intent.component!!.className)
        // Signing out here, after MINE has started the intent, keeps the entry visible while the
        // list loads with no session.
        if (signOutFirst) LoginManager.setSession(null)
        return Robolectric.buildActivity(CharacterCardsActivity::class.java, intent).setup().get()
    }

    @Test
    fun mineEntryListsTheUsersCardsInTheirOrderAndOpensOne() {
        val activity = openFromMine()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星野") && Screen.shows("白鸟") })
        val texts = Screen.texts()
        // Using indexOfFirst with contains takes the first text holding each name, whether that is
        // the name or the description.
        assertTrue(texts.toString(), texts.indexOfFirst { it.contains("白鸟") } < texts.indexOfFirst { it.contains("星野") })
        // Another user's card is not in the signed-in user's list.
        assertFalse(Screen.shows("路人角色"))
        assertTrue(Screen.shows("创建角色卡"))
        // This list asks for scene "2", while the picker test expects "6" for the feed editor's
        // request.
        assertEquals("2", StubServer.awaitRequest("/napp/account/character_setting/list").query["scene"])

        // A touch where the card's name shows: the card is laid out where it is seen.
        Screen.tap("星野")
        val detail = checkNotNull(shadowOf(activity).nextStartedActivity) { "the card opened nothing" }
        assertEquals("com.netease.huajia.character_card.ui.CharacterCardDetailActivity", detail.component!!.className)
    }

    @Test
    fun theDetailsResultRenamesOrRemovesTheCardInTheList() {
        val activity = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星野") })

        Screen.click("星野")
        // The popped intent is the request key under which the detail's result comes back.
        val renamed = shadowOf(activity).nextStartedActivity
        // Only the name changes, and the list must show the new name for c1.
        val edited = CharacterCardDetail.create(id = "c1", name = "星野改")
        shadowOf(activity).receiveResult(renamed, Activity.RESULT_OK, Intent().putExtra("_result", CharacterCardNavigator.CharacterDetailResult("c1", edited)))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星野改") })

        // A result without a detail (the card was deleted there) takes the card off the list without a reload.
        Screen.click("白鸟")
        val deleted = shadowOf(activity).nextStartedActivity
        // A null detail stands for a deletion, so the list must remove c2 and keep the renamed c1.
        shadowOf(activity).receiveResult(deleted, Activity.RESULT_OK, Intent().putExtra("_result", CharacterCardNavigator.CharacterDetailResult("c2", null)))
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("白鸟") })
        assertTrue(Screen.shows("星野改"))
    }

    @Test
    fun signedOutListIsRefusedWithARetry() {
        openFromMine(signOutFirst = true)

        // The app words the server's login refusal (2001) itself, over the list's retry.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("重新登录") })
        // The refusal replaces the list: no card names show.
        assertFalse(Screen.shows("星野"))
    }
}
