/*
 * Holds brush drawing settings and lazily derives one string key from them.
 */
package app.draw.action

import app.codec.BinaryCodec
import app.crypto3.Hasher
import com.netease.huajia.draw.proto.model.BrushModel.BrushMode

/**
 * 笔刷配置
 */
data class BrushConfig(
    val brushSize: Float,
    val brushAlpha: Float,
    val brushColor: Int,
    val brushTaperSize: Float,
    val brushTaperAlpha: Float,
    val brushTexturePath: String,
    val brushSupportRotate: Boolean,
    val brushMode: BrushMode,
) {

    /**
     * 绘制配置的缓存键
     */
    val cacheKey: String by lazy {
        // Hex of an MD5 digest over all eight fields joined by hyphens, with brushMode as its
        // ordinal, so equal field values give equal keys.
        BinaryCodec.toHexString(
            Hasher.md5(
                "$brushSize-$brushAlpha-$brushColor-$brushTaperSize-$brushTaperAlpha-${brushTexturePath}-${brushSupportRotate}-${brushMode.ordinal}".toByteArray()
            )
        )
    }

}
