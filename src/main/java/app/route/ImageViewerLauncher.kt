/*
 * Describes an image viewer launch: the caller passes a list of images and an optional transition
 * animation, and gets back parcelable argument objects that start the viewer activity. A typical
 * caller first gets a transition from createTransitionAnim and may choose a thumbnail with
 * pickThumbnailUrl. It then calls openSingleImage or openImages, which build ImageViewerArgs
 * through buildViewerIntent, wrap them in BinderArgs and start the activity through
 * ActivityNavigator. The editable viewer returns an EditableImageViewerResult, and the
 * MediaSelection extensions match it back to selections by local file path or remote url. Every
 * writeToParcel here must write fields in exactly the order its CREATOR reads them.
 */
package app.route

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.imageloader.ImageLoader
import app.media2.MediaManagement as MediaSelection
import app.media3.FileType
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BinderArgs
import app.nav.ExtraArgContract
import app.callback.ActivityCallbacks
import com.netease.huajia.core.model.user.BasicUser
import java.io.File
import kotlin.math.abs

/**
 * 图片查看器
 */
object ImageViewerLauncher {
    /**
     * Transition variant that carries only the thumbnail's center point; its durations come from
     * constants: 300 ms enter, 400 ms exit and 50 ms background.
     */
    data class TransitionAnimByCenterPos(
        val thumbnailLayoutCenterPos: PointF,
    ) : TransitionAnim {
        /**
         * Not parceled; a copy rebuilt by CREATOR gets the same value from this initializer.
         */
        val baseDuration = 300L

        override val enterDuration = baseDuration

        override val exitDuration = 400L

        override val backgroundDuration = 50L

        override fun describeContents(): Int = 0

        /**
         * Only the center point goes into the parcel, and createFromParcel reads back exactly that
         * one value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(thumbnailLayoutCenterPos, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TransitionAnimByCenterPos> {
                override fun createFromParcel(parcel: Parcel): TransitionAnimByCenterPos {
                    // The `!!` makes reading fail with an exception if the parcel holds a null
                    // point where the center was expected.
                    return TransitionAnimByCenterPos(
                        parcel.readParcelable<PointF>(TransitionAnimByCenterPos::class.java.classLoader)!!,
                    )
                }

                override fun newArray(size: Int): Array<TransitionAnimByCenterPos?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Transition variant with full crop geometry; the viewer can use it to morph from the cropped,
     * scaled and rounded thumbnail to the full image. Durations work out to 300 ms enter, 400 ms
     * exit and 300 ms background.
     */
    data class TransitionAnimByRect(
        val thumbnailLayoutCenterPos: PointF,
        val thumbnailCropRect: RectF,
        val thumbnailScaleXAfterCrop: Float,
        val thumbnailScaleYAfterCrop: Float,
        val thumbnailCornerRadius: Float,
        val originalImageWidth: Int,
        val originalImageHeight: Int,
    ) : TransitionAnim {
        val baseDuration = 300L

        override val enterDuration = baseDuration

        /**
         * 300 + 100 = 400 ms, derived from baseDuration rather than stored.
         */
        override val exitDuration = baseDuration + 100

        /**
         * Equal to enterDuration (300 ms), unlike the 50 ms background of the center-only variant.
         */
        override val backgroundDuration = enterDuration

        override fun describeContents(): Int = 0

        /**
         * Write order is point, rect, the two scale floats, the corner radius, then width and
         * height. createFromParcel reads positionally, so reordering either side scrambles the
         * values without any error.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(thumbnailLayoutCenterPos, flags)
            parcel.writeParcelable(thumbnailCropRect, flags)
            parcel.writeFloat(thumbnailScaleXAfterCrop)
            parcel.writeFloat(thumbnailScaleYAfterCrop)
            parcel.writeFloat(thumbnailCornerRadius)
            parcel.writeInt(originalImageWidth)
            parcel.writeInt(originalImageHeight)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TransitionAnimByRect> {
                override fun createFromParcel(parcel: Parcel): TransitionAnimByRect {
                    // Arguments are evaluated left to right, so the reads consume the parcel in
                    // the same order writeToParcel produced it.
                    return TransitionAnimByRect(
                        parcel.readParcelable<PointF>(TransitionAnimByRect::class.java.classLoader)!!,
                        parcel.readParcelable<RectF>(TransitionAnimByRect::class.java.classLoader)!!,
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readInt(),
                        parcel.readInt(),
                    )
                }

                override fun newArray(size: Int): Array<TransitionAnimByRect?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Sealed, so the variants in this file are its implementations. It extends Parcelable so
     * ImageViewerArgs can write it with writeParcelable and restore the concrete variant from the
     * class name stored in the parcel.
     */
    sealed interface TransitionAnim : Parcelable {
        val enterDuration: Long

        val exitDuration: Long

        val backgroundDuration: Long

    }

    /**
     * Default transition when no geometry is known: 100 ms enter, 200 ms exit and 50 ms
     * background, all taken from the private constants below.
     */
    object TransitionAnimNone : TransitionAnim {

        val baseDuration: Long get() = BASE_DURATION

        override val enterDuration: Long get() = ENTER_DURATION

        override val exitDuration: Long get() = EXIT_DURATION

        override val backgroundDuration: Long get() = BACKGROUND_DURATION
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // 单例无状态，仅写入占位值
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<TransitionAnimNone> {
            override fun createFromParcel(parcel: Parcel): TransitionAnimNone {
                // Consumes the placeholder written by writeToParcel so the read position stays
                // aligned, then returns the singleton so every restored instance is the same
                // object.
                parcel.readInt()
                return TransitionAnimNone
            }

            override fun newArray(size: Int): Array<TransitionAnimNone?> = arrayOfNulls(size)
        }

        private const val BASE_DURATION = 100L

        private const val ENTER_DURATION = BASE_DURATION

        /**
         * 100 + 100 = 200 ms exit duration.
         */
        private const val EXIT_DURATION = BASE_DURATION + 100

        private const val BACKGROUND_DURATION = 50L
    }

    /**
     * Describes one viewer item that may be a remote url, a local file or both. downloadUrl
     * defaults to url. The properties are open, but CREATOR always rebuilds a plain ImageData, so
     * a subclass instance comes back as the base type after a parcel round trip.
     */
    open class ImageData(
        open val url: String? = null,
        open val thumbnailUrl: String? = null,
        open val file: File? = null,
        open val fileName: String? = null,
        open val downloadUrl: String? = url,
        open val mimeType: String? = null,
        open val isAnimated: Boolean? = null,
        open val canDownload: Boolean? = false,
        open val canPreview: Boolean = true,
        open val canEdit: Boolean = false,

        val indicatorTitleText: String? = null,
        val indicatorTitleRes: Int? = null,
        val videoDurationMillis: Long? = null,
    ) : Parcelable {
        /**
         * Returns the first FileType, in values() order, that accepts mimeType either as a MIME
         * type or as an extension. It is null when mimeType is null or nothing matches, so the
         * enum order decides ties.
         */
        val mediaKind: FileType?
            get() = mimeType?.let { mime ->
                FileType.values().firstOrNull { type ->
                    type.matchesMimeType(mime) || type.matchesExtension(mime)
                }
            }

        override fun describeContents(): Int = 0

        /**
         * Each nullable boolean is written as a presence flag followed by the value: null becomes
         * 0, true becomes 1,1 and false becomes 1,0. indicatorTitleRes and videoDurationMillis use
         * the same flag but follow it with an int or a long. The file is written through Java
         * serialization.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
            parcel.writeString(thumbnailUrl)
            parcel.writeSerializable(file)
            parcel.writeString(fileName)
            parcel.writeString(downloadUrl)
            parcel.writeString(mimeType)
            // Copied into a local because an open property cannot be smart-cast; an override could
            // return a different value on a second read.
            val animated = isAnimated
            if (animated == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (animated) 1 else 0)
            }
            val downloadable = canDownload
            if (downloadable == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (downloadable) 1 else 0)
            }
            parcel.writeInt(if (canPreview) 1 else 0)
            parcel.writeInt(if (canEdit) 1 else 0)
            parcel.writeString(indicatorTitleText)
            // indicatorTitleRes and videoDurationMillis are final vals, so they smart-cast
            // directly without a local copy.
            if (indicatorTitleRes == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(indicatorTitleRes)
            }
            if (videoDurationMillis == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(videoDurationMillis)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ImageData> {
                override fun createFromParcel(parcel: Parcel): ImageData {
                    // The named arguments are listed in write order and Kotlin evaluates them in
                    // that order. In each `if`, the first readInt consumes the presence flag and
                    // the second reads the value only when the flag is nonzero.
                    return ImageData(
                        url = parcel.readString(),
                        thumbnailUrl = parcel.readString(),
                        file = parcel.readSerializable() as File?,
                        fileName = parcel.readString(),
                        downloadUrl = parcel.readString(),
                        mimeType = parcel.readString(),
                        isAnimated = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        canDownload = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        canPreview = parcel.readInt() != 0,
                        canEdit = parcel.readInt() != 0,
                        indicatorTitleText = parcel.readString(),
                        indicatorTitleRes = if (parcel.readInt() == 0) null else parcel.readInt(),
                        videoDurationMillis = if (parcel.readInt() == 0) null else parcel.readLong(),
                    )
                }

                override fun newArray(size: Int): Array<ImageData?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Pairs an ImageData with the editor's tri-state toggles, where null means not set.
     * canCancelCheck is a plain boolean.
     */
    data class EditableImageData(
        val imageData: ImageData,
        val isOriginSelected: Boolean? = null,
        val isWatermarkSelected: Boolean? = null,
        val canCancelCheck: Boolean = true,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * The nested imageData goes through writeParcelable, which records its class name. The two
         * nullable toggles then use the same flag-then-value encoding as ImageData.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(imageData, flags)
            if (isOriginSelected == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isOriginSelected) 1 else 0)
            }
            if (isWatermarkSelected == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isWatermarkSelected) 1 else 0)
            }
            parcel.writeInt(if (canCancelCheck) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditableImageData> {
                override fun createFromParcel(parcel: Parcel): EditableImageData {
                    // Reading a missing imageData fails through `!!`. For each toggle, a zero flag
                    // gives null and any other flag causes one more int read for the value.
                    return EditableImageData(
                        imageData = parcel.readParcelable<ImageData>(EditableImageData::class.java.classLoader)!!,
                        isOriginSelected = when (parcel.readInt()) {
                            0 -> null
                            else -> parcel.readInt() != 0
                        },
                        isWatermarkSelected = when (parcel.readInt()) {
                            0 -> null
                            else -> parcel.readInt() != 0
                        },
                        canCancelCheck = parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<EditableImageData?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Arguments for the read-only viewer. The transition always has a value, defaulting to
     * TransitionAnimNone, so the reader can require it to be non-null.
     */
    data class ImageViewerArgs(
        val initialPosition: Int,
        val imageList: List<ImageData>,
        val showBottomIndicator: Boolean,
        val exitIfSingleClick: Boolean,
        val user: BasicUser?,
        val enableVideoFirstFramePreview: Boolean = false,
        val transitionAnim: TransitionAnim = TransitionAnimNone,
        val enabledVerticalDragToClosePage: Boolean = false,
    ) : ActivityArgs {

        override fun describeContents(): Int = 0

        /**
         * The list is written as a count followed by one writeParcelable per item. user may be
         * null, which writeParcelable records as a null entry.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(initialPosition)
            parcel.writeInt(imageList.size)
            imageList.forEach {
                parcel.writeParcelable(it, flags)
            }
            parcel.writeInt(if (showBottomIndicator) 1 else 0)
            parcel.writeInt(if (exitIfSingleClick) 1 else 0)
            parcel.writeParcelable(user, flags)
            parcel.writeInt(if (enableVideoFirstFramePreview) 1 else 0)
            parcel.writeParcelable(transitionAnim, flags)
            parcel.writeInt(if (enabledVerticalDragToClosePage) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ImageViewerArgs> {
                // Items are collected as nullable because readParcelable returns a nullable type,
                // and the list is then cast to List<ImageData> without checking each element.
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(parcel: Parcel): ImageViewerArgs {
                    val initialPosition = parcel.readInt()
                    val imageCount = parcel.readInt()
                    val list = buildList<ImageData?> {
                        repeat(imageCount) {
                            add(parcel.readParcelable<ImageData>(ImageViewerArgs::class.java.classLoader))
                        }
                    }
                    val showBottomIndicator = parcel.readInt() != 0
                    val exitIfSingleClick = parcel.readInt() != 0
                    val user = parcel.readParcelable<BasicUser>(ImageViewerArgs::class.java.classLoader)
                    val enableVideoFirstFramePreview = parcel.readInt() != 0
                    // Always present because writeToParcel writes a transition object,
                    // TransitionAnimNone included; `!!` would throw on a parcel written any other
                    // way.
                    val transitionAnim = parcel.readParcelable<TransitionAnim>(ImageViewerArgs::class.java.classLoader)!!
                    val enabledVerticalDragToClosePage = parcel.readInt() != 0
                    return ImageViewerArgs(
                        initialPosition = initialPosition,
                        imageList = list as List<ImageData>,
                        showBottomIndicator = showBottomIndicator,
                        exitIfSingleClick = exitIfSingleClick,
                        user = user,
                        enableVideoFirstFramePreview = enableVideoFirstFramePreview,
                        transitionAnim = transitionAnim,
                        enabledVerticalDragToClosePage = enabledVerticalDragToClosePage,
                    )
                }

                override fun newArray(size: Int): Array<ImageViewerArgs?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Arguments for the editable viewer. Unlike ImageViewerArgs, each element is written inline
     * with its own writeToParcel, with no class name.
     */
    data class EditableImageViewerArgs(
        val initialPosition: Int,
        val imageList: List<EditableImageData>,
        val enableVideoFirstFramePreview: Boolean = false,
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(initialPosition)
            parcel.writeInt(imageList.size)
            imageList.forEach {
                // Writing inline means the reader must use EditableImageData.CREATOR directly,
                // because readParcelable would expect a class name that is not there.
                it.writeToParcel(parcel, flags)
            }
            parcel.writeInt(if (enableVideoFirstFramePreview) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditableImageViewerArgs> {
                override fun createFromParcel(parcel: Parcel): EditableImageViewerArgs {
                    val initial = parcel.readInt()
                    val count = parcel.readInt()
                    val list = buildList {
                        repeat(count) {
                            add(EditableImageData.CREATOR.createFromParcel(parcel))
                        }
                    }
                    // enableVideoFirstFramePreview is read inside this call only after the list
                    // loop has consumed every element, which matches the write order.
                    return EditableImageViewerArgs(
                        initialPosition = initial,
                        imageList = list,
                        enableVideoFirstFramePreview = parcel.readInt() != 0,
                    )
                }

                override fun newArray(size: Int): Array<EditableImageViewerArgs?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The editable viewer's result: a count followed by the same inline EditableImageData encoding
     * used by EditableImageViewerArgs.
     */
    data class EditableImageViewerResult(val imageList: List<EditableImageData>) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(imageList.size)
            imageList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditableImageViewerResult> {
                override fun createFromParcel(parcel: Parcel): EditableImageViewerResult {
                    val count = parcel.readInt()
                    val list = buildList {
                        repeat(count) {
                            add(EditableImageData.CREATOR.createFromParcel(parcel))
                        }
                    }
                    return EditableImageViewerResult(list)
                }

                override fun newArray(size: Int): Array<EditableImageViewerResult?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Binds EditableImageViewerArgs and EditableImageViewerResult to a target activity named by a
     * class-name string. It also requires result callbacks for subclasses.
     */
    abstract class EditableImageViewerActivityBase : ExtraArgContract<EditableImageViewerArgs, EditableImageViewerResult>("com.netease.huajia.image_viewer_app.EditableImageViewerActivity"),
        ActivityCallbacks<EditableImageViewerResult>

    /**
     * Requests a 256×256 version of the image at quality 50 with FitMode.FIT, for the given
     * loading scene.
     */
    fun buildThumbnailUrl(originalUrl: String, loadingScene: LoadingScene): String {
        return ImageUrlBuilder.buildUrl(originalUrl, 256, 256, loadingScene, quality = 50, fitMode = FitMode.FIT)
    }

    /**
     * Returns the first cached URL whose loaded size has the same aspect ratio as the original,
     * within a relative tolerance of 0.1%, and otherwise returns defaultThumbnailUrl. Example:
     * original 1000×500 gives ratio 2.0 and a tolerance of 0.002. Cached 256×128 gives exactly 2.0
     * and is returned; 256×127 gives about 2.0157, is off by 0.0157 and is skipped.
     */
    fun pickThumbnailUrl(
        cachedThumbnailUrls: List<String>,
        originalImageWidthPx: Int?,
        originalImageHeightPx: Int?,
        defaultThumbnailUrl: String?,
    ): String? {
        // A missing or zero dimension falls back to the default before the division below could
        // produce Infinity or NaN.
        if (originalImageWidthPx == null || originalImageWidthPx == 0
        ) {
            return defaultThumbnailUrl
        }
        if (originalImageHeightPx == null || originalImageHeightPx == 0
        ) {
            return defaultThumbnailUrl
        }
        val aspectRatio = originalImageWidthPx.toFloat() / originalImageHeightPx.toFloat()
        cachedThumbnailUrls.forEach {
            val size = ImageLoader.getImageSize(it)
            // URLs with no known size, or with a zero side, are skipped rather than compared.
            if (size == null || size.width == 0 || size.height == 0) return@forEach
            val roundedAspect = size.width.toFloat() / size.height
            if (abs(roundedAspect - aspectRatio) > 0.001f * aspectRatio) return@forEach
            // A non-local return from the inline forEach, so it ends pickThumbnailUrl with the
            // first match in list order.
            return it
        }
        return defaultThumbnailUrl
    }

    /**
     * Picks the richest transition the inputs allow. TransitionAnimByRect needs the center,
     * nonzero dimensions, the crop rect and both scales. TransitionAnimByCenterPos needs only the
     * center and nonzero dimensions. Anything less gives TransitionAnimNone. Example: center
     * present, 800×600 and a null crop rect give TransitionAnimByCenterPos. thumbnailCornerRadius
     * never affects the choice.
     */
    fun createTransitionAnim(
        thumbnailLayoutCenterPos: PointF?,
        thumbnailCropRect: RectF?,
        thumbnailScaleXAfterCrop: Float?,
        thumbnailScaleYAfterCrop: Float?,
        thumbnailCornerRadius: Float,
        originalImageWidthPx: Int?,
        originalImageHeightPx: Int?,
    ): TransitionAnim = when {
        thumbnailLayoutCenterPos != null && originalImageWidthPx != null && originalImageHeightPx != null &&
            originalImageWidthPx != 0 && originalImageHeightPx != 0 && thumbnailCropRect != null && thumbnailScaleXAfterCrop != null && thumbnailScaleYAfterCrop != null
        -> TransitionAnimByRect(
            thumbnailLayoutCenterPos = thumbnailLayoutCenterPos,
            thumbnailCropRect = thumbnailCropRect,
            thumbnailScaleXAfterCrop = thumbnailScaleXAfterCrop,
            thumbnailScaleYAfterCrop = thumbnailScaleYAfterCrop,
            thumbnailCornerRadius = thumbnailCornerRadius,
            originalImageWidth = originalImageWidthPx,
            originalImageHeight = originalImageHeightPx,
        )
        thumbnailLayoutCenterPos != null && originalImageWidthPx != null && originalImageHeightPx != null &&
            originalImageWidthPx != 0 && originalImageHeightPx != 0
        -> TransitionAnimByCenterPos(
            thumbnailLayoutCenterPos = thumbnailLayoutCenterPos,
        )
        else -> TransitionAnimNone
    }

    /**
     * Shows one image at position 0 with no bottom indicator and no user, and like openImages it
     * exits on a single click.
     */
    fun openSingleImage(
        context: Context,
        image: ImageData,
        transitionAnim: TransitionAnim = TransitionAnimNone,
        enabledVerticalDragToClosePage: Boolean = false,
    ) {
        openImages(
            context = context,
            images = listOf(image),
            initialPosition = 0,
            showBottomIndicator = false,
            user = null,
            transitionAnim = transitionAnim,
            enabledVerticalDragToClosePage = enabledVerticalDragToClosePage,
        )
    }

    /**
     * Always passes exitIfSingleClick = true. enableVideoFirstFramePreview is left at its default
     * of false because buildViewerIntent does not expose it.
     */
    fun openImages(
        context: Context,
        images: List<ImageData>,
        initialPosition: Int,
        showBottomIndicator: Boolean = false,
        user: BasicUser? = null,
        transitionAnim: TransitionAnim = TransitionAnimNone,
        enabledVerticalDragToClosePage: Boolean = false,
    ) {
        ActivityNavigator.startActivity(
            context,
            buildViewerIntent(
                context = context,
                images = images,
                initialPosition = initialPosition,
                exitIfSingleClick = true,
                showBottomIndicator = showBottomIndicator,
                user = user,
                transitionAnim = transitionAnim,
                enabledVerticalDragToClosePage = enabledVerticalDragToClosePage,
            ),
        )
    }

    /**
     * Packs the arguments into ImageViewerArgs, wraps them in BinderArgs and builds an intent for
     * the viewer activity named by the string. The caller starts it, as openImages does.
     */
    fun buildViewerIntent(
        context: Context,
        images: List<ImageData>,
        initialPosition: Int,
        exitIfSingleClick: Boolean,
        showBottomIndicator: Boolean,
        user: BasicUser?,
        transitionAnim: TransitionAnim = TransitionAnimNone,
        enabledVerticalDragToClosePage: Boolean = false,
    ) = ActivityNavigator.createBinderIntent(
        context,
        "com.netease.huajia.image_viewer_app.LatestImageViewerActivity",
        BinderArgs(
            ImageViewerArgs(
                initialPosition = initialPosition,
                imageList = images,
                showBottomIndicator = showBottomIndicator,
                exitIfSingleClick = exitIfSingleClick,
                user = user,
                transitionAnim = transitionAnim,
                enabledVerticalDragToClosePage = enabledVerticalDragToClosePage,
            ),
        ),
    )

    /**
     * Keeps, in their original order, the selections that match at least one result item, without
     * modifying them. A selection with localMedia matches on the file path; otherwise one with
     * media matches on the url. A selection with neither is never kept.
     */
    fun List<MediaSelection>.filterMatchingResults(result: EditableImageViewerResult): List<MediaSelection> = buildList {
        forEach { selection ->
            var matched = false
            result.imageList.forEach { data ->
                val imageData = data.imageData
                if (selection.localMedia != null) {
                    if (imageData.file?.path == selection.localMedia!!.filePath) {
                        matched = true
                    }
                } else if (selection.media != null) {
                    if (imageData.url == selection.media!!.url) {
                        matched = true
                    }
                }
            }
            if (matched) {
                add(selection)
            }
        }
    }

    /**
     * Applies each result through applyResult and drops the selections that find no match. The
     * kept items are the same selection objects, now updated in place.
     */
    fun List<MediaSelection>.applyResults(result: EditableImageViewerResult): List<MediaSelection> = buildList {
        forEach { selection ->
            val matchingResult = selection.applyResult(result.imageList)
            if (matchingResult != null) {
                add(matchingResult)
            }
        }
    }

    /**
     * Uses the same matching as filterMatchingResults, with localMedia taking precedence over
     * media, but takes the first matching result item. It copies that item's two toggles onto this
     * selection, mutating it, and returns it; with no match it returns null and leaves the
     * selection unchanged.
     */
    fun MediaSelection.applyResult(resultImages: List<EditableImageData>): MediaSelection? {
        val matching = resultImages.firstOrNull { data ->
            val imageData = data.imageData
            when {
                localMedia != null -> imageData.file?.path == localMedia!!.filePath
                media != null -> imageData.url == media!!.url
                else -> false
            }
        }
        if (matching === null) {
            return null
        }
        // Null toggles are copied as well, so a result with isOriginSelected = null clears any
        // earlier value on the selection.
        isOriginSelected = matching.isOriginSelected
        isWatermarkSelected = matching.isWatermarkSelected
        return this
    }

    /**
     * Same lookup as applyResult but with no side effects: it returns this selection when some
     * result item matches it, and null otherwise.
     */
    fun MediaSelection.matchResultItem(resultImages: List<EditableImageData>): MediaSelection? {
        val matching = resultImages.firstOrNull { data ->
            val imageData = data.imageData
            when {
                localMedia != null -> imageData.file?.path == localMedia!!.filePath
                media != null -> imageData.url == media!!.url
                else -> false
            }
        }
        if (matching == null) {
            return null
        }
        return this
    }
}
