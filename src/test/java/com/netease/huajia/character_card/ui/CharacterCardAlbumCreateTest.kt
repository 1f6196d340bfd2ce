/*
 * Covers an owner creating an album from a character card's detail. setUp seeds user 7 and card c1
 * (no albums), signs in as 7, opens the detail through CharacterCardNavigator.detailIntent and
 * waits for the card's description. Each test walks the album type picker and then the name
 * dialog, and checks the JSON the album/add request carried and what the StubServer store kept.
 * The private helpers flatten every window's views into Compose semantics nodes so the test can
 * read whether the confirm button is disabled.
 */
package com.netease.huajia.character_card.ui

import android.content.Context
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import app.route.CharacterCardNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CharacterCardRoutes
import stubserver.routes.ProfileRoutes

/** The owner's 创建画集 on a card's detail (opened with the intent MINE's card list builds), against the stand-in's cards. */
@RunWith(RobolectricTestRunner::class)
class CharacterCardAlbumCreateTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(
            CharacterCardRoutes.CARDS,
            mapOf(
                "id" to "c1", "uid" to "7", "sort" to 1, "title" to "星野", "description" to "喜欢看星星的少女", "public_type" to 1,
                "main_image" to mapOf("file_url" to "https://img.example/c1.png"), "like_count_str" to "0",
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The controller is not kept: the tests reach the screen only through Screen.
        Robolectric.buildActivity(CharacterCardDetailActivity::class.java, CharacterCardNavigator.detailIntent(context, "c1")).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("喜欢看星星的少女") })
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    @Test
    fun theOwnerCreatesACharacterAlbumWhichTheCardThenShows() {
        Screen.click("创建画集")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择画集类型") })
        // Picks the character type, whose name then titles the name dialog; the second test
        // instead confirms the preselected type, titled 参考画集.
        Screen.click("角色画集")
        Screen.idleUntil()
        // clickLast takes the last match, which is the open dialog's button when the confirm text
        // appears more than once.
        Screen.clickLast("确定")
        // The type picked titles the name dialog.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("选择画集类型") && Screen.shows("角色画集") })
        // The name field is found by the dialog's title, which is the chosen type's name.
        Screen.type("角色画集", "战斗服")
        Screen.idleUntil()
        Screen.clickLast("确定")

        val sent = StubServer.awaitRequest("/napp/account/character_setting/album/add").json
        assertEquals("c1", sent["character_setting_id"])
        assertEquals("战斗服", sent["title"])
        // The decoded JSON number may be any Number type, so it is compared after toInt.
        assertEquals(2, (sent["album_type"] as Number).toInt())
        // The test picks no color, yet color_id goes out as the string 1.
        assertEquals("1", sent["color_id"])
        // single() fails if c1 holds no album or more than one, so exactly one album was added.
        val album = (StubServer.store.find(CharacterCardRoutes.CARDS, "c1")!!["albums"] as List<*>).single() as Map<*, *>
        assertEquals("战斗服", album["title"])
        // The detail reloads with the album: the tab counts it and the bar offers no second create.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画集\u202F1") })
        assertEquals("画集已创建", ShadowToast.getTextOfLatestToast())
        assertFalse(Screen.shows("创建画集"))
    }

    @Test
    fun aBlankNameCannotBeConfirmedAndARefusedAlbumShowsTheServersWords() {
        Screen.click("创建画集")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择画集类型") })
        // Confirms the picker with its preselected type, which titles the name dialog 参考画集.
        Screen.clickLast("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("参考画集") && !Screen.shows("选择画集类型") })
        // Three spaces: the button must stay disabled, so a name of only whitespace counts as
        // blank.
        Screen.type("参考画集", "   ")
        Screen.idleUntil()
        assertFalse("a blank name can be confirmed", confirmEnabled())

        // The card is deleted meanwhile: the server refuses the album and its words show.
        StubServer.store.delete(CharacterCardRoutes.CARDS, "c1")
        Screen.type("参考画集", "设定集")
        Screen.idleUntil()
        Screen.clickLast("确定")
        // The request still goes out with the typed title even though the card is gone.
        assertEquals("设定集", StubServer.awaitRequest("/napp/account/character_setting/album/add").json["title"])
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "角色卡已删除" })
    }

    /** Whether the name dialog's 确定 button takes taps. */
    private fun confirmEnabled(): Boolean {
        // Collects semantics nodes from every window, since dialogs get their own, and uses the
        // unmerged tree so a node's own Disabled flag is visible.
        val nodes = Screen.windows().flatMap { all(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        // Takes the last node whose text is the confirm label, as clickLast does; if none is found
        // the test fails with the screen dump.
        val button = nodes.lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "确定" } == true } ?: error(Screen.dump())
        // Disabled may sit on the text node or on any ancestor, so the whole parent chain must be
        // free of it for the button to take taps.
        return generateSequence(button) { it.parent }.none { SemanticsProperties.Disabled in it.config }
    }

    /**
     * Lists a view and all its descendants depth first; a view that is not a ViewGroup gives only
     * itself.
     */
    private fun all(v: android.view.View): List<android.view.View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Lists a semantics node and all its descendants depth first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
}
