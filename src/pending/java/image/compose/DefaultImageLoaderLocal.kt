/*
 * Single shared ImageLoaderLocal created with its default delegate.
 */
package image.compose

internal val defaultImageLoaderLocal: ImageLoaderLocal = ImageLoaderLocal()
