/*
 * Wraps each kind of image origin in an inline value class whose single nullable field is also
 * exposed as value, so a loader can take value as its data without checking the kind. The two
 * thumbnail types hold the same kind of string and differ only by type, which lets callers tell
 * animated and static thumbnails apart.
 */
package app.image

import android.net.Uri
import coil.request.ImageRequest

/**
 * 图片的地址来源
 */
sealed interface ImageSource {
    /**
     * 应用资源图片, 通过 [resId] 引入.
     */
    @JvmInline
    value class DrawableResource(
        val resId: Int?
    ) : ImageSource {
        /**
         * Each override narrows the interface's Any? to the wrapped field's own nullable type.
         * When an instance is held as ImageSource, it is boxed rather than inlined.
         */
        override val value: Int?
            get() {
                return resId
            }
    }

    /**
     * 本地文件图片, 通过 [path] 引入.
     */
    @JvmInline
    value class LocalFile(
        val path: String?
    ) : ImageSource {
        override val value: String?
            get() {
                return path
            }
    }

    /**
     * `content` 图片数据引入, 通过 [uri] 引入.
     */
    @JvmInline
    value class ContentUri(
        val uri: Uri?
    ) : ImageSource {
        override val value: Uri?
            get() {
                return uri
            }
    }

    /**
     * 直接使用的 [ImageRequest].
     */
    @JvmInline
    value class RawRequest(override val value: ImageRequest?) : ImageSource

    /**
     * 图片的远程URL [thumbnailUrl] 引入 (动图缩略图).
     */
    @JvmInline
    value class AnimatableThumbnailUrl(val thumbnailUrl: String?) : ImageSource {
        override val value: String?
            get() {
                return thumbnailUrl
            }
    }

    /**
     * 图片的远程URL [thumbnailUrl] 引入 (静态缩略图).
     */
    @JvmInline
    value class StaticThumbnailUrl(
        val thumbnailUrl: String?
    ) : ImageSource {
        override val value: String?
            get() {
                return thumbnailUrl
            }
    }

    /**
     * 可用于 [ImageLoader] 的图片数据.
     */
    val value: Any?
}
