/*
 * Checks a character card's detail screen against StubServer data: opening it from MINE's card
 * list, the owner's edit round trip, the pinned tab bar after scrolling, another user's card, a
 * card the server no longer holds, and the owner's delete. setUp seeds user 7 and card c1, signs
 * in as 7, enables character_setting in the served app config and fetches the config before any
 * screen is built. Each screen is built by Robolectric from the intent the previous one started,
 * and results are delivered by hand with receiveResult. Private helpers flatten all windows into
 * Compose semantics nodes to reach controls that have no text.
 */
package com.netease.huajia.character_card.ui

import android.app.Activity
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.CharacterCardNavigator
import app.route.MineRouter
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
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertNull
import stubserver.StubServer
import stubserver.routes.CharacterCardRoutes
import stubserver.routes.CommonRoutes
import stubserver.routes.ProfileRoutes

/** A character card's detail, as MINE's card list opens it, against the stand-in's cards. */
@RunWith(RobolectricTestRunner::class)
class CharacterCardDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(
            CharacterCardRoutes.CARDS,
            mapOf(
                "id" to "c1", "uid" to "7", "sort" to 1, "title" to "星野", "description" to "喜欢看星星的少女", "public_type" to 1,
                "main_image" to mapOf("file_url" to "https://img.example/c1.png", "file_width" to 600, "file_height" to 800),
                "tags" to listOf(mapOf("name" to "性格", "description" to "开朗")), "like_count_str" to "0", "created_at" to 1700000000,
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // Written into the config object the server returns, so it must come before fetchConfig
        // for the fetched config to carry it.
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config")["character_setting"] = mapOf("setting" to true)
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    @Test
    fun aCardFromTheListShowsItsFields() {
        val host = Screen.showFragment(MineRouter.createFragment())
        // MINE shows the card list entry once the flag is set.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("人设打造") })
        Screen.click("人设打造")
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The card list is built from the intent MINE started.
        val list = Robolectric.buildActivity(CharacterCardsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        Screen.closeShown()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星野") })
        Screen.tap("星野")
        val intent = checkNotNull(shadowOf(list.get()).nextStartedActivity) { "the card opened nothing" }
        assertEquals(CharacterCardDetailActivity::class.java.name, intent.component!!.className)
        // Only the detail on screen from here: the list (as MINE, which shows the user's name) is put away.
        list.pause().stop().destroy()

        // The detail is built from the intent the list started for 星野.
        val detail = Robolectric.buildActivity(CharacterCardDetailActivity::class.java, intent).setup()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("喜欢看星星的少女") })
        // The detail loads the card by the id the intent carried, sent as the query parameter id.
        assertEquals("c1", StubServer.awaitRequest("/napp/account/character_setting/detail/v2").query["id"])
        assertTrue(Screen.shows("星野"))
        assertTrue(Screen.shows("性格") && Screen.shows("开朗"))
        // The owner's name comes from the seeded profile of user 7.
        assertTrue(Screen.shows("画师七"))
        // The owner's bottom bar: 编辑 opens the publish page on this card.
        Screen.click("编辑")
        val edit = checkNotNull(shadowOf(detail.get()).nextStartedActivity) { "编辑 opened nothing" }
        assertEquals(CharacterCardPublishActivity::class.java.name, edit.component!!.className)
    }

    @Test
    fun theOwnersEditIsKeptAndTheDetailReloadsIt() {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        // Opened straight from detailIntent, without going through MINE.
        val detail = Robolectric.buildActivity(CharacterCardDetailActivity::class.java, CharacterCardNavigator.detailIntent(context, "c1")).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("喜欢看星星的少女") })
        Screen.click("编辑")
        val editIntent = checkNotNull(shadowOf(detail.get()).nextStartedActivity) { "编辑 opened nothing" }
        // Paused and stopped but not destroyed, so it can resume later and take the result, as an
        // activity covered by another would.
        detail.pause().stop()
        val edit = Robolectric.buildActivity(CharacterCardPublishActivity::class.java, editIntent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("编辑角色卡") && Screen.shows("星野") })

        // Types into the field labelled 角色名, replacing the title.
        Screen.type("角色名", "星野遥")
        Screen.clickLast("保存")
        // The publish page finishes itself once the save is done.
        assertTrue(Screen.dump(), Screen.idleUntil { edit.get().isFinishing })
        val sent = StubServer.awaitRequest("/napp/account/character_setting/edit/v2").json
        assertEquals("c1", (sent["character"] as Map<*, *>)["id"])
        assertEquals("星野遥", StubServer.store.find(CharacterCardRoutes.CARDS, "c1")!!["title"])
        // Only the title changes: the description is still stored after the edit.
        assertEquals("喜欢看星星的少女", StubServer.store.find(CharacterCardRoutes.CARDS, "c1")!!["description"])

        // The detail takes the page's result and reloads the card as kept.
        val back = shadowOf(edit.get()).resultIntent
        edit.pause().stop().destroy()
        detail.resume()
        // Delivered after resume with the original request intent, since separately built
        // activities do not pass results to each other.
        shadowOf(detail.get()).receiveResult(editIntent, Activity.RESULT_OK, back)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星野遥") })
    }

    @Test
    fun scrollingThePageFullyUpPinsTheTabBarWithItsBackButton() {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        val detail = Robolectric.buildActivity(CharacterCardDetailActivity::class.java, CharacterCardNavigator.detailIntent(context, "c1")).setup()
        // A phone's status bar (24 px) over the page.
        ViewCompat.dispatchApplyWindowInsets(
            detail.get().findViewById<View>(android.R.id.content)!!,
            WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 24, 0, 0)).build(),
        )
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("喜欢看星星的少女") })
        // Before scrolling, the pinned bar's back button is not on screen.
        assertFalse(Screen.shows("返回"))

        // Swiping the page all the way up pins its tab bar under the status bar, with the bar's back button.
        val page = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null && it.config.getOrNull(SemanticsActions.ScrollBy) != null }
        // Scrolls by 10,000 px, far past the page's length, so it reaches the end and the tab bar
        // pins.
        page.config[SemanticsActions.ScrollBy].action!!(0f, 10_000f)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("返回") })
        Screen.click("返回")
        // The back button finishes the detail at once, with no idle needed.
        assertTrue(detail.get().isFinishing)
    }

    @Test
    fun anotherUsersCardIsLikedWithoutTheOwnersBarAndACardTheServerNoLongerHoldsShowsItsTip() {
        // Owner of c9 and not the signed-in user, so the detail shows no owner bar.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "name" to "画友十", "avatar" to ""))
        StubServer.store.insert(
            CharacterCardRoutes.CARDS,
            mapOf(
                "id" to "c9", "uid" to "10", "sort" to 1, "title" to "白鸟", "description" to "旅行者", "public_type" to 1,
                "main_image" to mapOf("file_url" to "https://img.example/c9.png"), "like_count_str" to "0",
            ),
        )
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        val other = Robolectric.buildActivity(CharacterCardDetailActivity::class.java, CharacterCardNavigator.detailIntent(context, "c9")).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("旅行者") })
        assertTrue(Screen.shows("画友十"))
        assertFalse(Screen.shows("编辑"))
        // Its like button (the count) likes it for the signed-in user, and the count the stand-in answers shows.
        Screen.click("0")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().contains("1") })
        // The like is stored under the signed-in user's id and the card's id joined by a slash.
        assertTrue(StubServer.store.find(ProfileRoutes.CARD_LIKES, "7/c9") != null)
        other.pause().stop().destroy()

        // No card with id gone exists in the store.
        val gone = Robolectric.buildActivity(
            CharacterCardDetailActivity::class.java,
            CharacterCardNavigator.detailIntent(context, "gone"),
        ).setup().get()
        // Deleted is a loaded page with the server's words, not a retry; with no detail, back sets no result.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("角色卡已删除") })
        // The error shows as page content, not as the retry state.
        assertFalse(Screen.shows("click to retry"))
        assertFalse(Screen.shows("编辑"))
        gone.onBackPressed()
        // Backing out of a card that never loaded leaves the result canceled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gone).resultCode)
    }

    @Test
    fun theOwnerDeletesTheCardAfterAskingAndTheListIsToldItIsGone() {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        val controller = Robolectric.buildActivity(CharacterCardDetailActivity::class.java, CharacterCardNavigator.detailIntent(context, "c1")).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("喜欢看星星的少女") })

        // deleteIcon returns the click action, and the second call runs it.
        deleteIcon()()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("删除角色卡") })
        // Confirms the delete question.
        Screen.click("确定")

        assertTrue(Screen.dump(), Screen.idleUntil { controller.get().isFinishing })
        // The card is removed from the store.
        assertNull(StubServer.store.find(CharacterCardRoutes.CARDS, "c1"))
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        @Suppress("DEPRECATION")
        val result = shadowOf(controller.get()).resultIntent.getParcelableExtra<CharacterCardNavigator.CharacterDetailResult>("_result")
        assertEquals("c1", result?.characterCardId)
        assertNull(result?.characterCardDetail)
    }

    /** The bottom bar's delete icon (no text): the clickable just before the bar's 编辑 button. */
    private fun deleteIcon(): () -> Unit {
        // All semantics nodes of every window, unmerged, in tree order.
        val nodes = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        // Only nodes with a click action; their order is tree order, which the delete icon's
        // position depends on.
        val clickables = nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        // indexOfFirst gives -1 when no clickable holds the edit text, and the index below then
        // throws.
        val edit = clickables.indexOfFirst { c -> nodes(c).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "编辑" } == true } }
        val action = clickables[edit - 1].config[SemanticsActions.OnClick].action!!
        // Wraps the captured action so the caller decides when it runs.
        return { action() }
    }

    /**
     * A view and all its descendants, depth first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * A semantics node and all its descendants, depth first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
}
