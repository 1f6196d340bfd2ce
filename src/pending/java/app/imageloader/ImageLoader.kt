package app.imageloader

import K4.a_2
import coil.ImageLoader as k_2
import N4.b0_2
import N4.h_2
import N4.j_2
import Q4.n_2
import U4.c_2
import W4.a
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import Z4.d_2
import Z4.e_2
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.View
import android.widget.ImageView
import app.animation.addAnimatedImageDecoders
import app.skin.SkinDrawables
import app.util2.AppContext
import b5.t_2
import java.io.File
import kotlin.jvm.internal.Ref

object ImageLoader {

    /**
     * Built once with one cache policy disabled and with the animated image decoders, and used
     * only when showAnimation is set.
     */
    private val defaultLoader: k_2 by lazy {
        val builder = a_2.a(AppContext.instance.appContext).e()
            .v(CachePolicy.DISABLED)
        val components = coil.ComponentRegistry.Builder()
        addAnimatedImageDecoders(components)
        val loader = builder.l(components.e())
            .g()
        loader
    }

    /**
     * Built once with an extra component for loading video.
     */
    val videoLoader: k_2 by lazy {
        val builder = a_2.a(AppContext.instance.appContext).e()
        val components = coil.ComponentRegistry.Builder()
        components.a(b0_2.b_2())
        val loader = builder.l(components.e())
            .g()
        loader
    }

    private val placeholderFetcherFactory: PlaceholderFetcherFactory by lazy {
        PlaceholderFetcherFactory()
    }

    class PlaceholderFetcherFactory :
        j_2.a_2 {
        override fun a(
            result: n_2,
            options: W4.n_2,
            imageLoader: k_2
        ): j_2 {
            return PlaceholderFetcher()
        }
    }

    class PlaceholderFetcher : j_2 {

