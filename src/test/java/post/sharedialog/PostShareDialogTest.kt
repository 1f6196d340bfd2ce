package post.sharedialog

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.json.JsonHelper
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The POST page's share sheet: its items are WeChat, Weibo and copy link (their labels are hidden
 * texts, so they are taken in the order the sheet lists them).
 */
@RunWith(RobolectricTestRunner::class)
class PostShareDialogTest {

    private lateinit var activity: FragmentActivity

    @Before
    fun showSheet() {
        val post = JsonHelper.fromString(
            """{"post_id":"31","content":{"text":"新画的头像","entities":[]},"user":{"uid":"u31","name":"画师","avatar":""},
               "liked":false,"like_count":"0","comment_count":"0","create_time_desc":"刚刚","images":[],
               "share_url":"https://share.example/31","post_type":1}""",
            UserPost::class.java,
            throwOnError = true,
        )!!
        activity = Screen.showFragment(Fragment())
        PostShareDialog().showWithPost(activity.supportFragmentManager, post)
        assertTrue(Screen.dump(), Screen.idleUntil { sheetItems().size == 3 })
        // The items ignore taps within 500 ms of the last one, counted from the device clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The sheet's clickable items in order; its header's close icon comes before them. */
    private fun sheetItems(): List<SemanticsNode> =
        Screen.windows().drop(1).flatMap { composeRoots(it) }
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .takeLast(3)

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun tap(index: Int) {
        sheetItems()[index].config[SemanticsActions.OnClick].action?.invoke()
        Screen.idleUntil(timeoutMillis = 2_000)
    }

    @Test
    fun copyLinkPutsThePostsShareUrlOnTheClipboard() {
        tap(2)

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://share.example/31", clipboard.primaryClip?.getItemAt(0)?.text)
    }
}
