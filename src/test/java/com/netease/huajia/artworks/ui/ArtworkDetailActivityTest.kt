/*
 * Tests ArtworkDetailActivity under Robolectric, reached by tapping a card on the artwork page
 * hosted inside DiscoveryHost. setUp stores two tabs (one of them a rank tab with one rank date),
 * author 5 and artwork 31 with one recorded rank, and signs in as user 7. Tests that need the
 * viewer to be the author store author 7 and point the artwork at it before opening. follow builds
 * and sets up an activity of whatever class a recorded intent names, so each hop (detail, rank
 * page, linked goods selector) is launched as the app asked. Assertions read the screen as well as
 * StubServer's store and request log.
 */
package com.netease.huajia.artworks.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.category.ListPage
import app.route.ArtworkNavigator
import app.route.ProductDetailNavigator
import app.nav.ActivityNavigator
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home_artwork.ui.DiscoveryHost
import com.netease.huajia.route.HomeArtworkRouter
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ArtworkDetailRoutes
import stubserver.routes.ArtworkRoutes
import stubserver.routes.ProductRoutes
import org.robolectric.shadows.ShadowToast

/** The artwork detail, opened from the DISCOVERY tab's ARTWORK page, with the rank page opened from its ranks and the linked product selector from its menu. */
@RunWith(RobolectricTestRunner::class)
class ArtworkDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The viewer is user 7, not the artwork's author 5, so the default detail shows the
        // non-author menu.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        StubServer.store.insert(ArtworkRoutes.TABS, mapOf("id" to "latest", "name" to "最新"))
        // The rank tab is flagged is_rank and lists one date, which the artwork's rank_date and
        // recorded rank both use.
        StubServer.store.insert(ArtworkRoutes.TABS, mapOf("id" to "day", "name" to "日榜", "is_rank" to true, "rank_dates" to listOf("20261212")))
        // Authors are stored under "uid" instead of "id", hence idKey.
        StubServer.store.insert(ArtworkDetailRoutes.AUTHORS, mapOf("uid" to "5", "name" to "画师五", "avatar" to ""), idKey = "uid")
        // The recorded rank's display string is the text the rank test taps; tab and rank_date are
        // what the rank page must query with.
        val rank = mapOf("tab" to "day", "rank_type" to 1, "rank_date" to "20261212", "ranking_display_str" to "12月12日日榜第1名")
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS,
            mapOf(
                "id" to "31", "file_url" to "https://img.example/31.png", "image_width" to 600, "image_height" to 800,
                "like_count_str" to "31赞", "tab_ids" to listOf("latest", "day"), "rank_date" to "20261212",
                "author_id" to "5", "general_desc" to "雨后的街角", "record_rank_list" to listOf(rank),
            ),
        )
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** Taps the ARTWORK page's item and starts the activity the app started, as Android would. */
    private fun openDetailFromArtworkPage(): Activity {
        val host = Screen.showFragment(DiscoveryHost())
        // The host's single fragment is the discovery screen, whose child manager takes the
        // artwork page.
        val discovery = host.supportFragmentManager.fragments.single()
        // commitNow attaches the artwork page synchronously, before the wait for its first card.
        discovery.childFragmentManager.beginTransaction().add(DiscoveryHost.CONTAINER, HomeArtworkRouter.createFragment()).commitNow()
        // The first load gets up to 30 seconds.
        assertTrue(Screen.dump(), Screen.idleUntil(30_000) { Screen.shows("31赞") })
        tapCardShowing("31赞")
        // The tap starts the detail from the host activity, so its next started intent is
        // followed.
        return follow(shadowOf(host).nextStartedActivity)
    }

    /** Taps the artwork card around [text]: the like count is a button of its own inside the card. */
    private fun tapCardShowing(text: String) {
        // Compose roots are collected from every window's view tree.
        val roots = Screen.windows().flatMap { all(it) }.filterIsInstance<ViewRootForTest>()
        val node = roots.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        // Walks up from the text node through its ancestors, keeping only those with a click
        // action, nearest first.
        val clickables = generateSequence(node) { it.parent }.filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        // Index 0 is the like count's own button and index 1 is the card: for [like button, card,
        // …] the card is tapped. elementAt throws if fewer than two click targets enclose the
        // text.
        clickables.elementAt(1).config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Pre-order flattening of a view tree; a non-group view yields only itself.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Pre-order flattening of the unmerged semantics tree.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun follow(intent: Intent?): Activity {
        // A null intent fails with a message instead of a later null dereference.
        val started = checkNotNull(intent) { "no activity was started" }
        // The class is loaded by name from the intent's component. asSubclass throws if it is not
        // an Activity, and the intent is passed so the activity reads its own arguments.
        return Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get()
    }

    @Test
    fun artworkPageItemOpensItsDetailFromTheServer() {
        val detail = openDetailFromArtworkPage()

        assertEquals(ArtworkDetailActivity::class.java, detail.javaClass)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师五") && Screen.shows("雨后的街角") && Screen.shows("31赞") })
        // The detail request must carry the tapped artwork's id as work_id.
        assertEquals("31", StubServer.awaitRequest("/napp/work/detail").query["work_id"])

        Screen.click("more")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("举报") })
        // To a viewer who is not the author, the menu offers only reporting: no delete and no
        // watermark.
        assertTrue(!Screen.shows("删除") && !Screen.shows("添加水印"))
    }

    @Test
    fun likingCountsTheSignedInUsersLike() {
        openDetailFromArtworkPage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("雨后的街角") })

        Screen.click("喜欢")

        // The like count starts empty and must show "1" after the signed-in user's like.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().contains("1") })
        assertEquals("31", StubServer.awaitRequest("/app/v1/like/like").param("work_id"))
    }

    @Test
    fun aRecordedRankOpensTheRankPageWithThatDaysArtworks() {
        val detail = openDetailFromArtworkPage()
        // The recorded rank's display string is drawn on the detail as a tappable entry.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("12月12日日榜第1名") })

        Screen.click("12月12日日榜第1名")
        // The rank page is started from the detail activity, so the detail's next started intent
        // is followed.
        val rank = follow(shadowOf(detail).nextStartedActivity)

        assertEquals("com.netease.huajia.albetro.ui.ArtworkRankActivity", rank.javaClass.name)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("20261212") && Screen.shows("31赞") })
        val request = StubServer.requests.last { it.path == "/napp/work/list" }
        // The rank page's list request carries the rank's tab and rank_date as query parameters.
        assertEquals("day" to "20261212", request.query["tab"] to request.query["rank_date"])
    }

    @Test
    fun theAuthorWatermarksAndDeletesTheOnlyArtworkAndTheScreenClosesReportingIt() {
        // Author 7 shares the session's sid, and the artwork is pointed at it, so the viewer is
        // the author.
        StubServer.store.insert(ArtworkDetailRoutes.AUTHORS, mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "sid" to "sid-7"), idKey = "uid")
        StubServer.store.update(ArtworkRoutes.ARTWORKS, "31", mapOf("author_id" to "7"))
        val detail = openDetailFromArtworkPage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("雨后的街角") })

        Screen.click("more")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("添加水印") })
        Screen.click("添加水印")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定添加") })
        Screen.click("确定添加")
        // The watermark is checked in the store, not on screen.
        assertTrue(Screen.idleUntil { StubServer.store.find(ArtworkRoutes.ARTWORKS, "31")?.get("watermarked") == true })

        Screen.click("more")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("删除") })
        Screen.click("删除")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定删除这幅作品吗？") })
        // The second tap on "删除" hits the dialog's confirm button, which carries the same label.
        Screen.click("删除")

        assertTrue(Screen.idleUntil { detail.isFinishing })
        // Deletion removes artwork 31 from the store, so find returns null.
        assertEquals(null, StubServer.store.find(ArtworkRoutes.ARTWORKS, "31"))
        // getParcelableExtra without a class argument is deprecated, and the suppression covers
        // only this declaration.
        @Suppress("DEPRECATION")
        val result = shadowOf(detail).resultIntent.getParcelableExtra<ArtworkNavigator.ArtworkDetailResult>("_result")
        // The result reports exactly one changed artwork, id "31" with its flag true, so the
        // opener can update its list.
        assertEquals(setOf(ArtworkNavigator.ArtworkDetailResult.ChangedArtworkInfo("31", true)), result?.changedArtworkInfo)
    }

    /** The author's menu opens the linked product selector, which lists only the author's own goods. */
    private fun openLinkedProductSelector(): Pair<Activity, Activity> {
        // The viewer is made the author first, since only the author's menu offers linking a
        // product.
        StubServer.store.insert(ArtworkDetailRoutes.AUTHORS, mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "sid" to "sid-7"), idKey = "uid")
        StubServer.store.update(ArtworkRoutes.ARTWORKS, "31", mapOf("author_id" to "7"))
        val cover = mapOf("file_url" to "https://img.example/g.png")
        // g1 belongs to user 7 and carries stock 3 and sold count 2, which the selector is
        // expected to show.
        StubServer.store.insert(ProductRoutes.GOODS, mapOf("id" to "g1", "name" to "头像约稿", "price" to 5000, "cover_image" to cover, "user" to mapOf("uid" to "7"), "stock" to 3, "sold_count" to 2))
        // g2 belongs to user 5, and the selector must leave it out.
        StubServer.store.insert(ProductRoutes.GOODS, mapOf("id" to "g2", "name" to "别人的立绘", "price" to 9000, "cover_image" to cover, "user" to mapOf("uid" to "5")))
        val detail = openDetailFromArtworkPage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("雨后的街角") })
        Screen.click("more")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("关联商品") })
        Screen.click("关联商品")
        // The selector is started for result, so its intent comes from the for-result queue.
        val selector = follow(shadowOf(detail).nextStartedActivityForResult.intent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        return detail to selector
    }

    @Test
    fun theAuthorLinksOneOfTheirGoodsFromTheSelector() {
        val (detail, selector) = openLinkedProductSelector()
        assertTrue(Screen.shows("库存3") && Screen.shows("已售2") && !Screen.shows("别人的立绘"))

        Screen.click("头像约稿")
        Screen.idleUntil(1_000) // the confirm button reads the choice once the sheet recomposes
        Screen.click("确定")

        assertTrue(Screen.idleUntil { selector.isFinishing })
        // RESULT_OK and the selector's result intent are delivered to the detail against the
        // selector's own intent.
        shadowOf(detail).receiveResult(selector.intent, Activity.RESULT_OK, shadowOf(selector).resultIntent)
        // The link is checked in the store: related_goods must become a map whose id is "g1".
        assertTrue(Screen.idleUntil { (StubServer.store.find(ArtworkRoutes.ARTWORKS, "31")?.get("related_goods") as? Map<*, *>)?.get("id") == "g1" })
        // The link request carries both the artwork id and the goods id.
        assertEquals("31" to "g1", StubServer.awaitRequest("/napp/work/relate_goods").let { it.param("work_id") to it.param("goods_id") })
    }

    @Test
    fun theLinkedGoodsCardOpensTheGoodsAndItsAuthorUnlinksThemAfterTheConfirm() {
        StubServer.store.insert(ArtworkDetailRoutes.AUTHORS, mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "sid" to "sid-7"), idKey = "uid")
        val goods = mapOf("id" to "g1", "name" to "头像约稿", "price" to 5000, "status_desc" to "出售中", "cover_image" to mapOf("file_url" to "https://img.example/g.png"))
        // The artwork starts out already linked to g1, and its author is the viewer.
        StubServer.store.update(ArtworkRoutes.ARTWORKS, "31", mapOf("author_id" to "7", "related_goods" to goods))
        val detail = openDetailFromArtworkPage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") && Screen.shows("出售中") })

        Screen.click("头像约稿")
        // The goods card starts the product detail asynchronously, so the test polls before taking
        // the intent.
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        val goodsIntent = shadowOf(detail).nextStartedActivity
        assertEquals("com.netease.huajia.product_detail.ui.ProductDetailActivity", goodsIntent.component?.className)
        // The product detail arguments record the artwork detail as their referer list page.
        assertEquals(ListPage.ARTWORK_DETAIL, ActivityNavigator.getArgs<ProductDetailNavigator.ProductDetailArgs>(goodsIntent)?.referer)

        val roots = Screen.windows().flatMap { all(it) }.filterIsInstance<ViewRootForTest>()
        // The unlink control is found by its click label. single() requires exactly one such
        // control, and it is invoked through semantics.
        roots.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .single { it.config.getOrNull(SemanticsActions.OnClick)?.label == "已关联卡片-取消关联" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定取消关联该商品吗？") })
        Screen.click("确定")
        assertEquals("31" to "g1", StubServer.awaitRequest("/napp/work/unrelate_goods").let { it.param("work_id") to it.param("goods_id") })
        // After the unlink the goods card disappears from the detail.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("头像约稿") })
    }

    @Test
    fun confirmingWithNoGoodsChosenAsksForOneAndKeepsTheSelectorOpen() {
        val (_, selector) = openLinkedProductSelector()

        // Confirming with no goods picked.
        Screen.click("确定")

        // The toast is checked without waiting, so it must be raised during the click itself.
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast())
        // Without a pick the selector stays open.
        assertTrue(!selector.isFinishing)
    }

    @Test
    fun anArtworkTheServerDoesNotHoldShowsItsRefusalAndNoIdsCloseTheScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()

        // Id "404" is not in the store, so the detail shows the refusal text.
        follow(ArtworkNavigator.buildDetailIntent(context, "404", ListPage.ARTWORK_DETAIL))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品不存在") })

        // An empty id list opened at position 0.
        val empty = follow(ArtworkNavigator.buildDetailIntentForIds(context, emptyList(), 0, ListPage.ARTWORK_DETAIL))
        // With no ids the activity is already finishing once setup returns.
        assertTrue(empty.isFinishing)
    }

    @Test
    fun theAuditMarkerShowsItsTips() {
        // An audit marker whose tips are shown once the marker is tapped.
        val marker = mapOf("title" to "限制展示", "title_color" to "#FFFFFF", "bg_color" to "#000000", "tips" to "作品含有不适宜公开展示的内容")
        StubServer.store.update(ArtworkRoutes.ARTWORKS, "31", mapOf("marker" to marker))
        openDetailFromArtworkPage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("限制展示") })

        Screen.clickLast("限制展示") // the ARTWORK page behind shows the marker on its card too

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品含有不适宜公开展示的内容") })
    }
}
