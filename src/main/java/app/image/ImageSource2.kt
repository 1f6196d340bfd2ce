/*
 * Defines a closed set of media sources that callers can match exhaustively with `when`: a remote
 * image with optional size, dark-variant and animation hints, audio by URL or file path, an image
 * by file path, and a character card with cover URL and name.
 */
package app.image

import app.image2.LoadingScene

/**
 * 同时支持图片 URL 与音频 URL
 *
 * - ImageUrlSource：普通图片 URL（可带系统图片标记/动画/加载场景）
 * - AudioUrlSource：音频 URL
 * - AudioFileSource: 音频文件路径
 * - ImageFileSource: 图片文件路径
 */
sealed interface ImageSource2 {

    data class ImageUrlSource(
        val url: String,
        val imageWidth: Int? = null,
        val imageHeight: Int? = null,
        val isSystemImage: Boolean? = null,
        val darkSystemImageUrl: String? = null,
        val isAnimated: Boolean? = null,
        val loadingScene: LoadingScene? = null,
    ) : ImageSource2
    /** 音频 URL */
    @JvmInline
    value class AudioUrlSource(val url: String) : ImageSource2

    /** 音频文件路径 */
    @JvmInline
    value class AudioFileSource(val path: String) : ImageSource2

    /** 图片文件路径 */
    @JvmInline
    value class ImageFileSource(val path: String) : ImageSource2

    /**
     * Carries two strings, so unlike the single-string value classes it is a data class with
     * structural equality.
     */
    data class CharacterCardSource(val coverUrl: String, val name: String) : ImageSource2
}
