/*
 * Sealed root for the media player errors, each wrapping an optional underlying cause.
 */
package com.netease.huajia.media_player

sealed class MediaPlayerException(override val cause: Throwable?) : Exception(cause)
