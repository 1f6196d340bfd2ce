package com.netease.huajia.watermark.ui

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import app.network.PathProvider
import app.watermark.ViewIds
import androidx.test.core.app.ApplicationProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.WatermarkRouter
import app.watermark.sticker.DrawableSticker
import app.watermark.sticker.StickerType
import app.watermark3.WatermarkCache
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.WatermarkRoutes
import java.io.File
import kotlinx.coroutines.runBlocking

/** The watermark tool as home opens it through WatermarkRouter with MINE's 水印模版 pick. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatermarkActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val opened = mutableListOf<ActivityController<*>>()

    /** The album: the rows the save inserts (their bytes go to [bytes], registered for the first row's uri). */
    class AlbumStore : ContentProvider() {
        companion object { val saved = mutableListOf<ContentValues>(); val bytes = java.io.ByteArrayOutputStream() }
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            saved += values!!
            return Uri.withAppendedPath(uri, saved.size.toString())
        }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "")))
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-9", "uid" to "9"))
        StubServer.store.insert(LoginRoutes.USERS, mapOf("id" to "13800000009", "uid" to "9", "name" to "画师九", "mobile" to "13800000009", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        AlbumStore.saved.clear()
        AlbumStore.bytes.reset()
        Robolectric.setupContentProvider(AlbumStore::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /** The screen from the intent WatermarkRouter.startWatermark builds, as home starts it with the pick's copy. */
    private fun open(path: String): WatermarkActivity {
        WatermarkRouter.startWatermark(app, WatermarkRouter.LocalFileSource(path))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WatermarkActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(WatermarkActivity::class.java, intent).also { opened += it }.setup().get().also {
            shadowOf(it.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), AlbumStore.bytes)
        }
    }

    /** A white 80x60 JPEG (the host JVM's encoder). */
    private fun picture(): File {
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cat.jpg")
        val pixels = java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB)
        pixels.createGraphics().apply { color = java.awt.Color.WHITE; fillRect(0, 0, 80, 60) }
        check(javax.imageio.ImageIO.write(pixels, "jpg", file))
        return file
    }

    private fun shownIds(screen: WatermarkActivity) =
        screen.binding.stickerView.stickers.filterIsInstance<DrawableSticker>().map { it.getStickerId() }

    @Test
    fun thePickedPictureTakesACornerWatermarkAndIsSavedToTheAlbumWithIt() {
        val screen = open(picture().path)
        StubServer.awaitRequest("/napp/watermark/list")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("签名角标") && Screen.shows("会员") })

        // A tap puts the watermark in the picture's bottom right corner; a tap on it again takes it off.
        Screen.click("签名角标")
        assertEquals(listOf("1"), shownIds(screen))
        val sticker = screen.binding.stickerView.stickers.single()
        assertEquals(StickerType.CORNER, sticker.getStickerType())
        assertEquals(60f, sticker.getMappedBounds().bottom, 0.5f)
        assertEquals(80f, sticker.getMappedBounds().right, 0.5f)
        Screen.click("签名角标")
        assertEquals(emptyList<String>(), shownIds(screen))
        Screen.click("签名边框")
        assertEquals(listOf("2"), shownIds(screen))
        assertEquals("2", WatermarkCache.getRecentWatermarksInPayload()!!.first().id)

        // The save writes the picture at its own size, the watermark drawn on it, to the album.
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到系统相册" })
        assertTrue(AlbumStore.saved.single().getAsString(MediaStore.MediaColumns.MIME_TYPE).startsWith("image/"))
        val saved = BitmapFactory.decodeByteArray(AlbumStore.bytes.toByteArray(), 0, AlbumStore.bytes.size())
        assertEquals(80 to 60, saved.width to saved.height)
        assertTrue(saved.getPixel(40, 58) != screen.binding.stickerView.image!!.getPixel(40, 58))
    }

    @Test
    fun theOpacityBarsValueShowsInTheSavedImage() {
        val screen = open(picture().path)
        Screen.click("立马开始") // the use tips, shown on the first use
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("签名边框") })
        Screen.click("签名边框")

        // The bar under the picture, tapped at its middle: the border watermark (40% black) at half its opacity.
        val bar = screen.findViewById<View>(ViewIds.leftSeekBar)!!
        assertTrue(Screen.dump(), Screen.idleUntil { bar.width > 0 })
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, bar.width / 2f, bar.height / 2f, 0))
        }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("50") })
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到系统相册" })
        val saved = BitmapFactory.decodeByteArray(AlbumStore.bytes.toByteArray(), 0, AlbumStore.bytes.size())
        // White under 20% black (204), where at full opacity it is 40% (153).
        assertEquals(204f, android.graphics.Color.red(saved.getPixel(2, 58)).toFloat(), 12f)
    }

    @Test
    fun aCropRatioPickedCropsThePictureTheSaveWrites() {
        val screen = open(picture().path)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("签名角标") })
        Screen.click("签名角标")

        // 裁剪 shows the ratios in the bar's place; 1:1 crops the 80x60 picture to its middle 60x60, the watermark
        // placed again in its corner.
        Screen.click("裁剪")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("1:1") })
        Screen.click("1:1")
        assertEquals(60f, screen.binding.stickerView.stickers.single().getMappedBounds().right, 0.5f)
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到系统相册" })
        val saved = BitmapFactory.decodeByteArray(AlbumStore.bytes.toByteArray(), 0, AlbumStore.bytes.size())
        assertEquals(60 to 60, saved.width to saved.height)
    }

    @Test
    fun theWatermarksDeleteHandleTakesItOff() {
        val screen = open(picture().path)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("签名角标") })
        Screen.click("签名角标")

        // The handle sits on the watermark's top left corner, in the view's pixels (the picture fitted in its middle).
        val view = screen.binding.stickerView
        assertTrue(Screen.idleUntil { view.width > 0 })
        val scale = minOf(view.width / 80f, view.height / 60f)
        val corner = view.stickers.single().getMappedBounds()
        val x = (view.width - 80 * scale) / 2 + corner.left * scale
        val y = (view.height - 60 * scale) / 2 + corner.top * scale
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0))
        }
        assertEquals(emptyList<String>(), shownIds(screen))
        assertEquals(null, screen.viewModel.getSelectedWatermark())
    }

    /** The share goes to WeChat's SDK (ShareUtil.shareBitmap), as Robolectric rewrites it: no WeChat app here (as PostShareDialogTest). */
    @Test
    @Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
    fun shareSendsThePictureWithItsWatermarkToTheAppsShare() {
        open(picture().path)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("签名角标") })
        Screen.click("签名角标")
        Screen.click("分享")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "没有安装应用" })
    }

    @Test
    fun aWatermarkThatNeedsCreditsIsSavedOnlyByAVipWhenItIsFreeToVips() {
        val screen = open(picture().path)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("会员") })
        Screen.click("会员")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("积分边框") })

        // Credits not exchanged and not free to VIPs: refused without asking who the user is.
        Screen.click("积分边框")
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该水印需用积分兑换后使用" })
        assertTrue(StubServer.requests.none { it.path == "/app/v1/account/detail" })

        // Free to VIPs: the account is asked; a user who isn't one is refused, a VIP saves.
        Screen.click("会员角标")
        assertEquals(listOf("4"), shownIds(screen))
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该水印为会员专享，开通会员后可使用" })
        StubServer.store.update(LoginRoutes.USERS, "13800000009", mapOf("vip_status" to 1))
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到系统相册" })
        assertEquals(1, AlbumStore.saved.size)
    }

    @Test
    fun aWatermarkForCreditsOpensItsExchangePageAndIsSavedOnceTheServerHoldsTheExchange() {
        StubServer.store.update(WatermarkRoutes.WATERMARKS, "5", mapOf("product_id" to "p5"))
        runBlocking { ConfigRepository.fetchConfig() } // the web page's trusted hosts, as the app's start fetches them
        val screen = open(picture().path)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("会员") })
        Screen.click("会员")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("积分边框") })
        Screen.click("积分边框")

        // The sheet shows the product's exchange page; closed with no exchange made, the save is refused.
        Screen.click("保存")
        var sheet = exchangeSheet(screen)
        val page = sheet.requireView().findViewById<WebView>(ViewIds.webView)
        val url = PathProvider.instance.resolveImageUrl("/wv/credits/certificate-details?product_id=p5&is_dialog=true")
        assertEquals(url, shadowOf(page).lastLoadedUrl)
        sheet.requireView().findViewById<View>(ViewIds.leftIcon)!!.performClick()
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该水印需用积分兑换后使用" })
        assertEquals(0, AlbumStore.saved.size)

        // The page's exchange reached the server before the sheet closed: the save goes on.
        Screen.click("保存")
        sheet = exchangeSheet(screen)
        StubServer.store.insert(WatermarkRoutes.EXCHANGES, mapOf("uid" to "9", "watermark_id" to "5"))
        sheet.requireView().findViewById<View>(ViewIds.leftIcon)!!.performClick()
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到系统相册" })
        assertEquals(1, AlbumStore.saved.size)
    }

    private fun exchangeSheet(screen: WatermarkActivity): WatermarkExchangeDialog {
        assertTrue(Screen.idleUntil { (screen.supportFragmentManager.findFragmentByTag("watermark_exchange") as? WatermarkExchangeDialog)?.view != null })
        return screen.supportFragmentManager.findFragmentByTag("watermark_exchange") as WatermarkExchangeDialog
    }

    @Test
    fun aPickWithoutAReadableFileClosesWithANote() {
        // Home passes an empty path when the pick has no local copy.
        val screen = open("")
        assertTrue(Screen.idleUntil { screen.isFinishing })
        assertEquals("图片无法读取", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aServerWithNoWatermarkGroupsLeavesThePageOpenWithNoGroupTabs() {
        // The server lists no watermarks yet, and none were cached from an earlier list.
        StubServer.store.table(WatermarkRoutes.WATERMARKS).clear()
        WatermarkCache.watermarkData = null
        val screen = open(picture().path)
        StubServer.awaitRequest("/napp/watermark/list")

        // The empty list is taken (the lists pane gets its adapter, with no page); the picture's page stays open.
        assertTrue(Screen.dump(), Screen.idleUntil { screen.binding.pager.adapter != null })
        assertEquals(0, screen.binding.pager.adapter!!.itemCount)
        assertTrue(!screen.isFinishing && Screen.shows("水印模版") && Screen.shows("保存"))
        assertTrue(Screen.dump(), !Screen.shows("基础") && !Screen.shows("会员"))
        assertEquals(null, screen.viewModel.selectedItemState.value)
    }
}
