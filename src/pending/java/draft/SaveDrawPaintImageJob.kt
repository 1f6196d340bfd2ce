/*
 * Copies a painted image into draft texture storage under a random id, then saves a message
 * linking that texture to its layer and makes the layer current.
 */
package draft

import app.codec.BinaryCodec
import app.draw.action.PaintImage
import app.media3.FileUtils
import com.netease.huajia.draw.proto.model.DrawModel
import java.io.File

internal suspend fun PaintDraft.saveDrawPaintImageJob(paintImage: PaintImage) {
    val file = File(paintImage.imagePath)
    // 文件名
    val textureId = BinaryCodec.instance.randomHexString(16)
    // When the source file is missing, nothing is copied, yet the message still carries the new
    // texture id.
    if (file.exists()) {
        val target = File(getTexturePath(textureId))
        target.parentFile?.let { FileUtils.ensureDirectory(it) }
        // 复制文件
        file.copyTo(target, true)
    }

    val bucket = DrawModel.DrawPaintImage
        .newBuilder()
        .setVer(1)
        .setTextureId(textureId)
        .setLayerId(paintImage.layer.layerId)
        .build()
    savePaintMessage(bucket) {
        paintImageUpdate(it, paintImage)
    }
}
