/*
 * Wraps Coil to load images into views, load drawables, prefetch URLs and hand back disk-cached
 * files. display picks one of three loaders, assembles placeholder, hardware, transformation and
 * size options, and reports through LoadListener. loadFile runs a request whose decoder only
 * yields an empty PlaceholderDrawable, so the fetched bytes are never decoded. CacheLoadListener
 * then reads the cached file, or registers a SnapshotListener with the observable disk cache to
 * wait for a pending write. A BooleanRef shared by both listeners keeps onLoadReady from firing
 * twice, and fetchFile turns this callback flow into a suspend call.
 */
package app.imageloader

import coil.Coil
import coil.ImageLoader as CoilImageLoader
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.decode.VideoFrameDecoder
import coil.fetch.SourceResult
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.Options
import coil.request.SuccessResult
import coil.request.videoFrameMillis
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import coil.transform.Transformation
import coil.util.CoilUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.View
import android.widget.ImageView
import app.imagecomponents.ComponentsConfigurator
import app.skin.SkinDrawables
import app.util2.AppContext
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.Ref

object ImageLoader {

    /**
     * Built lazily from the app-wide loader with the memory cache disabled and components from
     * ComponentsConfigurator.addAnimationSupport; display uses it only when showAnimation is true.
     */
    private val defaultLoader: CoilImageLoader by lazy {
        val builder = Coil.imageLoader(AppContext.instance.appContext).newBuilder()
            .memoryCachePolicy(CachePolicy.DISABLED)
        val components = coil.ComponentRegistry.Builder()
        ComponentsConfigurator.addAnimationSupport(components)
        val loader = builder.components(components.build())
            .build()
        loader
    }

    /**
     * Adds VideoFrameDecoder.Factory so video data can be decoded to a frame; display uses it when
     * toLoadVideo is true and showAnimation is false.
     */
    val videoLoader: CoilImageLoader by lazy {
        val builder = Coil.imageLoader(AppContext.instance.appContext).newBuilder()
        val components = coil.ComponentRegistry.Builder()
        components.add(VideoFrameDecoder.Factory())
        val loader = builder.components(components.build())
            .build()
        loader
    }

    /**
     * Created once on first use and shared by every prefetch request.
     */
    private val placeholderFetcherFactory: PlaceholderFetcherFactory by lazy {
        PlaceholderFetcherFactory()
    }

    /**
     * Ignores the fetched source and options and always returns a PlaceholderFetcher, so a request
     * using it never decodes real image data.
     */
    class PlaceholderFetcherFactory :
        Decoder.Factory {
        override fun create(
            result: SourceResult,
            options: Options,
            imageLoader: CoilImageLoader
        ): Decoder {
            return PlaceholderFetcher()
        }
    }

    class PlaceholderFetcher : Decoder {

        /**
         * Reads nothing from the source; the result is an empty drawable marked as not sampled.
         */
        override suspend fun decode(): DecodeResult {
            return DecodeResult(PlaceholderDrawable(), false)
        }
    }

    /**
     * Draws nothing and ignores alpha and color filter changes, so it can stand as a decode result
     * without showing anything.
     */
    class PlaceholderDrawable : Drawable() {
        override fun draw(canvas: Canvas) {

        }

        override fun setAlpha(alpha: Int) {
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        override fun getOpacity(): Int {
            return PixelFormat.UNKNOWN
        }
    }

