package com.netease.huajia.character_card.ui

import android.app.Activity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import album.CharacterCardSortViewModel
import app.repository2.ConfigRepository
import app.repository2.LoginManager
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CharacterCardRoutes
import stubserver.routes.CommonRoutes
import stubserver.routes.ProfileRoutes

/** The character card sort screen, as MINE's card list opens it from its top bar, against the stand-in's cards. */
@RunWith(RobolectricTestRunner::class)
class CharacterCardSortActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        card("c1", "7", "星野", sort = 2)
        card("c2", "7", "白鸟", sort = 1)
        card("c3", "10", "路人角色", sort = 1)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config")["character_setting"] = mapOf("setting" to true)
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun card(id: String, uid: String, title: String, sort: Int) {
        StubServer.store.insert(
            CharacterCardRoutes.CARDS,
            mapOf(
                "id" to id, "uid" to uid, "sort" to sort, "title" to title, "description" to "$title 的设定",
                "main_image" to mapOf("file_url" to "https://img.example/$id.png", "file_width" to 600, "file_height" to 800),
            ),
        )
    }

    /** MINE → the card list → its top bar's sort icon; the sort screen as the list started it. */
    private fun openSortFromList(): Pair<CharacterCardsActivity, CharacterCardSortActivity> {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("人设打造") })
        Screen.click("人设打造")
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val list = Robolectric.buildActivity(CharacterCardsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星野") && Screen.shows("白鸟") })

        // The sort icon has no text: the rightmost clickable on the title's line, right of the title's start (the back
        // arrow is left of it). Looked up on each try: the icon shows only once the loaded cards reach the top bar.
        Screen.idleUntil {
            val nodes = nodes(rootOf(list).semanticsOwner.unmergedRootSemanticsNode)
            val title = nodes.first { texts(it).contains("我的角色卡") }.boundsInRoot
            nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top < title.bottom && it.boundsInRoot.left > title.left }
                .maxByOrNull { it.boundsInRoot.right }?.config?.get(SemanticsActions.OnClick)?.action?.invoke()
            shadowOf(list).peekNextStartedActivity() != null
        }
        val intent = checkNotNull(shadowOf(list).nextStartedActivity) { "the sort icon opened nothing" }
        assertEquals(CharacterCardSortActivity::class.java.name, intent.component!!.className)
        val sort = Robolectric.buildActivity(CharacterCardSortActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("长按拖动排序") && Screen.shows("白鸟") })
        return list to sort
    }

    @Test
    fun draggingACardAndConfirmingKeepsTheNewOrderForTheList() {
        val (_, sort) = openSortFromList()
        val screen = rootOf(sort)
        assertTrue(Screen.shows("角色卡排序"))
        // Only the user's own cards are offered for sorting.
        assertFalse(Screen.shows("路人角色"))

        // A long press on 白鸟 (first), dragged onto 星野 (second).
        drag(screen, from = "白鸟", to = "星野")
        assertTrue(order(screen).toString(), order(screen) == listOf("星野", "白鸟"))

        Screen.click("确定")
        assertEquals(listOf("c1", "c2"), StubServer.awaitRequest("/napp/account/character_setting/reorder").json["id_list"])
        assertTrue(Screen.idleUntil { sort.isFinishing })
    }

    @Test
    fun leavingAMovedOrderAsksFirstAndARefusedOrderKeepsTheScreenOpen() {
        val (_, sort) = openSortFromList()
        val viewModel = ViewModelProvider(sort)[CharacterCardSortViewModel::class.java]
        viewModel.sortableCards.add(0, viewModel.sortableCards.removeAt(1))
        sort.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("是否保存") })
        assertFalse(sort.isFinishing)

        // Meanwhile a card was deleted on the server: saving is refused, its message shows and the screen stays.
        StubServer.store.delete(CharacterCardRoutes.CARDS, "c2")
        Screen.click("保存")
        StubServer.awaitRequest("/napp/account/character_setting/reorder")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "角色卡已变化，请刷新后再排序" })
        assertFalse(sort.isFinishing)
        assertFalse(viewModel.isSubmitting.value)

        // Moved back to where it was, the order counts as unchanged: back leaves without asking.
        viewModel.sortableCards.add(0, viewModel.sortableCards.removeAt(1))
        sort.onBackPressed()
        assertTrue(sort.isFinishing)
        assertEquals(1, StubServer.requests.count { it.path.endsWith("/character_setting/reorder") })
    }

    /** The cards' names in the order [root] shows them. */
    private fun order(root: ViewRootForTest): List<String> =
        nodes(root.semanticsOwner.unmergedRootSemanticsNode).filter { it.size.width > 0 }.flatMap { texts(it) }
            .filter { it == "星野" || it == "白鸟" }

    private fun drag(root: ViewRootForTest, from: String, to: String) {
        val start = nodes(root.semanticsOwner.unmergedRootSemanticsNode).first { texts(it).contains(from) }.boundsInRoot.center
        val end = nodes(root.semanticsOwner.unmergedRootSemanticsNode).first { texts(it).contains(to) }.boundsInRoot.center
        Screen.drag(root, start, end)
    }

    private fun rootOf(activity: Activity): ViewRootForTest = all(activity.window.decorView).filterIsInstance<ViewRootForTest>().first()

    private fun texts(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun all(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
