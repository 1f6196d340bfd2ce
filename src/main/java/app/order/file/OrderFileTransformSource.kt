package app.order.file

import com.netease.huajia.media_manager.model.TransformSource
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo

/** Where an order's file is transformed from: the order's type is the source's id. */
fun OrderFileWithOrderInfo.toTransformSource(): TransformSource = when (orderType) {
    TransformSource.OldProject.id -> TransformSource.OldProject
    TransformSource.Product.id -> TransformSource.Product
    TransformSource.Project.id -> TransformSource.Project
    else -> TransformSource.Value(orderType)
}
