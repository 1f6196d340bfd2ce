package post.sharedialog

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import app.home_post.ui.HomePostFragment
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.PostRoutes
import java.time.Duration

/**
 * The POST page's share sheet, opened by a post's share item on DISCOVERY's POST page: its items are
 * WeChat, Weibo and copy link (their labels are hidden texts, so they are taken in the order the
 * sheet lists them).
 */
@RunWith(RobolectricTestRunner::class)
class PostShareDialogTest {

    private lateinit var activity: FragmentActivity

    @Before
    fun showSheet() {
        StubServer.start()
        StubServer.store.insert(
            PostRoutes.POSTS,
            mapOf(
                "post_id" to "31", "content" to mapOf("text" to "新画的头像", "entities" to emptyList<Any>()),
                "user" to mapOf("uid" to "u31", "name" to "画师", "avatar" to ""), "liked" to false, "like_count" to "2",
                "comment_count" to "4", "create_time_desc" to "刚刚", "images" to emptyList<Any>(),
                "share_url" to "https://share.example/31", "post_type" to 1,
            ),
            "post_id",
        )
        activity = Screen.showFragment(HomePostFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新画的头像") })
        // The post's bottom bar: share, comments (its count), likes; share is the clickable before the comments'.
        // Taps within 500 ms of the last one, counted from the device clock's start, are ignored.
        val clickables = Screen.windows().flatMap { composeRoots(it) }
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val comments = clickables.indexOfLast { n -> nodes(n).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "4" } == true } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        clickables[comments - 1].config[SemanticsActions.OnClick].action?.invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { sheetItems().size == 3 })
        // The items ignore taps within 500 ms of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @After
    fun close() {
        Screen.closeShown()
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

    /**
     * WeChat's SDK classes carry no stack maps, so the JVM loads them only as Robolectric rewrites them
     * (instrumented). The share reaches the SDK's installed check, which finds no WeChat app on the
     * host: the app says so and sends nothing. (The SDK registers once per sandbox, so an earlier class's
     * share may have registered it already.)
     */
    @Test
    @Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
    fun weChatShareReachesTheSdkWhichFindsNoWeChatApp() {
        tap(0)

        assertEquals("没有安装应用", ShadowToast.getTextOfLatestToast())
    }
}
