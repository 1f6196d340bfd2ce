/*
 * Builds a bare ComponentActivity, attaches AppMediaPicker to it, and checks the intent each
 * launch method starts. The photo test then feeds back three files and checks how the returned
 * result is filtered: only the small PNG reaches the callback, and a single toast reports both
 * refused files.
 */
package app.media.picker

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import app.media2.MediaManagement
import app.media3.FileType
import app.nav.PhotoPickerArgs
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import com.netease.huajia.testing.Screen
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The picture picking that home's add-picture sheet starts: the app's photo picker screen is
 * asked for the image types, and what it returns is checked against them (and the size limit).
 */
@RunWith(RobolectricTestRunner::class)
class AppMediaPickerTest {

    @Test
    fun pickedFilesAreCheckedAgainstTheAskedTypesAndSize() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        var picked: List<MediaManagement>? = null
        val picker = AppMediaPicker(activity, { picked = it })
        // Launchers are registered after create() and before start(). The Activity Result API
        // refuses registration once an activity is started.
        picker.registerLaunchers(activity)
        controller.start().resume()

        // WEBP is added to imageFileTypes. The check below needs both webp and png in the MIME
        // list sent to the picker.
        picker.launchPhotoPicker(AppMediaPicker.imageFileTypes + FileType.WEBP, singlePhotoSizeMax = 1_000)

        val request = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "no picker was started" }
        assertEquals("com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity", request.intent.component?.className)
        @Suppress("DEPRECATION")
        val args = request.intent.getParcelableExtra<PhotoPickerArgs>("_arg")!!
        // The list is used as the failure message, so a missing type shows in the output.
        assertTrue(args.supportedMineTypes.toString(), "image/webp" in args.supportedMineTypes && "image/png" in args.supportedMineTypes)

        // small is these 64 bytes. large adds 2,000 more for 2,064, so with a limit of 1,000 only
        // small can pass the size check.
        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A) + ByteArray(56)
        val small = File(activity.cacheDir, "small.png").apply { writeBytes(png) }
        val large = File(activity.cacheDir, "large.png").apply { writeBytes(png + ByteArray(2_000)) }
        // A text file exercises the type check rather than the size check.
        val text = File(activity.cacheDir, "notes.txt").apply { writeText("not a picture") }
        val result = PhotoPickerResult(
            listOf(small, large, text).map { PhotoPickerImageInfo(it.path, it.name, true, false) }
        )
        // Robolectric delivers the result as if the picker screen had returned it under the
        // _result extra.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("_result", result))
        // A fixed 1,000 ms wait, since there is no value to poll before reading picked and the
        // toast.
        Screen.idleUntil(1_000)

        // Only small.path survives: large fails the size limit and notes.txt fails the type check.
        assertEquals(listOf(small.path), picked?.map { it.localMedia?.filePath })
        val toast = ShadowToast.getTextOfLatestToast()
        // A single toast carries both messages, so both refusals are reported together.
        assertTrue(toast, toast.contains("不支持的文件类型") && toast.contains("文件不能超过"))
    }

    @Test
    fun theFilePickerAsksForVideosByDefault() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        val picker = AppMediaPicker(activity)
        picker.registerLaunchers(activity)
        controller.start().resume()

        picker.launchFilePicker()

        val request = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "no picker was started" }
        // With no arguments, the file picker asks for video/mp4.
        assertEquals("video/mp4", request.intent.type)
    }
}
