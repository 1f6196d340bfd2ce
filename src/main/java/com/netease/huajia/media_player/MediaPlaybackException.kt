/*
 * Common base for playback errors that carry an optional numeric code, its name and a cause.
 */
package com.netease.huajia.media_player

sealed class MediaPlaybackException(
    open val code: Int?,
    open val codeName: String?,
    override val cause: Throwable?
) : MediaPlayerException(cause)