    /**
     * Null data returns at once with no request and no callback. showAnimation takes priority over
     * toLoadVideo: with both true, defaultLoader is used, which has no VideoFrameDecoder, although
     * videoFrameMillis(0) is still set.
     */
    fun display(
        data: Any?,
        imageView: ImageView,
        showAnimation: Boolean = false,
        toLoadVideo: Boolean = false,
        placeholderDrawable: Drawable? = null,
        placeholderRes: Int? = null,
        cornerRadius: Int = 0,
        isCircle: Boolean = false,
        allowHardware: Boolean = true,
        extraTransformations: List<Transformation>? = null,
        width: Int? = null,
        height: Int? = null,
        onLoadReady: ((drawable: Drawable) -> Unit)? = null,
        onLoadFailed: (() -> Unit)? = null,
    ) {
        if (data == null) {
            return
        }

        val imageLoader = if (showAnimation) {
            defaultLoader
        } else if (toLoadVideo) {
            videoLoader
        } else {
            Coil.imageLoader(imageView.context)
        }
        val request = ImageRequest.Builder(imageView.context).data(data).target(imageView).apply {
            if (toLoadVideo) {
                // Asks for the frame at time zero, the start of the video.
                videoFrameMillis(0L)
            }

            //硬件bitmap只在高于android P的版本上才支持.
            if (allowHardware) {
                allowHardware(HardwareBitmapSupport.isHardwareBitmapSupported())
            } else {
                allowHardware(false)
            }

            // Placeholder priority is the drawable, then the resource id, then the skin's default
            // placeholder icon, so every request shows one.
            if (placeholderDrawable != null) {
                placeholder(placeholderDrawable)
            } else if (placeholderRes != null) {
                placeholder(placeholderRes)
            } else {
                placeholder(SkinDrawables.skin_placeholder_icon)
            }

            // Order matters: extra transformations run first, then rounded corners, then circle
            // crop. For example, cornerRadius 8 with isCircle true gives [RoundedCorners(8f),
            // CircleCrop]. When none is requested, no transformations call is made.
            if (!extraTransformations.isNullOrEmpty() || cornerRadius != 0 || isCircle) {
                val transformations = mutableListOf<Transformation>()
                if (!extraTransformations.isNullOrEmpty()) {
                    transformations.addAll(extraTransformations)
                }

                if (cornerRadius != 0) {
                    transformations.add(RoundedCornersTransformation(cornerRadius.toFloat()))
                }

                if (isCircle) {
                    transformations.add(CircleCropTransformation())
                }
                transformations(*transformations.toTypedArray())
            }

            // The size is set only when both dimensions are given; with either one null the
            // request keeps Coil's default size resolution.
            if (width != null && height != null) {
                size(toSize(width, height))
            }

            listener(LoadListener(onLoadFailed, onLoadReady))
        }.build()
        // Enqueueing is asynchronous, so display returns before the image is loaded and callbacks
        // arrive later.
        imageLoader.enqueue(request)
    }

    /**
     * Disposes whatever Coil request is attached to the view, which also stops its callbacks.
     */
    fun cancelRequest(imageView: View) {
        CoilUtils.dispose(imageView)
    }

    /**
     * Null data returns with no callback. The data string is also the disk cache key, so the
     * listeners can open the snapshot under the same key. onLoadFailed is passed twice, once for
     * request errors and once for cache-file failures.
     */
    fun loadFile(
        context: Context,
        data: String?,
        width: Int = -1,
        height: Int = -1,
        onLoadFailed: () -> Unit = { },
        onLoadReady: (File) -> Unit = { }
    ) {
        if (data == null) {
            return
        }
        // Shared by CacheLoadListener and SnapshotListener so that whichever finds the file first
        // calls onLoadReady and the other skips it.
        val selector = Ref.BooleanRef()
        val request = ImageRequest.Builder(context).diskCacheKey(data).decoderFactory { _, _, _ -> PlaceholderFetcher() }.data(data)
            .addHeader("X-HJ-No-Call-Timeout","1")
            .size(toSize(width, height))
            // The load listener is to get an accurate timing of the completion of image cache.
            .listener(
                CacheLoadListener(
                    onLoadFailed,
                    context,
                    data,
                    selector,
                    onLoadReady,
                    onLoadFailed
                )
            )
            .build()
        // A new loader with the memory cache disabled is built for each call; its disk cache comes
        // from the app-wide loader it is derived from.
        Coil.imageLoader(context).newBuilder().memoryCachePolicy(CachePolicy.DISABLED).build().enqueue(request)
    }

