/*
 * Runs the draw-draft detail screen end to end, signed in as im7 with im9 as the peer. draftFile
 * builds draft bytes in the exported layout. openDetail stores those bytes on the stub server and
 * has im9 send a draw_draft message pointing at them. It then walks from the IM tab into the chat,
 * and from the chat's card into DrawDraftDetailActivity. Each test taps the open-with-drawing-tool
 * button and compares the device's draft ids before and after: a readable draft adds one draft
 * linked to the message uuid and starts the drawing screen, while a newer paint version or bytes
 * that are not a draft add none and show a toast.
 */
package com.netease.huajia.im_chat_detail.ui.drawdraft

import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.google.protobuf.CodedOutputStream
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.core.model.user.YunxinLoginInfo
import com.netease.huajia.draw.proto.model.PaintModel
import com.netease.huajia.im_chat_detail.ui.ChatActivity
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LocalAuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.uinfo.LocalUserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import draft2.DraftStorage
import draw.DrawDraftStore
import im.init.NimInitializerHolder
import im.quote.CustomMessageParser
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import messagedraft.DrawDraftImportRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ImRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.UploadRoutes

/**
 * The draw draft detail, opened from the chat's draw-draft card as the chat opened from the IM tab shows it (signed in
 * as `ChatActivityTest`, same sandbox): it downloads the peer's draft from the file service's stand-in and imports it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.im.nim", "im.init"])
class DrawDraftDetailActivityTest {
    /**
     * A getter, so each use reads the current test's application, whose shadow records the
     * activity starts the test takes.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * Set by openDetail to the received message's uuid, the key DrawDraftImportRepository links a
     * draft to.
     */
    private lateinit var uuid: String

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // Lets the draw_draft JSON sent below be parsed into a draft message the chat can show as
        // a card.
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7")))
        StubServer.store.insert(ImRoutes.CHAT_USERS, mapOf("accid" to "im9", "uid" to "9", "name" to "画师九", "is_fans" to false))
        LocalUserService.putUserInfo(NimUserInfo("im7", "用户7", ""))
        LocalUserService.putUserInfo(NimUserInfo("im9", "画师九", ""))
        // The session's IM login matches the local login as im7 at the end of setUp.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户7", null, "", false), YunxinLoginInfo("im7", "tok7")))
        NimInitializerHolder.getInstance().setup()
        NimInitializerHolder.getInstance().auth.statusFlow
        LocalAuthService.getInstance().login(LoginInfo("im7", "tok7"))
    }

    @After
    fun tearDown() {
        // Newest first, each stepped through pause and stop before destroy.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LocalAuthService.getInstance().logout()
        LoginManager.setSession(null)
        // Clears received messages, so the next test's chat holds only its own draft.
        LocalMsgService.reset()
    }

    /** The drafts kept on the device (earlier classes' drafts may be among them). */
    private fun draftIds() = DrawDraftStore.drafts.orEmpty().map { it.id }.toSet()

    /** A draft file as the drawing tool exports one: a zip of one file, "hj", version 1, then entries (name, data). */
    private fun draftFile(paintVer: Int, name: String): ByteArray {
        // Holds the header and the entries before they are zipped.
        val body = ByteArrayOutputStream()
        // Writes the name and then the data, each after its length as a four-byte big-endian int,
        // ByteBuffer's default order; paint.dat goes out as 00 00 00 09 followed by its nine
        // bytes.
        fun entry(entryName: String, data: ByteArray) {
            val nameBytes = entryName.toByteArray()
            for (part in listOf(nameBytes, data)) {
                body.write(java.nio.ByteBuffer.allocate(4).putInt(part.size).array())
                body.write(part)
            }
        }
        body.write(byteArrayOf('h'.code.toByte(), 'j'.code.toByte(), 0, 1))
        // Only the paint version is set, so a test can pass 3 for a draft that imports and 4 for
        // one the import turns down.
        entry("paint.dat", PaintModel.PaintData.newBuilder().setVer(paintVer).build().toByteArray())
        val info = ByteArrayOutputStream()
        // The name goes in as string field 1 of a protobuf message; the first test reads it back
        // as the imported draft's name.
        CodedOutputStream.newInstance(info).apply { writeString(1, name); flush() }
        entry("info", info.toByteArray())
        val zip = ByteArrayOutputStream()
        // The whole body becomes the single zip entry, named draft.
        ZipOutputStream(zip).use { it.putNextEntry(ZipEntry("draft")); it.write(body.toByteArray()); it.closeEntry() }
        return zip.toByteArray()
    }

    /** The peer sends [bytes] as a draw draft; the chat is opened from its row, its card tapped, and the detail shown. */
    private fun openDetail(bytes: ByteArray): DrawDraftDetailActivity {
        // Served under file id d1; the message's file_url points at the stub server's
        // /fp/files/d1, which the first test checks was requested.
        StubServer.store.insert(UploadRoutes.FILES, mapOf("id" to "d1", "bytes" to bytes))
        // receiveCustom returns the received message, and its uuid is kept for the import checks.
        uuid = LocalMsgService.receiveCustom("im9", null,
            """{"type":"draw_draft","data":{"file_id":"d1","mime_type":"application/zip","file_name":"晚霞.huajia","file_url":"${StubServer.baseUrl}/fp/files/d1","file_size":${bytes.size},"cover_url":"https://img.example/d1.png"}}""").uuid
        Screen.showFragment(HomeNavigator.createChatListFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师九") })
        // The conversation row is clicked by the peer's name.
        Screen.click("画师九")
        val chatIntent = shadowOf(app).nextStartedActivity
        // Closes the chat list, so later text searches match only the chat's window.
        Screen.closeShown()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, chatIntent).setup().also { opened += it }
        // The card is found by 晚霞, the file name before .huajia.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("晚霞") })
        Screen.click("晚霞")
        val intent = checkNotNull(shadowOf(app).nextStartedActivity)
        assertEquals(DrawDraftDetailActivity::class.java.name, intent.component?.className)
        // The chat is destroyed and dropped from opened before the detail is built, so tearDown
        // does not destroy it again.
        chat.pause().stop().destroy().also { opened -= it }
        return Robolectric.buildActivity(DrawDraftDetailActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun thePeersDraftDownloadsAndOpensImported() {
        openDetail(draftFile(3, "晚霞"))
        // Waits for the open button before checking the file name and that the download request
        // reached the stub server.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("用涂鸦工具打开") })
        assertTrue(Screen.shows("晚霞.huajia"))
        assertTrue(StubServer.requests.any { it.path == "/fp/files/d1" })

        val before = draftIds()
        Screen.click("用涂鸦工具打开")
        // The import finishes asynchronously; the wait ends once the set of draft ids has changed.
        assertTrue(Screen.idleUntil { draftIds() != before })
        // The new draft is the only id that was not there before the tap.
        val draft = DrawDraftStore.drafts!!.first { it.id !in before }
        assertEquals("晚霞", draft.name)
        assertEquals(3, DraftStorage(app, draft.id).readPaintData()?.ver)
        // The import links the message's uuid to the new draft's id.
        assertEquals(draft.id, DrawDraftImportRepository.getDraft(uuid)?.draftId)
        assertTrue(Screen.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        // After the import the drawing screen is started, checked by its class name.
        assertEquals("com.netease.huajia.draw.ui.DrawActivity", shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aDraftOfANewerVersionIsNotKept() {
        // Paint version 4: the tap shows the upgrade toast, keeps no draft and links none to the
        // message.
        openDetail(draftFile(4, "新版"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("用涂鸦工具打开") })
        val before = draftIds()
        Screen.click("用涂鸦工具打开")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "您目前的版本无法查看该文件，请升级APP" })
        assertEquals(before, draftIds())
        assertNull(DrawDraftImportRepository.getDraft(uuid))
    }

    @Test
    fun aFileThatIsNotADraftFailsToImport() {
        // Plain text bytes, not a zip, so the import shows 导入失败 and adds no draft.
        openDetail("不是草稿".toByteArray())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("用涂鸦工具打开") })
        val before = draftIds()
        Screen.click("用涂鸦工具打开")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "导入失败" })
        assertEquals(before, draftIds())
    }
}
