/*
 * Suspend function object that takes a list of artworks and does no work, for use where a callback
 * of this type is needed.
 */
package com.netease.huajia.watermark.ui

import com.netease.huajia.core.model.artwork.Artwork

internal class WatermarkActivityShareCoroutine : suspend (List<Artwork>) -> Unit {
    override suspend fun invoke(p1: List<Artwork>) {
        // Intentionally empty.
    }
}
