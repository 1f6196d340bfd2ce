/*
 * Runs the one-to-one chat screen end to end, with the user signed in to the app through
 * `LoginManager` and to IM through `LocalAuthService`. A stub server answers config, user,
 * profile, permission, upload, common reply and gift routes. `setUp` keeps a fixed order: load the
 * config, register the parser, seed the server rows, set the app session, set up the IM
 * initializer, then log in to IM. Every test enters through `openFromImTab`, which taps the peer's
 * row on the chat list and builds `ChatActivity` from the intent that tap starts. Tests then drive
 * the input, the + menu or the meme panel through `Screen`, and check what reached "im9" through
 * its recent contact or what the server stored.
 */
package com.netease.huajia.im_chat_detail.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.UserRepository
import app.status.ReceiveStatus
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.core.model.user.YunxinLoginInfo
import com.netease.huajia.draw.ui.DrawTestFlow
import com.netease.huajia.im_base.model.custommsg.GiftMessage
import com.netease.huajia.im_chat.ui.CommonReplyActivity
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LocalAuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import draft2.DraftStorage
import im.customattachment.CustomAttachment
import im.init.NimInitializerHolder
import im.quote.CustomMessageParser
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.ChatRoutes
import stubserver.routes.HomeRoutes
import stubserver.routes.ImRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.UploadRoutes
import java.io.File
import java.util.Base64

