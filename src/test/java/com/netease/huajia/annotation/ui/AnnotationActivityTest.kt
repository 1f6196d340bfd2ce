/*
 * Drives AnnotationActivity through Robolectric: once along the full path from home's MINE tab
 * through the photo picker, and then opened directly for the number tool and the text editor.
 * setUp seeds an account, signs in as uid "9" and loads the config. image() writes real JPEG files
 * that the screen loads, and touch() sends it synthetic gestures. Every activity built through
 * start() is recorded in opened, so tearDown can end them before it clears the session. Activity
 * results are handed from one activity to the next by hand with receiveResult, using the same
 * intent that launched the child.
 */
package com.netease.huajia.annotation.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.codec.BinaryCodec
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.AnnotationRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity
import com.netease.huajia.media_manager_picker.ui.PhotoPickerActivityTest.TestMediaStore
import com.netease.huajia.testing.Screen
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import java.io.File

/** The annotation screen as MINE's annotation tool opens it through home with an album image, and its text editor. */
@RunWith(RobolectricTestRunner::class)
class AnnotationActivityTest {
    /**
     * A getter, so each access reads the current test's Application.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Every controller built through start() goes here, so tearDown can pause, stop and destroy
     * it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "")),
        )
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Each controller is taken through pause, stop and destroy in that order, the same order
        // used at 360.
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /** An 80x60 JPEG (the host JVM's encoder). */
    private fun image(name: String): File {
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
        // ImageIO.write returns false when it has no JPEG writer, and check turns that into a
        // failure.
        check(javax.imageio.ImageIO.write(java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file))
        return file
    }

    /**
     * The controller is recorded before setup() runs.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** The intent AnnotationRouter.openAnnotation builds, as home's pick handlers call it. */
    private fun openAnnotation(path: String): AnnotationActivity = start(
        AnnotationActivity::class.java,
        Intent().setComponent(ComponentName(app, AnnotationActivity::class.java))
            .putExtra("_arg", AnnotationRouter.AnnotationArgs(path, null, AnnotationRouter.Scene.ANNOTATION_TOOL)),
    ).also { assertTrue(Screen.idleUntil { it.binding.annotationView.getImageFile() != null }) }

