/*
 * Data class for another kind of playback error, with the same optional code, name and cause.
 */
package com.netease.huajia.media_player

data class RenderException(
    override val code: Int?,
    override val codeName: String?,
    override val cause: Throwable?
) : MediaPlaybackException(code, codeName, cause)
