package app.image

import android.content.Context
import android.util.Size
import app.imageloader.ImageLoader as AppImageLoader
import app.imageloader.ImageCaches
import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.transition.Transition

/**
 * 获取图片实际信息的工具.
 */
object ImageSizeProvider {

    /**
     * 获取图片的[Size].
     *
     * @param url 图片的 url 路径.
     */
    fun getImageSize(url: String?): Size? {
        return AppImageLoader.getImageSize(url)
    }

    /**
     * 按内存缓存中图片的尺寸构造[ImageSource.RawRequest] 类型的[ImageSource].
     *
     * @param context 用于构造请求的上下文信息.
     * @param url 图片的 url 路径.
     * @return 如果内存缓存中有该图片, 则返回 [ImageSource.RawRequest], 否则返回空.
     */
    fun buildImageRequest(context: Context, url: String?): ImageSource.RawRequest? {
        if (url == null) return null
        val result = ImageCaches.memoryCache()[MemoryCache.Key(url)] ?: return null
        return ImageSource.RawRequest(
            value = ImageRequest.Builder(context).data(url)
                .transitionFactory(Transition.Factory.NONE)
                .size(result.bitmap.width, result.bitmap.height)
                .build()
        )
    }

}
