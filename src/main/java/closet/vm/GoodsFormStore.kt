/*
 * Keeps the editable state of a goods form together with ids passed in by the caller, such as
 * goodsId and orderId. Each update method replaces the whole FormData with a copy that changes one
 * field, so Compose readers of formState see a new value. The starting data is kept apart so
 * hasChanges can compare against it. FormData also turns its cover images into upload parameters.
 */
package closet.vm

import androidx.compose.runtime.mutableStateOf
import app.closet.ClosetGoodsCoverForEdit
import app.common.toCentsOrNull
import com.netease.huajia.closet.model.GoodsCoverUploadParams
import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption
import com.netease.huajia.core.model.user.BasicUser
import ordertype.OrderType

class GoodsFormStore(
    initFormData: FormData,
    val goodsId: String?,
    val importFrom: OrderType?,
    val orderId: String?,
    val sellerInfoFromOrder: BasicUser?,
) {

     /**
      * Dialog visibility and channel options live here, apart from FormData, so they never affect
      * hasChanges.
      */
     val flags = GoodsFormFlags()

    /**
     * The starting data, never reassigned; it is the baseline that hasChanges compares against.
     */
    private val formData: FormData = initFormData

    private val _formState = mutableStateOf(initFormData)
    val formState: FormData
        get() = _formState.value

    private val _nameEdited = mutableStateOf(false)

    val isNameEdited: Boolean
        get() = _nameEdited.value

    /**
     * Uses data-class equality, so editing a field and then restoring its first value makes this
     * false again; for example, a name changed from "A" to "B" and back to "A" gives false.
     */
    val hasChanges: Boolean
        get() = formState != formData

    private fun setFormState(value: FormData) {
        _formState.value = value
    }

    /**
     * Marks the name as edited even when the new name equals the old one, unlike hasChanges, which
     * looks only at values.
     */
    fun updateGoodsName(name: String?) {
        _formState.value = _formState.value.withGoodsName(name)
        setNameEdited(true)
    }

    private fun setNameEdited(value: Boolean) {
        _nameEdited.value = value
    }

    fun updatePayPrice(priceCnyText: String?) {
        _formState.value = _formState.value.withPayPriceCnyText(priceCnyText)
    }

    fun updatePurchaseChannel(channel: PurchaseChannelOption?) {
        _formState.value = _formState.value.withPurchaseChannel(channel)
    }

    private fun applyReducer(reducer: (FormData) -> FormData) {
        _formState.value = reducer(_formState.value)
    }

    fun updateCoverImages(images: List<ClosetGoodsCoverForEdit>) {
        _formState.value = _formState.value.withCoverImages(images)
    }

    fun updateCustomPurchaseChannelName(name: String?) {
        _formState.value = _formState.value.withCustomPurchaseChannelName(name)
    }

    fun updateCustomSellerName(name: String?) {
        _formState.value = _formState.value.withCustomSellerName(name)
    }

    fun updateDescription(description: String?) {
        _formState.value = _formState.value.withDescription(description)
    }

    fun updateFirstPayTsSeconds(tsSecs: Long?) {
        _formState.value = _formState.value.withFirstPayTsSeconds(tsSecs)
    }

    private fun FormData.withCoverImages(images: List<ClosetGoodsCoverForEdit>): FormData {
        return copy(coverImages = images)
    }

    private fun FormData.withCustomPurchaseChannelName(name: String?): FormData {
        return copy(customPurchaseChannelName = name)
    }

    private fun FormData.withCustomSellerName(name: String?): FormData {
        return copy(customSellerName = name)
    }

    private fun FormData.withDescription(description: String?): FormData {
        return copy(description = description)
    }

    private fun FormData.withFirstPayTsSeconds(tsSecs: Long?): FormData {
        return copy(firstPayTsSeconds = tsSecs)
    }

    private fun FormData.withGoodsName(name: String?): FormData {
        return copy(goodsName = name)
    }

    private fun FormData.withPayPriceCnyText(priceCnyText: String?): FormData {
        return copy(payPriceCnyText = priceCnyText)
    }

    private fun FormData.withPurchaseChannel(channel: PurchaseChannelOption?): FormData {
        return copy(purchaseChannel = channel)
    }

    data class FormData(
        val goodsName: String?,
        val coverImages: List<ClosetGoodsCoverForEdit>,
        val payPriceCnyText: String?,
        val firstPayTsSeconds: Long?,
        val description: String?,
        val purchaseChannel: PurchaseChannelOption?,
        val customPurchaseChannelName: String?,
        val customSellerName: String?,
    ) {
        /**
         * Returns null when no price text is entered; otherwise it returns the result of
         * toCentsOrNull on that text.
         */
        fun getPayPriceCents(): Long? {
            return payPriceCnyText?.toCentsOrNull()
        }

        /**
         * Builds one upload entry for each cover that has media, keeping the order of coverImages.
         */
        fun toUploadParams(): List<GoodsCoverUploadParams> {
            // Covers without media are skipped
            return coverImages.mapNotNull { image ->
                val m = image.mediaManagement.media ?: return@mapNotNull null
                // Private covers put their URL in privateFileUrl and public ones in publicFileUrl,
                // so exactly one of the two is set per entry; a missing size is sent as 0.
                GoodsCoverUploadParams(
                    publicFileUrl = if (image.isPrivateUrl) null else m.url,
                    privateFileUrl = if (image.isPrivateUrl) m.url else null,
                    fileWidth = m.imageWidth,
                    fileHeight = m.imageHeight,
                    fileSize = m.size ?: 0L,
                    mimeType = m.mimeType ?: "",
                    orderFileId = image.orderFileId,
                    goodsCoverId = image.goodsCoverId
                )
            }
        }
    }
}
