package app.characterCard

import app.media2.MediaManagement
import com.netease.huajia.character_card.model.CharacterCardImageUpload
import com.netease.huajia.media_manager.model.UploadImageInfoWithPrivatePublic
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import ordertype.ProjectKind

/**
 * A character card's cover on the publish page: the picked or bought image ([orderFile] when it is
 * an order's file), and its upload once the image is on the server (null while only local).
 */
class CoverImage(mediaSelection: MediaManagement, val orderFile: OrderFileWithOrderInfo?) {
    var media: MediaManagement = mediaSelection

    val imageUpload: CharacterCardImageUpload?
        get() = media.media?.let {
            CharacterCardImageUpload(
                orderType = orderFile?.let { file -> ProjectKind.entries.find { kind -> kind.id == file.orderType } },
                orderArtworkId = orderFile?.id,
                albumImageIdForImporting = null,
                file = UploadImageInfoWithPrivatePublic.fromMedia(it, isPrivateUrl = false, watermarkType = media.watermarkMode),
                imageLabel = null,
            )
        }
}
