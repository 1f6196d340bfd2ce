/*
 * Robolectric tests that open user 10's page through UserDetailRouter, as the signed-in user 7,
 * and check its post, character-card and folder tabs against StubServer. setUp seeds StubServer's
 * store, sets the session and fetches the config, and it must finish before any page is built.
 * Each test captures the intent the app started, builds UserDetailActivity from it and waits with
 * Screen.idleUntil. It then checks both what the screen shows and the requests StubServer
 * recorded. innerClick walks the Compose semantics trees of every window to tap buttons inside a
 * row that carry no text of their own.
 */
package com.netease.huajia.user_detail.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.route.CollectionNav
import stubserver.routes.CollectedFolderRoutes
import android.content.Intent
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.CharacterCardNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import home_follow.ui.HomeFollowedCommunityFragmentTest
import java.time.Duration
import stubserver.routes.CommunityFollowRoutes
import stubserver.StubServer
import stubserver.routes.CharacterCardRoutes
import stubserver.routes.ProfileRoutes

/** The tabs of a user's page after its goods, as UserDetailRouter opens the page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserDetailTabsTest {

    @Before
    fun setUp() {
        // The server starts before any insert, because every insert below goes into its store.
        StubServer.start()
        // User 7 is the viewer, and its sid matches the session set at the end of setUp.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // The community tabs map post_type to a label, so clicking "画作" must request content_type
        // 3, as aChosenPostFilterNarrowsTheListAndIsKeptForTheUser checks.
        StubServer.store.insert(
            ProfileRoutes.USERS,
            mapOf(
                "id" to "10", "name" to "路人十", "avatar" to "", "show_tabs" to listOf("post", "product", "character_card", "folder"),
                "show_community_tabs" to listOf(mapOf("post_type" to 1, "name" to "帖子"), mapOf("post_type" to 3, "name" to "画作")),
            ),
        )
        // c1 is by uid 10 and c2 by uid 7, so user 10's page must list only "今天的练习". Keying by
        // content_id lets later tests find c1 by that field.
        for ((id, uid, text) in listOf(Triple("c1", "10", "今天的练习"), Triple("c2", "7", "别人的帖子"))) {
            StubServer.store.insert(
                ProfileRoutes.POSTS,
                mapOf(
                    "content_type" to 1, "content_id" to id, "create_time_desc" to "2分钟前", "push_content_desc" to "发布了动态",
                    "user" to mapOf("name" to "路人十", "avatar" to "", "uid" to uid),
                    "post" to mapOf("post_id" to "p-$id", "post_content" to mapOf("text" to text, "entities" to emptyList<Any>()), "liked" to false, "like_count" to "0"),
                ),
                "content_id",
            )
        }
        // Card 31 has public_type 1 and card 32 has public_type 2, and the tests expect only "月下"
        // (card 31) to be listed.
        for ((id, title, public) in listOf(Triple("31", "月下", 1), Triple("32", "秘密", 2))) {
            StubServer.store.insert(
                CharacterCardRoutes.CARDS,
                mapOf(
                    "id" to id, "uid" to "10", "sort" to id.toInt(), "title" to title, "public_type" to public, "like_count_str" to "12",
                    "main_image" to mapOf("file_url" to "https://img.example/$id.png", "file_width" to 600, "file_height" to 800),
                ),
            )
        }
        // Folder f1 has public_status 1 and f2 has 0, and only f1 is expected on the folders tab.
        StubServer.store.insert(CollectedFolderRoutes.FOLDERS, folder("f1", "手办收藏", 1))
        StubServer.store.insert(CollectedFolderRoutes.FOLDERS, folder("f2", "私藏", 0))
        // Signed in as uid 7 with sid-7: a like is stored under "7/31" (uid and card), while a
        // follow is stored under "sid-7/f1" (session id and folder).
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // fetchConfig is a suspend call, so runBlocking makes sure the config is loaded before any
        // activity is built.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Clearing the session keeps a signed-in state from leaking into the next test.
        LoginManager.setSession(null)
    }

    /**
     * The router starts the page on the application context, and Robolectric only records that
     * start. Building the activity from the recorded intent therefore tests exactly what the
     * router puts in it.
     */
    private fun openUserPage(): ActivityController<UserDetailActivity> {
        val context = RuntimeEnvironment.getApplication()
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, "10")
        val page = Robolectric.buildActivity(UserDetailActivity::class.java, shadowOf(context).nextStartedActivity).setup()
        // The page counts as ready once the owner's name and the "角色" tab both show. Screen.dump()
        // is the failure message.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("路人十") && Screen.shows("角色") })
        return page
    }

    @Test
    fun anAuthorInTheFollowedFeedOpensThePageOnTheirPosts() {
        // A copy of post c1 with a follower of sid-7 makes it appear in the signed-in user's
        // followed feed.
        StubServer.store.insert(
            CommunityFollowRoutes.MESSAGES,
            StubServer.store.find(ProfileRoutes.POSTS, "c1", "content_id")!! + ("follower" to "sid-7"),
            "content_id",
        )
        val feed = Screen.showFragment(HomeFollowedCommunityFragmentTest.PagerHost())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今天的练习") })
        // The main looper is advanced one second, so tasks posted with a delay run before the
        // author is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("路人十")
        val intent = checkNotNull(shadowOf(feed).nextStartedActivity) { "the author opened nothing" }

        // The page is built from the feed's own intent, so the uid check below proves that the
        // feed passed uid 10.
        Robolectric.buildActivity(UserDetailActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("帖子") && Screen.shows("今天的练习") })
        assertFalse(Screen.shows("别人的帖子"))
        assertEquals("10", StubServer.requests.last { it.path == "/napp/community/post/list" }.query["uid"])
    }

    @Test
    fun aChosenPostFilterNarrowsTheListAndIsKeptForTheUser() {
        val page = openUserPage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今天的练习") })
        Screen.click("画作")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("今天的练习") })
        // The request made after the tap carries content_type 3, the post_type of the "画作" tab.
        assertEquals("3", StubServer.requests.last { it.path == "/napp/community/post/list" }.query["content_type"])

        // The page is destroyed and the recorded requests are cleared. The first post-list request
        // of the reopened page must then already use 3, which shows the filter was kept for the
        // user and not just re-sent.
        page.pause().stop().destroy()
        StubServer.requests.clear()
        openUserPage()
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/community/post/list" } })
        assertEquals("3", StubServer.requests.first { it.path == "/napp/community/post/list" }.query["content_type"])
    }

    @Test
    fun characterCardsTabListsThePublicCardsAndALikeReachesTheServer() {
        openUserPage()
        Screen.click("角色")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("月下") })
        assertFalse(Screen.shows("秘密"))
        // The card list is read with param, not query, and must carry scene 3 and uid 10.
        val list = StubServer.requests.last { it.path == "/napp/account/character_setting/list" }
        assertEquals("3" to "10", list.param("scene") to list.param("uid"))

        // A predicate that is always true taps the first clickable under the "月下" row after the
        // row itself, which is the like button.
        innerClick("月下") { true }
        // The like is stored under "7/31", the viewer's uid and the card id.
        assertTrue(Screen.idleUntil { StubServer.store.find(ProfileRoutes.CARD_LIKES, "7/31") != null })
    }

    @Test
    fun aLikeTheServerRefusesShowsWhyAndACardDeletedInItsDetailLeavesTheList() {
        val page = openUserPage().get()
        Screen.click("角色")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("月下") })
        // Deleted on the server meanwhile: the like is refused and says so.
        StubServer.store.delete(CharacterCardRoutes.CARDS, "31")
        // The card is already gone from the store, so the like must end in the "角色不存在" toast.
        innerClick("月下") { true }
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "角色不存在" })

        Screen.click("月下")
        // The card detail must be started for a result, so the nextStartedActivityForResult entry
        // is read and not nextStartedActivity.
        val detail = checkNotNull(shadowOf(page).nextStartedActivityForResult) { "the card opened nothing" }
        assertEquals("com.netease.huajia.character_card.ui.CharacterCardDetailActivity", detail.intent.component!!.className)
        // The detail hands back the card's id with no detail: the card is gone.
        shadowOf(page).receiveResult(detail.intent, Activity.RESULT_OK, Intent().putExtra("_result", CharacterCardNavigator.CharacterDetailResult("31", null)))
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("月下") })
    }

    /**
     * A folder owned by user 10, with the given visibility in public_status.
     */
    private fun folder(id: String, name: String, public: Int) = mapOf(
        "id" to id, "name" to name, "goods_count" to "3", "cover_images" to emptyList<Any>(), "public_status" to public,
        "user" to mapOf("uid" to "10", "name" to "路人十", "avatar" to ""),
    )

    /**
     * Taps the first clickable inside the clickable row that shows [name] and that [matches]: a card's like
     * button, a folder's subscribe icon (the row's clickable without text).
     */
    private fun innerClick(name: String, matches: (SemanticsNode) -> Boolean) {
        // All windows' views are flattened and only Compose roots are kept. The first clickable
        // node whose subtree holds the exact text and more than one node is the row. The size
        // check passes over a clickable leaf that only shows the text.
        val row = Screen.windows().flatMap { all(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).any { texts(it).any { t -> t == name } } && nodes(n).size > 1 }
        // nodes lists the row first, so drop(1) keeps the row from matching itself. The OnClick
        // action is run directly, with no hit testing, and the call throws if no matching node
        // exists.
        nodes(row).drop(1).first { it.config.getOrNull(SemanticsActions.OnClick) != null && matches(it) }.config[SemanticsActions.OnClick].action!!()
    }

    /**
     * A node without a Text property gives an empty list, so it never matches a name.
     */
    private fun texts(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /**
     * Lists a node and all its descendants in pre-order, the node first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Lists a view and all its descendant views depth first.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun foldersTabListsThePublicFoldersAndASubscribeReachesTheServer() {
        openUserPage()
        Screen.click("收藏夹")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手办收藏") })
        assertFalse(Screen.shows("私藏"))
        assertEquals("10", StubServer.requests.last { it.path == "/napp/store/folder/list/user" }.query["uid"])

        // The predicate picks the clickable whose whole subtree has no text, which is the
        // subscribe icon and not the title.
        innerClick("手办收藏") { nodes(it).all { n -> texts(n).isEmpty() } }
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "收藏成功" })
        // The follow is stored under the session id, "sid-7/f1".
        assertNotNull(StubServer.store.find(CollectedFolderRoutes.FOLLOWS, "sid-7/f1"))
    }

    @Test
    fun aSignedOutSubscribeAsksToSignInAndAFolderDeletedInItsDetailLeavesTheList() {
        // The session setUp created is removed before the page opens, so the subscribe is made
        // while signed out.
        LoginManager.setSession(null)
        val page = openUserPage().get()
        Screen.click("收藏夹")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手办收藏") })
        var askedToSignIn = false
        // The flag is set by any local broadcast with the LOGIN action, which is how the page asks
        // for a sign-in.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) { askedToSignIn = true }
            },
            IntentFilter("com.netease.huajia.action.LOGIN"),
        )
        innerClick("手办收藏") { nodes(it).all { n -> texts(n).isEmpty() } }
        assertTrue(Screen.idleUntil { askedToSignIn })
        // A signed-out subscribe must never reach the follow endpoint.
        assertTrue(StubServer.requests.none { it.path == "/napp/store/folder/follow" })

        Screen.click("手办收藏")
        val detail = checkNotNull(shadowOf(page).nextStartedActivityForResult) { "the folder opened nothing" }
        assertEquals("com.netease.huajia.collection.ui.CollectedFolderDetailActivity", detail.intent.component!!.className)
        // The test hands back a result for f1 with the "_result" extra and expects the list to
        // drop "手办收藏".
        shadowOf(page).receiveResult(
            detail.intent, Activity.RESULT_OK, Intent().putExtra("_result", CollectionNav.CollectedFolderDetailResults("f1", true, null)),
        )
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("手办收藏") })
    }
}
