/*
 * Validates a physical goods form, uploads its description images, then creates or edits the goods
 * through GoodsApi, reporting each outcome with a toast and the caller's callbacks. validateInput
 * checks the fields that the submit functions later take as non-null. Both submit functions go
 * through uploadImages, which rewrites each MediaSelection in place, swapping its local file for
 * the uploaded media. A failed upload stops before any API call and only runs
 * onUploadDescImageError.
 */
package publish

import android.content.Context
import app.common.formatCurrencyValue
import app.common.showToast
import app.json.RawJson
import app.media.picker.AppMediaPicker
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.network.AlertResult
import app.network.ApiResult
import app.network.MiscError
import app.network.OkResponse
import com.netease.huajia.media_manager.model.UploadImageInfo
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.physical_base.model.GoodsPublishedResultPayload
import media.download.FileUploadUtil
import physical.goods.api.GoodsApi
import com.netease.huajia.R
import upload.UploadParams
import workflow.model.NoticeType

object RalvoTroPublishUtils {

    /**
     * Returns upload info for every selection that ends up holding media, or null after toasting
     * the message when an upload throws UploadException; other exceptions propagate to the caller.
     */
    private suspend fun uploadImages(
        context: Context,
        goodsDescriptionImages: List<MediaSelection>
    ): List<UploadImageInfo>? {
        return try {
            goodsDescriptionImages.forEach {
                val localMedia = it.localMedia
                if (localMedia != null) {
                    // The picker decides from the media and its isOriginSelected flag whether
                    // compression happens before upload.
                    val compressed = AppMediaPicker.compressLocalMediaIfNeed(localMedia, it.isOriginSelected)
                    val media = FileUploadUtil.uploadFile(
                        compressed, UploadParams(
                            isPrivate = false,
                            isImage = true,
                            UploadScene.PHYSICAL_STORE_IMAGE
                        )
                    )
                    // Clearing localMedia right after a successful upload marks this selection as
                    // done, so if a later image fails and the same list is submitted again, images
                    // already uploaded are not sent twice.
                    it.localMedia = null
                    it.media = media
                }
            }
            // Selections with neither local nor uploaded media are dropped here; for example, two
            // already remote images plus one just uploaded give three entries in list order.
            goodsDescriptionImages.mapNotNull { selection ->
                selection.media?.run { UploadImageInfo.fromMedia(this, null) }
            }
        } catch (e: UploadException) {
            showToast(context, e.message, false)
            return null
        }
    }

    /**
     * 校验输入
     */
    fun validateInput(
        context: Context,
        isEditGoods: Boolean,
        skuId: String?,
        goodsId: String?,
        goodsName: String?,
        goodsDescriptionImages: List<MediaSelection>,
        goodsDescription: String?,
        minPriceCents: Long,
        maxPriceCents: Long,
        priceCents: Long?,
        stockLimitEnabled: Boolean,
        stock: Int?
    ): Boolean {
        // Editing needs goodsId and publishing needs skuId, and only the id for the current mode
        // is checked; both cases show the same SKU-required message.
        if (isEditGoods) {
            if (goodsId == null) {
                showToast(
                    context, context.getString(R.string.physical_goods_sku_id_required), false
                )
                return false
            }
        } else {
            if (skuId == null) {
                showToast(
                    context, context.getString(R.string.physical_goods_sku_id_required), false
                )
                return false
            }
        }
        // The checks run in a fixed order and stop at the first failure, so at most one toast is
        // shown per call.
        if (goodsName.isNullOrBlank()) {
            showToast(
                context, context.getString(R.string.physical_goods_name_required), false
            )
            return false
        }
        if (priceCents == null) {
            showToast(
                context, context.getString(R.string.physical_goods_price_required), false
            )
            return false
        }
        // Both bounds are inclusive: with min 100 and max 500, a price of 100 or 500 passes, while
        // 99 fails and the toast shows the formatted minimum.
        if (priceCents < minPriceCents) {
            showToast(
                context,
                context.getString(
                    R.string.physical_goods_price_too_low, formatCurrencyValue(minPriceCents)
                ),
                false
            )
            return false
        }
        if (priceCents > maxPriceCents) {
            showToast(
                context,
                context.getString(
                    R.string.physical_goods_price_too_high, formatCurrencyValue(maxPriceCents)
                ),
                false
            )
            return false
        }
        // Only emptiness is checked here; whether each selection has a file or media is left to
        // uploadImages.
        if (goodsDescriptionImages.isEmpty()) {
            showToast(
                context, context.getString(R.string.physical_goods_images_required), false
            )
            return false
        }
        if (goodsDescription.isNullOrBlank()) {
            showToast(
                context, context.getString(R.string.physical_goods_description_required), false
            )
            return false
        }
        // Stock is required only while the limit is enabled; with it off, a null stock passes and
        // is sent as null.
        if (stockLimitEnabled && stock == null) {
            showToast(
                context, context.getString(R.string.physical_goods_stock_required), false
            )
            return false
        }
        return true
    }