/**
 * The 1:1 chat, opened as the IM tab's session row opens it (`ChatRouter.openChatWithExtras`), signed in to the app
 * and to the IM stand-in. The IM login lives as long as the process, so this class runs in a sandbox of its own (as
 * `AuthTest`).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.im.nim", "im.init"])
class ChatActivityTest {
    /**
     * Set only by `openFromImTab`, so it stays null in a test that fails before opening;
     * `tearDown` uses safe calls for that case.
     */
    private var chat: ActivityController<ChatActivity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        // As the app's start loads it (the splash), and its official accounts decide the chat's bar.
        runBlocking { ConfigRepository.fetchConfig() }
        // As the app's start registers it (ArtistApp).
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
        // Links the session id "sid-7" to uid "7" on the server.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7")))
        // The peer, as the chat reads its user info (its input shows once that is loaded).
        StubServer.store.insert(ImRoutes.CHAT_USERS, mapOf("accid" to "im9", "uid" to "9", "name" to "画师九", "is_fans" to false))
        // The IM profiles both accounts hold on the server (a row is bound once its sender's profile is loaded): the
        // user's, registered with the IM account the sign-in answers; the peer's, as the start's seed gives it.
        ChatRoutes.nimAccountOf(StubServer, mapOf("uid" to "7", "name" to "用户7", "avatar" to ""))
        // Registers an IM profile for every chat user row; here that is only the peer "im9".
        ChatRoutes.knowProfiles(StubServer.store.table(ImRoutes.CHAT_USERS))
        // The session carries the same IM credentials, "im7" and "tok7", used for the IM login
        // below.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户7", null, "", false), YunxinLoginInfo("im7", "tok7")))
        // The initializer is set up before the IM login at the end of `setUp`.
        NimInitializerHolder.getInstance().setup()
        NimInitializerHolder.getInstance().auth.statusFlow
        // Messages sent afterwards carry "im7" as their sender, which several tests check.
        LocalAuthService.getInstance().login(LoginInfo("im7", "tok7"))
    }

    @After
    fun tearDown() {
        // Safe calls let a test that never opened the chat still tear down.
        chat?.pause()?.stop()?.destroy()
        Screen.closeShown()
        // IM is logged out and the session and messages are cleared, so the next test signs in
        // again from a clean state.
        LocalAuthService.getInstance().logout()
        LoginManager.setSession(null)
        LocalMsgService.reset()
    }

    /** Taps the peer's session row on the IM tab and opens the screen its tap starts. */
    private fun openFromImTab() {
        // Gives the chat list a row to tap. `aBlankTextCannotBeSent` relies on "在吗" staying the
        // last content.
        LocalMsgService.receiveText("im9", "在吗")
        Screen.showFragment(HomeNavigator.createChatListFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("在吗") })
        Screen.click("在吗")
        // The row's tap starts the chat through the application, where Robolectric records the
        // intent.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component?.className)
        // The chat covers the tab: only its window is read (the tab's row would show the last text too).
        Screen.closeShown()
        // Kept in `chat` so `tearDown` destroys it.
        chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
        // The screen is ready for input once its 发送 text shows.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发送") })
    }

    /** Whether a tappable node shows [text]. */
    private fun tappable(text: String): Boolean = Screen.windows().flatMap { root ->
        generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }.flatten()
    }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        .filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        .any { n -> generateSequence(n) { it.parent }.any { it.config.getOrNull(SemanticsActions.OnClick) != null } }

    /**
     * Flattens a semantics tree depth-first, each node before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    @Test
    fun aTypedTextIsSentListedAndReachesThePeer() {
        openFromImTab()

        // Types into the field labelled 发消息.
        Screen.type("发消息", "今晚交稿")
        assertTrue(Screen.idleUntil { tappable("发送") })
        Screen.click("发送")
        // The input is emptied and the text shows in the list.
        assertEquals("", chat!!.get().chatViewModel.chatNote.value.text)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今晚交稿") })
        // The recent contact shows that the text reached "im9" and was sent from "im7".
        val contact = LocalMsgService.getInstance().queryRecentContact("im9", SessionTypeEnum.P2P)
        assertEquals("今晚交稿", contact.content)
        assertEquals("im7", contact.fromAccount)
    }

    @Test
    fun aPlainTipWithACommaShowsWhole() {
        openFromImTab()
        // A tip message whose content contains a comma, which must show as one whole line.
        LocalMsgService.receive(MessageBuilder.createTipMessage("im9", SessionTypeEnum.P2P).apply { content = "hello, world" })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("hello, world") })
    }

    @Test
    fun aTipOfAnotherChatIsNotShownInThisOne() {
        // "im5" gets a profile so its tip could be bound. If the tip is missing from this chat,
        // that comes from the chat's own filter, not from an unknown sender.
        ChatRoutes.knowProfiles(mapOf("accid" to "im5", "name" to "画师五"))
        openFromImTab()
        LocalMsgService.receive(MessageBuilder.createTipMessage("im5", SessionTypeEnum.P2P).apply { content = "画师五关注了你" })
        // Waiting for this later text from "im9" gives the earlier tip time to arrive before the
        // check that it is absent.
        LocalMsgService.receiveText("im9", "稿子好了")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("稿子好了") })
        assertFalse(Screen.dump(), Screen.shows("画师五关注了你"))
    }

    /** The + menu's items once the user's permissions are loaded as at sign-in, sending files refused when [fileRefused]. */
    private fun moreMenu(fileRefused: Boolean) {
        // Without this row the file scene is allowed; with it, the "im_send_file" scene is refused
        // for "sid-7".
        if (fileRefused) {
            StubServer.store.insert(HomeRoutes.REFUSED_PERMISSIONS, mapOf("sid" to "sid-7", "scene" to "im_send_file", "error_type" to 1, "msg" to ""))
        }
        // Permissions load before the chat opens, as at sign-in, so the menu is built from them.
        runBlocking { UserRepository.getUserPermission() }
        openFromImTab()
        Screen.click("更多")
        // 图片 and 绘画草稿 show in both cases, so the checks for 文件 run against a menu that has fully
        // loaded.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图片") && Screen.shows("绘画草稿") })
    }

    @Test
    fun theMoreMenuOffersFilesWithThePermission() {
        moreMenu(fileRefused = false)
        assertTrue(Screen.dump(), "文件" in Screen.texts())
    }

    @Test
    fun theMoreMenuOffersNoFilesWithoutThePermission() {
        moreMenu(fileRefused = true)
        assertFalse(Screen.dump(), "文件" in Screen.texts())
    }

    @Test
    fun aCommonReplyOfTheMemePanelIsSentAndItsManageOpensTheEditor() {
        // The user's common replies, keyed by session id.
        StubServer.store.insert(ChatRoutes.COMMON_REPLIES, mapOf("sid" to "sid-7", "reply_list" to listOf("稍等，马上回复")), "sid")
        openFromImTab()
        Screen.click("表情")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("常用语") })
        Screen.click("常用语")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("稍等，马上回复") })

        Screen.click("稍等，马上回复")
        // Tapping a common reply sends it at once; the test waits until it is the chat's recent
        // content.
        assertTrue(Screen.idleUntil { LocalMsgService.getInstance().queryRecentContact("im9", SessionTypeEnum.P2P).content == "稍等，马上回复" })
        Screen.click("管理")
        // 管理 starts `CommonReplyActivity` for a result from the chat activity.
        val started = checkNotNull(shadowOf(chat!!.get()).nextStartedActivityForResult) { "管理 opened nothing" }
        assertEquals(CommonReplyActivity::class.java.name, started.intent.component?.className)
    }

    @Test
    fun aPickedDrawDraftIsPackedUploadedAndSent() {
        // Adds draft "d67" titled 小猫草稿; writing cover bytes makes sure its cover file exists to
        // upload.
        DrawTestFlow().addDraft("d67", "小猫草稿")
        DraftStorage(ApplicationProvider.getApplicationContext(), "d67").coverFile!!.writeBytes(byteArrayOf(1, 2, 3))
        moreMenu(fileRefused = false)
        Screen.click("绘画草稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("小猫草稿") })
        Screen.click("小猫草稿")
        // Confirms the chosen draft.
        Screen.click("确定")

        // The cover and the packed draft reach the upload stand-in, then the draft's message the peer.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.table(UploadRoutes.UPLOADS).size == 2 })
        // The draft goes out as a custom message.
        assertTrue(Screen.idleUntil { LocalMsgService.getInstance().queryRecentContact("im9", SessionTypeEnum.P2P).msgType == MsgTypeEnum.custom })
        assertEquals("im7", LocalMsgService.getInstance().queryRecentContact("im9", SessionTypeEnum.P2P).fromAccount)
    }

    @Test
    fun severalAlbumPicturesAreEachUploadedAndSent() {
        // A fixed PNG image decoded from Base64, written into each picked file.
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
        moreMenu(fileRefused = false)
        Screen.click("图片")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从相册选择") })
        Screen.click("从相册选择")
        // The album picker's request is captured so its result can be answered by hand.
        val picker = checkNotNull(shadowOf(chat!!.get()).nextStartedActivityForResult) { "从相册选择 opened nothing" }
        val picked = listOf("一.png", "二.png").map { File(chat!!.get().cacheDir, it).apply { writeBytes(png) } }
        // Each picked picture is described by its path and name.
        val result = PhotoPickerResult(picked.map { PhotoPickerImageInfo(it.path, it.name, true, false) })
        // Delivers the picker result to the chat under the "_result" extra, as if the user
        // confirmed two pictures.
        shadowOf(chat!!.get()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("_result", result))

        // Both pictures reach the upload stand-in, then their messages the peer.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.table(UploadRoutes.UPLOADS).size == 2 })
        // Each picture goes out as a custom message once its upload is done.
        assertTrue(Screen.idleUntil { LocalMsgService.getInstance().queryRecentContact("im9", SessionTypeEnum.P2P).msgType == MsgTypeEnum.custom })
    }

    /** The documents app a picked file comes from: its name (the content is registered with the resolver). */
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns one row whose display name is the last path segment of the URI, such as
         * "设定.png". Projection, selection and sort are ignored.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        /**
         * Every URI is reported as a PNG image.
         */
        override fun getType(uri: Uri) = "image/png"
        /**
         * Only reads are answered; writes change nothing.
         */
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aPickedFileIsUploadedAndSent() {
        // Serves the `PickedFiles` provider under the authority "picked.files".
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked.files")
        val picked = Uri.parse("content://picked.files/设定.png")
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
        moreMenu(fileRefused = false)
        // The file's bytes come from the stream registered with the resolver, while the provider
        // only answers name and type.
        shadowOf(chat!!.get().contentResolver).registerInputStream(picked, png.inputStream())
        Screen.click("文件")
        val picker = checkNotNull(shadowOf(chat!!.get()).nextStartedActivityForResult) { "文件 opened nothing" }
        // Answers the file picker with the picked URI as the result's data.
        shadowOf(chat!!.get()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))

        // The file reaches the upload stand-in, then its message the peer.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.table(UploadRoutes.UPLOADS).size == 1 })
        // The file goes out as a custom message once its upload is done.
        assertTrue(Screen.idleUntil { LocalMsgService.getInstance().queryRecentContact("im9", SessionTypeEnum.P2P).msgType == MsgTypeEnum.custom })
        assertEquals("im7", LocalMsgService.getInstance().queryRecentContact("im9", SessionTypeEnum.P2P).fromAccount)
    }

    @Test
    fun aBlankTextCannotBeSent() {
        openFromImTab()

        // Before anything is typed, 发送 has no click action.
        assertFalse(tappable("发送"))
        Screen.type("发消息", "   ")
        // Waits 200 ms so any change to the button after typing could take effect before the next
        // check.
        Screen.idleUntil(200)
        assertFalse(tappable("发送"))
        // The last content is still the peer's "在吗", so nothing was sent.
        assertEquals("在吗", LocalMsgService.getInstance().queryRecentContact("im9", SessionTypeEnum.P2P).content)
    }

    @Test
    fun aGiftAcceptedFromItsCardShowsAndIsStoredAsReceived() {
        // Gift "11" waits for user "7" to accept it and is not accepted automatically.
        StubServer.store.insert(ChatRoutes.GIFTS, mapOf("id" to "11", "status" to "1", "created_at" to 1_700_000_000L,
            "auto_accept" to false, "receiver" to mapOf("uid" to "7", "name" to "用户7", "avatar" to ""), "product" to mapOf("id" to "g1", "name" to "画板")))
        // The gift's card message from "im9" refers to the server's gift "11".
        val gift = LocalMsgService.receiveCustom("im9", null, """{"type":"credit_gift_msg","data":{"gift_id":"11","status":"1","msg":"送你"}}""")
        openFromImTab()
        // The card's 待领取 opens the choice whose 收下礼物 accepts the gift.
        Screen.click("待领取")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("收下礼物") })
        Screen.click("收下礼物")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已领取") })
        // Reads the stored message back by uuid: accepting the gift updated the status in its
        // attachment, not just the card on screen.
        val stored = LocalMsgService.getInstance().queryMessageListByUuidBlock(listOf(gift.uuid)).single()
        assertEquals(ReceiveStatus.RECEIVED, ((stored.attachment as CustomAttachment).msg as GiftMessage).data.updatedData?.status)
    }
}
