/*
 * Builds a character card image upload from the current media selection and optional order file
 * info. buildImageUpload returns null when nothing is selected. Otherwise it looks up the project
 * kind by order type id and uses the order file id as orderArtworkId. It then builds the file
 * info, flagged by whether order info exists, together with the selection's watermark mode.
 * Because mediaManagement is a var, the selection can be swapped before the upload is built.
 */
package app.characterCard

import app.media2.MediaSelection
import com.netease.huajia.character_card.model.CharacterCardImageUpload
import com.netease.huajia.media_manager.model.UploadImageInfoWithPrivatePublic
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import ordertype.ProjectKind

class CharacterCardImageUploadHolder(
    var mediaManagement: MediaSelection,
    private val orderFileWithOrderInfo: OrderFileWithOrderInfo?, // could be null
) {
    // null 图片为空时
    fun buildImageUpload(): CharacterCardImageUpload? {
        val media = mediaManagement.media  ?: let {
            return null
        }
        // Null when there is no order info or when no ProjectKind id matches the order type.
        val orderType = orderFileWithOrderInfo?.let {
            ProjectKind.values().firstOrNull { pk ->
                pk.id == it.orderType
            }
        }
        val orderArtworkId = orderFileWithOrderInfo?.id
        // Every upload built here sends orderId and channel as null.
        val orderId = null
        val uploadImageInfo = UploadImageInfoWithPrivatePublic.fromMedia(
            media,
            orderFileWithOrderInfo != null,
            mediaManagement.watermarkMode
        )
        return CharacterCardImageUpload(
            type = orderType,
            orderArtworkId = orderArtworkId,
            orderId = orderId,
            file = uploadImageInfo,
            channel = null
        )
    }
}
