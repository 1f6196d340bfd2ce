/*
 * Holds the state of a print-product image editor and turns the edited images into a saved product
 * customization. Screens write the editor's bitmaps, insets and names through plain setters and
 * watch the Compose states and one-shot events. render uploads a chosen subset of those bitmaps,
 * asks LandeFenApi for a server render, polls it until it ends and keeps the render's cover media.
 * saveCustomize uploads the rest, builds the customize model chosen by productType and either
 * hands it back or adds or edits a cart item; ralvoTroCustomConfigPayload and launchArgs are
 * lateinit and must be set before either runs. Six helpers that touch no state measure image files
 * and bitmaps.
 */
package app.landefen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import media.download.FileUploadUtil
import ui.util.SingleLiveEvent
import app.ext2.awaitIo
import app.ext2.awaitMain
import resource.Resource
import app.imageloader.ImageLoader
import app.json2.ProductDetail as Customize
import app.json2.PrintProductType
import app.loadable.LoadState
import app.media2.LocalMedia
import app.media2.UploadScene
import app.network.AlertResult
import app.network.OkResponse
import app.physical2.LandeFenApi
import com.netease.huajia.R
import app.route.LandeFenArgs
import app.storage2.CacheDirectory
import app.common.showToast
import app.ui.base.BaseViewModel
import app.util.RandomUtil
import landefen.EditorEvent
import landefen.EditorMode
import landefen.ImageSource
import landefen.LandeFenTransform
import landefen.RenderStatus
import landefen.ShapeType
import upload.UploadParams
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.physical_base.model.AcrylicCardCustomize
import com.netease.huajia.physical_base.model.AcrylicCustomize
import com.netease.huajia.physical_base.model.BadgeCustomize
import com.netease.huajia.physical_base.model.CardCustomize
import com.netease.huajia.physical_base.model.CardImageCustomize
import com.netease.huajia.physical_base.model.ColouredPaperCustomize
import com.netease.huajia.physical_base.model.AldaViaAcrylicCustomize
import com.netease.huajia.physical_base.model.SelreTecCustomize
import com.netease.huajia.physical_base.model.InstantCameraCustomize
import com.netease.huajia.physical_base.model.InstantCameraImageCustomize
import com.netease.huajia.physical_base.model.PhoneCaseCustomize
import com.netease.huajia.physical_base.model.PvcCardCustomize
import com.netease.huajia.physical_base.model.RedEnvelopeCustomize
import com.netease.huajia.physical_editor.mode.HoleCenterPosition
import com.netease.huajia.physical_editor.mode.RalvoTroCustomConfigPayload
import com.netease.huajia.physical_editor.mode.PhysicalKit
import com.netease.huajia.physical_editor.mode.PngFileException
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Every bitmap, file and drawable field is held by reference: a setter replaces the previous
 * reference, and nothing here copies or recycles it.
 */
public class LandeFenViewModel : BaseViewModel() {

    public companion object {
        /**
         * Used for every upload made through uploadBitmap, so cover, layer, print and render
         * images all go up with the same parameters and the PHYSICAL_CUSTOMIZE scene.
         */
        private val UPLOAD_CONFIG: UploadParams = UploadParams(
            false,
            true,
            UploadScene.PHYSICAL_CUSTOMIZE
        )
    }

    /**
     * From here to placed the flags are only declared: no method of this class reads or writes any
     * of them.
     */
    public val processing: MutableState<Boolean> = mutableStateOf(false)

    public val saving: MutableState<Boolean> = mutableStateOf(false)

    public val rendered: MutableState<Boolean> = mutableStateOf(false)

    public val uploading: MutableState<Boolean> = mutableStateOf(false)

    public val sharing: MutableState<Boolean> = mutableStateOf(false)

    public val nextEnabled: MutableState<Boolean> = mutableStateOf(false)

    public val customized: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The setter is private and nothing here assigns it, so outside code changes the message
     * through the state's value rather than by swapping the state object.
     */
    public var errorMessage: MutableState<String> = mutableStateOf("")
        private set

    public val cropped: MutableState<Boolean> = mutableStateOf(false)

    public val editing: MutableState<Boolean> = mutableStateOf(false)

    public val showing: MutableState<Boolean> = mutableStateOf(false)

    public val flipped: MutableState<Boolean> = mutableStateOf(false)

    public val rotated: MutableState<Boolean> = mutableStateOf(false)

    public val placed: MutableState<Boolean> = mutableStateOf(false)

    /**
     * None of the SingleLiveEvent fields is fired by this class's own methods.
     */
    public val pickEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    /** The image picked to replace the editor's (album file or bought artwork url). */
    public val cropEvent: SingleLiveEvent<ImageSource> = SingleLiveEvent()

    public val cartEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    public val renderEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    public val uploadEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    public val renderCompleteEventLiveData: SingleLiveEvent<EditorEvent> = SingleLiveEvent()

    public val shareEventLiveData: SingleLiveEvent<Unit> = SingleLiveEvent()

