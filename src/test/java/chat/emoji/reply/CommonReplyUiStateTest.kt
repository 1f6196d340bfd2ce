/*
 * Runs CommonReplyUiState against the stub server with a signed-in session. loadCommonReply and
 * saveModify are suspend calls wrapped in runBlocking, and every check of what was kept reloads a
 * fresh state. beginEdit opens the sheet for a new reply (null) or an existing one, upsertReply
 * sets the text, and saveModify posts the whole list. Each test changes the config's limit or
 * content_length to reach the count limit or a server refusal.
 */
package chat.emoji.reply

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.loadable.LoadState
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ChatRoutes

/** The chat's common replies: the signed-in user's list as the server keeps it, edited within its limits. */
@RunWith(RobolectricTestRunner::class)
class CommonReplyUiStateTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Each call builds and loads a new state, so its replies reflect what the server kept, not
     * local edits.
     */
    private fun loaded() = CommonReplyUiState().also { runBlocking { it.loadCommonReply() } }

    @Test
    fun addedReplyIsSavedForTheUserAndReadBack() {
        val state = loaded()
        assertEquals(LoadState.LOADED, state.loadState.value)
        state.beginEdit(null, context)
        assertTrue(state.isSheetVisible)
        // The trailing space, the blank line and the leading spaces are all removed, leaving two
        // lines joined by a single newline.
        state.upsertReply("您好 \n\n  稍等片刻")
        runBlocking { state.saveModify(context, isSingleAddReply = true) }
        assertTrue(state.saveSucceeded.value)
        assertEquals("常用语保存成功", ShadowToast.getTextOfLatestToast())
        // reply_list in the edit request already holds the trimmed text, so trimming happens
        // before the post.
        assertEquals(listOf("您好\n稍等片刻"), StubServer.awaitRequest("/napp/chat/common_reply/edit").json["reply_list"])

        assertEquals(listOf("您好\n稍等片刻"), loaded().replies.map { it.replyContent })
    }

    @Test
    fun atTheLimitAnotherReplyIsNotStartedButAnExistingOneCanBeEdited() {
        // A limit of 1 means the single reply saved next fills the list.
        StubServer.store.obj(ChatRoutes.COMMON_REPLY_CONFIG)["limit"] = 1
        val state = loaded()
        state.upsertReply("在的")
        runBlocking { state.saveModify(context, isSingleAddReply = true) }

        state.beginEdit(null, context)
        // At the limit, a new reply leaves the sheet closed and a toast names the limit.
        assertFalse(state.isSheetVisible)
        assertEquals("最多可创建1个常用语，请删除部分后再试", ShadowToast.getTextOfLatestToast())
        // Editing an existing reply still opens the sheet, since it doesn't add to the count.
        state.beginEdit(state.replies[0], context)
        assertTrue(state.isSheetVisible)
        state.upsertReply("马上回复")
        // With isSingleAddReply false the edited text replaces the old one; the reload shows one
        // reply, not two.
        runBlocking { state.saveModify(context, isSingleAddReply = false) }
        assertEquals(listOf("马上回复"), loaded().replies.map { it.replyContent })
    }

    @Test
    fun aReplyTheServerRefusesShowsItsMessageAndIsNotSaved() {
        // A content_length of 4 makes the server refuse the longer text below.
        StubServer.store.obj(ChatRoutes.COMMON_REPLY_CONFIG)["content_length"] = 4
        val state = loaded()
        state.upsertReply("这一句常用语太长了")
        runBlocking { state.saveModify(context, isSingleAddReply = true) }
        // saveSucceeded stays false and the server's message is shown as the toast.
        assertFalse(state.saveSucceeded.value)
        assertEquals("常用语内容不合规", ShadowToast.getTextOfLatestToast())
        // Nothing was stored, so a fresh load comes back empty.
        assertTrue(loaded().replies.isEmpty())
    }
}
