/*
 * Drives CroppingActivity under Robolectric in three cases: a readable picked image, a path with
 * no file behind it, and no image at all. Each test gets the screen from open, which either calls
 * CroppingActivity.start on a throwaway host and reuses the intent it started, or builds a bare
 * intent with no image. The source images come from picked, written into the app's cache dir.
 * Results are read back through getResultImagePath on the shadow's result intent. Screen finds and
 * clicks the buttons by their labels.
 */
package com.netease.huajia.ui.photo.crop

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.netease.huajia.R
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The older cropper. Nothing in the app opens it (the app's cropping opens the newer `ImageCroppingActivity`, and no
 * file calls this one's `start`), so it is started with the intent its `start` builds.
 */
@RunWith(RobolectricTestRunner::class)
class CroppingActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * A null image skips start, so the activity gets an intent with no extras, which is the case
     * the third test needs. Otherwise start is given request code 7, and the captured request is
     * checked for that 7 to show that start forwards it.
     */
    private fun open(image: Uri?): CroppingActivity {
        val intent = if (image == null) {
            Intent(app, CroppingActivity::class.java)
        } else {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            CroppingActivity.start(host, 7, image)
            shadowOf(host).nextStartedActivityForResult.also { assertEquals(7, it.requestCode) }.intent
        }
        return Robolectric.buildActivity(CroppingActivity::class.java, intent).setup().visible().get()
    }

    private fun picked(name: String): File {
        val file = File(app.cacheDir, name)
        // The source is 40x60, portrait, so a square result can only come from the cropper's
        // viewport and not from the source's shape.
        val pixels = java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 40) for (y in 0 until 60) pixels.setRGB(x, y, 0x3366CC)
        // ImageIO.write returns false when no writer handles the format, and check turns that into
        // a failure before any test relies on the file.
        check(javax.imageio.ImageIO.write(pixels, "png", file))
        return file
    }

    @Test
    fun theImageIsCroppedAndTheSavedPathHandedBack() {
        val cropper = open(Uri.fromFile(picked("photo.png")))
        val cropView = cropper.findViewById<CropView>(R.id.cropView)!!
        // The image is waited for so the 完成 click cannot land before there is anything to crop.
        assertTrue(Screen.dump(), Screen.idleUntil { cropView.drawable != null })

        Screen.click("完成")
        assertTrue(Screen.idleUntil { cropper.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        val path = CroppingActivity.getResultImagePath(shadowOf(cropper).resultIntent)
        // The path is the assertion's message, so a failed check prints it.
        assertTrue(path, path.startsWith(app.cacheDir.path) && path.endsWith(".png"))
        // The default viewport is square.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, size)
        assertTrue(size.outWidth > 0)
        assertEquals(size.outWidth, size.outHeight)
    }

    @Test
    fun anUnreadableImageIsToldAndCancelHandsBackNoPath() {
        // Nothing is ever written to this file, so loading it fails.
        val cropper = open(Uri.fromFile(File(app.cacheDir, "gone.png")))
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "图片加载失败" })

        Screen.click("取消")
        assertTrue(cropper.isFinishing)
        // After a cancel, getResultImagePath gives an empty string rather than a path.
        assertEquals("", CroppingActivity.getResultImagePath(shadowOf(cropper).resultIntent))
    }

    @Test
    fun withoutAnImageNothingLoadsAndCompletingFailsInPlace() {
        val cropper = open(null)
        Screen.idleUntil(1_000)
        assertNull(cropper.findViewById<CropView>(R.id.cropView)!!.drawable)
        // With no image, no load is tried, so no failure toast appears until 完成 is pressed.
        assertNull(ShadowToast.getTextOfLatestToast())

        Screen.click("完成")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "图片加载失败" })
        // A failed completion leaves the screen open.
        assertFalse(cropper.isFinishing)
    }
}
