package app.draw.action

import com.netease.huajia.draw.proto.model.DrawModel.DrawPaintImage
import java.io.File

/**
 * Layer operation for an image imported from imagePath onto layer.
 */
data class PaintImage(val imagePath: String, override val layer: Layer) :
    BaseLayerOperation(layer) {

    override val label: String
        get() = "导入图片"


    /** The message draft.PaintDraft records for this import: the image is kept as a texture under its file's name. */
    fun toProto(): DrawPaintImage = DrawPaintImage.newBuilder()
        .setLayerId(layer.lazyLayerId)
        .setTextureId(File(imagePath).name)
        .build()
}
