/*
 * Drives LanviNixActivity, the commission publish page, in Robolectric. It opens the page from
 * home's add menu, from LanviNixRouter.openPublishForArtist and from openPublish, then checks the
 * step rules, the create request, the rows StubServer keeps and the pickers that fill the form.
 * setUp starts StubServer, clears the EULA flag, seeds account sid-7 and a publish_commission
 * control, and logs in. Pickers started for a result are built from the captured intent, and their
 * result goes back through receiveResult. viewsOf and nodesOf walk the view and Compose semantics
 * trees to reach click targets Screen does not find by text. tearDown destroys publish before home
 * and drains the app's queued starts.
 */
package com.netease.huajia.project_publish

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import app.category.ListPage
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.projects.model.InvitedArtist
import com.netease.huajia.route.LanviNixRouter
import app.order.status.ProjectType
import com.netease.huajia.character_card.ui.CharacterCardPickerActivity
import com.netease.huajia.price_list.ui.PriceListInvitePickerActivity
import com.netease.huajia.project_publish.ui.history.CommissionPublishHistoryPickerActivity
import stubserver.routes.ArtistRoutes
import stubserver.routes.CharacterCardRoutes
import stubserver.routes.CommissionDraftRoutes
import stubserver.routes.PriceListRoutes
import stubserver.routes.BrowsingHistoryRoutes
import stubserver.routes.CommissionRoutes
import stubserver.routes.ProfileRoutes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.config2.ConfigStorage
import app.nav.HomeNavigator
import app.publish.invitation.LanviNixViewModel
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.home_ui.AppHomePublishIconView
import com.netease.huajia.testing.Screen
import com.netease.huajia.ui.splash.SplashActivity
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommonRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PublishedCommissionRoutes

