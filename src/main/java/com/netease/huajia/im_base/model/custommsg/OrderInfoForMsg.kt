/*
 * Models the order details carried in a custom IM message as either a project order or a product
 * order, each read from JSON by a Moshi-generated adapter and kept Serializable. Each subclass
 * passes its shared fields up to the sealed base and adds its own status fields. Each one
 * overrides isAvailable so that the attached order file counts only when its MIME type is allowed
 * and its size fits the limit for that order's status.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.IMOrderFile
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import app.order2.OrderFileSizeValidator
import productorders.OrderStatus2
import order.check.OrderFileSizeCheck
import app.artwork2.ArtworkStage
import app.artwork2.OrderStatusId
import file.upload.FileUploadValidator

/**
 * The open properties are overridden by the subclasses' constructor properties, so reading them
 * through a base reference returns the subclass values.
 */
sealed class OrderInfoForMsg(
    open val orderId: String,

    open val name: String,

    open val price: Long,

    open val cover: String?,

    open val reviewTipInfo: ReviewTipInfo?,

    open val orderFile: IMOrderFile?,
) : Serializable {

    /**
     * Base default that reports no usable order file; both subclasses here replace it with their
     * own check.
     */
    open val isAvailable: Boolean
        get() = false

    /**
     * Maps commission_id to projectId and buyer_id to demanderId. Both status and finish_status
     * feed the file size check below, and either may be null.
     */
    @JsonClass(generateAdapter = true)
    data class ProjectOrder(
        @Json(name = "id")
        override val orderId: String,

        @Json(name = "name")
        override val name: String,

        @Json(name = "price")
        override val price: Long,

        @Json(name = "cover_url")
        override val cover: String?,

        @Json(name = "commission_id")
        val projectId: String,

        @Json(name = "buyer_id")
        val demanderId: String,

        @Json(name = "to_be_evaluated_info")
        override val reviewTipInfo: ReviewTipInfo?,

        @Json(name = "commission_work")
        override val orderFile: IMOrderFile?,

        @Json(name = "status")
        val status: OrderStatusId?,

        @Json(name = "finish_status")
        val intermediateStatus: ArtworkStage?,
    ) : OrderInfoForMsg(orderId, name, price, cover, reviewTipInfo, orderFile) {
        // The order file has to pass both the type check and the size check for the current status.
        override val isAvailable: Boolean
            get() = orderFile?.let {
                // A null orderFile falls through to the elvis and gives false. Because &&
                // short-circuits, a disallowed MIME type returns false without running the size
                // check, which takes the main status and the intermediate stage together.
                FileUploadValidator.isAllowedType(it.mimeTypeValue) && OrderFileSizeCheck.isSizeWithinLimit(
                    orderStatus = status,
                    orderIntermediateStatus = intermediateStatus,
                    orderFileSize = it.fileSize
                )
            } ?: false
    }

    /**
     * Unlike the base and ProjectOrder, cover is non-null here, so a product order needs a
     * cover_url value. Its size check depends only on status and has no intermediate stage.
     */
    @JsonClass(generateAdapter = true)
    data class ProductOrder(
        @Json(name = "id")
        override val orderId: String,

        @Json(name = "name")
        override val name: String,

        @Json(name = "price")
        override val price: Long,

        @Json(name = "cover_url")
        override val cover: String,

        @Json(name = "countdown_recover_desc")
        val countdownDesc: String?,

        @Json(name = "expected_finish_time_desc")
        val expectedFinishTimeDesc: String?,

        @Json(name = "to_be_evaluated_info")
        override val reviewTipInfo: ReviewTipInfo?,

        @Json(name = "buyer_id")
        val buyerId: String?,

        @Json(name = "store_work")
        override val orderFile: IMOrderFile?,

        @Json(name = "status")
        val status: OrderStatus2?,

        @Json(name = "added_service_info")
        val premiumServiceDescription: String?,
    ) : OrderInfoForMsg(orderId, name, price, cover, reviewTipInfo, orderFile) {
        // The order file has to pass both the type check and the size check for the current status.
        override val isAvailable: Boolean
            get() = orderFile?.let {
                // The logic matches ProjectOrder, but the size limit comes from a separate
                // validator that is keyed on OrderStatus2 alone.
                FileUploadValidator.isAllowedType(it.mimeTypeValue) && OrderFileSizeValidator.isWithinLimit(
                    orderStatus = status,
                    orderFileSize = it.fileSize
                )
            } ?: false
    }

    /**
     * Only title is required. A prompt can arrive without content or button text.
     */
    @JsonClass(generateAdapter = true)
    data class ReviewTipInfo(
        @Json(name = "title")
        val title: String,

        @Json(name = "content")
        val content: String?,

        @Json(name = "button_text")
        val buttonText: String?,
    ) : Serializable
}