    // The editor screen's dialogs, menus and top bar buttons (LandeFenActivity)
    public val exitDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val resetDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val noticeDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val retryDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val infoDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val tipDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val sizeWarningDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val ratioWarningDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val resolutionWarningDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val formatWarningDialogShown: MutableState<Boolean> = mutableStateOf(false)
    public val replaceImageMenuShown: MutableState<Boolean> = mutableStateOf(false)
    public val guideShown: MutableState<Boolean> = mutableStateOf(false)
    public val previewButtonShown: MutableState<Boolean> = mutableStateOf(true)
    public val doneButtonShown: MutableState<Boolean> = mutableStateOf(false)
    public val progressShown: MutableState<Boolean> = mutableStateOf(false)
    public val progressText: MutableState<String> = mutableStateOf("")
    // call() delivers null, which the badge editor's observer takes
    public val previewClickEvent: SingleLiveEvent<Unit?> = SingleLiveEvent()
    public val doneClickEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    public val resetEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    public val continueEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    public val previewReadyEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    public val guideCheckEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    // The badge editor's (BadgeEditorFragment): its print size tip's dialog (LandeFenSuggestImageSizeTipsDialog), a
    // preview asked while its adjust menu is open, and the review notice, which no template field or caller turns on.
    public val bleedTipText: MutableState<String> = mutableStateOf("")
    public val showBleedTip: MutableState<Boolean> = mutableStateOf(false)
    public val closeSubMenuEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    public val reviewRequired: MutableState<Boolean> = mutableStateOf(false)
    /**
     * A plain Boolean beside reviewRequired; this class neither reads nor writes either of them.
     */
    public var needsReview: Boolean = false

    /** The image the editor opens with (the launch's url), read by the editor fragments. */
    public var initialImageSource: ImageSource? = null

    /**
     * The only Compose state this class writes: saveCustomize and renderAsync set it true, and
     * saveCustomize sets it false on each early return and after its try block.
     */
    public val loadingVisible: MutableState<Boolean> = mutableStateOf(false)

