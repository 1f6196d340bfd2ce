/*
 * Tests LatestImageViewerActivity, both as a followed post's pictures open it and when built
 * directly with buildViewerIntent. The first test hosts HomeFollowedCommunityFragment inside
 * PagerHost and finds the post's pictures as untitled clickable semantics nodes. It taps them one
 * at a time until one opens the viewer at position 0 of 3, and then taps the next node. The second
 * test moves the pager page by page and reads the counter and the download button at each step.
 * setUp starts StubServer, logs in as sid-7 and fetches config, and tearDown logs out.
 */
package com.netease.huajia.image_viewer_app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ImageViewerLauncher
import app.route.ImageViewerLauncher.ImageData
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import home_follow.ui.HomeFollowedCommunityFragment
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.CommunityFollowRoutes

/** The image viewer, opened from a followed post's image as in the app (ImageViewerLauncher by class name). */
@RunWith(RobolectricTestRunner::class)
class LatestImageViewerActivityTest {

    /** The FOLLOW page keeps its view model on its parent fragment, as in the discovery pager. */
    class PagerHost : Fragment() {
        /**
         * The container gets a generated id, so that the child transaction can add the FOLLOW
         * fragment into it.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext()).apply { id = View.generateViewId() }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // commitNow attaches the child at once, so the fragment exists before the test waits
            // on its content.
            childFragmentManager.beginTransaction().add(view.id, HomeFollowedCommunityFragment()).commitNow()
        }
    }

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * The post's three image URLs, in order. The viewer's pages are compared against them by
     * index.
     */
    private val urls = listOf("a", "b", "c").map { "https://img.huajia.test/$it.png" }

    /**
     * A followed-feed row for the logged-in sid, "sid-7", with one post of three images.
     */
    private fun post(id: String) = mapOf(
        "follower" to "sid-7",
        "content_type" to 1,
        "content_id" to id,
        "create_time_desc" to "2分钟前",
        "push_content_desc" to "发布了动态",
        "user" to mapOf("name" to "画师九", "avatar" to "", "uid" to "u-$id"),
        "post" to mapOf(
            "post_id" to "p-$id",
            "post_content" to mapOf("text" to "三张图的动态", "entities" to emptyList<Any>()),
            "liked" to false,
            "like_count" to "0",
            "images" to urls.map { mapOf("file_url" to it) },
        ),
    )

    /**
     * All nodes below [node], including itself, with each parent before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * True if the node or any node below it has non-empty text, which is how picture buttons are
     * told apart from labelled ones.
     */
    private fun hasText(node: SemanticsNode): Boolean = nodes(node).any {
        it.config.getOrNull(SemanticsProperties.Text).orEmpty().isNotEmpty()
    }

    /** The tappable things that show no text (the post's pictures among them), in screen order. */
    private fun untitledClickables(): List<SemanticsNode> =
        Screen.windows().flatMap { root -> listOf(root) + ((root as? ViewGroup)?.let { all(it) } ?: emptyList()) }
            .filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !hasText(it) }

    /**
     * Every descendant view, depth-first, with each parent before its children.
     */
    private fun all(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { v -> listOf(v) + ((v as? ViewGroup)?.let { all(it) } ?: emptyList()) }

    private fun openViewer(intent: Intent): LatestImageViewerActivity {
        val viewer = Robolectric.buildActivity(LatestImageViewerActivity::class.java, intent).setup().get()
        // Waits for the page counter, which contains "/". The wait's outcome is not checked here.
        Screen.idleUntil { Screen.shows("/") }
        return viewer
    }

    /**
     * The pager is looked up by id, and the !! fails the test if the layout lacks it.
     */
    private fun LatestImageViewerActivity.pager(): ViewPager = findViewById<ViewPager>(R.id.view_pager_images)!!

    @Test
    fun aPostsSecondPictureOpensTheViewerAtIt() {
        // content_id is used as the row's key.
        StubServer.store.insert(CommunityFollowRoutes.MESSAGES, post("c1"), idKey = "content_id")
        val host = Screen.showFragment(PagerHost())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("三张图的动态") })

        // The post's pictures are its three untitled tappables in a row; the second one is tapped.
        val pictures = untitledClickables()
        // Each untitled node is tapped in turn. A tap that starts nothing, or starts something
        // other than the viewer, is skipped. The node whose viewer args have position 0 and three
        // images is the first picture, so the node after it is the second picture; that one is
        // tapped and its intent kept.
        var started: Intent? = null
        for (node in pictures) {
            node.config[SemanticsActions.OnClick].action?.invoke()
            Screen.idleUntil(800)
            val next = shadowOf(host).nextStartedActivity ?: continue
            if (next.component?.className != LatestImageViewerActivity::class.java.name) continue
            val args = checkNotNull(app.nav.ActivityNavigator.getBinderArgs<ImageViewerLauncher.ImageViewerArgs>(next))
            if (args.initialPosition == 0 && args.imageList.size == 3) {
                pictures[pictures.indexOf(node) + 1].config[SemanticsActions.OnClick].action?.invoke()
                Screen.idleUntil(800)
                started = shadowOf(host).nextStartedActivity
                break
            }
        }
        val intent = checkNotNull(started) { "no picture opened the viewer:\n" + Screen.dump() }
        assertEquals(LatestImageViewerActivity::class.java.name, intent.component!!.className)

        val viewer = openViewer(intent)
        // The second picture gives a counter of 2 / 3 and pager item 1, counting from zero.
        assertTrue(Screen.dump(), Screen.shows("2\u202f/\u202f3"))
        assertEquals(1, viewer.pager().currentItem)
        // The adapter's page 1 must hold urls[1], the second picture.
        val page = (viewer.pager().adapter as ImageViewerAdapter).getPage(1)
        assertEquals(urls[1], page?.imageData?.url)
    }

    @Test
    fun theCounterAndTheDownloadButtonFollowThePage() {
        // The flags are true, then explicitly null, then left at the default.
        val images = listOf(
            ImageData(url = urls[0], canDownload = true),
            ImageData(url = urls[1], canDownload = null),
            ImageData(url = urls[2]),
        )
        val context = RuntimeEnvironment.getApplication()
        val viewer = openViewer(
            ImageViewerLauncher.buildViewerIntent(context, images, 0, exitIfSingleClick = false, showBottomIndicator = false, user = null)
        )
        assertTrue(Screen.dump(), Screen.shows("1\u202f/\u202f3"))
        // Only the first is downloadable: a null flag counts as not downloadable, like false.
        val downloadable = mutableListOf<Boolean>()
        for (index in images.indices) {
            // Setting currentItem moves the pager directly, without a swipe.
            viewer.pager().currentItem = index
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("${index + 1}\u202f/\u202f3") })
            // After each move the counter must read index + 1 / 3 before the button is read.
            downloadable += viewer.downloadButtonShows()
        }
        // Only the first page counts as downloadable.
        assertEquals(listOf(true, false, false), downloadable)
        // Going through every page must not close the viewer.
        assertFalse(viewer.isFinishing)
    }

    /** The download icon is the top bar's only picture-button beside back (no extra action, no more menu here). */
    private fun LatestImageViewerActivity.downloadButtonShows(): Boolean = untitledClickables().size == 2
}
