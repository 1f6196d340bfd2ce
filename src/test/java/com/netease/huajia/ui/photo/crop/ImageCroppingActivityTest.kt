/*
 * Exercises ImageCroppingActivity as it is launched through ImageCroppingContract with
 * UserDetailRepository's crop spec, covering a successful crop and an unreadable source. open
 * builds the intent with the contract's createIntent, passing the picked file's Uri together with
 * the spec's viewport shape and aspect ratio. The same contract object then parses the result, so
 * the test reads back exactly what a launcher would. picked writes a 40x60 PNG into the cache dir
 * to serve as the source.
 */
package com.netease.huajia.ui.photo.crop

import android.app.Activity
import android.app.Application
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.nav.ImageCroppingArgs
import app.nav.ImageCroppingContract
import app.nav.ImageCroppingResults
import app.repository.UserDetailRepository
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

/** The cropper as the album picker starts it for the profile editor's wall image (its crop spec: a 2:1 rectangle). */
@RunWith(RobolectricTestRunner::class)
class ImageCroppingActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The picker's launcher: its contract's intent with the picked copy and the caller's crop spec. */
    private val contract = object : ImageCroppingContract() {
        // Only createIntent and parseResult are used, and results are parsed directly, so this
        // callback does nothing.
        override fun onActivityResult(result: ImageCroppingResults?) = Unit
    }

    private fun open(image: File): ImageCroppingActivity {
        val spec = UserDetailRepository.cropSpec
        // The spec's shape and ratio are passed through unchanged, so the 2:1 check below tests
        // what the profile editor asks for.
        val intent = contract.createIntent(app, ImageCroppingArgs(Uri.fromFile(image), spec.cropViewportShape, spec.cropViewportAspectRatio))
        return Robolectric.buildActivity(ImageCroppingActivity::class.java, intent).setup().visible().get()
    }

    private fun picked(name: String): File {
        val file = File(app.cacheDir, name)
        val pixels = java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB)
        // A portrait 40x60 source means a landscape 2:1 result must come from the spec and not
        // from the source.
        for (x in 0 until 40) for (y in 0 until 60) pixels.setRGB(x, y, 0x3366CC)
        check(javax.imageio.ImageIO.write(pixels, "png", file))
        return file
    }

    @Test
    fun thePickedImageIsCroppedToTheCallersRatioAndHandedBack() {
        val cropper = open(picked("wall.png"))
        val cropView = cropper.findViewById<CropView>(R.id.cropView)!!
        assertTrue(Screen.dump(), Screen.idleUntil { cropView.drawable != null })

        Screen.click("完成")
        assertTrue(Screen.idleUntil { cropper.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        // What the picker reads back: a new file in the cache, twice as wide as high.
        val result = contract.parseResult(shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)!!
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(result.imagePath, size)
        assertTrue(result.imagePath, result.imagePath.startsWith(app.cacheDir.path) && result.imagePath.endsWith(".png"))
        // The 0.1 tolerance absorbs pixel rounding; a 39x20 output, for example, gives 1.95 and
        // still passes.
        assertEquals(2f, size.outWidth.toFloat() / size.outHeight, 0.1f)
    }

    @Test
    fun anUnreadableImageIsToldAndNothingIsHandedBackUntilCancel() {
        val cropper = open(File(app.cacheDir, "gone.png"))
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "图片处理失败" })
        // With no image, completing fails the same way and the screen stays for a retry or cancel.
        ShadowToast.reset()
        Screen.click("完成")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "图片处理失败" })
        assertFalse(cropper.isFinishing)

        Screen.click("取消")
        assertTrue(cropper.isFinishing)
        // On cancel, parseResult yields null, so a launcher gets no image path.
        assertNull(contract.parseResult(shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent))
    }
}
