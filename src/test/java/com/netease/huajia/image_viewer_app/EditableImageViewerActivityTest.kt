/*
 * Tests the editable image viewer that the album picker's 预览 opens. setUp logs in with a stub
 * account, loads config, and registers TestMediaStore as the MediaStore provider with media
 * permissions granted. It then adds one real JPEG to that store. openPicker goes from home's MINE
 * tab through the watermark tool to the picker. A test then ticks the picture, previews it,
 * unticks it in the viewer and confirms. The viewer's result is handed back to the picker by hand,
 * and the picker must then show nothing chosen.
 */
package com.netease.huajia.image_viewer_app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity
import com.netease.huajia.media_manager_picker.ui.PhotoPickerActivityTest.TestMediaStore
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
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
import stubserver.StubServer
import stubserver.routes.MineRoutes
import java.io.File

/** The editable viewer as the album picker's 预览 opens it over the chosen pictures (MINE's watermark tool's picker). */
@RunWith(RobolectricTestRunner::class)
class EditableImageViewerActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start()
        // The account row uses the same sid, "sid-9", as the session set below.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "")))
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
        // The rows are cleared before the one picture is added, so this store always holds just
        // that row.
        TestMediaStore.rows.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cat.jpg")
        // Writes an actual 8×8 JPEG, so the file the row points to exists and can be decoded.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file)
        TestMediaStore.rows += mapOf(
            MediaStore.MediaColumns._ID to 1L, MediaStore.MediaColumns.DISPLAY_NAME to "cat.jpg", MediaStore.MediaColumns.DATA to file.path,
            MediaStore.MediaColumns.DATE_MODIFIED to 1_700_000_000L, MediaStore.MediaColumns.MIME_TYPE to "image/jpeg",
        )
    }

    @After
    fun tearDown() {
        // Clears the session so that no later test starts logged in.
        LoginManager.setSession(null)
    }

    /** MINE's watermark tool, the album as its source, then the picker it starts with the album's one picture. */
    private fun openPicker(): PhotoPickerActivity {
        // Home is opened straight on the MINE tab, where the watermark tool entry 水印模版 is shown.
        val home = Robolectric.buildActivity(
            MainActivity::class.java,
            HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.MINE)),
        ).setup().get()
        // Allows up to 20 s, because home's first load has to finish before the entry shows.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("水印模版") })
        Screen.click("水印模版")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("下一步") })
        Screen.click("下一步")
        Screen.idleUntil(1_000)
        // The picker is built from the intent that home started for a result.
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        // "Checked is false" is the single picture's unticked state. 预览 must also be present.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Checked is false") && Screen.shows("预览") })
        return picker
    }

    @Test
    fun previewShowsThePickAndUntickingItThenConfirmingDropsItFromThePicker() {
        val picker = openPicker()
        // Ticking the picture shows the confirm button with a count of 1.
        Screen.click("Checked is false")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(1)") })

        Screen.click("预览")
        Screen.idleUntil(1_000)
        // The preview is started by the picker for a result.
        val started = shadowOf(picker).nextStartedActivityForResult
        assertEquals(EditableImageViewerActivity::class.java.name, started.intent.component?.className)
        // Covered by the viewer, the windows under it (home, the picker's sheet) hide, as Android's do once their activity stops.
        val covered = Screen.windows().onEach { it.visibility = android.view.View.INVISIBLE }
        val viewer = Robolectric.buildActivity(EditableImageViewerActivity::class.java, started.intent).setup().get()
        // The counter reads 1 / 1, with narrow no-break spaces around the slash, and the picture
        // arrives ticked.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("1\u202f/\u202f1") && Screen.shows("Checked is true") })

        Screen.click("Checked is true")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Checked is false") })
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { viewer.isFinishing })
        // Confirming finishes the viewer with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).resultCode)

        // Back in the picker, the unticked picture is no longer chosen.
        covered.forEach { it.visibility = android.view.View.VISIBLE }
        // Passes the viewer's result code and intent back to the picker, as the platform would on
        // return.
        shadowOf(picker).receiveResult(started.intent, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        // No 确定( text means the confirm button no longer shows a count.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("确定(") })
    }

    @Test
    fun previewWithNothingChosenOpensNothing() {
        val picker = openPicker()
        Screen.click("预览")
        Screen.idleUntil(1_000)
        // Pressing 预览 with nothing ticked starts no activity.
        assertNull(shadowOf(picker).nextStartedActivityForResult)
    }
}