    /**
     * 处理修改商品逻辑
     */
    suspend fun submitForEdit(
        context: Context,
        goodsId: String,
        goodsName: String,
        goodsDescription: String,
        goodsDescriptionImages: List<MediaSelection>,
        priceCents: Long,
        stock: Int?,
        customize: RawJson?,
        onUploadDescImageError: suspend () -> Unit,
        onEditSuccess: suspend (ApiResult<GoodsPublishedResultPayload>) -> Unit,
        onEditFailure: suspend (ApiResult<GoodsPublishedResultPayload>) -> Unit
    ) {
        // Images are uploaded before the edit call so the request carries remote image info rather
        // than local files.
        val imagesInfo: List<UploadImageInfo>? = uploadImages(context, goodsDescriptionImages)
        if (imagesInfo == null) {
            onUploadDescImageError()
            return
        }
        val ret = GoodsApi.editGoods(
            goodsId, goodsName, goodsDescription, imagesInfo,
            priceCents, stock, customize
        )
        when (ret) {
            is OkResponse -> {
                showToast(
                    context, context.getString(R.string.physical_goods_edit_success), false
                )
                // The success toast is shown before the callback runs, so it appears even if the
                // callback navigates away.
                onEditSuccess(ret)
            }

            is AlertResult -> {
                showToast(context, ret.message, false)
                onEditFailure(ret)
            }
        }
    }

    /**
     * 处理发布逻辑
     */
    suspend fun submitForPublish(
        context: Context,
        skuId: String,
        goodsName: String,
        goodsDescription: String,
        goodsDescriptionImages: List<MediaSelection>,
        priceCents: Long,
        stock: Int?,
        customize: RawJson?,
        onUploadDescImageError: suspend () -> Unit,
        onPublishSuccess: suspend (ApiResult<GoodsPublishedResultPayload>, reachLimit: Boolean) -> Unit,
        onPublishFailure: suspend (ApiResult<GoodsPublishedResultPayload>) -> Unit
    ) {
        val imagesInfo: List<UploadImageInfo>? = uploadImages(context, goodsDescriptionImages)
        if (imagesInfo == null) {
            onUploadDescImageError()
            return
        }
        val ret = GoodsApi.createGoods(
            skuId, goodsName, goodsDescription, imagesInfo, priceCents,
            stock, customize
        )
        when (ret) {
            is OkResponse -> {
                showToast(
                    context, context.getString(R.string.physical_goods_publish_success), false
                )
                onPublishSuccess(ret, false)
            }

            is MiscError -> {
                showToast(context, ret.message, false)
                // The error's extra is compared by its string form with each NoticeType id; a null
                // extra or an unmatched string gives null.
                val noticeType = ret.extra?.toString()?.let {
                    NoticeType.entries.find { type -> type.id == it }
                }
                // Reaching the publish limit is sent to onPublishSuccess with reachLimit true
                // rather than to the failure callback, after the server message has already been
                // toasted.
                if (noticeType == NoticeType.PRODUCT_PUBLISH_LIMIT) {
                    onPublishSuccess(ret, true)
                    return
                }
                // Any other MiscError goes to the failure callback with the same toast already
                // shown.
                onPublishFailure(ret)
            }

            is AlertResult -> {
                showToast(context, ret.message, false)
                onPublishFailure(ret)
            }
        }
    }
}
