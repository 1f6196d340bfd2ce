/*
 * Tests the picture search opened from the home search bar's picture icon. openHomeSearch and
 * openPictureSearch walk from HomeProductFragment to HomeSearchActivity to SearchPictureActivity,
 * which at once starts the album picker for a result. Tests then feed results back with
 * receiveResult. A picked PNG leads to the preview, and the preview's confirm result drives the
 * upload and the goods search. A cancelled pick finishes the page. A seeded refused permission
 * hides the picture icon. Controllers are kept in opened and destroyed in reverse order by
 * tearDown.
 */
package com.netease.huajia.search_picture.ui

import android.app.Activity
import android.content.Intent
import app.home.presale.HomeProductFragment
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.search.ui.HomeSearchActivity
import com.netease.huajia.testing.Screen
import java.io.File
import java.util.Base64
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
import search.picture.SearchPictureSettings
import stubserver.StubServer
import stubserver.routes.HomeRoutes
import stubserver.routes.ProductRoutes

/** The search by picture as the home search bar's picture icon opens it: pick, preview, upload, the goods found. */
@RunWith(RobolectricTestRunner::class)
class SearchPictureActivityTest {
    /**
     * Every controller that open builds, in build order.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to "41", "name" to "厚涂头像", "price" to 5000L, "original_price" to null, "user" to null,
                "cover_image" to mapOf("file_url" to "https://img.example/41.png"), "sold_count" to 1, "sales_desc" to "已售1",
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Reversed so each page is torn down before the page that opened it.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** The home search as the TRADES page's search bar opens it. */
    private fun openHomeSearch(): Activity {
        val page = Screen.showFragment(HomeProductFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("搜索") })
        Screen.click("搜索")
        val intent = shadowOf(page).nextStartedActivity
        // Closes the fragment's window so later text lookups only see the home search.
        Screen.closeShown()
        return open(HomeSearchActivity::class.java, intent)
    }

    /** Opens the picture search from the home search's bar; it goes straight to the album picker. */
    private fun openPictureSearch(): Pair<SearchPictureActivity, Intent> {
        val home = openHomeSearch()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图片搜索") })
        Screen.click("图片搜索")
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SearchPictureActivity::class.java.name, intent.component?.className)
        val search = open(SearchPictureActivity::class.java, intent)
        // Waits until the page has started an activity for result, which is the album picker.
        assertTrue(Screen.idleUntil { shadowOf(search).peekNextStartedActivityForResult() != null })
        // Keeps the picker's intent, which the tests pass to receiveResult to route the pick back
        // to the page.
        return search to shadowOf(search).nextStartedActivityForResult.intent
    }

    @Test
    fun aPictureChosenPreviewedAndSearchedIsUploadedAndTheGoodsFoundShow() {
        val (search, picker) = openPictureSearch()
        // Writes the encoded PNG bytes into the page's cache directory so the picker result can
        // point at a real file.
        val png = File(search.cacheDir, "look.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        // Hands the picker's result back under the "_result" extra, listing the file's path and
        // name.
        shadowOf(search).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))

        // The chosen picture goes to the preview, whose 搜索 hands it back with the kind chosen (goods first).
        assertTrue(Screen.idleUntil { shadowOf(search).peekNextStartedActivityForResult() != null })
        val previewIntent = shadowOf(search).nextStartedActivityForResult.intent
        assertEquals(SearchPicturePreviewActivity::class.java.name, previewIntent.component?.className)
        val preview = open(SearchPicturePreviewActivity::class.java, previewIntent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师") })
        Screen.clickLast("搜索")
        // Tapping 搜索 sets the preview's result and finishes it. The next line passes that result
        // intent back to the search page.
        assertTrue(preview.isFinishing)
        shadowOf(search).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).resultIntent)

        assertTrue(Screen.dump() + StubServer.requests.map { it.path }, Screen.idleUntil { Screen.shows("厚涂头像") })
        val url = StubServer.awaitRequest("/napp/search/image/goods").param("image_url")
        // The goods search must carry the uploaded image's URL under the uploads path. The URL
        // itself is the failure message.
        assertTrue(url, url!!.startsWith("https://img.example/uploads/"))
        // Once results show, the page offers cropping and re-uploading the picture.
        assertTrue(Screen.shows("裁剪图片") && Screen.shows("重新上传"))
    }

    @Test
    fun leavingTheAlbumWithoutAChoiceClosesThePictureSearch() {
        val (search, picker) = openPictureSearch()
        shadowOf(search).receiveResult(picker, Activity.RESULT_CANCELED, null)
        // The last opened controller is the picture search itself. Cycling it through pause and
        // resume lets it act on the cancelled result and finish.
        opened.last().pause().resume()
        assertTrue(search.isFinishing)
    }

    @Test
    fun aUserRefusedThePictureSearchSeesNoPictureIcon() {
        // A refusal for the image_search scene under user 7's sid.
        StubServer.store.insert(HomeRoutes.REFUSED_PERMISSIONS, mapOf("id" to "sid-7/image_search", "sid" to "sid-7", "scene" to "image_search", "error_type" to null, "msg" to "暂不可用"))
        openHomeSearch()
        // Waits until the refusal has turned the setting off, then idles so the bar can redraw
        // without the icon.
        assertTrue(Screen.idleUntil { SearchPictureSettings.searchPictureEnabled.get() == false })
        Screen.idleUntil(500)
        assertTrue(Screen.dump(), Screen.shows("搜索"))
        assertFalse(Screen.dump(), Screen.shows("图片搜索"))
    }
}
