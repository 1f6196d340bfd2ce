/*
 * Data class for one kind of playback error, with an optional code, a name and a cause.
 */
package com.netease.huajia.media_player

data class NetworkExceptionMedia(
    override val code: Int?,
    override val codeName: String?,
    override val cause: Throwable?
) : MediaPlaybackException(code, codeName, cause)
