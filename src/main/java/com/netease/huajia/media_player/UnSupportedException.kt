/*
 * Single shared player error with no cause, compared by identity rather than by value.
 */
package com.netease.huajia.media_player

object UnSupportedException : MediaPlayerException(null)
