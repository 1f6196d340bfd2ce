/*
 * Parcelable launch input for the delivery screens: stage mode, selector count, single-file size
 * limit and the artwork files.
 */
package app.route

import app.nav.ActivityArgs
import app.order.file.OrderFileForAutoDelivery
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductDeliveryArgs(
    /**
     * 分阶段交付
     */
    val isStageDelivery: Boolean,

    /**
     * 选择器的最大数量
     */
    val maxSelectorCount: Int,

    /**
     * 单个文件最大限制
     */
    val maxSingleFileSize: Long,


    val artworkFiles: List<OrderFileForAutoDelivery>,
) : ActivityArgs
