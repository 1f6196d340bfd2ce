/*
 * Fetches the user's product-listing feature permissions once per process and stores them in
 * ProductListingSettings, whose flags the is...Enabled readers return. loadPermission requests
 * seven feature keys. On an OkResponse it writes each result through a setter, marks loading done
 * and calls onSuccess. On an AlertResult it does nothing, so a later call fetches again. Until
 * onSuccess runs, the readers return whatever ProductListingSettings already holds.
 */
package app.listing

import api.UserPermissionApi
import app.network.AlertResult
import app.network.OkResponse
import listing.settings.ProductListingSettings
import workflow.model.FeatureKey

object ProductListingRepository {
    fun isAutoReplyEnabled(): Boolean = ProductListingSettings.autoReplyPermission
    fun isAutoDeliveryEnabled(): Boolean = ProductListingSettings.autoSendDemandTablePermission
    fun isArtistFeeEnabled(): Boolean = ProductListingSettings.saleAgeScopePermission
    fun isSaleAgeScopeEnabled(): Boolean = ProductListingSettings.saleRangeSettingsPermission
    fun isSaleRangeLimitEnabled(): Boolean = ProductListingSettings.serviceFeeOptionPermission

    /**
     * Kept only in memory and set only after a successful response, so a failed or aborted load
     * lets the next call retry.
     */
    private var permissionLoaded = false

    suspend fun loadPermission(
        onSuccess: () -> Unit
    ) {
        // Later calls return here without invoking onSuccess, so a caller that waits on the
        // callback is notified only on the first successful load.
        if (permissionLoaded) return

        val permissions = listOf(
            FeatureKey.PRODUCT_AUTO_REPLY,
            FeatureKey.PRODUCT_AUTO_DELIVERY,
            FeatureKey.PRODUCT_ARTIST_FEE,
            FeatureKey.PRODUCT_SALE_AGE_SCOPE,
            FeatureKey.PRODUCT_SALE_RANGE_LIMIT,
            FeatureKey.DEMAND_TABLE,
            FeatureKey.PRODUCT_PREMIUM_SERVICE,
        )

        when (val result = UserPermissionApi.fetchUserPermissions(permissions)) {
            is AlertResult -> {}
            is OkResponse -> {
                // Any missing data or permission entry throws NullPointerException here, before
                // permissionLoaded is set, so the next call fetches again.
                val payload = result.data!!
                val results = payload.permissions
                setArtistFee(results.productAutoReply!!.passCheck)
                setAutoDelivery(results.productAutoDelivery!!.passCheck)
                setAutoReply(results.productArtistFee!!.passCheck)
                setSaleAgeScope(results.productSaleAgeScope!!.passCheck)
                setSaleRangeLimit(results.productSaleRange!!.passCheck)
                setPremiumService(results.demandTable!!.passCheck)
                permissionLoaded = true
                // Unlike the other setters, which assign plain flags, this one passes a nullable
                // value to premiumServicePermission.setValue.
                setDemandTable(results.productPremiumService!!.passCheck)

                onSuccess()
            }
        }
    }

    fun setAutoDelivery(value: Boolean) {
        ProductListingSettings.autoDeliveryPermission = value
    }

    fun setArtistFee(value: Boolean) {
        ProductListingSettings.autoReplyPermission = value
    }

    fun setPremiumService(value: Boolean) {
        ProductListingSettings.autoSendDemandTablePermission = value
    }

    fun setDemandTable(value: Boolean?) {
        ProductListingSettings.premiumServicePermission.setValue(value)
    }

    fun setSaleAgeScope(value: Boolean) {
        ProductListingSettings.saleAgeScopePermission = value
    }

    fun setSaleRangeLimit(value: Boolean) {
        ProductListingSettings.saleRangeSettingsPermission = value
    }

    fun setAutoReply(value: Boolean) {
        ProductListingSettings.serviceFeeOptionPermission = value
    }
}
