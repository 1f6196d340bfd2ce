/*
 * Plain data holder for a name plus optional price text, tags and sold-out flag.
 */
package home_follow.ui

data class ImageGoodsBasicInfo(
    val name: String,
    val priceDesc: String?,
    val tags: List<String>?,
    val isSoldOut: Boolean?,
)
