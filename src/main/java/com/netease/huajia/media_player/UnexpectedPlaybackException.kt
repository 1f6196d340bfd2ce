/*
 * Data class for a further kind of playback error, holding an optional code, name and cause.
 */
package com.netease.huajia.media_player

data class UnexpectedPlaybackException(
    override val code: Int?,
    override val codeName: String?,
    override val cause: Throwable?
) : MediaPlaybackException(code, codeName, cause)
