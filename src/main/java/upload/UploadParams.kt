/*
 * Carries the privacy flag, image flag and scene of an upload, with hand-written value equality.
 */
package upload

import app.media2.UploadScene

/**
 * 上传文件的业务参数。
 */
class UploadParams(
    /**
     * 是否是私密的文件
     */
    val isPrivate: Boolean,
    /**
     * 是否是图片
     */
    val isImage: Boolean,
    /**
     * 上传场景
     */
    val scene: UploadScene,

) {
    // 延迟创建的参数三元组
    val params: Triple<Boolean, Boolean, String?> by lazy {
        // Holds the scene's id, which may be null.
        Triple(isPrivate, isImage, scene.id)
    }

    /**
     * Equality and hashing use only the three constructor values; the lazy params triple is never
     * consulted.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadParams) return false
        if (isPrivate != other.isPrivate) return false
        if (isImage != other.isImage) return false
        // Scenes match only when they are the same instance, not merely equal.
        if (scene !== other.scene) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isPrivate.hashCode()
        result = 31 * result + isImage.hashCode()
        result = 31 * result + scene.hashCode()
        return result
    }

    override fun toString(): String {
        return "UploadParams(isPrivate=$isPrivate, isImage=$isImage, scene=$scene)"
    }
}