/** Publishing a commission as home's add menu opens it (发约稿): the steps, the rules they check, and what the stand-in keeps. */
@RunWith(RobolectricTestRunner::class)
class LanviNixActivityTest {
    /**
     * A getter, so each access asks ApplicationProvider for the current application context.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Stays null in tests that never reach home; tearDown's safe calls then skip it.
     */
    private var home: ActivityController<MainActivity>? = null
    /**
     * Set by each opening path so tearDown can destroy the page whichever way the test opened it.
     */
    private var publish: ActivityController<LanviNixActivity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        // With the EULA not accepted, the splash shows "同意", which openFromAddMenu waits for and
        // clicks.
        ConfigStorage.setEulaAccepted(false)
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        // publish_controls holds one entry, whose title "发约稿" is the add-menu item openFromAddMenu
        // clicks.
        StubServer.store.obj(CommonRoutes.APP_CONFIG)["publish_controls"] =
            listOf(mapOf("code" to "publish_commission", "style" to "default", "title" to "发约稿"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Publish goes first, then home; safe calls let either be null.
        publish?.pause()?.stop()?.destroy()
        home?.pause()?.stop()?.destroy()
        // Launches for a result are also kept app-wide: left there, a later test would take them as its own.
        while (shadowOf(app).nextStartedActivity != null) continue
        Screen.closeShown()
        // Resets the flag, since 同意 in openFromAddMenu may have set it.
        ConfigStorage.setEulaAccepted(false)
        LoginManager.setSession(null)
    }

    /** From the launcher to home, its publish icon, the add menu's 发约稿, and the publish page it starts. */
    private fun openFromAddMenu(): LanviNixViewModel {
        // Resolves the launcher intent of the app's own package; checkNotNull fails the test if
        // none is declared.
        val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        // The splash is built from that launcher intent, as a launcher would start it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意") })
        Screen.click("同意")
        // Gives the splash a second after consent to start home.
        Screen.idleUntil(1_000)
        // The first queued start after consent is taken as home's intent.
        val homeIntent = checkNotNull(shadowOf(app).nextStartedActivity)
        // The splash is torn down once it has started home, so only home stays alive.
        splash.pause().stop().destroy()
        // Drains any further starts the splash queued, so the later peek for the publish page sees
        // only that page's start.
        while (shadowOf(app).nextStartedActivity != null) continue
        // Keeps home's controller so tearDown can destroy it.
        val activity = Robolectric.buildActivity(MainActivity::class.java, homeIntent).setup().also { home = it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师") })
        Screen.click("画师")
        // Finds the artists tab's fragment by its tag once 画师 is tapped; !! and requireView fail
        // if the tab or its view is missing.
        val page = activity.supportFragmentManager.findFragmentByTag(HomeNavigator.HomeTab.ARTISTS.tag)!!.requireView()
        // single fails unless the tab holds exactly one AppHomePublishIconView.
        val icon = viewsOf(page).filterIsInstance<AppHomePublishIconView>().single()
        // The icon hosts Compose content. The first unmerged semantics node carrying an OnClick
        // action is the icon's tap, and invoking that action opens the add menu.
        nodesOf(viewsOf(icon).filterIsInstance<ViewRootForTest>().single().semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(Screen.idleUntil { Screen.shows("发约稿") })
        Screen.click("发约稿")
        // The add menu's entry starts the page through the application, so the start is queued on
        // the app's shadow, not on home's.
        assertTrue(Screen.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val started = checkNotNull(shadowOf(app).nextStartedActivity) { "the commission entry opened nothing" }
        val controller = Robolectric.buildActivity(LanviNixActivity::class.java, started).setup().also { publish = it }
        // Waits for the title and "个人收藏", so the page has loaded before any step.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发布约稿") && Screen.shows("个人收藏") })
        // Moves the main looper clock on by a second, so delayed posts run and the next tap is not
        // within the buttons' click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Taken from the activity's own ViewModelProvider, so it is the same LanviNixViewModel the
        // page uses.
        return ViewModelProvider(controller.get())[LanviNixViewModel::class.java]
    }

    @Test
    fun aCommissionFilledThroughTheStepsIsPublishedAndKept() {
        val vm = openFromAddMenu()
        // The deadline sheet: a quick option, confirmed, shows on the page.
        Screen.click("截稿日期")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("快捷选择") })
        // Picks the 7天 quick option; the 300 ms idle lets the sheet apply it before confirming.
        Screen.click("7天")
        Screen.idleUntil(300)
        // clickLast picks the last node shown with 确定, the sheet's button.
        Screen.clickLast("确定")
        // Worked: now plus 7 × 24 × 3 600 000 ms, that is 604 800 000 ms, formatted as yyyy-MM-dd,
        // is the date the page must show.
        val due = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 7 * 24 * 3600_000L))
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("快捷选择") && Screen.shows(due) })
        // The budget sheet: the two ends typed, confirmed, shown as a range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("预算")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请填写预算区间") })
        // Typed "100" and "300" become 10 000 and 30 000 in budgetRangeState, each end times 100.
        Screen.type("最低价", "100")
        Screen.idleUntil(300)
        Screen.type("最高价", "300")
        Screen.idleUntil(300)
        Screen.clickLast("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("请填写预算区间") })
        // The range is a Pair of Longs, lowest first.
        assertEquals(10_000L to 30_000L, vm.budgetState.budgetRangeState.value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Step one's 下一步 leads to step two, whose title field shows "请填写需求标题".
        Screen.click("下一步")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请填写需求标题") })

        Screen.type("请填写需求标题", "角色立绘约稿")
        Screen.type("请描述需求", "需要一张全身立绘，背景简单即可")
        // clickLast takes the last 下一步 shown on screen.
        Screen.clickLast("下一步")
        // The preview is reached once 确认发布 and the typed title both show.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认发布") && Screen.shows("角色立绘约稿") })
        // The preview shows each default under its own label.
        assertTrue(Screen.dump(), Screen.shows("使用权限：不可商用") && Screen.shows("保密程度：可公开展示"))
        Screen.click("确认发布")

        // awaitRequest waits for the create request and returns it, so its params can be read.
        val sent = StubServer.awaitRequest("/napp/commission/commission/create")
        assertEquals("角色立绘约稿", sent.param("title"))
        // "10000" is the typed 100 times 100, as in the view model's range.
        assertEquals("10000", sent.param("min_budget"))
        // artwork_purpose is sent as "1" when the form keeps its default.
        assertEquals("1", sent.param("artwork_purpose"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发布成功") })
        // The view model still reports submitting after 发布成功 shows.
        assertTrue(vm.isSubmitting())
        // deadline is sent in seconds. Worked: the 7天 option gives about 604 800 s after now, and
        // it must fall within 518 400..691 200 s, 6 to 8 days, to allow for clock drift while the
        // test runs.
        assertTrue(sent.param("deadline")!!.toLong() - System.currentTimeMillis() / 1000 in 6 * 86400L..8 * 86400L)
        // setUp seeds no PUBLISHED rows, so single fails unless the create added exactly one row
        // for sid-7.
        val kept = StubServer.store.select(PublishedCommissionRoutes.PUBLISHED) { it["sid"] == "sid-7" }.single()
        assertEquals("角色立绘约稿", (kept["commission"] as Map<*, *>)["title"])
        // A new commission is kept in the pre_start stage.
        assertEquals("pre_start", kept["stage"])
    }

    @Test
    fun aMissingDeadlineOrAShortDescriptionKeepsTheStep() {
        val vm = openFromAddMenu()

        // Nothing filled: the deadline is checked first, and the step stays.
        Screen.click("下一步")
        Screen.idleUntil(500)
        assertEquals("请选择截稿日期", ShadowToast.getTextOfLatestToast())
        assertFalse(Screen.shows("请填写需求标题"))

        // Sets the deadline on the view model directly, as a Date in milliseconds, skipping the
        // sheet.
        vm.deadline.value = Date(1_900_000_000_000L)
        // Taps within the button's click throttle of the last are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("下一步")
        Screen.idleUntil(500)
        // With a deadline set, the next missing field reported is the budget.
        assertEquals("请选择预算", ShadowToast.getTextOfLatestToast())

        // The budget is set directly, in the same times-100 units the typed sheet produces.
        vm.budgetState.budgetRangeState.value = 10_000L to 30_000L
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("下一步")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请填写需求标题") })
        Screen.type("请填写需求标题", "短描述")
        // "太短" is two characters, under the ten the toast asks for.
        Screen.type("请描述需求", "太短")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.clickLast("下一步")
        Screen.idleUntil(500)
        // The description check is made on step two's 下一步 and keeps the page there.
        assertEquals("需求描述至少10个字", ShadowToast.getTextOfLatestToast())
        assertFalse(Screen.shows("确认发布"))
        // None of the refused steps sends a create request.
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/commission/create" })
    }

    /**
     * The targeted publish as an artist's invite entry opens it (InviteArtistToProjectActivity → openPublishForArtist):
     * the artist changed through the invite dialog (the user's browsed artists) is the one the commission invites.
     */
    @Test
    fun anArtistPickedInTheInviteDialogIsInvitedByThePublishedCommission() {
        // User 8 with sid-8 is the user row the invite must end up pointing at.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "8", "sid" to "sid-8", "name" to "画师八", "avatar" to ""))
        // The artist row is keyed by uid through idKey. Public and direction invites are allowed
        // and price invites are not, and the dialog then offers 定向邀请.
        StubServer.store.insert(
            ArtistRoutes.ARTISTS,
            mapOf(
                "uid" to "8", "name" to "画师八", "avatar" to "", "commission_invited_switch" to mapOf("value" to "1"),
                "invite_preference" to mapOf(
                    "public" to mapOf("can_invite" to true), "price_invite" to mapOf("can_invite" to false),
                    "direction_invite" to mapOf("can_invite" to true), "is_eligible_for_invitation" to true,
                ),
            ),
            idKey = "uid",
        )
        // A browse of artist 8 by user 7, so the invite dialog, built from the user's browsed
        // artists, lists 画师八.
        StubServer.store.insert(BrowsingHistoryRoutes.BROWSES, mapOf("uid" to "7", "kind" to "artist", "target" to "8", "time" to 100L))
        // Starts the page through the application, preset with artist 9, and the next line takes
        // that start from the app's shadow.
        LanviNixRouter.openPublishForArtist(app, InvitedArtist.createFromBasicUser(BasicUser("9", "画师九", ""), null, null), false, ListPage.HOME_PUBLISH_BUTTON)
        val controller = Robolectric.buildActivity(LanviNixActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { publish = it }
        val vm = ViewModelProvider(controller.get())[LanviNixViewModel::class.java]
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师九") })

        // The change icon beside the artist drops them; the block then opens the invite dialog.
        val root = viewsOf(controller.get().window.decorView).filterIsInstance<ViewRootForTest>().single().semanticsOwner.unmergedRootSemanticsNode
        // The change icon has no text of its own. The first clickable node whose parent has a
        // child whose text contains 画师九 is taken, and its OnClick is invoked.
        nodesOf(root).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null && node.parent?.children.orEmpty().any { "画师九" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择画师") && !Screen.shows("画师九") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A second has passed since the change click, so this tap is not throttled.
        Screen.click("选择画师")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师八") })
        Screen.click("画师八")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("定向邀请") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // clickLast takes the last 定向邀请 shown, which confirms the invite.
        Screen.clickLast("定向邀请")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("定向邀请") && Screen.shows("画师八") })
        // The invited artist in the view model is now uid 8, not the 9 the page opened with.
        assertEquals("8", vm.invitedArtistFlow.value?.uid)

        // The rest as the first test fills it; the invitation reaches the stand-in with the commission.
        vm.deadline.value = Date(1_900_000_000_000L)
        vm.budgetState.budgetRangeState.value = 10_000L to 30_000L
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Deadline and budget are set directly, so 下一步 moves straight to step two.
        Screen.click("下一步")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请填写需求标题") })
        Screen.type("请填写需求标题", "定向立绘")
        Screen.type("请描述需求", "需要一张全身立绘，背景简单即可")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.clickLast("下一步")
        // With an invited artist, the preview's button reads 确认邀请 rather than 确认发布.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认邀请") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.clickLast("确认邀请")
        StubServer.awaitRequest("/napp/commission/commission/create")
        // The targeted publish closes the page after the create request.
        assertTrue(Screen.idleUntil { controller.get().isFinishing })
        val kept = StubServer.store.select(PublishedCommissionRoutes.PUBLISHED) { it["sid"] == "sid-7" }.single()
        // The invite row is found by the commission_id of the single kept commission. Its sid
        // sid-8 comes from the user row seeded for artist 8.
        val invite = StubServer.store.select(CommissionRoutes.INVITES) { it["commission_id"] == kept["id"] }.single()
        assertEquals("sid-8", invite["sid"])
    }

    /** The plain publish as [LanviNixRouter.openPublish] starts it, loaded. */
    private fun openPublish(): Pair<LanviNixActivity, LanviNixViewModel> {
        // openPublish starts the page through the application with no preset artist.
        LanviNixRouter.openPublish(app, ListPage.HOME_PUBLISH_BUTTON)
        val controller = Robolectric.buildActivity(LanviNixActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { publish = it }
        // Waits for "个人收藏", then idles a second so the first tap is not throttled.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("个人收藏") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Returns the activity for picker starts and results, and the view model for reading
        // state.
        return controller.get() to ViewModelProvider(controller.get())[LanviNixViewModel::class.java]
    }

    /** Step two's 角色设定 + opens the character card picker; the card picked there comes back into the form. */
    @Test
    fun aCharacterCardPickedFromStepTwoJoinsTheForm() {
        // User 7, with sid-7, owns card c1 through its uid 7.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(
            CharacterCardRoutes.CARDS,
            mapOf("id" to "c1", "uid" to "7", "sort" to 1, "title" to "星野", "main_image" to mapOf("file_url" to "https://img.example/c1.png")),
        )
        // max_count 8 is the limit the picker shows in "确定 (1/8)": one card picked of at most
        // eight.
        StubServer.store.obj(CommissionRoutes.PROJECT_PARAMS)["character_setting"] = mapOf("max_count" to 8)
        val (activity, vm) = openPublish()
        vm.deadline.value = Date(1_900_000_000_000L)
        vm.budgetState.budgetRangeState.value = 10_000L to 30_000L
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("下一步")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("角色设定") })

        Screen.click("+")
        // Waits until the queued for-result start targets the character card picker, not just any
        // start.
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.component?.className == CharacterCardPickerActivity::class.java.name })
        // Removes that start from the queue; started keeps its intent and request code for
        // receiveResult.
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(CharacterCardPickerActivity::class.java, started.intent).setup()
        // finally destroys the picker even when an assertion inside fails.
        try {
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星野") })
            Screen.click("星野")
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定 (1/8)") })
            Screen.click("确定 (1/8)")
            assertTrue(Screen.idleUntil { picker.get().isFinishing })
            // Hands the picker's result code and intent to the publish activity, as the platform
            // would on its return.
            shadowOf(activity).receiveResult(started.intent, shadowOf(picker.get()).resultCode, shadowOf(picker.get()).resultIntent)
        } finally {
            picker.pause().stop().destroy()
        }
        // The card's id reaching characterCards shows the result was read into the form.
        assertTrue(Screen.idleUntil { vm.characterCards.map { it.id } == listOf("c1") })
    }

    /** The invite sheet's 价目表邀请 opens the artist's price list; the item invited there makes the commission a price-list one. */
    @Test
    fun anItemPickedFromTheArtistsPriceListIsInvited() {
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "8", "sid" to "sid-8", "name" to "画师八", "avatar" to ""))
        // One map stands for all three invite kinds, so every one is allowed for this artist.
        val can = mapOf("can_invite" to true)
        StubServer.store.insert(
            ArtistRoutes.ARTISTS,
            mapOf(
                "uid" to "8", "name" to "画师八", "avatar" to "", "commission_invited_switch" to mapOf("value" to "1"), "has_price_list" to true,
                "invite_preference" to mapOf("public" to can, "price_invite" to can, "direction_invite" to can, "is_eligible_for_invitation" to true),
            ),
            idKey = "uid",
        )
        StubServer.store.insert(BrowsingHistoryRoutes.BROWSES, mapOf("uid" to "7", "kind" to "artist", "target" to "8", "time" to 100L))
        // The price list row's id "8" is the artist's uid. Its one item, 半身立绘, ranges from 20 000
        // to 40 000.
        StubServer.store.insert(
            PriceListRoutes.PRICE_LISTS,
            mapOf("id" to "8", "skin_id" to 1, "items" to listOf(mapOf("id" to "i1", "min_price" to 20_000, "max_price" to 40_000, "title" to "半身立绘", "images" to emptyList<Any>()))),
        )
        // As the targeted publish's test: the artist it opened with dropped, the block opens the invite sheet.
        LanviNixRouter.openPublishForArtist(app, InvitedArtist.createFromBasicUser(BasicUser("9", "画师九", ""), null, null), false, ListPage.HOME_PUBLISH_BUTTON)
        val controller = Robolectric.buildActivity(LanviNixActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { publish = it }
        val (activity, vm) = controller.get() to ViewModelProvider(controller.get())[LanviNixViewModel::class.java]
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师九") })
        val root = viewsOf(activity.window.decorView).filterIsInstance<ViewRootForTest>().single().semanticsOwner.unmergedRootSemanticsNode
        nodesOf(root).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null && node.parent?.children.orEmpty().any { "画师九" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择画师") && !Screen.shows("画师九") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("选择画师")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师八") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("画师八")
        // This artist allows price invites, unlike the artist in the targeted test, and the sheet
        // offers 价目表邀请.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("价目表邀请") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("价目表邀请")

        // Any for-result start counts here; the picker is then built as
        // PriceListInvitePickerActivity from its intent.
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PriceListInvitePickerActivity::class.java, started.intent).setup()
        try {
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("半身立绘") })
            // The picker must have asked for artist 8's price list.
            assertEquals("8", StubServer.awaitRequest("/napp/account/price_list/detail").param("uid"))
            // 邀请 on the item invites it and closes the picker.
            Screen.click("邀请")
            assertTrue(Screen.idleUntil { picker.get().isFinishing })
            shadowOf(activity).receiveResult(started.intent, shadowOf(picker.get()).resultCode, shadowOf(picker.get()).resultIntent)
        } finally {
            picker.pause().stop().destroy()
        }
        // The picked item, i1, reaches the view model, which turns the commission into a
        // price-list one with artist 8 invited.
        assertTrue(Screen.idleUntil { vm.priceListItemFlow.value?.id == "i1" })
        assertEquals(ProjectType.PRICE_LIST, vm.publishSource)
        assertEquals("8", vm.invitedArtistFlow.value?.uid)
    }

    /** A draft the stand-in keeps is offered on opening; 继续编辑 puts every field it holds back into the form. */
    @Test
    fun aKeptDraftRestoresEveryFieldItHolds() {
        // Enables drafts in the project params, so the page offers the kept draft on opening.
        StubServer.store.obj(CommissionRoutes.PROJECT_PARAMS)["commission_draft"] = mapOf("enabled" to true)
        val card = mapOf("id" to "c1", "title" to "星野", "main_image" to mapOf("file_url" to "https://img.example/c1.png"))
        // The draft holds a title, a description, a 10 000..30 000 budget, a deadline, one image,
        // card c1 and the purpose, secrecy and authority codes. The assertions below check most of
        // these in the form.
        StubServer.store.insert(
            CommissionDraftRoutes.DRAFTS,
            mapOf(
                "id" to "sid-7/1/", "unique_id" to "d1", "target_type" to "1", "title" to "草稿立绘", "description" to "草稿里的需求描述文字",
                "min_budget" to 10_000, "max_budget" to 30_000, "deadline" to 1_900_000_000L, "artwork_purpose" to "2",
                "images" to listOf(mapOf("file_url" to "https://img.example/d1.png")), "character_settings" to listOf(card),
                "artwork_confidentiality" to "2", "artwork_authority_scope" to "3",
            ),
        )
        val (_, vm) = openPublish()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("有未发布的草稿") })
        // 继续编辑 accepts the offer and loads the draft into the form.
        Screen.click("继续编辑")

        // The offer closes and the form shows 商业用途.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("有未发布的草稿") && Screen.shows("商业用途") })
        assertEquals("草稿立绘", vm.titleFlow.value)
        // The draft's budget ends come back as a Pair of Longs.
        assertEquals(10_000L to 30_000L, vm.budgetState.budgetRangeState.value)
        // Each description image is compared by its media url; a null media shows as null.
        assertEquals(listOf("https://img.example/d1.png"), vm.descriptionImages.map { it.media?.url })
        assertEquals(listOf("c1"), vm.characterCards.map { it.id })
        // The draft's secrecy and use are the params' options of those values (the form holds them under each other's names).
        assertEquals("不可公开", vm.selectedAuthorityScope.value?.title)
        assertEquals("双方协商", vm.selectedSecrecy.value?.title)
    }

    /** The top bar's 历史需求 opens the history picker; the published commission picked there fills the form. */
    @Test
    fun aPublishedCommissionPickedFromTheHistoryFillsTheForm() {
        // Enables history loading in the project params, so the top bar shows 历史需求.
        StubServer.store.obj(CommissionRoutes.PROJECT_PARAMS)["commission_load_history"] = mapOf("enabled" to true)
        // pc1 carries the title, description and 20 000..50 000 budget the form must take. It is
        // stored in COMMISSIONS, and the PUBLISHED row below ties it to sid-7 as a finished
        // commission.
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf(
                "id" to "pc1", "title" to "旧的立绘约稿", "description" to "以前发布过的需求描述文字", "deadline" to 1_700_000_000L,
                "min_budget" to 20_000, "max_budget" to 50_000, "created_at" to 1_690_000_000L, "images" to emptyList<Any>(), "plans" to emptyList<Any>(),
                "user" to mapOf("uid" to "7", "name" to "画师七", "avatar" to ""), "process_tip" to "", "artwork_confidentiality_desc" to "不保密",
                "artwork_authority_scope_desc" to "个人使用", "artwork_purpose_desc" to "头像", "artwork_purpose" to "1",
            ),
        )
        StubServer.store.insert(PublishedCommissionRoutes.PUBLISHED, mapOf("id" to "pc1", "sid" to "sid-7", "stage" to "finished"))
        val (activity, vm) = openPublish()
        Screen.click("历史需求")
        // Waits until the queued for-result start targets the history picker.
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.component?.className == CommissionPublishHistoryPickerActivity::class.java.name })
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(CommissionPublishHistoryPickerActivity::class.java, started.intent).setup()
        try {
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("旧的立绘约稿") })
            Screen.click("旧的立绘约稿")
            // A second passes after picking the row, so the 确定 tap is not throttled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Screen.clickLast("确定")
            assertTrue(Screen.idleUntil { picker.get().isFinishing })
            // The picker's result is handed back to the publish activity as the platform would on
            // its return.
            shadowOf(activity).receiveResult(started.intent, shadowOf(picker.get()).resultCode, shadowOf(picker.get()).resultIntent)
        } finally {
            picker.pause().stop().destroy()
        }
        // Title, description and budget all come from pc1.
        assertTrue(Screen.idleUntil { vm.titleFlow.value == "旧的立绘约稿" })
        assertEquals("以前发布过的需求描述文字", vm.descriptionFlow.value)
        assertEquals(20_000L to 50_000L, vm.budgetState.budgetRangeState.value)
    }

    /**
     * Lists view first, then every descendant depth-first, in child order. A view that is not a
     * ViewGroup gives just itself.
     */
    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Lists node first, then all its semantics children depth-first, in the same pre-order as
     * viewsOf.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }
}
