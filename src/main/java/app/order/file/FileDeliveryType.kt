package app.order.file

import app.build.Identifiable2

/**
 * How an order file was delivered (`work_type`): an additional file the seller added beside the
 * stages, or one sent by the product's automatic delivery. The ids are ours.
 */
enum class FileDeliveryType(override val id: String) : Identifiable2<String> {
    ADDITIONAL("additional"),
    AUTO_DELIVERY("auto_delivery"),
}
