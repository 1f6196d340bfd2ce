/*
 * Submits the product listing form in two stages. First it uploads every local media file the
 * snapshot holds and writes each result back into its MediaManagement entry. Then it maps the
 * snapshot onto ProductListingApi's create or edit call. Uploading has to finish first, because
 * the request's image, artwork and audio lists are built from the entries' uploaded media. An
 * UploadException ends the whole submit: the callback gets the batch id and the file that was
 * uploading, and a NetworkError is returned without calling the API.
 */
package listingapi

import android.content.Context
import app.listing.AutoPublishOption
import app.media.picker.AppMediaPicker
import app.media2.LocalMedia
import app.media2.MediaManagement
import app.media2.UploadScene
import app.network.ApiResult
import app.network.NetworkError
import app.order.file.OrderRole
import app.product.publish.ProductListingApi
import app.status3.SaleState
import app.tracking.PublishMode
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.product_listing.model.CommonImageForListing
import com.netease.huajia.product_listing.model.ProductDeliveryArtworkUploadParams
import com.netease.huajia.product_listing.network.SubmitProductResp
import media.download.FileUploadUtil
import product.listing.ProductFormSnapshot
import upload.UploadParams
import java.util.UUID

/**
 * The listing form's submit (written from the listing view model's call): uploads the form's local
 * media, then creates the goods or edits [productId], with the auction's prices and times and the overseas
 * [refundFeeBearer] the form holds. An upload refused ends the submit with its message, after [onUploadFailed] is told of it.
 */
internal object ProductSubmitApi {