    /**
     * Suspends until loadFile reports. Only the first complete call sets the result, so a later
     * failure callback cannot replace a file already delivered.
     */
    suspend fun fetchFile(
        context: Context,
        data: String?,
        width: Int = -1,
        height: Int = -1
    ): File? {
        val deferred = CompletableDeferred<File?>()
        loadFile(
            context = context,
            data = data,
            width = width,
            height = height,
            onLoadFailed = { deferred.complete(null) },
            onLoadReady = { file -> deferred.complete(file) }
        )
        // loadFile returns without any callback for null data, so completing here keeps await from
        // waiting forever.
        if (data == null) {
            deferred.complete(null)
        }
        return deferred.await()
    }

    fun prefetch(context: Context, url: String?) {
        // A 4x4 size and the placeholder decoder keep decoding trivial and the memory cache is
        // skipped, so the request's effect is fetching the data through the app-wide loader, which
        // can fill its disk cache.
        val request = ImageRequest.Builder(context).memoryCachePolicy(CachePolicy.DISABLED).data(url).size(4)
            .decoderFactory(placeholderFetcherFactory)
            .build()
        Coil.imageLoader(context).enqueue(request)
    }

    /**
     * Hardware bitmaps follow the same rule as display. There is no target or placeholder, and the
     * result only reaches the caller through SuccessListener.
     */
    fun loadDrawable(
        context: Context, data: Any, width: Int, height: Int,
        allowHardware: Boolean,
        onLoadFailed: (() -> Unit)?,
        onLoadReady: (drawable: Drawable) -> Unit,
    ) {
        val builder = ImageRequest.Builder(context)
        if (allowHardware) {
            builder.allowHardware(HardwareBitmapSupport.isHardwareBitmapSupported())
        } else {
            builder.allowHardware(false)
        }
        val request = builder.data(data).size(toSize(width, height)).listener(SuccessListener(onLoadFailed, onLoadReady))
            .build()
        Coil.imageLoader(context).enqueue(request)
    }

    private fun toSize(width: Int, height: Int): coil.size.Size {
        // Only -1 for both dimensions picks the default size, so -1 with a real value goes to Size(width, height)
        // as given.
        return if (width == -1 && height == -1) {
            coil.size.Size.ORIGINAL
        } else {
            coil.size.Size(width, height)
        }
    }

    /**
     * onLoadReady is required while onLoadFailed is optional; start and cancel events are ignored.
     */
    class SuccessListener(
        private val onLoadFailed: (() -> Unit)?,
        private val onLoadReady: (drawable: Drawable) -> Unit
    ) :
        ImageRequest.Listener {
        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
            onLoadReady.invoke(result.drawable)
        }

        override fun onStart(request: ImageRequest) {
        }

        override fun onCancel(request: ImageRequest) {
        }

        override fun onError(request: ImageRequest, result: ErrorResult) {
            onLoadFailed?.invoke()
        }
    }

    // Calls back once the pending disk cache write for [key] is committed or aborted.
    class SnapshotListener(
        private val key: String,
        private val context: Context,
        private val onFailed: () -> Unit,
        private val selector: Ref.BooleanRef,
        private val onLoadReady: (File) -> Unit
    ) : ObservableDiskCache.Listener {
        /**
         * Runs in a background job launched by ObservableEditor. It unregisters first so later
         * writes for the same key do not reach it, then opens the key through the app loader's
         * disk cache. A missing file reports failure without checking selector.
         */
        override fun onCommit() {
            ImageCaches.observableDiskCache().removeListener(key, this@SnapshotListener)
            val fileCache = Coil.imageLoader(context).diskCache?.openSnapshot(key)?.use {
                it.data.toFile()
            }
            if (fileCache == null) {
                onFailed()
            } else {
                if (!selector.element) {
                    onLoadReady(fileCache)
                    selector.element = true
                }
            }
        }

        /**
         * An aborted write means no file will appear, so the listener unregisters and reports
         * failure.
         */
        override fun onAbort() {
            ImageCaches.observableDiskCache().removeListener(key, this@SnapshotListener)
            onFailed()
        }
    }

