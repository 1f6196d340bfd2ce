/*
 * Robolectric tests for ReplayActivity. draftFile builds the zipped draft bytes. replayFromChat
 * walks a received IM card through the chat list, the chat and the draft detail to the replay's
 * intent. The process-URL tests instead put a file signed "hjp" on the stub server and start the
 * replay through DrawLauncher. open pauses the Choreographer and builds the activity. Each built
 * controller is kept in opened, and tearDown destroys them before it clears drafts, the IM state
 * and the session. Tests tell playing (pause icon) from finished (play icon at progress 100).
 */
package com.netease.huajia.draw.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.DrawLauncher
import app.util.pack
import com.google.protobuf.Any
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.MessageLite
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.core.model.user.YunxinLoginInfo
import com.netease.huajia.draw.model.`LayerActionModel$AddLayerAction` as AddLayerAction
import android.graphics.Color
import app.draw.opengl.BrushCanvas
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushLine
import com.netease.huajia.draw.proto.model.DrawModel.DrawPaintPot
import com.netease.huajia.draw.proto.model.DrawModel.DrawPoint
import com.netease.huajia.draw.proto.model.DrawModel.LineType
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CloseSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.MergeLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.PasteTransformAction
import com.netease.huajia.draw.proto.model.PaintModel.PaintData
import com.netease.huajia.draw.proto.model.PaintModel.PaintMsg
import com.netease.huajia.im_chat_detail.ui.ChatActivity
import com.netease.huajia.im_chat_detail.ui.drawdraft.DrawDraftDetailActivity
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LocalAuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.uinfo.LocalUserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import draw.DrawDraftStore
import im.init.NimInitializerHolder
import im.quote.CustomMessageParser
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ImRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.UploadRoutes

