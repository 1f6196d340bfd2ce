/*
 * Opens the message image viewer through the router for one tapped image message and inspects the
 * adapter of its `ViewPager`. The tests check which of the chat's pictures it pages through, which
 * page it opens at, how recalls by the peer remove pages, and where the annotate action leads.
 * `picture` returns each stored `IMMessage`, so tests compare pages by uuid and recall specific
 * messages. The recall test relies on the observers registered in `setUp`; `tearDown` unregisters
 * them, resets messages and the annotate permission, and destroys every opened viewer.
 */
package com.netease.huajia.im_chat.ui

import android.app.Activity
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.config2.UserPermissions
import app.nav.ActivityNavigator
import app.route.AnnotationRouter
import com.netease.huajia.R
import com.netease.huajia.image_viewer_app.ImageViewerAdapter
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.chat.ui.MessageImageDataForViewer
import im.recall.MsgRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A chat's pictures, as the chat screen's image message opens them (`ChatRouter.openMessageImageViewer`, caller pending). */
@RunWith(RobolectricTestRunner::class)
class MessageImageViewerActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Every viewer a test opens is kept here so that `tearDown` can destroy it.
     */
    private val opened = mutableListOf<ActivityController<MessageImageViewerActivity>>()

    @Before
    fun setUp() {
        // As the app's start does when signed in (ArtistApp): the IM SDK's recalls are listened to.
        MsgRepository.registerObservers()
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LocalMsgService.reset()
        UserPermissions.imageAnnotate = false
        MsgRepository.unregisterObservers()
    }

    /** A picture [peer] sent, kept on the device as the IM SDK keeps a downloaded one. */
    private fun picture(peer: String, name: String): IMMessage {
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "$name.jpg")
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file)
        // Returns the message as stored, so its uuid matches the message the viewer later holds.
        return LocalMsgService.receive(MessageBuilder.createImageMessage(peer, SessionTypeEnum.P2P, file))
    }

    private fun openFromChat(peer: String, message: IMMessage): MessageImageViewerActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The viewer receives only the peer and the uuid of the tapped message, and it loads the
        // chat's other pictures itself.
        ChatRouter.openMessageImageViewer(host, peer, message.uuid)
        val intent = checkNotNull(shadowOf(app).nextStartedActivity)
        assertEquals(MessageImageViewerActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MessageImageViewerActivity::class.java, intent).setup().also { opened += it }.get()
    }

    /**
     * The `!!` fails the test if the layout has no pager with this id.
     */
    private fun MessageImageViewerActivity.pager(): ViewPager = findViewById(R.id.view_pager_images)!!

    /** The messages of the pictures the viewer holds, in its order. */
    private fun MessageImageViewerActivity.shown(): List<String> =
        (0 until pager().adapter!!.count).map { ((pager().adapter as ImageViewerAdapter).getPage(it)?.imageData as MessageImageDataForViewer?)?.message?.uuid.orEmpty() }

    @Test
    fun theChatsPicturesOpenAtTheTappedOne() {
        // "nim-3" gets three pictures, "a", "b" and "c"; the text and the picture from "nim-5"
        // must be left out.
        val first = picture("nim-3", "a")
        LocalMsgService.receiveText("nim-3", "你好")
        picture("nim-5", "other")
        val tapped = picture("nim-3", "b")
        val newest = picture("nim-3", "c")

        val viewer = openFromChat("nim-3", tapped)
        assertTrue(Screen.dump(), Screen.idleUntil { viewer.pager().adapter?.count == 3 })
        // The chat's three pictures, newest first as its history reads back, opened at the tapped one.
        assertEquals(listOf(newest.uuid, tapped.uuid, first.uuid), viewer.shown())
        // With "c" at index 0, the tapped "b" is at index 1.
        assertEquals(1, viewer.pager().currentItem)
        val data = (viewer.pager().adapter as ImageViewerAdapter).getPage(1)?.imageData as MessageImageDataForViewer
        // The page points at the local file written by `picture`.
        assertTrue(data.file!!.path.endsWith("b.jpg"))
    }

    @Test
    fun aRecalledPictureLeavesTheViewerAndTheOneShownClosesIt() {
        // The pages read [b, a], newest first, and the viewer opens at "b", index 0.
        val older = picture("nim-3", "a")
        val tapped = picture("nim-3", "b")
        val viewer = openFromChat("nim-3", tapped)
        // Recalls are listened to once the viewer's bars are in (its fade done).
        assertTrue(Screen.dump(), Screen.idleUntil { viewer.pager().adapter?.count == 2 && untitledClickables().isNotEmpty() })

        // Recalls "a", the page that is not shown.
        LocalMsgService.revokeFromPeer(older)
        assertTrue(Screen.dump(), Screen.idleUntil { viewer.pager().adapter?.count == 1 })
        // Removing a page after the current one keeps the viewer on "b" at index 0.
        assertEquals(0, viewer.pager().currentItem)

        // Recalling the page being shown does not remove it silently: a dialog reports the recall,
        // and its 确定 button closes the viewer.
        LocalMsgService.revokeFromPeer(tapped)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("消息已被撤回") })
        Screen.click("确定")
        assertTrue(Screen.idleUntil { viewer.isFinishing })
    }

    @Test
    fun withTheAnnotatePermissionThePictureOpensInTheAnnotator() {
        // Set before opening, so the top bar gets its third button.
        UserPermissions.imageAnnotate = true
        val tapped = picture("nim-3", "b")
        val viewer = openFromChat("nim-3", tapped)
        assertTrue(Screen.dump(), Screen.idleUntil { viewer.pager().adapter?.count == 1 })

        // The top bar's last picture-button is the extra action (back, download, then it).
        assertTrue(Screen.idleUntil(300) { untitledClickables().size == 3 })
        // The last untitled clickable is the annotate action; its click is called directly.
        untitledClickables().last().config[SemanticsActions.OnClick].action?.invoke()
        // The annotator is started from the viewer activity, so the intent is read from the
        // viewer's shadow, not the application's.
        val annotate = checkNotNull(shadowOf(viewer).nextStartedActivity)
        assertEquals("com.netease.huajia.annotation.ui.AnnotationActivity", annotate.component?.className)
        // The annotator's arguments are read with `getArgs`, not with the binder variant used for
        // the image viewer.
        val args = ActivityNavigator.getArgs<AnnotationRouter.AnnotationArgs>(annotate)!!
        assertEquals("nim-3", args.contactId)
        // The chat's peer and the IM scene identify where the annotated picture came from.
        assertEquals(AnnotationRouter.Scene.IM, args.scene)
    }

    /**
     * Flattens a semantics tree depth-first, each node before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Flattens a view tree depth-first; a view that is not a `ViewGroup` yields only itself.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Nodes that take a click and whose whole subtree shows no text, which in the viewer's top bar
     * means the icon buttons.
     */
    private fun untitledClickables(): List<SemanticsNode> =
        Screen.windows().flatMap { all(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).none { it.config.getOrNull(SemanticsProperties.Text).orEmpty().isNotEmpty() } }
}
