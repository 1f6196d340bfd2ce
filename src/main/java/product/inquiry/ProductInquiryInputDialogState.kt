/*
 * Holds the Compose-observable state of a two-step product inquiry form (services, then request
 * details) and turns it into create or update requests. Navigation walks the fixed steps list.
 * Option edits land in selectedScope and optionCounts, which removeStaleOptions prunes against a
 * PremiumServiceDM and calculateTotalPrice prices. Both submit paths first upload pending local
 * media through uploadFiles, then need a price, scope and finish time before calling OrderApi;
 * failures show a toast and return false or null.
 */
package product.inquiry

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import app.common.showToast
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.media3.FileType
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.media_manager.model.FileUploadParams
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.product_orders.model.CreateInquiryPayload
import com.netease.huajia.products.model.ArtworkAuthorizationScopeDM
import com.netease.huajia.products.model.PremiumServiceDM
import media.download.FileUploadUtil
import store.order.OrderApi
import upload.UploadParams
import kotlin.math.roundToInt

class ProductInquiryInputDialogState {

    companion object {
        /**
         * Cap enforced by addItems, which keeps the newest entries.
         */
        private const val MAX_ITEMS = 20

        /**
         * Shared by every upload; its scene also decides the size limit and allowed file types
         * below.
         */
        private val UPLOAD_CONFIG = UploadParams(
            isPrivate = false,
            isImage = true,
            scene = UploadScene.PRODUCT_INQUIRY_DM
        )

        fun getUploadConfig(): UploadParams {
            return UPLOAD_CONFIG
        }
    }

    enum class InquiryStep {
        Services,
        RequestDetails,
    }

    /**
     * The order here defines navigation; the step methods move by index within this list.
     */
    val steps = listOf(
        InquiryStep.Services,
        InquiryStep.RequestDetails,
    )

    val inquiryStep = mutableStateOf(InquiryStep.Services)
    val termsAccepted = mutableStateOf(false)

    val selectedScope = mutableStateOf<ArtworkAuthorizationScopeDM?>(null)

    /**
     * Keyed by extra option id; zero counts are ignored in pricing but still sent on submit, since
     * the whole map is listed.
     */
    val optionCounts = mutableStateMapOf<String, Int>()
    val priceCents = mutableStateOf<Long?>(null)
    val remarks = mutableStateOf("")
    val description get() = remarks
    /**
     * Held in milliseconds and divided by 1000 into seconds when submitted.
     */
    val expectedFinishTime = mutableStateOf<Long?>(null)
    val items = mutableStateListOf<MediaSelection>()
    val submitting = mutableStateOf(false)
    // The input dialog shows while this holds; nothing in the build opens it yet.
    val visible = mutableStateOf(false)

    val maxFileSize: Long
        get() {
            // Falls back to 50 MiB, 52,428,800 bytes, when the scene reports no limit.
            return FileUploadUtil.getSceneMaxFileSize(UPLOAD_CONFIG.scene) ?: (50L * 1024 * 1024)
        }
    val uploadedFileList: List<FileType>
        get() {
            return FileUploadUtil.getSupportedFileTypes(UPLOAD_CONFIG.scene)
        }
    val uploadFileNames: List<String>
        get() {
            return this.uploadedFileList.map { it.extension }
        }

    fun goToNextStep() {
        // If the current step is not in steps, indexOf gives -1, so next moves to the first step
        // and previous does nothing.
        val stepIndex = this.steps.indexOf(this.inquiryStep.value)
        if (stepIndex < this.steps.size - 1) {
            this.inquiryStep.value = this.steps[stepIndex + 1]
        }
    }

    fun goToPreviousStep() {
        val stepIndex = this.steps.indexOf(this.inquiryStep.value)
        if (stepIndex > 0) {
            this.inquiryStep.value = this.steps[stepIndex - 1]
        }
    }

    fun addItems(newItems: List<MediaSelection>) {
        // Example: 18 held plus 5 new gives 23, and takeLast(20) drops the 3 oldest from the
        // front.
        val combined = this.items + newItems
        this.items.clear()
        this.items.addAll(combined.takeLast(MAX_ITEMS))
    }

    fun setOptionCount(optionId: String, count: Int) {
        this.optionCounts[optionId] = count
    }

    /**
     * A null scope option list counts as empty, so any selected scope is cleared; counts whose id
     * is no longer an extra option are removed.
     */
    fun removeStaleOptions(premiumService: PremiumServiceDM) {
        val validScopes = premiumService.authorizationScopeOptions.orEmpty().map { it.authorizationScope }
        if (this.selectedScope.value != null && !validScopes.contains(this.selectedScope.value)) {
            this.selectedScope.value = null
        }

        val validExtraIds = premiumService.extraOptions.orEmpty().map { it.id }.toSet()
        val stale = this.optionCounts.keys - validExtraIds
        for (key in stale) {
            this.optionCounts.remove(key)
        }
    }

    fun findSelectedOption(premiumService: PremiumServiceDM): PremiumServiceDM.AuthorizationScopeOption? {
        return premiumService.authorizationScopeOptions?.find { it.authorizationScope == this.selectedScope.value }
    }