/**
 * The painting process replay: opened from the chat's draw draft detail (观看绘画过程, the peer's draft downloaded and
 * imported, as `DrawDraftDetailActivityTest` reaches it) and from a process URL as the feed's card opens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.im.nim", "im.init"], qualifiers = "w360dp-h800dp")
class ReplayActivityTest {
    /**
     * A getter, so the application context is looked up on each use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Controllers built by the tests; replayFromChat removes the chat's controller once it has
     * destroyed it, so tearDown does not destroy it again.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // The app's parser is registered so the custom JSON message that replayFromChat receives
        // becomes a draw draft card.
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
        // The signed-in account (uid 7) and the peer im9, mapped to uid 9 and the name 画师九 that
        // the chat list shows.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7")))
        StubServer.store.insert(ImRoutes.CHAT_USERS, mapOf("accid" to "im9", "uid" to "9", "name" to "画师九", "is_fans" to false))
        LocalUserService.putUserInfo(NimUserInfo("im7", "用户7", ""))
        LocalUserService.putUserInfo(NimUserInfo("im9", "画师九", ""))
        // The session's IM login info im7/tok7 is the same pair the local auth service logs in
        // with below.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户7", null, "", false), YunxinLoginInfo("im7", "tok7")))
        NimInitializerHolder.getInstance().setup()
        NimInitializerHolder.getInstance().auth.statusFlow
        LocalAuthService.getInstance().login(LoginInfo("im7", "tok7"))
    }

    @After
    fun tearDown() {
        // Newest first; runCatching lets each remaining controller be torn down even if one
        // throws.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        Screen.closeShown()
        // Drafts imported from the chat are removed so each test starts with an empty store.
        DrawDraftStore.drafts.orEmpty().forEach { DrawDraftStore.removeDraft(it.id) }
        LocalAuthService.getInstance().logout()
        LoginManager.setSession(null)
        LocalMsgService.reset()
        // open pauses the shadow Choreographer, so the pause is lifted here for the tests that
        // follow.
        ShadowChoreographer.setPaused(false)
    }

    /**
     * xy holds x,y pairs: (10,10,60,60,120,80) is chunked into the points (10,10), (60,60) and
     * (120,80); an odd count leaves a last chunk of one value, and it[1] then throws.
     */
    private fun line(layerId: String, vararg xy: Float) = DrawBrushLine.newBuilder().setLayerId(layerId).setBrushId("b1").setVer(3)
        .addAllPoint(xy.toList().chunked(2).map { DrawPoint.newBuilder().setX(it[0]).setY(it[1]).build() }).build()

    /**
     * Each layer is added and then given one stroke; take(1) of this list gives the one-action
     * draft of aDraftOfOneActionHasNothingToReplay.
     */
    private val twoLayersTwoStrokes = listOf(
        AddLayerAction.newBuilder().setLayerId("L1").build(), line("L1", 10f, 10f, 60f, 60f, 120f, 80f),
        AddLayerAction.newBuilder().setLayerId("L2").build(), line("L2", 150f, 20f, 100f, 100f, 40f, 150f),
    )

    /**
     * A draft file as the drawing tool exports one (see `DrawDraftDetailActivityTest`), its record holding [actions];
     * a painting process file is signed "hjp".
     */
    private fun draftFile(actions: List<MessageLite>, process: Boolean = false): ByteArray {
        // The record before zipping: a header, then length-prefixed entries.
        val body = ByteArrayOutputStream()
        // Each entry is its name and then its data, each part preceded by its size as a 4-byte
        // big-endian int; "info" is written as 0,0,0,4 and then its four bytes.
        fun entry(entryName: String, data: ByteArray) {
            for (part in listOf(entryName.toByteArray(), data)) {
                body.write(java.nio.ByteBuffer.allocate(4).putInt(part.size).array())
                body.write(part)
            }
        }
        // The signature "hj" or "hjp", then the two bytes 0 and 1.
        body.write("hj".toByteArray() + (if (process) "p".toByteArray() else byteArrayOf()) + byteArrayOf(0, 1))
        // A 200x200 canvas at ver 3, with each action packed into an Any inside its own PaintMsg,
        // in the given order.
        val paint = PaintData.newBuilder().setVer(3).setWidth(200).setHeight(200)
            .addAllPaintMsg(actions.map { PaintMsg.newBuilder().setContent(Any.newBuilder().pack(it)).build() })
        entry("paint.dat", paint.build().toByteArray())
        val info = ByteArrayOutputStream()
        // Field 1 holds the string 晚霞. CodedOutputStream buffers its writes, so without the flush
        // the info entry would be empty.
        CodedOutputStream.newInstance(info).apply { writeString(1, "晚霞"); flush() }
        entry("info", info.toByteArray())
        val zip = ByteArrayOutputStream()
        // The whole record goes into the zip as the single entry "draft".
        ZipOutputStream(zip).use { it.putNextEntry(ZipEntry("draft")); it.write(body.toByteArray()); it.closeEntry() }
        return zip.toByteArray()
    }

    /** The peer sends a draft of [actions]; from the chat its card opens the detail, whose 观看绘画过程 starts the replay. */
    private fun replayFromChat(actions: List<MessageLite>): Intent {
        val bytes = draftFile(actions)
        // Stored under d1, which the message's file_url points to; file_size is the bytes' real
        // length.
        StubServer.store.insert(UploadRoutes.FILES, mapOf("id" to "d1", "bytes" to bytes))
        LocalMsgService.receiveCustom("im9", null,
            """{"type":"draw_draft","data":{"file_id":"d1","mime_type":"application/zip","file_name":"晚霞.huajia","file_url":"${StubServer.baseUrl}/fp/files/d1","file_size":${bytes.size},"cover_url":"https://img.example/d1.png"}}""")
        Screen.showFragment(HomeNavigator.createChatListFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师九") })
        Screen.click("画师九")
        // The chat list starts ChatActivity through the application, so the intent is read from
        // the application's shadow; the list is closed before the chat is built.
        val chatIntent = shadowOf(app).nextStartedActivity
        Screen.closeShown()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, chatIntent).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("晚霞") })
        Screen.click("晚霞")
        val detailIntent = checkNotNull(shadowOf(app).nextStartedActivity)
        // The chat is destroyed before the detail is built and dropped from opened so tearDown
        // skips it.
        chat.pause().stop().destroy().also { opened -= it }
        Robolectric.buildActivity(DrawDraftDetailActivity::class.java, detailIntent).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("观看绘画过程") })
        Screen.click("观看绘画过程")
        // The replay starts only after the detail's work completes, so it is polled with peek,
        // which leaves the intent for the next line to take.
        assertTrue(Screen.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        return shadowOf(app).nextStartedActivity.also { assertEquals(ReplayActivity::class.java.name, it.component?.className) }
    }

    private fun open(intent: Intent): ReplayActivity {
        // The loading dialog's spinner animates without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // Kept in opened so tearDown destroys it.
        return Robolectric.buildActivity(ReplayActivity::class.java, intent).setup().also { opened += it }.get()
    }

    /**
     * The resource the status icon's drawable was created from: ic_replay_pause while playing,
     * ic_replay_play once stopped.
     */
    private fun ReplayActivity.playIcon() = shadowOf(requireViewById<ImageView>(R.id.statusIcon).drawable).createdFromResId
    private fun ReplayActivity.progress() = requireViewById<ProgressBar>(R.id.progressBar).progress

    @Test
    fun aRecordedDraftReplaysToTheEndAndAgainAtAnotherSpeed() {
        val replay = open(replayFromChat(twoLayersTwoStrokes))
        // Playing must first start (pause icon) and then finish (play icon), which leaves the
        // progress at 100.
        assertTrue(Screen.idleUntil { replay.playIcon() == R.drawable.ic_replay_pause })
        assertTrue(Screen.idleUntil { replay.playIcon() == R.drawable.ic_replay_play })
        assertEquals(100, replay.progress())

        val speed = replay.requireViewById<TextView>(R.id.screenFooter)
        speed.performClick()
        val list = shadowOf(app).latestPopupWindow.contentView as RecyclerView
        // The popup's list is measured and laid out by hand, 200 px wide and at most 800 tall, so
        // its rows exist as children before 4.0x is searched for; first throws if no row reads
        // 4.0x.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 200, list.measuredHeight)
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "4.0x" }.performClick()
        assertEquals("4.0x", speed.text)

        // Tapping the status icon after the end plays again: the icon switches to pause at once,
        // and playback finishes at 100 again.
        replay.requireViewById<View>(R.id.statusIcon).performClick()
        assertEquals(R.drawable.ic_replay_pause, replay.playIcon())
        assertTrue(Screen.idleUntil { replay.playIcon() == R.drawable.ic_replay_play })
        assertEquals(100, replay.progress())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun fillMergeAndACutSelectionPastedElsewhereReplayOnTheLayers() {
        // A closed square lasso from (10,110) to (90,190) on the layer id select_region, drawn
        // with the SALIXLEAF_SOLID line type.
        val lasso = line("select_region", 10f, 110f, 90f, 110f, 90f, 190f, 10f, 190f, 10f, 110f).toBuilder()
            .setLineType(LineType.SALIXLEAF_SOLID).build()
        val actions = listOf(
            AddLayerAction.newBuilder().setLayerId("L1").build(),
            DrawPaintPot.newBuilder().setLayerId("L1").setColor(Color.RED).setPotPoint(DrawPoint.newBuilder().setX(1f).setY(1f)).build(),
            AddLayerAction.newBuilder().setLayerId("L2").setSrcLayerId("L1").build(),
            // A black line on L2 across the lower left, merged down into L1.
            line("L2", 10f, 150f, 50f, 150f, 90f, 150f),
            MergeLayerAction.newBuilder().setNewLayerId("L1").setDeleteLayerId("L2").build(),
            // The square round the line's part is selected, cut, and pasted 100 px right and 100 px up.
            lasso,
            ClipSelectRegionAction.newBuilder().setLayerId("L1").build(),
            PasteTransformAction.newBuilder().setLayerId("L1").setMoveX(100f).setMoveY(-100f).setScale(1f).build(),
            CloseSelectRegionAction.newBuilder().build(),
        )
        // process = true writes the "hjp" signature.
        StubServer.store.insert(UploadRoutes.FILES, mapOf("id" to "p2", "bytes" to draftFile(actions, process = true)))
        DrawLauncher.launchReplayWithWatermark(app, "${StubServer.baseUrl}/fp/files/p2", showDraftWatermark = false, watermarkText = "")
        val replay = open(shadowOf(app).nextStartedActivity)
        assertTrue(Screen.idleUntil { replay.playIcon() == R.drawable.ic_replay_play && replay.progress() == 100 })

        // What the replay's canvas holds: one layer, red, with the line's part moved from the cut hole to the top right.
        val canvas = ReplayActivity::class.java.getDeclaredField("canvas").apply { isAccessible = true }.get(replay) as BrushCanvas
        // The merge deleted L2, so only L1 is left.
        assertEquals(listOf("L1"), canvas.layers.map { it.lazyLayerId })
        val pixels = canvas.layers.single().shader.bitmap
        // The cut square 10..90 x 110..190 moved by (+100, -100) lands at 110..190 x 10..90;
        // (150,20) falls in the pasted red fill.
        assertEquals(Color.RED, pixels.getPixel(150, 20))
        // The line at y 150 from x 10 to 90 moved to y 50, x 110..190, so (150,50) is black.
        assertEquals(Color.BLACK, pixels.getPixel(150, 50))
        // (50,150) lies in the cut hole, now empty.
        assertEquals(Color.TRANSPARENT, pixels.getPixel(50, 150))
        // (50,20) lies outside both the cut and the paste, so the fill remains.
        assertEquals(Color.RED, pixels.getPixel(50, 20))
    }

    @Test
    fun aDraftOfOneActionHasNothingToReplay() {
        val replay = open(replayFromChat(twoLayersTwoStrokes.take(1)))
        // A draft holding only one AddLayerAction shows this toast, and the replay then finishes
        // itself.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "当前画布无内容，无法查看绘画过程" })
        assertTrue(replay.isFinishing)
    }

    @Test
    fun aProcessUrlIsDownloadedAndReplayed() {
        val bytes = draftFile(twoLayersTwoStrokes, process = true)
        StubServer.store.insert(UploadRoutes.FILES, mapOf("id" to "p1", "bytes" to bytes))
        DrawLauncher.launchReplayWithWatermark(app, "${StubServer.baseUrl}/fp/files/p1", showDraftWatermark = true, watermarkText = "")
        val replay = open(shadowOf(app).nextStartedActivity)
        // The title text appears once the replay has loaded; the stub server's log then shows the
        // file was fetched from the given URL.
        assertTrue(Screen.idleUntil { replay.requireViewById<TextView>(R.id.screenTitle).text.startsWith("本视频预计消耗") })
        assertTrue(StubServer.requests.any { it.path == "/fp/files/p1" })
        assertTrue(Screen.idleUntil { replay.playIcon() == R.drawable.ic_replay_play && replay.progress() == 100 })
    }
}
