package app.order.file

import app.media2.LocalMedia
import kotlinx.parcelize.Parcelize

/**
 * A file of a goods' auto delivery (written from its callers: the listing form and the delivery
 * setting's args/result): a delivered file, plus the local media of one picked but not yet uploaded.
 */
@Parcelize
data class OrderFileForAutoDelivery(
    override val id: String,
    override val fileName: String,
    override val fileUrl: String,
    override val fileType: String,
    override val fileSize: Long,
    override val createTimeSeconds: Long,
    val localMedia: LocalMedia? = null,
) : BaseOrderFile(id, fileName, fileUrl, fileType, fileSize, createTimeSeconds)
