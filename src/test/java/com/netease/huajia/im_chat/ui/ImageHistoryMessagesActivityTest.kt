/*
 * Opens the image-history screen through the router the chat uses and checks which of a chat's
 * pictures its grid lists and what a tapped cell hands to the image viewer. Each test seeds
 * messages into `LocalMsgService` with `picture`, `annotated` or plain text, opens the screen with
 * `openFromChat`, and waits until `cells()` finds the expected number of grid cells. A tap on a
 * cell starts the viewer, whose intent `viewerOpened` reads back. The parser is registered before
 * any message arrives, and `tearDown` destroys every opened activity and resets the message
 * service so that no test sees another test's messages.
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
import app.nav.ActivityNavigator
import app.route.ImageViewerLauncher
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import im.quote.CustomMessageParser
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

/** A chat's pictures, as the chat screen's history tab opens them (`ChatRouter.openImageHistory`, caller pending). */
@RunWith(RobolectricTestRunner::class)
class ImageHistoryMessagesActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Every activity a test opens is kept here so that `tearDown` can pause, stop and destroy it.
     */
    private val opened = mutableListOf<ActivityController<ImageHistoryMessagesActivity>>()

    /**
     * Registered before any test receives a custom message, so the annotated messages are read
     * with the app's own parser.
     */
    @Before
    fun setUp() {
        // As the app's start registers it (ArtistApp).
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // Clears the received messages so the next test starts with an empty chat.
        LocalMsgService.reset()
    }

    /** A picture [peer] sent, kept on the device as the IM SDK keeps a downloaded one. */
    private fun picture(peer: String, name: String) {
        // The file is named after [name], so `viewerOpened` can name the picture by its file: "a"
        // becomes "a.jpg".
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "$name.jpg")
        // Writes a real 8×8 RGB JPEG, so the message points at an existing image file.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file)
        LocalMsgService.receive(MessageBuilder.createImageMessage(peer, SessionTypeEnum.P2P, file))
    }

    /**
     * A custom message of type `annotation_image` that carries only a URL and no local file, so
     * `viewerOpened` reports it by that URL.
     */
    private fun annotated(peer: String, url: String) = LocalMsgService.receiveCustom(
        peer, null,
        """{"type":"annotation_image","data":{"image_url":"$url","image_width":8,"image_height":8,"mime_type":"image/png"}}""",
    )

    private fun openFromChat(peer: String) {
        // A bare activity serves as the caller that the router starts the screen from.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatRouter.openImageHistory(host, peer)
        // The router only starts the activity, and Robolectric records the start on the
        // application, so the intent is taken from there. `checkNotNull` fails the test if nothing
        // was started.
        val intent = checkNotNull(shadowOf(app).nextStartedActivity)
        assertEquals(ImageHistoryMessagesActivity::class.java.name, intent.component?.className)
        // The screen is built from the router's own intent, so it sees exactly the extras the
        // router put in.
        Robolectric.buildActivity(ImageHistoryMessagesActivity::class.java, intent).setup().also { opened += it }
    }

    /** The pictures the viewer was opened with (its files' names, else urls) and the one it opens at. */
    private fun viewerOpened(): Pair<List<String>, Int> {
        val intent = checkNotNull(shadowOf(app).nextStartedActivity)
        assertEquals("com.netease.huajia.image_viewer_app.LatestImageViewerActivity", intent.component?.className)
        // The viewer's arguments travel as binder args, not as plain extras; the `!!` fails the
        // test if they are missing.
        val args = ActivityNavigator.getBinderArgs<ImageViewerLauncher.ImageViewerArgs>(intent)!!
        return args.imageList.map { it.file?.name ?: it.url.orEmpty() } to args.initialPosition
    }

    @Test
    fun theChatsPicturesShowAndOneOpensTheViewer() {
        // Of these five messages only three count for "nim-3": "a", the annotated picture and "b".
        // The text and the picture from "nim-5" must be left out.
        picture("nim-3", "a")
        LocalMsgService.receiveText("nim-3", "你好")
        picture("nim-5", "other")
        annotated("nim-3", "https://img.example/marked.png")
        picture("nim-3", "b")

        openFromChat("nim-3")
        // The tabs count the chat's pictures; today's pictures stand under one header.
        assertTrue(Screen.dump(), Screen.idleUntil { cells().size == 3 })
        // "3" and "1" are the two tab counts: three pictures under 全部 and one under 标注图片.
        assertTrue(Screen.dump(), Screen.shows("全部") && Screen.shows("3") && Screen.shows("标注图片") && Screen.shows("1") && Screen.shows("本月"))

        // Calls the cell's click action directly. Index 1 is the annotated picture, the second of
        // the three in arrival order.
        cells()[1].config[SemanticsActions.OnClick].action?.invoke()
        // The viewer gets all three of the chat's pictures in arrival order and starts at index 1,
        // the tapped one.
        assertEquals(listOf("a.jpg", "https://img.example/marked.png", "b.jpg") to 1, viewerOpened())
    }

    @Test
    fun theAnnotatedTabKeepsOnlyAnnotatedPictures() {
        picture("nim-3", "a")
        annotated("nim-3", "https://img.example/marked.png")
        // Another custom message of the chat is no picture.
        LocalMsgService.receiveCustom("nim-3", null, """{"type":"recall","content":"撤回的消息"}""")
        openFromChat("nim-3")
        // Two cells appear, "a" and the annotated picture; the recall message adds none.
        assertTrue(Screen.dump(), Screen.idleUntil { cells().size == 2 })

        Screen.click("标注图片")
        // Under the annotated tab only the marked picture is left.
        assertTrue(Screen.dump(), Screen.idleUntil { cells().size == 1 })
        cells().single().config[SemanticsActions.OnClick].action?.invoke()
        // The viewer gets only the annotated tab's single picture, so it opens at index 0.
        assertEquals(listOf("https://img.example/marked.png") to 0, viewerOpened())
    }

    @Test
    fun aChatWithoutPicturesSaysSo() {
        // "nim-3" has only a text message, and the one picture belongs to "nim-5", so this chat
        // has no pictures.
        LocalMsgService.receiveText("nim-3", "你好")
        picture("nim-5", "other")
        openFromChat("nim-3")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("双方还没有发送过图片") })
        // Checked after the empty-state text shows, so the grid has had time to draw and still has
        // no cells.
        assertEquals(0, cells().size)
    }

    /**
     * Flattens a semantics tree depth-first, each node before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Flattens a view tree the same way; a view that is not a `ViewGroup` yields only itself.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The grid's picture cells: what takes a tap inside a lazy list and shows no text (the tabs show theirs). */
    private fun cells(): List<SemanticsNode> =
        Screen.windows().flatMap { all(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { n ->
                n.config.getOrNull(SemanticsActions.OnClick) != null &&
                    generateSequence(n) { it.parent }.any { it.config.getOrNull(SemanticsProperties.CollectionInfo) != null } &&
                    nodes(n).none { it.config.getOrNull(SemanticsProperties.Text).orEmpty().isNotEmpty() }
            }
}
