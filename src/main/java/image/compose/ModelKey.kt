package image.compose

import coil.ImageLoader

/**
 * Holds a model together with the [ImageLoader] that loads it; models are compared through [modelEqualityDelegate].
 */
internal class ModelKey(
    val model: Any?,
    val modelEqualityDelegate: ModelEqualityDelegate,
    val imageLoader: ImageLoader
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ModelKey) {
            // Models compare through the delegate and loaders with ==; hashCode mixes the same two
            // parts, so equal keys hash alike.
            return modelEqualityDelegate.equals(model, other.model) && imageLoader == other.imageLoader
        }
        return false
    }

    override fun hashCode(): Int {
        return 31 * modelEqualityDelegate.hashCode(model) + imageLoader.hashCode()
    }
}