    fun getSelectedExtras(premiumService: PremiumServiceDM): List<Pair<PremiumServiceDM.ExtraOption, Int>> {
        return premiumService.extraOptions.orEmpty().mapNotNull { opt ->
            val qty = this.optionCounts[opt.id] ?: 0
            if (qty > 0) {
                Pair(opt, qty)
            } else {
                null
            }
        }
    }

    /**
     * Extras are added first and the multiplier then scales that sum. Example: origin 10000 plus
     * an extra of 500 twice gives 11000; a FIXED_AMOUNT of 300 gives 11300, while a MULTIPLIER of
     * "1.5" gives 16500. No selected option returns the sum as is.
     */
    fun calculateTotalPrice(originPriceCents: Long, premiumService: PremiumServiceDM): Long {
        var total = originPriceCents

        for ((opt, qty) in this.getSelectedExtras(premiumService)) {
            total += opt.amountCents * qty
        }

        val selectedOption = this.findSelectedOption(premiumService) ?: return total
        when (selectedOption.priceMode) {
            PremiumServiceDM.PriceMode.FIXED_AMOUNT -> {
                total += selectedOption.amountCents ?: 0L
            }

            PremiumServiceDM.PriceMode.MULTIPLIER -> {
                // A multiplier that does not parse as a number leaves the total unscaled.
                val multValue = selectedOption.multiplier?.toFloatOrNull() ?: return total
                // Multiplier is applied in tenths, rounding the result half up
                val multValueInt10 = (multValue * 10).roundToInt()
                // Example: total 333 with "1.5" gives (333 * 15 + 5) / 10 = 5000 / 10 = 500 in
                // Long division.
                return (total * multValueInt10 + 5) / 10
            }

            else -> {
            }
        }

        return total
    }

    fun setSelectedScope(scope: ArtworkAuthorizationScopeDM) {
        this.selectedScope.value = scope
    }

    /**
     * Each uploaded item swaps its local media for the returned remote media, so a retry after a
     * failure skips items already sent. Only UploadException is caught; it stops the loop and
     * reports its message.
     */
    private suspend fun uploadFiles(context: Context): Boolean {
        try {
            for (item in this.items) {
                if (item.localMedia != null) {
                    val media = FileUploadUtil.uploadFile(item.localMedia!!, UPLOAD_CONFIG)
                    item.localMedia = null
                    item.media = media
                }
            }
            return true
        } catch (e: UploadException) {
            e.printStackTrace()
            showToast(context, e.message)
            return false
        }
    }

    suspend fun updateInquiryDataToServer(
        context: Context,
        orderId: String,
        version: String
    ): Boolean {
        // Uploads run before any field checks, so files may be sent even when the method later
        // returns false for a missing price, scope or finish time.
        if (!this.uploadFiles(context)) {
            return false
        }
        val price = this.priceCents.value ?: return false
        val priceYuan = price / 1000
        val remarkText = this.remarks.value
        val uploadParams = mutableListOf<FileUploadParams>()
        for (item in this.items) {
            // Items whose upload params come back null are left out of the request.
            val fileUploadParams = item.toUploadParams()
            if (fileUploadParams != null) {
                uploadParams.add(fileUploadParams)
            }
        }
        val scope = this.selectedScope.value ?: return false
        val extras = this.optionCounts.toList()
        val finishTimeMillis = this.expectedFinishTime.value ?: return false
        val result = OrderApi.updateInquiry(
            orderId = orderId,
            version = version,
            expectedFinishTimeSecs = finishTimeMillis / 1000,
            description = remarkText,
            descriptionFiles = uploadParams,
            artworkAuthorizationScope = scope,
            premiumServiceExtraOptions = extras
        )
        // An AlertResult shows the server message and reports failure.
        return when (result) {
            is OkResponse -> true
            is AlertResult -> {
                showToast(context, result.message)
                false
            }
        }
    }

    /**
     * Same upload-then-validate order as updateInquiryDataToServer, but the scope is checked
     * before the remarks are read; returns the server payload on success and null otherwise.
     */
    suspend fun createInquiry(
        context: Context,
        productId: String,
        productVersionId: String
    ): CreateInquiryPayload? {
        if (!this.uploadFiles(context)) {
            return null
        }
        val price = this.priceCents.value ?: return null
        val priceYuan = price / 1000
        val scope = this.selectedScope.value ?: return null
        val remarkText = this.remarks.value
        val uploadParams = mutableListOf<FileUploadParams>()
        for (item in this.items) {
            val fileUploadParams = item.toUploadParams()
            if (fileUploadParams != null) {
                uploadParams.add(fileUploadParams)
            }
        }
        val extras = this.optionCounts.toList()
        val finishTimeMillis = this.expectedFinishTime.value ?: return null
        return when (val result = OrderApi.createInquiry(
            productId = productId,
            productVersionId = productVersionId,
            expectedFinishTimeSecs = finishTimeMillis / 1000,
            description = remarkText,
            descriptionFiles = uploadParams,
            artworkAuthorizationScope = scope,
            premiumServiceExtraOptions = extras
        )) {
            is OkResponse -> result.data!!
            is AlertResult -> {
                // The explicit return leaves the function with null right away.
                showToast(context, result.message)
                return null
            }
        }
    }
}
