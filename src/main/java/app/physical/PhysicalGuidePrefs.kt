/*
 * Declares persisted settings for the physical guide screens, backed by ConfigKeyValueStore
 * through the StoreProvider store. Two Boolean flags read and write through property delegates and
 * default to false. Two UserConfigField objects are built lazily on first access and handed out
 * whole, so callers read, write or observe them through the field's own API.
 */
package app.physical

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore
import app.preference.BooleanPreference
import store.KeyValueStore
import store.StoreProvider
import com.netease.huajia.physical_base.vm.LocalOrderReviewTipInfo

/**
 * 实体引导相关配置持久化字段。
 *
 * 使用方式：PhysicalGuidePrefs.physicalGuideBubbleShown = true
 */
object PhysicalGuidePrefs : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * Keys share the physical_base. prefix and pass "." as the separator. Changing a key string
     * leaves values saved under the old key unread.
     */
    private val orderReviewTipInfoPref by lazy {
        UserConfigField<LocalOrderReviewTipInfo>(
            "physical_base.order_review_tip_info",
            LocalOrderReviewTipInfo::class.java,
            compression = false,
            encryption = false,
            enableFlow = true,
            enableStateFlow = false,
            trackFlowUserChanges = null,
            keyDomainSeparator = ".",
            store = this
        )
    }
    /**
     * Exposes the field object rather than a stored value, and getStorePermissionPassed does the
     * same.
     */
    val orderReviewTipInfo get() = orderReviewTipInfoPref

    var physicalGuideBubbleShown: Boolean by BooleanPreference("physical_base.physical_guide_bubble_shown", false)

    var norbeRaGuideConfirmed: Boolean by BooleanPreference("physical_base.physical_store_guide_confirmed", false)

    /**
     * Unlike the order tip field, enableFlow is false here; the class type is the boxed Boolean so
     * that a missing value can stay null.
     */
    private val storePermissionPassedPref by lazy {
        UserConfigField<Boolean?>(
            "physical_base.physical_store_permission_passed",
            Boolean::class.javaObjectType,
            compression = false,
            encryption = false,
            enableFlow = false,
            enableStateFlow = false,
            trackFlowUserChanges = null,
            keyDomainSeparator = ".",
            store = this
        )
    }
    fun getStorePermissionPassed() = storePermissionPassedPref
}