    private fun touch(view: View, vararg points: Pair<Float, Float>) {
        // All events share one down time; each point comes 16 ms after the previous one. Three
        // points give DOWN at t, MOVE at t+16 and UP at t+32, two give DOWN then UP (a tap), and
        // one gives only DOWN.
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16L, action, x, y, 0))
        }
        // Lets the view process the gesture before the caller asserts.
        Screen.idleUntil(100)
    }

    @Test
    fun minesAnnotationToolOpensThePickedImageAndAnArrowIsDrawnUndoneAndRedone() {
        val picked = image("cat.jpg")
        // TestMediaStore.rows is shared with PhotoPickerActivityTest, so it is cleared and the
        // album holds exactly this one image.
        TestMediaStore.rows.clear()
        TestMediaStore.rows += mapOf(
            MediaStore.MediaColumns._ID to 1L, MediaStore.MediaColumns.DISPLAY_NAME to "cat.jpg",
            MediaStore.MediaColumns.DATA to picked.path, MediaStore.MediaColumns.DATE_MODIFIED to 1_700_000_000L,
            MediaStore.MediaColumns.MIME_TYPE to "image/jpeg",
        )
        // Registered under MediaStore.AUTHORITY so the picker's media queries reach
        // TestMediaStore.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // Granted up front so the picker doesn't stop to ask for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val home = start(MainActivity::class.java, HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.MINE)))
        // The first render of home gets a longer 20-second budget.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("互动工具") })
        Screen.click("互动工具")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("下一步") })
        Screen.click("下一步")
        Screen.idleUntil(1_000)
        // Home launched the picker for a result; the picker is built from that same intent so the
        // result can be matched later.
        val pickerIntent = shadowOf(home).nextStartedActivityForResult.intent
        val picker = start(PhotoPickerActivity::class.java, pickerIntent)
        // The album's one tile: the clickable around its check mark.
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        // Flattens a view tree depth-first, the root first and then each child's subtree.
        fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // Walks every window's Compose roots and their unmerged semantics trees to find the node
        // whose description starts with "Checked is". It returns that node's nearest ancestor with
        // an OnClick action, or null while no such node is shown. `first` throws if the node has
        // no clickable ancestor.
        fun tile() = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.startsWith("Checked is") } }
            ?.let { mark -> generateSequence(mark.parent) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
        assertTrue(Screen.dump(), Screen.idleUntil { tile() != null })
        // Runs the tile's click action directly instead of sending a touch.
        tile()!!.config[SemanticsActions.OnClick].action?.invoke()
        // The confirm label counts the selection, so "确定(1)" means the one image is picked.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定(1)") })
        Screen.click("确定(1)")
        assertTrue(Screen.idleUntil(10_000) { picker.isFinishing })
        // Passes the picker's result code and data back to home against the intent that launched
        // it.
        shadowOf(home).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Screen.idleUntil(1_000)

        // Home opens the annotation screen by name with the picked image's copy, in the tool's scene.
        BinaryCodec.guideShown = false
        // Drains home's started activities until the annotation screen; the sequence ends when
        // none is left, and `first` then throws.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == AnnotationActivity::class.java.name }
        val screen = start(AnnotationActivity::class.java, started)
        val view = screen.binding.annotationView
        assertTrue(Screen.idleUntil { view.getImageFile() != null })
        // The screen's file must have exactly the picked image's bytes.
        assertTrue(picked.readBytes().contentEquals(view.getImageFile()!!.readBytes()))
        // The first visit shows the gesture guide, once.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("双指缩放") })
        // guideShown was reset just above, so only this visit could have set it.
        assertTrue(BinaryCodec.guideShown)

        // The arrow tool shows the size and colour menu; a drag draws an arrow, which undo and redo take back and forth.
        screen.binding.arrow.performClick()
        assertEquals(View.VISIBLE, screen.binding.menuLayout.visibility)
        // Nothing has been drawn yet, so undo starts disabled.
        assertFalse(screen.binding.undo.isEnabled)
        // A drag from (20,20) through (60,40) to (100,60).
        touch(view, 20f to 20f, 60f to 40f, 100f to 60f)
        assertTrue(screen.binding.undo.isEnabled)
        screen.binding.undo.performClick()
        assertFalse(screen.binding.undo.isEnabled)
        assertTrue(screen.binding.redo.isEnabled)
        screen.binding.redo.performClick()
        // After redo, the arrow is back, so undo is enabled again and redo is not.
        assertTrue(screen.binding.undo.isEnabled && !screen.binding.redo.isEnabled)
    }

    @Test
    fun numbersCountUpToNinetyNineAndTheHundredthIsRefused() {
        // Opens the screen directly, without going through home or the picker.
        val screen = openAnnotation(image("nums.jpg").path)
        screen.binding.num.performClick()
        // Each touch is a tap, DOWN then UP at one point: taps 1 to 99 place numbers, and tap 100
        // is refused.
        repeat(100) { touch(screen.binding.annotationView, 40f to 40f, 40f to 40f) }
        // The title shows the number the next tap would place, held at 99 once 99 are placed.
        // After one undo, 98 are placed and it still shows 99; after a second undo it shows 98.
        assertEquals("99", screen.binding.titleText.text.toString())
        assertEquals("序号不能超过99个", ShadowToast.getTextOfLatestToast())
        // Undo takes the last number back: 98 placed, the 99th comes next.
        screen.binding.undo.performClick()
        assertEquals("99", screen.binding.titleText.text.toString())
        screen.binding.undo.performClick()
        assertEquals("98", screen.binding.titleText.text.toString())
    }

    @Test
    fun aTextFromTheEditorIsPlacedAndBackThenAsksBeforeLeaving() {
        val screen = openAnnotation(image("text.jpg").path)
        screen.binding.text.performClick()
        // Waits until the text tool has launched the editor for a result.
        assertTrue(Screen.idleUntil { shadowOf(screen).peekNextStartedActivityForResult() != null })
        val editor = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AnnotationEditTextActivity::class.java.name, editor.intent.component?.className)

        // The editor: an empty new text is dropped without a result; a typed one comes back in its colour.
        val first = Robolectric.buildActivity(AnnotationEditTextActivity::class.java, editor.intent).setup()
        // Confirms with nothing typed.
        Screen.click("确定")
        // The empty text finishes the editor without setting any result intent.
        assertTrue(first.get().isFinishing && shadowOf(first.get()).resultIntent == null)
        // Built outside start(), so it is ended here rather than in tearDown.
        first.pause().stop().destroy()
        // A second editor from the same intent, built through start() so tearDown ends it.
        val again = start(AnnotationEditTextActivity::class.java, editor.intent)
        // The editor's text field, looked up by its id.
        again.findViewById<android.widget.EditText>(resources.ids.main.ViewIds.viewId9)!!.setText("这里改一下")
        Screen.click("确定")
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
        // Hands the editor's result back to the annotation screen against the launching intent.
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(again).resultIntent)
        Screen.idleUntil(500)
        assertEquals(1, screen.binding.annotationView.getAnnotationTextCount())
        // The placed text is still the active one, which is what makes back ask first.
        assertTrue(screen.binding.annotationView.hasActiveText())

        // With a text active, back asks first; leaving closes the page.
        screen.onBackPressed()
        // Back shows a confirmation instead of leaving.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认离开？") })
        assertFalse(screen.isFinishing)
        Screen.click("离开")
        // Choosing 离开 finishes the screen.
        assertTrue(Screen.idleUntil { screen.isFinishing })
    }
}
