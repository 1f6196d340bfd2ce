package app.image

import K4.k_2

/**
 * This value class has no identity of its own. Only the wrapped instance is carried.
 */
@JvmInline
value class ImageLoaderProvider(private val imageLoader: k_2)
