/*
 * Tests FeedEditorViewModel against a stub server seeded with an account and two theme groups, g1
 * with one topic and g2 with none, plus a signed-in session. editor() creates the view model and
 * collects its events into a shared list on the view model's own scope. Tests wait on that list
 * with Screen.idleUntil. The cases cover publishing a new post, refusing a blank or signed-out
 * submit, and sending an edit only once it differs from the loaded post.
 */
package app.feed3

import androidx.lifecycle.viewModelScope
import app.network.OkResponse
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.testing.Screen
import community.CommunityApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommunityRoutes
import stubserver.routes.MineRoutes

/** The post editor's data side (its screen is not in the build yet): publishing and editing against the stand-in's posts. */
@RunWith(RobolectricTestRunner::class)
class FeedEditorViewModelTest {

    /**
     * Events are kept in emission order for the whole test, but the assertions filter them by type
     * rather than by position.
     */
    private val events = mutableListOf<FeedEditorViewModel.UiEvent>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "g1", "name" to "绘画", "topics" to listOf(mapOf("id" to "t1", "title" to "练习"))))
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "g2", "name" to "手工"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun editor(): FeedEditorViewModel {
        val viewModel = FeedEditorViewModel()
        // Collection is launched before the test calls anything else on the view model, so events
        // from later calls reach the list.
        viewModel.viewModelScope.launch { viewModel.events.collect { events.add(it) } }
        return viewModel
    }

    private fun posts() = StubServer.store.table(CommunityRoutes.POSTS)

    @Test
    fun aNewPostGoesToTheDefaultGroupAndIsListedOnTheSquare() {
        // As the home add menu opens it: no group, topic or picture passed.
        val viewModel = editor()
        // With every default null, the first stored group, g1, is expected to be selected and its
        // single topic loaded.
        viewModel.applyDefaultValues(null, null, null, null, null)
        assertTrue(Screen.idleUntil { viewModel.state.selectedGroup?.id == "g1" })
        assertEquals(listOf("练习"), viewModel.state.topics.map { it.name })

        viewModel.state.textInputState.setText("第一条动态")
        viewModel.onSubmit()
        assertTrue(Screen.idleUntil { events.any { it is FeedEditorViewModel.UiEvent.SubmitSuccess } })
        // awaitRequest returns the publish request the server received, so its form parameters can
        // be checked.
        val sent = StubServer.awaitRequest("/napp/community/post/publish")
        assertEquals("g1", sent.param("theme_id"))
        assertEquals("第一条动态", sent.param("content"))

        val published = (events.filterIsInstance<FeedEditorViewModel.UiEvent.SubmitSuccess>().single().editorResults as FeedEditorRouter.EditorPublishResults).feedPublishData
        assertEquals("g1", published.group?.id)
        assertEquals("画师七", published.userInfo?.name)
        assertFalse(viewModel.state.isPublishing)

        // The square's list of the group reads it back.
        val square = runBlocking { CommunityApi.getPostList(groupId = "g1", page = 1, pageSize = 20) } as OkResponse
        assertEquals(listOf(published.id), square.data.feeds!!.map { it.id })
        assertEquals("第一条动态", square.data.feeds!!.single().content?.text)
    }

    @Test
    fun blankTextSendsNothingAndASignedOutPublishIsRefused() {
        val viewModel = editor()
        // Passing g2 preselects a group that has no topics, which the wait below checks.
        viewModel.applyDefaultValues(null, FeedEditorRouter.AlteVan(id = "g2", name = "手工"), null, null, null)
        assertTrue(Screen.idleUntil { viewModel.state.topics.isEmpty() && viewModel.state.selectedGroup?.id == "g2" })

        // Only spaces: nothing to send.
        viewModel.state.textInputState.setText("   ")
        viewModel.onSubmit()
        // A fixed wait is used here, because a blank submit produces no event to wait for.
        Screen.idleUntil(500)
        assertFalse(viewModel.state.isPublishing)
        assertTrue(posts().isEmpty())

        // Signing out after the view model already exists checks that the session is read at
        // submit time. A toast event is expected, with no stored post and no success event.
        LoginManager.setSession(null)
        viewModel.state.textInputState.setText("手工分享")
        viewModel.onSubmit()
        assertTrue(Screen.idleUntil { events.any { it is FeedEditorViewModel.UiEvent.SendToast } })
        assertTrue(posts().isEmpty())
        assertFalse(events.any { it is FeedEditorViewModel.UiEvent.SubmitSuccess })
    }

    @Test
    fun anEditIsSentOnlyOnceSomethingChanged() {
        val own = StubServer.store.insert(
            CommunityRoutes.POSTS,
            mapOf("post_id" to "p5", "user" to mapOf("uid" to "7", "name" to "画师七", "avatar" to ""), "post_content" to mapOf("text" to "旧的"), "theme" to mapOf("id" to "g1", "name" to "绘画")),
            "post_id",
        )
        val viewModel = editor()
        // Loading the post with its current text and group leaves nothing changed, so canSubmit is
        // false.
        viewModel.loadEditorParams("p5", "旧的", null, FeedEditorRouter.AlteVan(id = "g1", name = "绘画"), emptyList(), null, null, null, null)
        assertFalse(viewModel.state.canSubmit)

        // Changing both the group and the text makes the edit sendable. own is read after the
        // submit, so the row returned by insert shows the server's update.
        viewModel.setAlteVan(FeedEditorRouter.AlteVan(id = "g2", name = "手工"))
        viewModel.state.textInputState.setText("新的")
        viewModel.onSubmit()
        assertTrue(Screen.idleUntil { events.any { it is FeedEditorViewModel.UiEvent.SubmitSuccess } })
        assertTrue((events.filterIsInstance<FeedEditorViewModel.UiEvent.SubmitSuccess>().single().editorResults as FeedEditorRouter.EditorEditResults).editSuccess)
        assertEquals(mapOf("text" to "新的"), own["post_content"])
        assertEquals("g2", (own["theme"] as Map<*, *>)["id"])
    }
}
