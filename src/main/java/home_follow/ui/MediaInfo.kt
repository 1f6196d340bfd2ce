/*
 * Holds one media file's URL, optional size, price text and sold-out flag.
 */
package home_follow.ui

import androidx.compose.runtime.Stable

@Stable
class MediaInfo(
    val fileUrl: String,
    val width: Int?,
    val height: Int?,
    val priceDesc: String?,
    val isSoldOut: Boolean?
)
