package app.imagecomponents

import android.os.Build
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder

/**
 * Animated image (GIF, animated WebP/HEIF) decoding for the image loaders that play animations.
 */
object ComponentsConfigurator {

    /** Adds the platform's animated decoder on P and later, the GIF decoder before that. */
    fun addAnimationSupport(builder: ComponentRegistry.Builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.add(ImageDecoderDecoder.Factory())
        } else {
            builder.add(GifDecoder.Factory())
        }
    }

    /** Whether [imageLoader] has one of the animated decoders. */
    fun animationEnabled(imageLoader: ImageLoader): Boolean =
        imageLoader.components.decoderFactories.any {
            it is ImageDecoderDecoder.Factory || it is GifDecoder.Factory
        }
}
