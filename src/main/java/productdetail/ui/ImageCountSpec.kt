/*
 * Sizes the image area: described images report their own count, while every status object falls
 * back to one item.
 */
package productdetail.ui

private sealed class ImageCountSpec(open val itemCount: Int = 1) {

    data class DescriptionImages(
        override val itemCount: Int,
    ) :
        ImageCountSpec()

    object Empty : ImageCountSpec()

    object Error : ImageCountSpec()

    object Loading : ImageCountSpec()

    object Placeholder : ImageCountSpec()
}