    suspend fun submit(
        context: Context,
        action: PublishMode,
        snapshot: ProductFormSnapshot,
        priceCents: Long,
        onUploadFailed: (String, LocalMedia?, UploadException) -> Unit,
        productId: String = "",
        oversea: Boolean = false,
        fromStock: Int = 0,
        refundFeeBearer: OrderRole? = null,
        auctionReservePriceCents: Long? = null,
        auctionBuyoutPriceCents: Long? = null,
        auctionStartingTsSecs: Long? = null,
        auctionDurationHours: Int? = null,
    ): ApiResult<SubmitProductResp> {
        // A random id made once per submit call. It is used only to tag the upload failure passed
        // to onUploadFailed.
        val batchId = UUID.randomUUID().toString()
        // Holds the last local file whose upload began, set by upload's onStart. When an
        // UploadException escapes, it names the file that was being uploaded.
        var current: LocalMedia? = null
        try {
            for ((list, scene, isImage) in listOf(
                Triple(snapshot.productDescriptionImages, UploadScene.PRODUCT_DESCRIPTION, true),
                Triple(snapshot.productCopyrightImages, UploadScene.PRODUCT_COPYRIGHT, true),
                Triple(snapshot.productAudios, UploadScene.PRODUCT_AUDIO, false),
                Triple(snapshot.artworkFilesForUpload, UploadScene.PRODUCT_DESCRIPTION, false),
            )) {
                list.forEach { selection -> upload(selection, scene, isImage) { current = it } }
            }
        } catch (e: UploadException) {
            // The failure is reported before the error is returned, so the caller sees which file
            // failed.
            onUploadFailed(batchId, current, e)
            // A null exception message becomes an empty error text.
            return NetworkError(e.message ?: "", e)
        }
        // Only the uploaded url is kept. Entries with no media are dropped, so the sent list can
        // be shorter than the form's.
        val images = { list: List<MediaManagement> -> list.mapNotNull { it.media?.let { m -> CommonImageForListing(m.url) } } }
        // A missing name, size or MIME type is sent as an empty string or 0. Width and height pass
        // through as they are.
        val artworks = snapshot.artworkFilesForUpload.mapNotNull {
            it.media?.run { ProductDeliveryArtworkUploadParams(url, name ?: "", size ?: 0L, mimeType ?: "", imageWidth, imageHeight) }
        }
        // Audios whose toUploadParams gives null are left out of the request.
        val audios = snapshot.productAudios.mapNotNull { it.toUploadParams() }
        // A scheduled sale submits the product as not on sale, together with its scheduled time.
        // Otherwise it goes on sale at once and no time is sent.
        val saleStatus = if (snapshot.productScheduledSaleEnabled) SaleState.UN_SALE else SaleState.ON_SALE
        val scheduledTs = snapshot.productScheduledSaleTsSecs.takeIf { snapshot.productScheduledSaleEnabled }
        // With no publish method chosen, the product publishes automatically after approval.
        val publish = snapshot.expectedPublishMethod ?: AutoPublishOption.AUTO_PUBLISH_AFTER_APPROVAL
        return when (action) {
            // Create converts the roll time from milliseconds to seconds by integer division, so
            // 90500 ms is sent as 90. A null stock is sent as 0, and the artwork flag is true only
            // when at least one artwork was uploaded.
            PublishMode.CREATE -> ProductListingApi.createGoods(
                oversea, snapshot.productType, snapshot.productName, snapshot.productDescription,
                images(snapshot.productDescriptionImages), snapshot.productCopyright,
                images(snapshot.productCopyrightImages), priceCents, snapshot.productStock ?: 0,
                snapshot.isAutoReplenishEnabled, snapshot.productFileFormat.map { it.value }, snapshot.productColorMode,
                snapshot.productCustomColorMode, snapshot.productDimension, snapshot.productCustomDimension,
                snapshot.artworkAuthorizationScopeValue ?: 0, snapshot.deliveryTimeTillDeadlineDays, publish,
                emptyList(), snapshot.deliveryStages, scheduledTs, saleStatus, artworks.isNotEmpty(), artworks,
                snapshot.isAutoReplyOpen, snapshot.isAutoSendDemandTableOpen, null, snapshot.autoReplyContent,
                snapshot.serviceFeeType, snapshot.productSaleAgeScope, snapshot.saleLimitForFollowerValue,
                snapshot.saleLimitForBuyerValue, snapshot.saleLimitForBadgeId?.toIntOrNull(), snapshot.saleLimitNewCustomer,
                snapshot.useTemplate, audios, snapshot.preferenceTags, snapshot.refuseTags,
                snapshot.selectedRollTimeTsMillis?.div(1000), snapshot.selectedSaleMethodValue,
                snapshot.fixedAmountUserAdded, snapshot.multiplicationsUserAdded, null, refundFeeBearer, auctionReservePriceCents,
                auctionBuyoutPriceCents, auctionStartingTsSecs, auctionDurationHours,
            )
            // Edit sends the same form values in a different argument order. It adds productId and
            // fromStock and sends no roll time.
            PublishMode.EDIT -> ProductListingApi.editGoods(
                oversea, productId, snapshot.productType, snapshot.productName, snapshot.productDescription,
                images(snapshot.productDescriptionImages), snapshot.productCopyright,
                images(snapshot.productCopyrightImages), priceCents, fromStock, snapshot.productStock ?: 0,
                snapshot.isAutoReplenishEnabled, snapshot.productFileFormat.map { it.value }, snapshot.productColorMode,
                snapshot.productCustomColorMode, snapshot.productDimension, snapshot.productCustomDimension,
                snapshot.artworkAuthorizationScopeValue ?: 0, snapshot.deliveryTimeTillDeadlineDays, publish,
                emptyList(), snapshot.deliveryStages, scheduledTs, saleStatus, artworks.isNotEmpty(), artworks,
                snapshot.isAutoReplyOpen, snapshot.isAutoSendDemandTableOpen, snapshot.autoReplyContent,
                snapshot.serviceFeeType, snapshot.productSaleAgeScope, snapshot.useTemplate, audios,
                snapshot.saleLimitForFollowerValue, snapshot.saleLimitForBuyerValue,
                snapshot.saleLimitForBadgeId?.toIntOrNull(), snapshot.saleLimitNewCustomer, snapshot.preferenceTags,
                snapshot.refuseTags, snapshot.selectedSaleMethodValue, snapshot.fixedAmountUserAdded,
                snapshot.multiplicationsUserAdded, null, refundFeeBearer, auctionReservePriceCents, auctionBuyoutPriceCents,
                auctionStartingTsSecs, auctionDurationHours,
            )
        }
    }

    /** Uploads [selection]'s local file, if any, in place: afterwards it holds the uploaded media. */
    private suspend fun upload(selection: MediaManagement, scene: UploadScene, isImage: Boolean, onStart: (LocalMedia) -> Unit) {
        // An entry with no local file is skipped, and onStart is not called for it.
        val local = selection.localMedia ?: return
        onStart(local)
        // Compression is left to AppMediaPicker, which is told whether the original was selected.
        val compressed = AppMediaPicker.compressLocalMediaIfNeed(local, selection.isOriginSelected)
        selection.media = FileUploadUtil.uploadFile(compressed, UploadParams(false, isImage, scene))
        // The local file is cleared only after a successful upload. A failed entry keeps its file
        // and is uploaded again on a later submit, while entries already done are skipped.
        selection.localMedia = null
    }
}