    public val loadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)

    public val statusText: MutableState<String> = mutableStateOf("")

    public val showDialog: MutableState<Boolean> = mutableStateOf(true)

    public val previewEnabled: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Reads through the lateinit payload, so it throws UninitializedPropertyAccessException until
     * ralvoTroCustomConfigPayload is set; a null goodsCategory makes both render and saveCustomize
     * stop early.
     */
    public val productType: PrintProductType?
        get() = ralvoTroCustomConfigPayload.customize.goodsCategory

    /**
     * Only saveCustomize reads it, passing shapeType.shapeType into AcrylicCustomize for the
     * acrylic group of products.
     */
    public var shapeType: ShapeType = ShapeType.DEFAULT

    /**
     * Must be assigned before productType, render or saveCustomize are used; its checkImageFill
     * and customize.partList decide which extra images are uploaded and which are required.
     */
    public lateinit var ralvoTroCustomConfigPayload: RalvoTroCustomConfigPayload

    /**
     * render reads skuId, and saveCustomize reads skuId, counts, needAddToCart and cartItemId;
     * calling getLaunchArgs before setLaunchArgs throws.
     */
    private lateinit var launchArgs: LandeFenArgs

    private var editorMode: EditorMode? = null

    private var tempFile: File? = null

    private var coverName: String? = null

    private var templateName: String? = null

    private var placeholder: Drawable? = null

    /**
     * Passed unchanged into PhysicalKit by render; there is a setter but no getter.
     */
    private var holeCenter: HoleCenterPosition? = null

    /**
     * Passed unchanged into PhysicalKit by render, after the standing-plate value.
     */
    private var aspectScale: Float? = null

    /**
     * maskBitmap and overlayBitmap have setters but no getters and are read only by render, where
     * each takes precedence over fallbackBitmap and renderBitmap respectively.
     */
    private var maskBitmap: Bitmap? = null

    private var overlayBitmap: Bitmap? = null

    private var renderBitmap: Bitmap? = null

    private var frontBitmap: Bitmap? = null

    private var backBitmap: Bitmap? = null

    private var shadowBitmap: Bitmap? = null

    private var fallbackBitmap: Bitmap? = null

    private var cutoutBitmap: Bitmap? = null

    private var layerBitmap: Bitmap? = null

    private var previewBitmap: Bitmap? = null

    private var cardBitmap: Bitmap? = null

    private var thumbnailBitmap: Bitmap? = null

    /**
     * Transform of the main image; saveCustomize stops without saving when it is null and copies
     * its w, h, x, y, rotate and isHorizontalFlipped into every product model.
     */
    private var cardInsets: LandeFenTransform? = null

    /**
     * Transform of the second side, required only by SMALL_CARD, a two-part ACRYLIC_CARD and
     * INSTANT_CAMERA.
     */
    private var extraInsets: LandeFenTransform? = null

    /**
     * Set true by saveCustomize once a model is delivered or a cart call succeeds; nothing in this
     * class sets it back to false.
     */
    private var ready: Boolean = false

    private var busy: Boolean = false

    /**
     * Cover image of the last successful render; render clears it first, so a render that fails or
     * stops leaves null and saveCustomize then uploads its own cover bitmap.
     */
    private var uploadedMedia: Media? = null

    /**
     * Holds the deferred of the latest awaitPendingResult call; a new call replaces it, so only
     * the most recent waiter can be resumed by confirm or cancel.
     */
    private var pendingResult: CompletableDeferred<Boolean>? = null

    /**
     * Resumes the waiter with false; does nothing when no wait was ever started, and a
     * CompletableDeferred keeps its first completion, so a later confirm can't change the answer.
     */
    public fun cancelPendingResult() {
        pendingResult?.complete(false)
    }

    /**
     * Resumes the waiter with true, under the same first-completion-wins rule as
     * cancelPendingResult.
     */
    public fun confirmPendingResult() {
        pendingResult?.complete(true)
    }

    /**
     * Suspends until confirmPendingResult or cancelPendingResult is called; the field keeps the
     * finished deferred afterwards, so a later confirm or cancel before the next wait has no
     * effect.
     */
    public suspend fun awaitPendingResult(): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        pendingResult = deferred
        return deferred.await()
    }

    /**
     * Decodes only the header, so no pixels are loaded, and accepts images at most four times
     * taller than wide: 1000x4000 gives 4.0 and passes, 1000x4001 fails. Since the ratio is height
     * over width, a wide 4000x1000 image gives 0.25 and passes.
     */
    public fun isWithinAspectLimit(imageFile: File): Boolean {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imageFile.absolutePath, options)
        val ratio = options.outHeight.toFloat() / options.outWidth
        return ratio <= 4.0f
    }

    /**
     * Share of pixels whose alpha is exactly 0, from 0 to 1: 2500 such pixels in a 100x100 bitmap
     * give 0.25. Half-transparent pixels count as not transparent, and all pixels are copied into
     * one IntArray, so memory grows with width times height.
     */
    public fun getTransparentRatio(bitmap: Bitmap): Float {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val transparentCount = pixels.count { pixel ->
            val alpha = Color.alpha(pixel)
            alpha == 0
        }
        return transparentCount.toFloat() / (bitmap.width * bitmap.height)
    }

    /**
     * The share of pixels that differ between the two images (the second scaled to the first's size): 0 for the same
     * picture, 1 when no pixel is alike. The long flash badge asks before printing two sides under 0.1 apart.
     */
    public fun compareBitmaps(first: Bitmap, second: Bitmap): Float {
        // Pixels are compared as whole ARGB ints with exact equality, so after the filtered resize
        // of second even nearly alike colours count as different.
        val other = Bitmap.createScaledBitmap(second, first.width, first.height, true)
        val a = IntArray(first.width * first.height).also { first.getPixels(it, 0, first.width, 0, 0, first.width, first.height) }
        val b = IntArray(a.size).also { other.getPixels(it, 0, first.width, 0, 0, first.width, first.height) }
        // Example: two 100x100 images with 2500 unequal pixels give 2500 / 10000 = 0.25;
        // coerceAtLeast(1) only keeps the divisor above zero.
        return a.indices.count { a[it] != b[it] }.toFloat() / a.size.coerceAtLeast(1)
    }

    /**
     * True only when both sides are under 200 pixels: 150x150 is small, 150x300 is not. Only the
     * header is decoded.
     */
    public fun isSmallImage(imageFile: File): Boolean {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imageFile.absolutePath, options)
        return options.outHeight < 200 && options.outWidth < 200
    }

    /**
     * Fraction of the region's pixels that the image leaves fully transparent, after stretching
     * the region bitmap to the image's size when the sizes differ. Example: a region of 1000
     * pixels, 250 of which fall on alpha-0 image pixels, gives 0.25.
     */
    public fun getOverlapRatio(bitmap: Bitmap, countRegionBitmap: Bitmap): Float {
        val targetBitmap = if (
            bitmap.width != countRegionBitmap.width ||
            bitmap.height != countRegionBitmap.height
        ) {
            Bitmap.createScaledBitmap(
                countRegionBitmap,
                bitmap.width,
                bitmap.height,
                true
            )
        } else {
            countRegionBitmap
        }

        val countRegionPixels = IntArray(targetBitmap.width * targetBitmap.height)
        targetBitmap.getPixels(
            countRegionPixels,
            0,
            targetBitmap.width,
            0,
            0,
            targetBitmap.width,
            targetBitmap.height
        )

        val imagePixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(imagePixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        // A region pixel is any int other than 0 (Color.TRANSPARENT), so a pixel with alpha 0 but
        // a nonzero colour still counts as region; the image side instead tests alpha alone.
        val totalRegionPixels = countRegionPixels.count { it != Color.TRANSPARENT }
        // region pixels that the image leaves fully transparent
        val overlapPixels = imagePixels.indices.count { index ->
            countRegionPixels[index] != Color.TRANSPARENT &&
                (imagePixels[index] shr 24 and 0xFF) == 0
        }
        // When the region has no such pixel both counts are 0 and the float division gives NaN.
        return overlapPixels.toFloat() / totalRegionPixels
    }

    /**
     * Each side must lie within 60% to 140% of its target, bounds included: a 1000x1000 target
     * accepts 600 to 1400 on each side, so 1500x1000 fails on width.
     */
    public fun isSizeMatching(imageFile: File, targetWidth: Int, targetHeight: Int): Boolean {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imageFile.absolutePath, options)
        val widthMatching = options.outWidth >= targetWidth * 0.6f &&
            options.outWidth <= targetWidth * 1.4f
        val heightMatching = options.outHeight >= targetHeight * 0.6f &&
            options.outHeight <= targetHeight * 1.4f
        return widthMatching && heightMatching
    }

    /**
     * Returns the LiveData at once and posts the result later from viewModelScope; AlertResult
     * posts Resource.error(), while an OkResponse with null data posts nothing, so the observer
     * then receives no value.
     */
    public fun loadCustomConfig(skuId: String): MutableLiveData<Resource<RalvoTroCustomConfigPayload>> {
        val resultLiveData = MutableLiveData<Resource<RalvoTroCustomConfigPayload>>()
        viewModelScope.launch {
            when (val requestResult = LandeFenApi.getCustomConfig(skuId)) {
                is OkResponse -> {
                    requestResult.data?.let {
                        resultLiveData.postValue(Resource.success(it))
                    }
                }

                is AlertResult -> {
                    resultLiveData.postValue(Resource.error())
                }
            }
        }
        return resultLiveData
    }

    public fun setLoadingVisible(show: Boolean) {
        loadingVisible.value = show
    }

    /**
     * The setters and getters from here on only store and return their field, with no checks or
     * side effects.
     */
    public fun setReady(value: Boolean) {
        ready = value
    }

    public fun getReady(): Boolean {
        return ready
    }

    public fun setBusy(value: Boolean) {
        busy = value
    }

    public fun getBusy(): Boolean {
        return busy
    }

    public fun setEditorMode(value: EditorMode?) {
        editorMode = value
    }

    public fun getEditorMode(): EditorMode? {
        return editorMode
    }

    public fun setTemplateName(value: String?) {
        templateName = value
    }

    public fun getTemplateName(): String? {
        return templateName
    }

    public fun setCoverName(value: String?) {
        coverName = value
    }

    public fun getCoverName(): String? {
        return coverName
    }

    public fun setPlaceholder(value: Drawable?) {
        placeholder = value
    }

    public fun getPlaceholder(): Drawable? {
        return placeholder
    }

    public fun setAspectScale(value: Float?) {
        aspectScale = value
    }

    public fun setLaunchArgs(launchArgs: LandeFenArgs) {
        this.launchArgs = launchArgs
    }

    public fun getLaunchArgs(): LandeFenArgs {
        return launchArgs
    }

    public fun setTempFile(value: File?) {
        tempFile = value
    }

    public fun getTempFile(): File? {
        return tempFile
    }

    public fun setHoleCenter(value: HoleCenterPosition?) {
        holeCenter = value
    }

    public fun setCardInsets(value: LandeFenTransform?) {
        cardInsets = value
    }

    public fun getCardInsets(): LandeFenTransform? {
        return cardInsets
    }

    public fun setExtraInsets(value: LandeFenTransform?) {
        extraInsets = value
    }

    public fun getExtraInsets(): LandeFenTransform? {
        return extraInsets
    }

    public fun setMaskBitmap(value: Bitmap?) {
        maskBitmap = value
    }

    public fun setOverlayBitmap(value: Bitmap?) {
        overlayBitmap = value
    }

    public fun setRenderBitmap(value: Bitmap?) {
        renderBitmap = value
    }

    public fun getRenderBitmap(): Bitmap? {
        return renderBitmap
    }

    public fun setFrontBitmap(value: Bitmap?) {
        frontBitmap = value
    }

    public fun getFrontBitmap(): Bitmap? {
        return frontBitmap
    }

    public fun setBackBitmap(value: Bitmap?) {
        backBitmap = value
    }

    public fun getBackBitmap(): Bitmap? {
        return backBitmap
    }

    public fun setShadowBitmap(value: Bitmap?) {
        shadowBitmap = value
    }

    public fun getShadowBitmap(): Bitmap? {
        return shadowBitmap
    }

    public fun setFallbackBitmap(value: Bitmap?) {
        fallbackBitmap = value
    }

    public fun getFallbackBitmap(): Bitmap? {
        return fallbackBitmap
    }

    public fun setCutoutBitmap(value: Bitmap?) {
        cutoutBitmap = value
    }

    public fun getCutoutBitmap(): Bitmap? {
        return cutoutBitmap
    }

    public fun setLayerBitmap(value: Bitmap?) {
        layerBitmap = value
    }

    public fun getLayerBitmap(): Bitmap? {
        return layerBitmap
    }

    public fun setPreviewBitmap(value: Bitmap?) {
        previewBitmap = value
    }

    public fun getPreviewBitmap(): Bitmap? {
        return previewBitmap
    }

    public fun setCardBitmap(value: Bitmap?) {
        cardBitmap = value
    }

    public fun getCardBitmap(): Bitmap? {
        return cardBitmap
    }

    public fun setThumbnailBitmap(value: Bitmap?) {
        thumbnailBitmap = value
    }

    public fun getThumbnailBitmap(): Bitmap? {
        return thumbnailBitmap
    }

    /**
     * Writes the bitmap to a new file in the editor cache directory and uploads it with
     * UPLOAD_CONFIG, returning the Media; a null bitmap returns null without touching disk or
     * network. Callers treat a null result, or a null url on it, as a failed step.
     */
    private suspend fun uploadBitmap(
        bitmap: Bitmap?,
        targetDpi: Int? = null
    ): Media? {
        if (bitmap == null) {
            return null
        }
        // A new random name per call keeps the several uploads of one render or save in separate
        // files.
        val file = CacheDirectory.PHYSICAL_EDITOR_CACHE.ensureDir().resolve(RandomUtil.randomString(16))
        writeBitmapFile(bitmap, file, targetDpi)
        val localMedia = LocalMedia(
            file.absolutePath,
            file.name,
            file.length(),
            null
        )
        return FileUploadUtil.uploadFile(localMedia, UPLOAD_CONFIG)
    }

    /**
     * Encodes the bitmap in memory, decodes it back and sets the density on that decoded copy, so
     * the caller's bitmap keeps its own density, then encodes the copy into the file. A name
     * ending in .jpg gives JPEG at quality 80, any other name lossless PNG.
     */
    private suspend fun writeBitmapFile(
        bitmap: Bitmap,
        file: File,
        targetDpi: Int?
    ) {
        // The parent folder is created before writing; the result of mkdirs is not checked.
        file.parentFile?.mkdirs()
        awaitIo {
            val baos = ByteArrayOutputStream()
            if (file.name.endsWith(".jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            }
            val bytes = baos.toByteArray()
            val outputBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size).apply {
                // With targetDpi null the decoded density is kept; saveCustomize passes 300 for
                // its print images.
                targetDpi?.let { density = it }
            }
            file.outputStream().use { stream ->
                if (file.name.endsWith(".jpg")) {
                    outputBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                } else {
                    outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                }
                stream.flush()
            }
        }
    }

    /**
     * Uploads the editor's images, starts a server render and polls it until it ends, returning
     * the decoded result or null. A missing upload, an API alert, a FAIL status, a missing result
     * file or cancellation seen at the loop check all give null; UploadException, IOException and
     * PngFileException are shown as a toast and also give null, while other exceptions propagate.
     */
    public suspend fun render(context: Context): Bitmap? {
        try {
            // Cleared first so a cover from an earlier render is never reused when this one fails.
            uploadedMedia = null
            // Reading productType throws if the payload was never set; a null type stops before
            // any upload.
            val type = productType ?: return null
            // maskBitmap wins over fallbackBitmap; if both are null the render stops before any
            // API call.
            val frontUrl = uploadBitmap(maskBitmap ?: fallbackBitmap)?.url ?: return null
            // Same rule for the back image: overlayBitmap first, then renderBitmap.
            val backUrl = uploadBitmap(overlayBitmap ?: renderBitmap)?.url ?: return null
            // checkImageFill == true treats null as false, so the front image is uploaded only
            // when the config turns it on.
            val logoUrl = if (ralvoTroCustomConfigPayload.checkImageFill == true) {
                uploadBitmap(frontBitmap)?.url ?: return null
            } else {
                null
            }
            // Only ACRYLIC_KEY_CHAIN and ACRYLIC_STICK upload a cutout; a missing cutout for those
            // types ends the render with null.
            val cutUrl = if (
                productType == PrintProductType.ACRYLIC_KEY_CHAIN ||
                productType == PrintProductType.ACRYLIC_STICK
            ) {
                uploadBitmap(cutoutBitmap)?.url ?: return null
            } else {
                null
            }
            // Only an ACRYLIC_CARD whose partList has exactly 2 entries uploads cardBitmap; a null
            // partList fails the size comparison and skips it.
            val partUrl = if (
                productType == PrintProductType.ACRYLIC_CARD &&
                ralvoTroCustomConfigPayload.customize.partList?.size == 2
            ) {
                uploadBitmap(cardBitmap)?.url ?: return null
            } else {
                null
            }
            // Arguments are positional and backUrl comes before frontUrl, so their order decides
            // which upload fills each slot of PhysicalKit.
            val payload = PhysicalKit(
                backUrl,
                frontUrl,
                partUrl,
                logoUrl,
                type,
                when (type) {
                    // Only ACRYLIC_STANDING_PLATE passes 0.5f here; every other type passes null.
                    PrintProductType.ACRYLIC_STANDING_PLATE -> 0.5f
                    else -> null
                },
                aspectScale,
                cutUrl,
                holeCenter
            )
            // On OkResponse the data is asserted non-null before renderId is read; AlertResult
            // ends the render with null.
            val renderId = when (val createResult = LandeFenApi.createRender(launchArgs.skuId, payload)) {
                is OkResponse -> createResult.data!!.renderId
                is AlertResult -> return null
            }
            // poll the render state once per second until it finishes
            while (true) {
                // Checked each round so a cancelled caller stops polling; a cancellation during
                // delay instead throws CancellationException, which none of the catch blocks take.
                if (!coroutineContext.isActive) {
                    return null
                }
                val renderResult = when (val result = LandeFenApi.getRenderResultSuspend(renderId)) {
                    is OkResponse -> result
                    is AlertResult -> return null
                }
                // A null status (no data or no physicalRender) is retried like any status other
                // than SUCCESS and FAIL, once per second, with no limit on attempts.
                when (renderResult.data?.physicalRender?.status) {
                    RenderStatus.SUCCESS -> {
                        // Only the first render image is used; if fetchFile gives no file, null is
                        // returned before uploadedMedia is set.
                        val imageUrl = renderResult.data?.physicalRender?.renderImages?.getOrNull(0)?.url
                        val file = ImageLoader.fetchFile(context, imageUrl) ?: return null
                        // Kept so that saveCustomize sends this cover instead of uploading its own
                        // cover bitmap.
                        uploadedMedia = renderResult.data?.physicalRender?.coverImage
                        // decodeFile gives null for a file it can't decode, which the caller sees
                        // the same as a failed render.
                        return BitmapFactory.decodeFile(file.absolutePath)
                    }

                    RenderStatus.FAIL -> return null
                    else -> delay(1_000L)
                }
            }
        } catch (e: UploadException) {
            e.printStackTrace()
            awaitMain {
                context.showToast(e.message)
            }
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            awaitMain {
                context.showToast(e.message.orEmpty())
            }
            return null
        } catch (e: PngFileException) {
            e.printStackTrace()
            awaitMain {
                context.showToast(context.getString(R.string.physical_editor_png_error))
            }
            return null
        }
    }

    /**
     * Uploads the current images, builds the customize model for productType and delivers it
     * through callback, either directly or after adding or editing a cart item. It returns at once
     * and works in viewModelScope; the callback's first argument is the cart item id, or null when
     * launchArgs.needAddToCart is false. When a required image, inset or type is missing it hides
     * loading and returns without calling callback.
     */
    public fun saveCustomize(
        context: Context,
        coverBitmap: Bitmap,
        showSuccessToast: Boolean,
        callback: (String?, Customize) -> Unit
    ) {
        // Each early return below hides this again itself, since return@launch skips the
        // setLoadingVisible(false) at the end of the coroutine.
        setLoadingVisible(true)

        viewModelScope.launch {
            try {
                // reuse the media of the last render, otherwise upload the cover
                val coverMedia = uploadedMedia ?: uploadBitmap(coverBitmap)
                // Without a cover nothing is saved, and none of the later uploads is attempted.
                if (coverMedia == null) {
                    setLoadingVisible(false)
                    return@launch
                }
                // The layer image is required for every product type.
                val layerUrl = uploadBitmap(layerBitmap)?.url
                if (layerUrl == null) {
                    setLoadingVisible(false)
                    return@launch
                }
                // Optional at this point; SMALL_CARD and INSTANT_CAMERA check previewUrl below.
                val previewUrl = uploadBitmap(previewBitmap)?.url
                // Print images are written with a 300 dpi density, while the cover, layer, preview
                // and thumbnail uploads keep the bitmap's own density.
                val fallbackUrl = uploadBitmap(fallbackBitmap, 300)?.url
                if (fallbackUrl == null) {
                    setLoadingVisible(false)
                    return@launch
                }
                // Each non-null bitmap is uploaded here before the product type is looked at,
                // including ones the chosen type doesn't put into its model; null bitmaps are
                // skipped.
                val cardUrl = uploadBitmap(cardBitmap, 300)?.url
                val frontUrl = uploadBitmap(frontBitmap, 300)?.url
                val shadowUrl = uploadBitmap(shadowBitmap, 300)?.url
                // cardInsets must be set; the !! reads in each branch below read this field again.
                if (cardInsets == null) {
                    setLoadingVisible(false)
                    return@launch
                }
                val renderUrl = uploadBitmap(renderBitmap, 300)?.url
                val thumbnailUrl = uploadBitmap(thumbnailBitmap)?.url
                val cutoutUrl = uploadBitmap(cutoutBitmap, 300)?.url

                // Copied to a local so the when compares one value and can smart-cast it; null
                // stops the save.
                val type = productType
                val customize: Customize = when (type) {
                    null -> {
                        setLoadingVisible(false)
                        return@launch
                    }

                    // Badges need frontUrl only when the config's checkImageFill is true;
                    // otherwise frontUrl may go into the model as null.
                    PrintProductType.BADGE, PrintProductType.LONG_FLASH_BADGE -> {
                        if (ralvoTroCustomConfigPayload.checkImageFill == true && frontUrl == null) {
                            setLoadingVisible(false)
                            return@launch
                        }
                        BadgeCustomize(
                            layerUrl,
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            fallbackUrl,
                            frontUrl,
                            cardInsets!!.w,
                            cardInsets!!.h,
                            cardInsets!!.x,
                            cardInsets!!.y,
                            cardInsets!!.rotate,
                            cardInsets!!.isHorizontalFlipped
                        )
                    }

                    // The acrylic group always needs renderUrl, needs frontUrl under
                    // checkImageFill, and for ACRYLIC_KEY_CHAIN and ACRYLIC_STICK also the cutout,
                    // the same two types for which render uploads a cut image.
                    PrintProductType.ACRYLIC_STANDING_PLATE,
                    PrintProductType.ACRYLIC_PLATE,
                    PrintProductType.ACRYLIC_KEY_CHAIN,
                    PrintProductType.ACRYLIC_FRIDGE_STICKER,
                    PrintProductType.ACRYLIC_STICK -> {
                        if (renderUrl == null) {
                            setLoadingVisible(false)
                            return@launch
                        }
                        if (ralvoTroCustomConfigPayload.checkImageFill == true && frontUrl == null) {
                            setLoadingVisible(false)
                            return@launch
                        }
                        if ((type == PrintProductType.ACRYLIC_KEY_CHAIN || type == PrintProductType.ACRYLIC_STICK) &&
                            cutoutUrl == null
                        ) {
                            setLoadingVisible(false)
                            return@launch
                        }
                        AcrylicCustomize(
                            layerUrl,
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            fallbackUrl,
                            renderUrl,
                            frontUrl,
                            cutoutUrl,
                            thumbnailUrl,
                            shapeType.shapeType,
                            cardInsets!!.w,
                            cardInsets!!.h,
                            cardInsets!!.x,
                            cardInsets!!.y,
                            cardInsets!!.rotate,
                            cardInsets!!.isHorizontalFlipped
                        )
                    }

                    // COLOURED_PAPER, like the phone cases and RED_ENVELOPE, needs nothing beyond
                    // the common layer, cover, fallback and cardInsets checked above.
                    PrintProductType.COLOURED_PAPER -> {
                        ColouredPaperCustomize(
                            layerUrl,
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            fallbackUrl,
                            cardInsets!!.w,
                            cardInsets!!.h,
                            cardInsets!!.x,
                            cardInsets!!.y,
                            cardInsets!!.rotate,
                            cardInsets!!.isHorizontalFlipped
                        )
                    }

                    // The second side is built from the preview and card uploads with extraInsets;
                    // if any of the three is missing the save stops.
                    PrintProductType.SMALL_CARD -> {
                        if (previewUrl != null && cardUrl != null && extraInsets != null) {
                            CardCustomize(
                                coverMedia.url,
                                coverMedia.imageWidth,
                                coverMedia.imageHeight,
                                CardImageCustomize(
                                    layerUrl,
                                    fallbackUrl,
                                    null,
                                    null,
                                    null,
                                    cardInsets!!.w,
                                    cardInsets!!.h,
                                    cardInsets!!.x,
                                    cardInsets!!.y,
                                    cardInsets!!.rotate,
                                    cardInsets!!.isHorizontalFlipped
                                ),
                                CardImageCustomize(
                                    previewUrl,
                                    cardUrl,
                                    null,
                                    null,
                                    null,
                                    extraInsets!!.w,
                                    extraInsets!!.h,
                                    extraInsets!!.x,
                                    extraInsets!!.y,
                                    extraInsets!!.rotate,
                                    extraInsets!!.isHorizontalFlipped
                                )
                            )
                        } else {
                            setLoadingVisible(false)
                            return@launch
                        }
                    }

                    PrintProductType.FLASH_BADGE -> {
                        if (ralvoTroCustomConfigPayload.checkImageFill == true && frontUrl == null) {
                            setLoadingVisible(false)
                            return@launch
                        }
                        SelreTecCustomize(
                            layerUrl,
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            fallbackUrl,
                            frontUrl,
                            cardInsets!!.w,
                            cardInsets!!.h,
                            cardInsets!!.x,
                            cardInsets!!.y,
                            cardInsets!!.rotate,
                            cardInsets!!.isHorizontalFlipped
                        )
                    }

                    PrintProductType.EDGE_COVERING_ACRYLIC, PrintProductType.FLASH_EDGE_COVERING_ACRYLIC -> {
                        if (ralvoTroCustomConfigPayload.checkImageFill == true && frontUrl == null) {
                            setLoadingVisible(false)
                            return@launch
                        }
                        AldaViaAcrylicCustomize(
                            layerUrl,
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            fallbackUrl,
                            frontUrl,
                            cardInsets!!.w,
                            cardInsets!!.h,
                            cardInsets!!.x,
                            cardInsets!!.y,
                            cardInsets!!.rotate,
                            cardInsets!!.isHorizontalFlipped
                        )
                    }

                    PrintProductType.ACRYLIC_CARD -> {
                        if (ralvoTroCustomConfigPayload.checkImageFill == true && frontUrl == null) {
                            setLoadingVisible(false)
                            return@launch
                        }
                        // a two-part card also needs the back side
                        val hasTwoParts = ralvoTroCustomConfigPayload.customize.partList?.size == 2
                        if (hasTwoParts) {
                            // With checkImageFill on, the back side also needs its shadow upload,
                            // just as the front needs frontUrl.
                            if (ralvoTroCustomConfigPayload.checkImageFill == true && shadowUrl == null) {
                                setLoadingVisible(false)
                                return@launch
                            }
                            // These three are needed for the back side whatever the config; the !!
                            // on thumbnailUrl and cardUrl below follow this check.
                            if (thumbnailUrl == null || cardUrl == null || extraInsets == null) {
                                setLoadingVisible(false)
                                return@launch
                            }
                        }
                        val frontImage = CardImageCustomize(
                            layerUrl,
                            fallbackUrl,
                            frontUrl,
                            null,
                            null,
                            cardInsets!!.w,
                            cardInsets!!.h,
                            cardInsets!!.x,
                            cardInsets!!.y,
                            cardInsets!!.rotate,
                            cardInsets!!.isHorizontalFlipped
                        )
                        // A one-part card passes null for the back side.
                        val backImage = if (hasTwoParts) {
                            CardImageCustomize(
                                thumbnailUrl!!,
                                cardUrl!!,
                                shadowUrl,
                                null,
                                null,
                                extraInsets!!.w,
                                extraInsets!!.h,
                                extraInsets!!.x,
                                extraInsets!!.y,
                                extraInsets!!.rotate,
                                extraInsets!!.isHorizontalFlipped
                            )
                        } else {
                            null
                        }
                        AcrylicCardCustomize(
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            frontImage,
                            backImage
                        )
                    }

                    // Same frontUrl rule as the badges; the model also carries the template name.
                    PrintProductType.PVC_CARD -> {
                        if (ralvoTroCustomConfigPayload.checkImageFill == true && frontUrl == null) {
                            setLoadingVisible(false)
                            return@launch
                        }
                        PvcCardCustomize(
                            layerUrl,
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            fallbackUrl,
                            frontUrl,
                            getTemplateName(),
                            cardInsets!!.w,
                            cardInsets!!.h,
                            cardInsets!!.x,
                            cardInsets!!.y,
                            cardInsets!!.rotate,
                            cardInsets!!.isHorizontalFlipped
                        )
                    }

                    PrintProductType.INSTANT_CAMERA -> {
                        // && binds before ||, so the save stops when a preview bitmap was set but
                        // its upload gave no url, or when cardUrl or extraInsets is missing. With
                        // no preview bitmap at all, previewUrl is null and goes into the second
                        // image as null.
                        if (previewBitmap != null && previewUrl == null || cardUrl == null || extraInsets == null) {
                            setLoadingVisible(false)
                            return@launch
                        }
                        InstantCameraCustomize(
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            InstantCameraImageCustomize(
                                layerUrl,
                                fallbackUrl,
                                getTemplateName(),
                                null,
                                cardInsets!!.w,
                                cardInsets!!.h,
                                cardInsets!!.x,
                                cardInsets!!.y,
                                cardInsets!!.rotate,
                                cardInsets!!.isHorizontalFlipped
                            ),
                            InstantCameraImageCustomize(
                                previewUrl,
                                cardUrl,
                                null,
                                getCoverName(),
                                extraInsets!!.w,
                                extraInsets!!.h,
                                extraInsets!!.x,
                                extraInsets!!.y,
                                extraInsets!!.rotate,
                                extraInsets!!.isHorizontalFlipped
                            )
                        )
                    }

                    PrintProductType.GLASS_PHONE_CASE, PrintProductType.SILICONE_PHONE_CASE -> {
                        PhoneCaseCustomize(
                            layerUrl,
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            fallbackUrl,
                            cardInsets!!.w,
                            cardInsets!!.h,
                            cardInsets!!.x,
                            cardInsets!!.y,
                            cardInsets!!.rotate,
                            cardInsets!!.isHorizontalFlipped
                        )
                    }

                    PrintProductType.RED_ENVELOPE -> {
                        RedEnvelopeCustomize(
                            layerUrl,
                            getTemplateName(),
                            coverMedia.url,
                            coverMedia.imageWidth,
                            coverMedia.imageHeight,
                            fallbackUrl,
                            cardInsets!!.w,
                            cardInsets!!.h,
                            cardInsets!!.x,
                            cardInsets!!.y,
                            cardInsets!!.rotate,
                            cardInsets!!.isHorizontalFlipped
                        )
                    }
                }

                // Without cart handling the model goes straight to the callback with a null id.
                if (!launchArgs.needAddToCart) {
                    setReady(true)
                    callback(null, customize)
                } else if (launchArgs.cartItemId == null) {
                    // A new cart item: the callback gets the id of the first returned cart item
                    // and is skipped when the response has none, although ready is already true by
                    // then. An alert shows its message and leaves ready and the callback
                    // untouched.
                    when (val result = LandeFenApi.addCartItem(launchArgs.skuId, launchArgs.counts, customize)) {
                        is OkResponse -> {
                            if (showSuccessToast) {
                                context.showToast(context.getString(R.string.physical_editor_saved))
                            }
                            setReady(true)
                            result.data?.cartItems?.getOrNull(0)?.id?.let {
                                callback(it, customize)
                            }
                        }

                        is AlertResult -> context.showToast(result.message)
                    }
                } else {
                    // An existing cart item is edited in place and its own id goes back to the
                    // callback; an alert again only shows its message.
                    when (val result = LandeFenApi.editCartItemCustomize(launchArgs.cartItemId!!, customize)) {
                        is OkResponse -> {
                            if (showSuccessToast) {
                                context.showToast(context.getString(R.string.physical_editor_saved))
                            }
                            setReady(true)
                            callback(launchArgs.cartItemId!!, customize)
                        }

                        is AlertResult -> context.showToast(result.message)
                    }
                }
            } catch (e: UploadException) {
                e.printStackTrace()
                // viewModelScope runs on the main dispatcher, so these toasts are shown directly.
                context.showToast(e.message)
            } catch (e: IOException) {
                e.printStackTrace()
                context.showToast(e.message ?: "")
            } catch (e: PngFileException) {
                e.printStackTrace()
                context.showToast(context.getString(R.string.physical_editor_png_error))
            }
            // Reached after a finished save or a caught exception; the early returns above have
            // already hidden loading themselves.
            setLoadingVisible(false)
        }
    }

    /**
     * Shows loading and runs render in viewModelScope; callback receives the bitmap, or null on
     * any handled failure, and loadingVisible is not reset by this method.
     */
    public fun renderAsync(context: Context, callback: (Bitmap?) -> Unit) {
        setLoadingVisible(true)
        viewModelScope.launch {
            callback(render(context))
        }
    }
}
