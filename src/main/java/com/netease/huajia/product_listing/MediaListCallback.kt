/*
 * Takes the auto-delivery setting result and overwrites, rather than appends to, both the view
 * model's delivery files and a parallel media list built from those files.
 */
package com.netease.huajia.product_listing

import com.netease.huajia.media_manager.model.Media
import app.media2.MediaManagement as MediaSelection
import app.route.AutoDeliverySettingRoute as ProductDeliveryContract
import app.route.ProductDeliveryResult

class MediaListCallback(private val viewModel: ProductListingViewModel) : ProductDeliveryContract() {
    override fun onResult(result: ProductDeliveryResult?) {
        result ?: return
        viewModel.autoDeliveryFiles = result.orderFiles
        // Builds one MediaSelection per order file, keeping its local media plus a remote Media
        // made from the file's URL, name, size and type.
        viewModel.autoDeliveryMedias = (
            result.orderFiles.map { it ->
            MediaSelection(
                localMedia = it.localMedia,
                media = Media(
                    url = it.fileUrl,
                    name = it.fileName,
                    size = it.fileSize,
                    mimeType = it.fileType
                )
            ) }
        )
    }
}
