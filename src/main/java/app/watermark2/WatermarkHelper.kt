/*
 * Stamps a tiled watermark onto images. watermarkImageFile checks that the file exists and that
 * its detected type is supported, decodes it downsampled, undoes EXIF rotation, and passes the
 * bitmap to applyWatermark. applyWatermark layers the tiled bitmap from createTiledWatermark over
 * a copy of the image. createTiledWatermark scales vector drawables so one row spans the image
 * width, may swap the username background for a text label from createLabelDrawable, and repeats
 * rows down the image. The result is re-encoded into a randomly named cache file; a missing file,
 * an unsupported type, a failed decode or an IOException yields the original path instead.
 */
package app.watermark2

import app.codec.BinaryCodec
import app.image2.ImageUtil
import app.media3.FileType
import app.media3.ImageTypeDetector
import app.repository2.LoginManager
import app.storage2.CacheDirectory
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.withTranslation
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.netease.huajia.composable_view.watermark.StrokeTextView
import com.netease.huajia.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object WatermarkHelper {

    /**
     * Types the watermark pipeline may decode and re-encode; HEIC is further gated by API level in
     * isSupportedFileType.
     */
    private val SUPPORTED_TYPES = listOf(
        FileType.BMP,
        FileType.PNG,
        FileType.JPEG,
        FileType.WEBP,
        FileType.HEIC
    )

    /**
     * The label text is the logged-in nickname prefixed with "@".
     */
    fun getUserWatermark() = "@${LoginManager.nickname}"

    fun isSupportedFileType(fileType: FileType?): Boolean {
        if (fileType == null) {
            return false
        }

        if (fileType !in SUPPORTED_TYPES) {
            return false
        }

        // HEIC is refused below Android O (API 26) even though it is in the list.
        if (fileType == FileType.HEIC && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }

        return true
    }

    fun applyWatermark(
        context: Context,
        originBitmap: Bitmap,
        watermarkText: String?
    ): Bitmap {
        // Draws into a new bitmap of the same size, so originBitmap itself is left unchanged.
        val overlapBitmap = Bitmap.createBitmap(
            originBitmap.width,
            originBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(overlapBitmap)

        canvas.drawBitmap(originBitmap, 0f, 0f, null)

        // The overlay is drawn after the original, so the watermark sits on top, and it matches
        // the original's size, so it is drawn at the origin.
        canvas.drawBitmap(
            createTiledWatermark(
                context,
                originBitmap.width,
                originBitmap.height,
                watermarkText
            ),
            0f,
            0f,
            null
        )

        return overlapBitmap
    }

    fun watermarkImageFile(context: Context, imagePath: String, watermarkText: String?): String {
        try {
            val imageFile = File(imagePath).also {
                if (!it.exists()) {
                    return imagePath
                }
            }

            val fileType = ImageTypeDetector.detectFile(imageFile).also {
                if (!isSupportedFileType(it)) {
                    return imagePath
                }
            }

            // The first decode only fills outWidth and outHeight, so the sample size can be picked
            // before any pixel memory is allocated.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, options)
            val bitmap = BitmapFactory.decodeFile(
                imagePath,
                options.apply {
                    inJustDecodeBounds = false
                    // The same options object is reused, so outWidth and outHeight from the bounds
                    // pass feed the sample size calculation.
                    inSampleSize = ImageUtil.calculateSampleSize(
                        outWidth,
                        outHeight,
                        16 * 1024 * 1024,
                        15000L
                    )
                }
            ) ?: return imagePath

            var imageBitmap = bitmap
            // BitmapFactory does not apply EXIF orientation, so the rotation is read from the file
            // and applied before watermarking, otherwise the tiles would land on a sideways image.
            val rotation = imageFile.inputStream().use { ImageUtil.readExifRotation(it) }
            if (rotation > 0) {
                imageBitmap = ImageUtil.rotateBitmap(bitmap, rotation)
            }
            val newBitmap = applyWatermark(
                context,
                imageBitmap,
                watermarkText
            )

            // The name comes from BinaryCodec.randomHexString(16) and has no extension; each call
            // creates a new cache file.
            val savedImageFile = CacheDirectory.PHOTO_PICKER_CACHE.ensureDir()
                .resolve(BinaryCodec.randomHexString(16))
            // Compressing into memory first means the file is only written once encoding has
            // finished.
            val outputStream = ByteArrayOutputStream()
            outputStream.use {
                // The output format follows the input type: BMP and PNG become lossless PNG, HEIC
                // and WEBP become WEBP at quality 75, and JPEG stays JPEG at quality 75.
                when (fileType) {
                    FileType.BMP, FileType.PNG -> {
                        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    }

                    FileType.HEIC, FileType.WEBP -> {
                        newBitmap.compress(Bitmap.CompressFormat.WEBP, 75, outputStream)
                    }

                    FileType.JPEG -> {
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream)
                    }

                    else -> {
                        newBitmap.compress(Bitmap.CompressFormat.WEBP, 75, outputStream)
                    }
                }
            }

            FileOutputStream(savedImageFile).use { fileOutputStream ->
                fileOutputStream.write(outputStream.toByteArray())
            }
            return savedImageFile.absolutePath
        } catch (e: IOException) {
            // Only IOException is caught here; after logging, control falls through to return the
            // untouched input path. Other exceptions propagate to the caller.
            e.printStackTrace()
        }

        return imagePath
    }

    fun dpToPx(context: Context, dp: Int): Int {
        // Rounds to the nearest pixel, for example 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (dp * context.resources.displayMetrics.density + 0.5).toInt()
    }

    /**
     * Renders text over a drawable into a bitmap the size of the drawable's bounds and returns it
     * with those same bounds, so it can take the drawable's place in the tiled row.
     */
    private fun createLabelDrawable(
        context: Context,
        text: String,
        drawable: Drawable,
        left: Int,
        top: Int,
        scale: Float
    ): Drawable {
        val bounds = drawable.bounds
        // An offscreen FrameLayout that is never attached to a window; it must be measured and
        // laid out by hand below before draw produces anything.
        val paint = FrameLayout(context)
        val textView = StrokeTextView(context).apply {
            this.text = text
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER

            // Text size, stroke and box sizes are multiplied by the same scale as the tiles, so
            // the label grows and shrinks with the image.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 10) * scale)
            setTextColor(0xb3ffffff.toInt())
            strokeWidth = dpToPx(context, 1) * scale
            strokeColor = 0x0a000000
        }
        // The text box is 115 by 18 dp, offset by left and top dp, all scaled and measured inside
        // the drawable's own coordinates.
        paint.addView(
            textView,
            FrameLayout.LayoutParams(
                (dpToPx(context, 115) * scale).toInt(),
                (dpToPx(context, 18) * scale).toInt()
            ).apply {
                leftMargin = (dpToPx(context, left) * scale).toInt()
                topMargin = (dpToPx(context, top) * scale).toInt()
            }
        )
        // Measuring with EXACTLY specs of the bounds size makes the container cover exactly the
        // bitmap drawn into below.
        paint.measure(
            View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY)
        )
        paint.layout(0, 0, paint.measuredWidth, paint.measuredHeight)
        val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The background drawable is drawn before the view so the text appears on top of it.
        drawable.draw(canvas)
        paint.draw(canvas)
        return BitmapDrawable(context.resources, bitmap).apply {
            setBounds(bounds)
        }
    }

    fun createTiledWatermark(
        context: Context,
        width: Int,
        height: Int,
        watermarkText: String?
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val drawables = mutableListOf<Drawable>()

        // If any vector resource cannot be created, the still transparent bitmap is returned and
        // no watermark is visible.
        drawables.add(
            VectorDrawableCompat.create(
                context.resources,
                R.drawable.watermark_logo,
                null
            ) ?: return bitmap
        )

        drawables.add(
            VectorDrawableCompat.create(
                context.resources,
                R.drawable.watermark_text,
                null
            ) ?: return bitmap
        )

        // With no watermarkText the template background is used and no label is rendered over it.
        val usernameDrawable = VectorDrawableCompat.create(
            context.resources,
            if (watermarkText != null) R.drawable.watermark_username_bg
            else R.drawable.watermark_username_template_bg,
            null
        ) ?: return bitmap
        drawables.add(usernameDrawable)

        val bgWidths = drawables.sumOf { it.intrinsicWidth }
        // Scale makes one row of all drawables span the image width; for example, width 1080 with
        // intrinsic widths summing to 360 gives scale 3. Truncation to Int can leave the row a few
        // pixels short.
        val scale = width / bgWidths.toFloat()
        drawables.forEach {
            it.setBounds(
                0,
                0,
                (it.intrinsicWidth * scale).toInt(),
                (it.intrinsicHeight * scale).toInt()
            )
        }

        // The label replaces the username background at the end of the list, so the row order is
        // unchanged.
        if (watermarkText != null && !usernameDrawable.hasEmptyBounds) {
            drawables.remove(usernameDrawable)
            drawables.add(
                createLabelDrawable(context, watermarkText, usernameDrawable, 5, 54, scale)
            )
        }

        // Drawables that scaled to zero size are dropped; with every remaining height at least 1,
        // each row advances y and the loop ends.
        drawables.removeAll { it.hasEmptyBounds }

        // An empty list would give a rowHeight of 0 and the row loop would never advance, so the
        // blank bitmap is returned instead.
        if (drawables.isEmpty()) return bitmap

        val canvas = Canvas(bitmap)

        var y = 0f
        // Rows are stacked until y reaches the height; the last row may be cut off by the bitmap's
        // bottom edge.
        while (y < height) {
            canvas.withTranslation(0f, y) {
                var x = 0f
                var rowHeight = 0
                // Rotate the row so each line starts with a different drawable
                drawables.add(drawables.removeAt(0))

                for (drawable in drawables) {
                    withTranslation(x, 0f) {
                        drawable.draw(this)
                    }
                    // Drawables are placed edge to edge; the row height is the tallest one so the
                    // next row never overlaps it.
                    x += drawable.bounds.width()
                    rowHeight = maxOf(rowHeight, drawable.bounds.height())
                }

                y += rowHeight
            }
        }

        return bitmap
    }

    /**
     * True when either dimension of the current bounds is zero or negative, which is the case
     * before setBounds is called.
     */
    private val Drawable.hasEmptyBounds: Boolean
        get() = bounds.width() <= 0 || bounds.height() <= 0
}
