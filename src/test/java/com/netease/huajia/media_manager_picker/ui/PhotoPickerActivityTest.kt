/*
 * Runs the photo picker as the home screen's MINE tab opens it for the watermark tool. A
 * ContentProvider registered under MediaStore.AUTHORITY answers the picker's queries with rows the
 * test writes. albumImage writes a real JPEG and appends its row. openFromMine clicks through MINE
 * to the picker and replays the intent it started. tiles finds the grid's tappable tiles through
 * the semantics tree. One test picks an image and hands the picker's result back to home, which
 * must open the watermark screen with a cached copy of the same bytes. The other test checks the
 * one-image limit's toast and unchoosing.
 */
package com.netease.huajia.media_manager_picker.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.WatermarkRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.testing.Screen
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import java.io.File

/** The album picker as MINE's watermark tool opens it: the shared images MediaStore lists, a pick going back to home. */
@RunWith(RobolectricTestRunner::class)
class PhotoPickerActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Kept because handing the picker's result back to home needs the intent that started the
     * picker.
     */
    private lateinit var pickerIntent: android.content.Intent

    /** The device's MediaStore as the picker queries it: the rows a test puts in. */
    class TestMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores uri, selection, args and sort, so every query returns all rows in insertion
         * order. Columns follow the projection, which must not be null, and a column a row lacks
         * gives null.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row[it] }) } }
        /**
         * Writes are not supported: inserts return null and delete or update report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * Shared by every provider instance and every test in the class, so setUp clears it
             * before each test.
             */
            val rows = mutableListOf<Map<String, Any?>>()
        }
    }

    @Before
    fun setUp() {
        StubServer.start()
        // The account row's id matches the sid of the session set below.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "")),
        )
        // Logged in so the MINE tab shows the watermark tool.
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
        TestMediaStore.rows.clear()
        // Registered before the picker opens so its MediaStore queries reach this provider.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // Both read permissions are granted so the picker is not stopped by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** A JPEG in the shared Pictures folder with its MediaStore row. */
    private fun albumImage(name: String, color: Int): File {
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
        // A real JPEG (the host JVM's encoder): the picker's result is checked by its header.
        val pixels = java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB)
        // Fills all 64 pixels with one color; each test gives each image its own color.
        for (x in 0 until 8) for (y in 0 until 8) pixels.setRGB(x, y, color)
        // ImageIO.write returns false when no writer handles the format, and check turns that into
        // a failure.
        check(javax.imageio.ImageIO.write(pixels, "jpg", file))
        TestMediaStore.rows += mapOf(
            MediaStore.MediaColumns._ID to TestMediaStore.rows.size + 1L,
            MediaStore.MediaColumns.DISPLAY_NAME to name,
            MediaStore.MediaColumns.DATA to file.path,
            MediaStore.MediaColumns.DATE_MODIFIED to 1_700_000_000L - TestMediaStore.rows.size,
            MediaStore.MediaColumns.MIME_TYPE to "image/jpeg",
        )
        return file
    }

    /** MINE's watermark tool, its image source sheet's next step (the album is chosen), then the picker it starts. */
    private fun openFromMine(): Pair<MainActivity, PhotoPickerActivity> {
        val home = Robolectric.buildActivity(
            MainActivity::class.java,
            HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.MINE)),
        ).setup().get()
        // The MINE tab may load slowly, so the wait is longer here than elsewhere.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("水印模版") })
        Screen.click("水印模版")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("下一步") })
        Screen.click("下一步")
        Screen.idleUntil(1_000)
        // Removes the recorded start; the picker is built from the intent it carries.
        val started = checkNotNull(shadowOf(home).nextStartedActivityForResult) { "the picker was not opened" }
        assertEquals(PhotoPickerActivity::class.java.name, started.intent.component?.className)
        pickerIntent = started.intent
        return home to Robolectric.buildActivity(PhotoPickerActivity::class.java, started.intent).setup().get()
    }

    /** The album grid's tiles, in order: what takes the tap around each tile's check mark (they show no text). */
    private fun tiles(): List<SemanticsNode> {
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        fun isCheckMark(node: SemanticsNode) =
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.startsWith("Checked is") }
        fun views(view: android.view.View): List<android.view.View> =
            listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        return Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter(::isCheckMark)
            .mapNotNull { mark -> generateSequence(mark.parent) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }
    }

    private fun tapTile(index: Int) {
        // An index past the last tile throws; the idle lets the choice reach the screen.
        tiles()[index].config[SemanticsActions.OnClick].action?.invoke()
        Screen.idleUntil(500)
    }

    @Test
    fun minesWatermarkToolPicksAnAlbumImageAndHomeOpensTheWatermarkWithIt() {
        val image = albumImage("cat.jpg", 0xFF3366CC.toInt())

        val (home, picker) = openFromMine()
        // Waits for exactly one tile, the one row in the provider, and for "全部" to show.
        assertTrue(Screen.dump(), Screen.idleUntil { tiles().size == 1 && Screen.shows("全部") })

        tapTile(0)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(1)") })
        Screen.click("确定(1)")
        // Finishing includes copying the image, so the wait is longer.
        assertTrue(Screen.dump(), Screen.idleUntil(10_000) { picker.isFinishing })

        // The pick goes back to home, which opens the watermark screen with the picked image's copy.
        val shadowPicker = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, shadowPicker.resultCode)
        // Delivers the picker's result to home as if Android had returned it for the recorded
        // request.
        shadowOf(home).receiveResult(pickerIntent, shadowPicker.resultCode, shadowPicker.resultIntent)
        Screen.idleUntil(1_000)
        // Drains started activities until none are left, keeping the first watermark start; other
        // starts are skipped.
        val watermark = checkNotNull(generateSequence { shadowOf(home).nextStartedActivity }
            .firstOrNull { it.component?.className == "com.netease.huajia.watermark.ui.WatermarkActivity" }) { "home opened no watermark screen with the pick" }
        @Suppress("DEPRECATION")
        val source = watermark.getParcelableExtra<WatermarkRouter.LocalFileSource>("_arg")!!
        // A copy in the picker's cache, never the album's own file.
        assertTrue(source.filePath, source.filePath != image.path && source.filePath.contains("photo_picker_cache"))
        // Same bytes as the album file, so the copy is complete and unchanged.
        assertTrue(image.readBytes().contentEquals(File(source.filePath).readBytes()))
    }

    @Test
    fun aPickBeyondTheMaximumCountIsRefusedWithItsToast() {
        albumImage("one.jpg", 0xFFCC3333.toInt())
        albumImage("two.jpg", 0xFF33CC33.toInt())

        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { tiles().size == 2 })
        // Nothing chosen yet: the confirm button says so without a count.
        assertTrue(Screen.shows("确定") && !Screen.shows("确定("))

        // The second tap would exceed the limit of one, so it is refused with a toast and the
        // count stays at 1.
        tapTile(0)
        tapTile(1)
        // Home's watermark tool takes one image.
        assertEquals("最多只能选择 1 个", ShadowToast.getTextOfLatestToast())
        assertTrue(Screen.dump(), Screen.shows("确定(1)"))

        // Tapping the chosen one again unchooses it, and then the other can be chosen.
        tapTile(0)
        // Unchoosing the only pick returns the button to its label without a count.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("确定(") })
        tapTile(1)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(1)") })
    }
}
