/*
 * Robolectric tests that drive the commission detail the way a user reaches it. The home fragment
 * lists commission 31 from StubServer's store, a tap on its title records an intent, and the
 * detail activity is built from that intent. Each test seeds or changes store rows, acts through
 * Screen by visible text, then checks the screen together with the requests and rows the server
 * recorded. setUp has to run first so that commission 31 exists and artist 7 (sid-7) is logged in.
 * The private helpers chain onto openFromList to reach the submissions page, the reject sheet and
 * the custom reasons page.
 */
package com.netease.huajia.commission_detail

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.home.presale.HomeProjectFragment
import app.nav.ActivityNavigator
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import com.netease.huajia.commission_detail.ui.CommissionPublicSubmissionsActivity
import com.netease.huajia.commission_detail.ui.CustomRejectInviteReasonActivity
import commission.detail.vm.CommissionDetailViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration
import stubserver.routes.ArtistRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.CommissionRoutes
import stubserver.routes.ProfileRoutes
import stubserver.routes.PublishedCommissionRoutes
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import org.robolectric.annotation.Config

/** The commission detail, opened as the TRADES commission page opens it: a tap on a listed commission. */
@RunWith(RobolectricTestRunner::class)
class CommissionDetailActivityTest {

    @Before
    fun setUp() {
        // The server is started before the inserts below, because they write into its store.
        StubServer.start()
        // Commission 31 belongs to user 9, while the session below is user 7, so by default the
        // viewer is an artist and not the demander. Every test finds this row by the id "31".
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf(
                "id" to "31", "title" to "头像约稿", "description" to "要一张Q版头像", "created_at" to 1_800_000_000,
                "deadline" to 1_900_000_000, "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to "1", "name" to "头像"),
                "user" to mapOf("uid" to "9", "name" to "企划方九", "avatar" to ""), "images" to emptyList<Any>(),
                "process_tip" to "草稿后定稿", "artwork_confidentiality_desc" to "不保密", "artwork_authority_scope_desc" to "个人使用",
                "artwork_purpose_desc" to "头像", "artwork_purpose" to "1", "plans" to listOf(mapOf("name" to "草稿")),
            ),
        )
        // Logs in as user 7 with sid "sid-7". The apply, follow, invite and custom reason rows the
        // tests add are keyed by this sid, so it has to match them.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Clears the global login so that no later test inherits this session.
        LoginManager.setSession(null)
    }

    /** Taps the commission on the TRADES commission page and opens the detail it starts. */
    private fun openFromList(title: String): CommissionDetailActivity {
        // The list loads from the store, so the title shows only after its request is answered.
        // idleUntil polls until then, and the dump becomes the failure message.
        val host = Screen.showFragment(HomeProjectFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(title) })
        Screen.click(title)
        // Robolectric only records the started intent and does not launch the activity. The intent
        // is taken from the host's shadow, and the detail is built from it, so the detail receives
        // exactly the extras the list sends.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CommissionDetailActivity::class.java.name, intent.component?.className)
        // setup() takes the activity through create, start and resume so that it is on screen for
        // Screen.
        return Robolectric.buildActivity(CommissionDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun recommendArtistPicksAFollowedArtistAndRecommendsThem() {
        (StubServer.store.find(CommissionRoutes.COMMISSIONS, "31")!!)["commission_manual_rec"] = mapOf("tip" to "推荐一位擅长Q版的画师")
        // Artist 11 exists, and the follow row "7/11" from user 7 to user 11 with follow_status 1
        // is what the test relies on to put 11 in the followed artists offered.
        StubServer.store.insert(ArtistRoutes.ARTISTS, mapOf("uid" to "11", "name" to "画师十一", "avatar" to ""))
        // The account row for sid-7, keyed by the sid as its id.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(ProfileRoutes.FOLLOWS, mapOf("id" to "7/11", "follower" to "7", "followee" to "11", "follow_status" to 1))
        openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("推荐画师") })
        Screen.click("推荐画师")
        assertTrue(Screen.idleUntil { Screen.shows("推荐一位擅长Q版的画师") && Screen.shows("画师十一") })
        Screen.click("画师十一")
        // Waits between picking the artist and confirming, so the pick has settled before 确定 is
        // pressed.
        Screen.idleUntil(500)
        Screen.clickLast("确定")

        // The create request must carry commission_id "31" and artist_id "11" as parameters.
        assertEquals(listOf("31", "11"), StubServer.awaitRequest("/napp/commission/manual_rec/create").let { listOf(it.param("commission_id"), it.param("artist_id")) })
        // Exactly one recommend row for commission 31 must land in the store. A second send would
        // make the size 2 and fail the check.
        assertTrue(Screen.idleUntil { StubServer.store.select(PublishedCommissionRoutes.RECOMMENDS) { it["commission_id"] == "31" }.size == 1 })
    }

    /** The top bar's more icon (no text: its click label). */
    private fun tapMore() {
        // nodes flattens a semantics tree depth-first, with each node before its children. views
        // does the same for a view hierarchy and treats any view that is not a ViewGroup as a
        // leaf.
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }.orEmpty())
        // Each window's views are searched for Compose roots, and their unmerged semantics trees
        // are flattened. The first node whose click action has the label "约稿详情-更多" gets its action
        // invoked directly, because Screen.click matches only visible text. first throws if no
        // node has that label.
        Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsActions.OnClick)?.label == "约稿详情-更多" }.config[SemanticsActions.OnClick].action?.invoke()
    }

    /** WeChat's SDK, as Robolectric rewrites it, finds no WeChat app on the host: the app says so (as PostShareDialogTest). */
    @Test
    @Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
    fun moreMenusWeChatShareReachesTheSdk() {
        (StubServer.store.find(CommissionRoutes.COMMISSIONS, "31")!!)["share_url"] = "https://share.example/c31"
        openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("要一张Q版头像") })
        tapMore()
        // The "微博" entry showing means the share menu is open, so 微信 can then be tapped in it.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("微博") })
        Screen.click("微信")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "没有安装应用" })
    }

    @Test
    fun listedCommissionShowsItsDetailAndApplyChecksTheLimitBeforeTheForm() {
        val activity = openFromList("头像约稿")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("要一张Q版头像") && Screen.shows("企划方九") && Screen.shows("草稿后定稿") })
        // awaitRequest returns the recorded detail request, and its query has to name commission
        // 31.
        assertEquals("31", StubServer.awaitRequest("/napp/commission/commission/detail").query["commission_id"])
        Screen.click("立即投稿")

        var form: android.content.Intent? = null
        // The form starts only after the limit check answers. nextStartedActivity is therefore
        // read inside the poll, where a null read just tries again.
        assertTrue(Screen.idleUntil { form = shadowOf(activity).nextStartedActivity; form != null })
        // The limit request must have gone out for commission 31 before the form opened.
        assertEquals("31", StubServer.awaitRequest("/napp/commission/apply/limit").query["commission_id"])
        // The form's class is compared by its name string, not by a class reference.
        assertEquals("com.netease.huajia.solvenor.ProjectSubmissionActivity", form!!.component?.className)
    }

    @Test
    fun privateMessageOpensTheChatWithTheDemandersImAccount() {
        val activity = openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("私信") })
        Screen.click("私信")

        val chat = shadowOf(activity).nextStartedActivity
        assertEquals("com.netease.huajia.im_chat_detail.ui.ChatActivity", chat?.component?.className)
        // The expected contact id "im9" pairs with the demander uid "9" in the seeded commission
        // row.
        assertEquals("im9", ActivityNavigator.getArgs<ChatRouter.ChatArg>(chat)?.contactId)
    }

    @Test
    fun applyingAgainWhileTheFirstApplicationStandsIsRefusedWithTheServersWord() {
        val activity = openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即投稿") })
        // Applied meanwhile (another device): the page still offers to apply, the limit check refuses.
        StubServer.store.insert(CommissionRoutes.APPLIES, mapOf("commission_id" to "31", "sid" to "sid-7", "status" to "1"))
        // The page still offers 立即投稿 because it loaded before the apply row was added. Only the
        // limit request sees that row.
        Screen.click("立即投稿")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "你已投稿，无需重复投稿" })
        // No form was started, so the refusal stops the flow before ProjectSubmissionActivity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun collectAndUncollectReachTheStandInForTheViewer() {
        val activity = openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("要一张Q版头像") })
        // ViewModelProvider on the activity returns the instance the screen itself uses, so its
        // state reflects the page.
        val viewModel = ViewModelProvider(activity)[CommissionDetailViewModel::class.java]
        // mine queries the store again on each call, so each check sees the rows as they are at
        // that moment.
        val mine = { StubServer.store.select(CommissionRoutes.FOLLOWS) { it["commission_id"] == "31" && it["sid"] == "sid-7" } }

        // collect(true) is expected to add exactly one follow row for 31 and sid-7. collect(false)
        // is expected to remove it, and isExtraEnabled follows each call.
        viewModel.collect(true, activity)
        assertTrue(Screen.idleUntil { viewModel.isExtraEnabled.value == true })
        assertEquals(1, mine().size)
        viewModel.collect(false, activity)
        assertTrue(Screen.idleUntil { viewModel.isExtraEnabled.value == false })
        assertTrue(mine().isEmpty())
    }

    @Test
    fun demanderGetsNoActionOnTheirOwnCommission() {
        // Replaces setUp's session with user 9 (sid-9), the commission's owner, before the page
        // opens.
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "企划方九", null, "", false), null))
        openFromList("头像约稿")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("要一张Q版头像") })
        // Neither 立即投稿 nor 已投稿 may show, so the owner is offered no apply state at all.
        assertFalse(Screen.dump(), Screen.shows("立即投稿") || Screen.shows("已投稿"))
    }

    @Test
    fun commissionTakenDownSinceListedShowsAsSuch() {
        val host = Screen.showFragment(HomeProjectFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        // The row is deleted after the list has shown it. The detail request that follows the tap
        // then finds no commission 31.
        StubServer.store.delete(CommissionRoutes.COMMISSIONS, "31")
        Screen.click("头像约稿")
        // The detail is built straight from the recorded intent, without openFromList, because
        // openFromList would wait for a title that the deleted row no longer gives.
        Robolectric.buildActivity(CommissionDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("约稿已下架") })
        assertFalse(Screen.shows("立即投稿"))
    }

    /** Two artists applied in the open, one anonymously: the bar's count opens the public submissions. */
    private fun openSubmissions(meanwhile: () -> Unit = {}): CommissionPublicSubmissionsActivity {
        // Adds three applies with status "1", and only sid-23 is anonymous. Each artist uid is the
        // sid's last two characters, so "sid-21" gives "21".
        for ((sid, name) in listOf("sid-21" to "画师甲", "sid-22" to "画师乙", "sid-23" to "画师丙")) {
            StubServer.store.insert(
                CommissionRoutes.APPLIES,
                mapOf("commission_id" to "31", "sid" to sid, "status" to "1", "anonymous" to (sid == "sid-23"),
                    "artist" to mapOf("uid" to sid.takeLast(2), "name" to name, "avatar" to "")),
            )
        }
        val activity = openFromList("头像约稿")
        // The bar shows the count 3 set between narrow no-break spaces (U+202F). The total
        // includes the anonymous applicant.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("\u202F3\u202F") })
        // meanwhile runs after the detail has loaded and before the count is tapped, so a test can
        // change the store between the two pages.
        meanwhile()
        Screen.click("\u202F3\u202F")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CommissionPublicSubmissionsActivity::class.java.name, intent.component?.className)
        // The submissions page is built from the detail's recorded intent, in the same way
        // openFromList builds the detail.
        return Robolectric.buildActivity(CommissionPublicSubmissionsActivity::class.java, intent).setup().get()
    }

    @Test
    fun applyCountOpensThePublicSubmissionsWithTheAnonymousOnlyCounted() {
        openSubmissions()

        // Only named applicants are listed by name. The anonymous one shows up only in the 位画师匿名应征
        // line.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师甲") && Screen.shows("画师乙") && Screen.shows("位画师匿名应征") })
        assertFalse(Screen.shows("画师丙"))
        // A text that is exactly "1" has to show, which matches the one anonymous applicant out of
        // three.
        assertTrue(Screen.texts().contains("1"))
        val request = StubServer.awaitRequest("/napp/commission/apply/list/for_detail").query
        // The list request names commission 31 and asks return_count "1".
        assertEquals("31" to "1", request["commission_id"] to request["return_count"])
    }

    @Test
    fun submissionsOfACommissionTakenDownSinceItsDetailShowTheRefusal() {
        // The commission is deleted after the detail has shown the count, so only the submissions
        // request meets the missing row.
        openSubmissions { StubServer.store.delete(CommissionRoutes.COMMISSIONS, "31") }

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("约稿不存在") })
        assertFalse(Screen.shows("画师甲"))
    }

    /** Invited to the commission, with one reject reason offered: the bar's reject button shows the reasons. */
    private fun openRejectReasons(pick: Boolean = true): CommissionDetailActivity {
        // Invite 41 to sid-7 with status "1". The reject tests later expect "3" after a reject and
        // set "6" to make the invite lapse.
        StubServer.store.insert(CommissionRoutes.INVITES, mapOf("id" to "41", "commission_id" to "31", "sid" to "sid-7", "status" to "1"))
        // One offered reason of type "2" under artist_reject_invite. Its note is the text that
        // picking the reason is expected to show.
        StubServer.store.obj(CommissionRoutes.REJECT_REASONS)["artist_reject_invite"] =
            listOf(mapOf("title" to "档期已满", "type" to "2", "note" to "最近档期已满"))
        val activity = openFromList("头像约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("婉拒") })
        Screen.click("婉拒")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("婉拒理由") && Screen.shows("档期已满") })
        // With pick = false the sheet is left open with nothing chosen, for the tests that go on
        // to 管理.
        if (!pick) return activity
        Screen.click("档期已满")
        // The chosen reason's note showing confirms that the pick filled the reason field.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("最近档期已满") })
        return activity
    }

    @Test
    fun pickingARejectReasonRejectsTheInvitation() {
        openRejectReasons()
        Screen.click("确定")

        // Polls until the reject request is recorded, then reads its JSON body.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/commission/invite/reject" } })
        val body = StubServer.awaitRequest("/napp/commission/invite/reject").json
        // The body has to carry the invite id, the reason type and the note text, in the order
        // "41", "2", "最近档期已满".
        assertEquals(listOf("41", "2", "最近档期已满"), listOf("invite_id", "reject_reason_type", "reject_reason_desc").map { body[it] })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已婉拒") && !Screen.shows("婉拒理由") })
        // The store's invite 41 has moved to status "3".
        assertEquals("3", StubServer.store.find(CommissionRoutes.INVITES, "41")!!["status"])
    }

    @Test
    fun rejectNeedsWordsAndIsRefusedOnceTheInvitationLapsed() {
        openRejectReasons()
        // Replaces the note with a single space. A blank reason is expected to send nothing within
        // the wait that follows.
        Screen.type("最近档期已满", " ")
        Screen.tap("确定")
        Screen.idleUntil(1_000)
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/invite/reject" })

        // The field is now addressed as 婉拒理由, because its earlier text 最近档期已满 is gone.
        Screen.type("婉拒理由", "下月再约")
        // The invite lapses (status "6") after the sheet opened and before the confirm, so only
        // the reject request sees the change.
        StubServer.store.update(CommissionRoutes.INVITES, "41", mapOf("status" to "6"))
        Screen.tap("确定")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "邀请已失效" })
        // The sheet stays open after the refusal, and invite 41 keeps the status "6" it was given.
        assertTrue(Screen.shows("婉拒理由"))
        assertEquals("6", StubServer.store.find(CommissionRoutes.INVITES, "41")!!["status"])
    }

    /** The sheet's manage entry opens the artist's own reasons (the detail waits for what they return). */
    private fun openCustomReasons(detail: CommissionDetailActivity): ActivityController<CustomRejectInviteReasonActivity> {
        Screen.click("管理")
        // The page is started for a result, so it is read from nextStartedActivityForResult and
        // polled until it is recorded.
        var started: ShadowActivity.IntentForResult? = null
        assertTrue(Screen.idleUntil { started = shadowOf(detail).nextStartedActivityForResult; started != null })
        assertEquals(CustomRejectInviteReasonActivity::class.java.name, started!!.intent.component?.className)
        // The controller is returned rather than the activity, so the caller can drive the page's
        // lifecycle itself.
        val page = Robolectric.buildActivity(CustomRejectInviteReasonActivity::class.java, started!!.intent).setup()
        // The page has to list the seeded 档期已满 reason by its note.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("管理婉拒理由") && Screen.shows("最近档期已满") })
        return page
    }

    @Test
    fun manageEntryAddsAReasonOfOnesOwnThatTheSheetThenOffers() {
        // The sheet is left open with no reason picked, so that 管理 is reachable from it.
        val detail = openRejectReasons(pick = false)
        val page = openCustomReasons(detail)
        Screen.click("添加理由")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("添加婉拒理由") })
        Screen.type("请输入理由标题", "出差中")
        Screen.type("请输入给企划方的话", "下月出差，回来再约")
        Screen.click("保存")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "添加成功" })
        val body = StubServer.awaitRequest("/napp/commission/invite/create_custom_reject_reason").json
        // The create request's body has to carry the typed title and text under
        // reject_reason_title and reject_reason_desc.
        assertEquals(listOf("出差中", "下月出差，回来再约"), listOf(body["reject_reason_title"], body["reject_reason_desc"]))
        // The add sheet closes, and the new text shows in the page's list.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("下月出差，回来再约") && !Screen.shows("添加婉拒理由") })
        // Back on the detail, the still open sheet offers the reasons the page returned, as the stand-in keeps them.
        page.get().onBackPressed()
        // The result is read after back is pressed. The page is then torn down, and the result is
        // handed to the detail by hand, because separately built Robolectric activities do not
        // pass results to each other.
        val result = shadowOf(page.get()).resultIntent
        page.pause().stop().destroy()
        shadowOf(detail).receiveResult(page.get().intent, android.app.Activity.RESULT_OK, result)
        // The reopened sheet has to offer 出差中 next to the offered reasons.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("婉拒理由") && Screen.shows("出差中") })
        val kept = StubServer.store.obj(CommissionRoutes.CUSTOM_REJECT_REASONS)["sid-7"] as List<*>
        // sid-7's kept list holds the seeded 档期已满 first and the new 出差中 second.
        assertEquals(listOf("档期已满", "出差中"), kept.map { (it as Map<*, *>)["title"] })
    }

    @Test
    fun customReasonsKeepTheirLimitsAndAnEditMadeStaleElsewhereIsRefused() {
        // A limit of 1 means the single seeded reason already fills it, and that same reason is
        // the only one left to delete.
        StubServer.store.obj(CommissionRoutes.REJECT_REASONS)["reject_invite_limit"] = 1
        openCustomReasons(openRejectReasons(pick = false))
        // toast polls until the latest toast has the given text.
        val toast = { text: String -> Screen.idleUntil { ShadowToast.getTextOfLatestToast() == text } }

        Screen.click("添加理由")
        assertTrue(toast("最多添加1条理由"))
        // The refused add opens no add sheet.
        assertFalse(Screen.shows("添加婉拒理由"))
        Screen.click("删除")
        assertTrue(toast("至少保留一条理由"))
        // A title emptied in the edit sheet is not sent.
        Screen.click("编辑")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("编辑婉拒理由") })
        // Clears the title field that shows 档期已满.
        Screen.type("档期已满", "")
        Screen.click("保存")
        assertTrue(toast("请输入理由"))
        // The reason was renamed on another device meanwhile: the edit naming its old title is refused.
        StubServer.store.obj(CommissionRoutes.CUSTOM_REJECT_REASONS)["sid-7"] =
            mutableListOf(mutableMapOf<String, Any?>("title" to "暂停接稿", "type" to "2", "note" to "最近档期已满"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)) // past the row's tap debounce
        // The edit sheet is reopened on the same row, which still shows the title loaded before
        // the store's rename.
        Screen.click("编辑")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("编辑婉拒理由") })
        Screen.type("理由内容", "下月再约")
        Screen.click("保存")

        assertTrue(toast("理由已变更，请刷新"))
        // The update names position "0" and old_title "档期已满". The store's row now reads 暂停接稿, and
        // that mismatch is the one the refusal toast reports.
        assertEquals("0" to "档期已满", StubServer.awaitRequest("/napp/commission/invite/update_custom_reject_reason").let { it.param("position") to it.param("old_title") })
        // No delete or create request went out at any point in the test.
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/invite/delete_custom_reject_reason" || it.path.endsWith("create_custom_reject_reason") })
        // The list still shows the loaded note, so the refusal left the page unchanged.
        assertTrue(Screen.shows("最近档期已满"))
    }
}
