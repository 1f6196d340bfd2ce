/*
 * Tests the my-works upload flow end to end against StubServer. setUp seeds one signed-in artist
 * with upload settings and one existing artwork, then loads config. Each test goes through
 * uploadFrom to reach the source screen's launch intent. It then hands back a sold order file
 * through chooseSoldFile, or a photo-picker result built by hand. supplementOf checks the
 * batch_add request and the supplement page that my works starts next. Every controller goes into
 * opened so tearDown can destroy them newest first. The Choreographer stays paused from setUp to
 * tearDown.
 */
package com.netease.huajia.my_work

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ArtworkNavigator.SupplementArtworkInfoArgs
import app.route.MyWorksNavigator
import com.netease.huajia.artworks.ui.ArtworkTagEditorDialogActivity
import com.netease.huajia.artworks.ui.OrderFileSelectorActivity
import com.netease.huajia.artworks.ui.SupplementArtworkInfoActivity
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import java.io.File
import java.util.Base64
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
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubRequest
import stubserver.StubServer
import stubserver.routes.ArtworkDetailRoutes
import stubserver.routes.ArtworkRoutes
import stubserver.routes.ArtworkTagRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.MyWorksRoutes
import stubserver.routes.OrderFileRoutes

/** My works' 上传作品: the album or the sold order files (through the image transform), then the supplement page. */
@RunWith(RobolectricTestRunner::class)
class MyWorksUploadTest {
    /**
     * Reads the application context again on each access, so every test uses the context of its
     * own Robolectric run.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Controllers in the order they were opened; open adds each one before setup runs, so tearDown
     * reaches even one whose setup threw.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Starts StubServer before anything is inserted into its store; each insert below relies
        // on it.
        StubServer.start()
        // My works' reload after an upload animates its grid to a zero-height header, a scroll that never ends here:
        // frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // The account id sid-7 is the same sid as the session set below, and uid 7 is the
        // seller_uid soldFile writes, so the sold files belong to the signed-in user.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        // Author rows are keyed by uid here rather than by the default id key.
        StubServer.store.insert(ArtworkDetailRoutes.AUTHORS, mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "sid" to "sid-7"), idKey = "uid")
        // The settings row is keyed by the user's uid "7" and allows up to 9 works per add.
        StubServer.store.insert(MyWorksRoutes.SETTINGS, mapOf("id" to "7", "max_add_work_count" to 9, "extras" to mapOf("can_edit_label" to true)))
        // The one existing work; its marker title 草图 is the text uploadFrom waits for to know the
        // grid has loaded.
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS,
            mapOf("id" to "w1", "file_url" to "https://img.example/w1.png", "author_id" to "7", "label_ids" to emptyList<String>(),
                "marker" to mapOf("title" to "草图", "title_color" to "#FFFFFF", "bg_color" to "#000000")),
        )
        // Signs in as uid 7 with sid sid-7, matching the seeded account.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // Blocks until config is fetched, so no activity starts before it is loaded.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Destroys child screens before the ones that opened them; runCatching keeps one failing
        // teardown from skipping the rest.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        Screen.closeShown()
        LoginManager.setSession(null)
        // Unpauses frames so later test classes in the same process get them again.
        ShadowChoreographer.setPaused(false)
    }

    private fun soldFile(id: String, name: String, type: String) {
        StubServer.store.insert(OrderFileRoutes.FILES, mapOf(
            "id" to id, "file_name" to name, "file_url" to "https://img.example/$name", "file_type" to type, "file_size" to 1024,
            "add_time" to 100, "order_type" to 3, "order_id" to "o-$id", "target_id" to "t-$id", "seller_uid" to "7", "buyer_uid" to "5",
        ))
    }

    /**
     * Registers the controller in opened before setup, then returns the created activity.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** My works as MINE's entry opens it, then 上传作品 → [source]: the screen it starts for a result. */
    private fun uploadFrom(source: String): Pair<MyWorksActivity, Intent> {
        // My works is started through the application context, so its intent is read from the
        // application's shadow.
        MyWorksNavigator.openMyWorks(app)
        val works = open(MyWorksActivity::class.java, shadowOf(app).nextStartedActivity)
        // Robolectric keeps one list of started activities for every context: my works' own start leaves it.
        generateSequence { shadowOf(works).nextStartedActivityForResult }.toList()
        // The first load gets 20 s because the grid must show the seeded work.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("草图") })
        Screen.click("上传作品")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(source) })
        Screen.click(source)
        // Waits until the chosen source has started its screen for a result.
        assertTrue(Screen.idleUntil { shadowOf(works).peekNextStartedActivityForResult() != null })
        // Returns the launch intent so the caller can send the result back for that same request.
        return works to shadowOf(works).nextStartedActivityForResult.intent
    }

    /** The sold file ticked in the order-file selector, handed back to my works. */
    private fun chooseSoldFile(works: MyWorksActivity, intent: Intent) {
        // Checks that 从已售稿件中选择 really launched the order-file selector.
        assertEquals(OrderFileSelectorActivity::class.java.name, intent.component?.className)
        val selector = open(OrderFileSelectorActivity::class.java, intent)
        // The file's tick and the watermark's.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.texts().count { it == "Checked is false" } == 2 })
        Screen.click("Checked is false")
        // The button's count becomes 1 once a single file is ticked.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择(1)") })
        Screen.click("选择(1)")
        // Waits for the selector to finish, because its result intent is only read after that.
        assertTrue(Screen.idleUntil { selector.isFinishing })
        // Delivers the selector's result under the original launch intent, so my works matches it
        // to its own request.
        shadowOf(works).receiveResult(intent, Activity.RESULT_OK, shadowOf(selector).resultIntent)
    }

    /** The supplement page my works starts once the one uploaded work is added, with that work. */
    private fun supplementOf(works: MyWorksActivity, url: String): Intent {
        // After the result arrives, my works transforms and adds the work before starting
        // anything, hence the long wait.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { shadowOf(works).peekNextStartedActivityForResult() != null })
        val intent = shadowOf(works).nextStartedActivityForResult.intent
        assertEquals(SupplementArtworkInfoActivity::class.java.name, intent.component?.className)
        // Keeps only the file_url[] pairs of the add request; a list of exactly one pair equal to
        // url proves that only that work was added.
        assertEquals(listOf("file_url[]" to url), StubRequest.parsePairs(StubServer.awaitRequest("/app/v1/work/batch_add").body).filter { it.first == "file_url[]" })
        // single() fails when there is no stored artwork with that URL, or more than one.
        val work = StubServer.store.select(ArtworkRoutes.ARTWORKS) { it["file_url"] == url }.single()
        // The String-only getParcelableExtra is deprecated on newer API levels.
        @Suppress("DEPRECATION")
        assertEquals(work["id"], intent.getParcelableExtra<SupplementArtworkInfoArgs>("_arg")!!.artworkId)
        return intent
    }

    /**
     * A PNG sold file is sent through the image transform, added under its public URL and then
     * edited on the supplement page.
     */
    @Test
    fun aSoldOrderFileIsTransformedAddedAndOpensTheSupplementPage() {
        soldFile("f1", "sold-one.png", "image/png")
        val (works, selector) = uploadFrom("从已售稿件中选择")
        chooseSoldFile(works, selector)

        // The transformed URL, with public/f1/ inserted before the name, is what the add request
        // must carry, not the file's stored URL.
        val supplement = supplementOf(works, "https://img.example/public/f1/sold-one.png")
        // The transform request lists the private images by id; here it must list only f1.
        assertEquals(listOf("f1"), (StubServer.awaitRequest("/napp/common/private_image_transform/upload").json["private_images"] as List<*>).map { (it as Map<*, *>)["id"] })
        open(SupplementArtworkInfoActivity::class.java, supplement)
        // The supplement page has loaded once its tag section and 去添加 appear.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品标签") && Screen.shows("去添加") })
    }

    @Test
    fun aFailedTransformIsOfferedForRetry() {
        soldFile("f2", "layers.psd", "image/vnd.adobe.photoshop")
        val (works, selector) = uploadFrom("从已售稿件中选择")
        chooseSoldFile(works, selector)

        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("1张作品上传失败") })
        Screen.click("重试")
        // Two transform requests in total show that 重试 sent the upload again rather than only
        // redrawing the banner.
        assertTrue(Screen.idleUntil { StubServer.requests.count { it.path == "/napp/common/private_image_transform/upload" } == 2 })
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("1张作品上传失败") })
        // No add request is sent while no image has come back from the transform.
        assertTrue(StubServer.requests.none { it.path == "/app/v1/work/batch_add" })
    }

    @Test
    fun anAlbumPictureGoesToTheSupplementPageWhoseTagReachesTheWork() {
        // The catalog tag the tag editor offers; t9 is the id expected in the label edit and on
        // the stored work.
        StubServer.store.insert(ArtworkTagRoutes.CATALOG, mapOf("id" to "t9", "name" to "风景", "status" to "PASSED", "category_title" to "题材"))
        val (works, picker) = uploadFrom("从相册选择")
        // Writes the fixed image bytes into the activity's cache directory, so the picker result
        // points at a real file.
        val png = File(works.cacheDir, "new.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        // The picker's result goes into the "_result" extra under the picker's own launch intent.
        shadowOf(works).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))

        // The album upload must reach batch_add before its URL can be read.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/app/v1/work/batch_add" } })
        // The URL comes from the add request itself, because the album path has no fixed URL to
        // expect.
        val url = StubRequest.parsePairs(StubServer.awaitRequest("/app/v1/work/batch_add").body).first { it.first == "file_url[]" }.second
        val supplement = open(SupplementArtworkInfoActivity::class.java, supplementOf(works, url))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("去添加") })
        Screen.click("去添加")
        // 去添加 starts the tag editor for a result rather than showing it inline.
        assertTrue(Screen.idleUntil { shadowOf(supplement).peekNextStartedActivityForResult() != null })
        val sheetIntent = shadowOf(supplement).nextStartedActivityForResult.intent
        assertEquals(ArtworkTagEditorDialogActivity::class.java.name, sheetIntent.component?.className)
        val sheet = open(ArtworkTagEditorDialogActivity::class.java, sheetIntent)
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("风景") })
        Screen.click("风景")
        Screen.click("确定")
        assertTrue(Screen.idleUntil { sheet.isFinishing })
        // Hands the editor's result back to the supplement page under the intent it launched with.
        shadowOf(supplement).receiveResult(sheetIntent, Activity.RESULT_OK, shadowOf(sheet).resultIntent)
        // 去添加 disappears once the page holds the chosen tag.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("去添加") })
        Screen.click("提交")

        // 提交 saves the tags and closes the page.
        assertTrue(Screen.dump(), Screen.idleUntil { supplement.isFinishing })
        // The label edit request sends exactly the chosen tag.
        assertEquals(listOf("t9"), StubServer.awaitRequest("/napp/work/label/edit").json["label_ids"])
        // The stored work now carries that tag.
        assertEquals(listOf("t9"), StubServer.store.select(ArtworkRoutes.ARTWORKS) { it["file_url"] == url }.single()["label_ids"])
    }
}