    // The sole job of CacheLoadListener is to make sure that the diskcache is materialized. If not,
    // add a disk cache listener to wait for the accurate timing of commit.
    class CacheLoadListener(
        private val onLoadFailed: (() -> Unit),
        private val context: Context,
        private val data: String,
        private val selector: Ref.BooleanRef,
        private val onLoadReady: (file: File) -> Unit,
        private val onFailed: () -> Unit,
    ) :
        ImageRequest.Listener {
        /**
         * First tries to open a finished snapshot for the key; when none exists, an editor probe
         * tells a missing entry apart from a write still in progress.
         */
        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
            val fileCache = Coil.imageLoader(context).diskCache?.openSnapshot(data)?.use {
                it.data.toFile()
            }

            if (fileCache == null) {
                // An editor can be opened, so no write for this key is pending.
                val editor = ImageCaches.observableDiskCache().openEditor(data)
                if (editor != null) {
                    // The editor was opened only as a probe, so it is aborted at once to release
                    // the key, and the load counts as failed because nothing was cached.
                    editor.abort()
                    onFailed()
                } else {
                    // Wait for the pending editor to commit or abort.
                    val listener = SnapshotListener(data, context, onFailed, selector, onLoadReady)
                    // Registering before the second lookup covers a commit that lands after the
                    // first lookup; addListener replaces any listener already stored for this key.
                    ImageCaches.observableDiskCache().addListener(data, listener)
                    val fileCache = Coil.imageLoader(context).diskCache?.openSnapshot(data)?.use {
                        it.data.toFile()
                    }

                    // The editor may have committed before the listener was added, so check the
                    // cache again.
                    if (fileCache != null) {
                        if (!selector.element) {
                            // Unregistering here stops a commit callback from arriving later, and
                            // selector still skips delivery if that callback already ran.
                            ImageCaches.observableDiskCache().removeListener(data, listener)
                            onLoadReady(fileCache)
                            selector.element = true
                        }
                    }
                }
            } else {
                // Fast path when the file was already on disk when the request succeeded.
                if (!selector.element) {
                    onLoadReady(fileCache)
                    selector.element = true
                }
            }
        }

        override fun onStart(request: ImageRequest) {
        }

        override fun onCancel(request: ImageRequest) {
        }

        /**
         * Request errors go to the first callback; cancellations produce no callback at all.
         */
        override fun onError(request: ImageRequest, result: ErrorResult) {
            onLoadFailed()
        }
    }

    /**
     * Both callbacks are optional; display uses this listener for its results.
     */
    class LoadListener(
        private val onLoadFailed: (() -> Unit)?,
        private val onLoadReady: ((drawable: Drawable) -> Unit)?
    ) : ImageRequest.Listener {
        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
            onLoadReady?.invoke(result.drawable)
        }

        override fun onStart(request: ImageRequest) {
        }

        override fun onCancel(request: ImageRequest) {
        }

        override fun onError(request: ImageRequest, result: ErrorResult) {
            onLoadFailed?.invoke()
        }
    }

    /**
     * Only reads the in-memory cache entry whose key is the URL string; it never starts a load and
     * returns null for a null URL or when no entry with a bitmap exists.
     */
    fun getImageSize(url: String?): Size? {
        return if (url == null) {
            null
        } else {
            val key = MemoryCache.Key(url)
            val size = ImageCaches.memoryCache().get(key)?.bitmap
            if (size == null) {
                null
            } else {
                Size(size.width, size.height)
            }
        }
    }
}
