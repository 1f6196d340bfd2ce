package image.compose

/**
 * Provides the [equals] and [hashCode] used to compare models.
 */
interface ModelEqualityDelegate {

    /**
     * Return true if [self] is equal to [other].
     */
    fun equals(self: Any?, other: Any?): Boolean

    /**
     * Return the hash code of [self].
     */
    fun hashCode(self: Any?): Int
}