        override suspend fun a(): h_2 {
            return h_2(PlaceholderDrawable(), false)
        }
    }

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
        extraTransformations: List<e_2>? = null,
        width: Int? = null,
        height: Int? = null,
        onLoadReady: ((drawable: Drawable) -> Unit)? = null,
        onLoadFailed: (() -> Unit)? = null,
    ) {
        // A null source does nothing: no request, no placeholder, and no callback.
        if (data == null) {
            return
        }

        // showAnimation takes precedence over toLoadVideo when both are set.
        val imageLoader = if (showAnimation) {
            defaultLoader
        } else if (toLoadVideo) {
            videoLoader
        } else {
            a_2.a(imageView.context)
        }
        val request = ImageRequest.Builder(imageView.context).e(data).A(imageView).apply {
            if (toLoadVideo) {
                a(0L)
            }

            //硬件bitmap只在高于android P的版本上才支持.
            if (allowHardware) {
                // Hardware bitmaps stay off on P and below even when allowHardware is true.
                c(HardwareBitmapSupport.isHardwareBitmapSupported())
            } else {
                c(false)
            }

            // A placeholder drawable takes precedence over a resource, and the skin icon is used
            // when neither is given.
            if (placeholderDrawable != null) {
                l(placeholderDrawable)
            } else if (placeholderRes != null) {
                k(placeholderRes)
            } else {
                k(SkinDrawables.skin_placeholder_icon)
            }

            // Extra transformations come first, then the corner radius, then the circle crop, and
            // they are applied in that order.
            if (!extraTransformations.isNullOrEmpty() || cornerRadius != 0 || isCircle) {
                val transformations = mutableListOf<e_2>()
                if (!extraTransformations.isNullOrEmpty()) {
                    transformations.addAll(extraTransformations)
                }

                if (cornerRadius != 0) {
                    transformations.add(d_2(cornerRadius))
                }

                if (isCircle) {
                    transformations.add(Z4.b_2())
                }
                C(*transformations.toTypedArray())
            }

            // The size is set only when both dimensions are given, and one of them alone is
            // ignored.
            if (width != null && height != null) {
                x(toSize(width, height))
            }

            i(LoadListener(onLoadFailed, onLoadReady))
        }.d()
        imageLoader.g(request)
    }

    fun cancelRequest(imageView: View) {
        t_2.a(imageView)
    }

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
        // Shared by both listeners so onLoadReady runs at most once per load.
        val selector = Ref.BooleanRef()
        // The placeholder fetcher is used instead of decoding an image, since only the cached file
        // is wanted here.
        val request = ImageRequest.Builder(context).h(data).f { _, _, _ -> PlaceholderFetcher() }.e(data)
            .a("X-HJ-No-Call-Timeout","1")
            .x(toSize(width, height))
            // The load listener is to get an accurate timing of the completion of image cache.
            .i(
                CacheLoadListener(
                    onLoadFailed,
                    context,
                    data,
                    selector,
                    onLoadReady,
                    onLoadFailed
                )
            )
            .d()
        // A loader derived from the default one with a cache policy disabled, built for each call.
        a_2.a(context).e().v(CachePolicy.DISABLED).g().g(request)
    }

    suspend fun fetchFile(
        context: Context,
        data: String?,
        width: Int = -1,
        height: Int = -1
    ): File? {
        // Completed by exactly one of the callbacks, and null means failure or a null source.
        val deferred = iw.b<File?>()
        loadFile(
            context = context,
            data = data,
            width = width,
            height = height,
            onLoadFailed = { deferred.h0(null) },
            onLoadReady = { file -> deferred.h0(file) }
        )
        // Suspends until the deferred is completed, and a null source completes it with null
        // before this line.
        return deferred.j0()
    }

    fun prefetch(context: Context, url: String?) {
        // Fetched with the placeholder fetcher and a cache policy disabled.
        val request = ImageRequest.Builder(context).j(CachePolicy.DISABLED).e(url).v(4)
            .f(placeholderFetcherFactory)
            .d()
        a_2.a(context).g(request)
    }

    fun loadDrawable(
        context: Context, data: Any, width: Int, height: Int,
        allowHardware: Boolean,
        onLoadFailed: (() -> Unit)?,
        onLoadReady: (drawable: Drawable) -> Unit,
    ) {
        val builder = ImageRequest.Builder(context)
        if (allowHardware) {
            builder.c(HardwareBitmapSupport.isHardwareBitmapSupported())
        } else {
            builder.c(false)
        }
        val request = builder.e(data).x(toSize(width, height)).i(SuccessListener(onLoadFailed, onLoadReady))
            .d()
        a_2.a(context).g(request)
    }

    private fun toSize(width: Int, height: Int): X4.i_2 {
        // Only -1 for both dimensions picks the default size, so -1 with a real value goes to X4.a
        // as given.
        return if (width == -1 && height == -1) {
            X4.i_2.d
        } else {
            X4.a(width, height)
        }
    }

    class SuccessListener(
        private val onLoadFailed: (() -> Unit)?,
        private val onLoadReady: (drawable: Drawable) -> Unit
    ) :
        ImageRequest.Listener {
        override fun a(request: ImageRequest, result: SuccessResult) {
            onLoadReady.invoke(result.a())
        }

        override fun b(request: ImageRequest) {
        }

        override fun c(request: ImageRequest) {
        }

        override fun d(request: ImageRequest, result: ErrorResult) {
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
        override fun onCommit() {
            // Removed before reading, so a later commit or abort for the key does not call back
            // again.
            Modifier2.observableDiskCache().removeListener(key, this@SnapshotListener)
            val fileCache = a_2.a(context).c()?.get(key)?.use {
                it.getData().toFile()
            }
            // A commit with no readable entry counts as failure.
            if (fileCache == null) {
                onFailed()
            } else {
                // Skipped when CacheLoadListener has already delivered the file.
                if (!selector.element) {
                    onLoadReady(fileCache)
                    selector.element = true
                }
            }
        }

        override fun onAbort() {
            Modifier2.observableDiskCache().removeListener(key, this@SnapshotListener)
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
        override fun a(request: ImageRequest, result: SuccessResult) {
            val fileCache = a_2.a(context).c()?.get(data)?.use {
                it.getData().toFile()
            }

            // The entry may not be readable yet although the request has succeeded.
            if (fileCache == null) {
                // An editor can be opened, so no write for this key is pending.
                val editor = Modifier2.observableDiskCache().c(data)
                if (editor != null) {
                    // The probe editor is aborted at once so the key is not held open.
                    editor.abort()
                    // Nothing pending and nothing cached means no file will arrive.
                    onFailed()
                } else {
                    // Wait for the pending editor to commit or abort.
                    val listener = SnapshotListener(data, context, onFailed, selector, onLoadReady)
                    Modifier2.observableDiskCache().addListener(data, listener)
                    val fileCache = a_2.a(context).c()?.get(data)?.use {
                        it.getData().toFile()
                    }

                    // The editor may have committed before the listener was added, so check the
                    // cache again.
                    if (fileCache != null) {
                        if (!selector.element) {
                            // The listener is removed before delivering so it cannot fire a second
                            // time later.
                            Modifier2.observableDiskCache().removeListener(data, listener)
                            onLoadReady(fileCache)
                            selector.element = true
                        }
                    }
                }
            } else {
                if (!selector.element) {
                    onLoadReady(fileCache)
                    selector.element = true
                }
            }
        }

        override fun b(request: ImageRequest) {
        }

        override fun c(request: ImageRequest) {
        }

        /**
         * This failure callback is separate from the onFailed calls on the cache paths, and
         * loadFile passes the same function for both.
         */
        override fun d(request: ImageRequest, result: ErrorResult) {
            onLoadFailed()
        }
    }

    class LoadListener(
        private val onLoadFailed: (() -> Unit)?,
        private val onLoadReady: ((drawable: Drawable) -> Unit)?
    ) : ImageRequest.Listener {
        override fun a(request: ImageRequest, result: SuccessResult) {
            onLoadReady?.invoke(result.a())
        }

        override fun b(request: ImageRequest) {
        }

        override fun c(request: ImageRequest) {
        }

        override fun d(request: ImageRequest, result: ErrorResult) {
            onLoadFailed?.invoke()
        }
    }

    /**
     * Reads only the memory cache, so the result is null for images that are not held there.
     */
    fun getImageSize(url: String?): Size? {
        return if (url == null) {
            null
        } else {
            val key = c_2.b_2(url)
            val size = ProjectInviteInfo.memoryCache().a(key)?.a()
            if (size == null) {
                null
            } else {
                Size(size.width, size.height)
            }
        }
    }
}
