/*
 * Wraps a Coil ImageLoader in a single-field inline value class.
 */
package app.image

import coil.ImageLoader

@JvmInline
value class ImageLoaderProvider(val imageLoader: ImageLoader)
