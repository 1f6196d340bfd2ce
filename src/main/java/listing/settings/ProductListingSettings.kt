/*
 * Gathers product-listing permissions, feature flags and "already shown" markers as properties of
 * one singleton whose store is the config key-value store. Vars delegated to BooleanPreference can
 * be read and written, and each defaults to false until something sets it. Vals delegated to
 * userConfig are read-only here, so they can change only through other code. Every key starts with
 * "product_listing.", which keeps them apart from other settings.
 */
package listing.settings

import app.config2.Dimens as ConfigHolder
import app.config2.ConfigKeyValueStore as DefaultKeyValueStore
import app.preference.BooleanPreference
import com.netease.huajia.core.model.time.HourMinute
import store.KeyValueStore
import store.StoreProvider
import store.userConfig

object ProductListingSettings : StoreProvider {
    /**
     * Supplies the store that StoreProvider requires, bound to the config key-value store for the
     * whole app.
     */
    override val store: KeyValueStore = DefaultKeyValueStore

    private val configHolder = ConfigHolder

    /**
     * Read-only and typed Boolean. Unlike the BooleanPreference flags, it gives no default here.
     */
    val premiumServicePermission by userConfig<Boolean>("product_listing.premium_service_permission")

    var saleRangeSettingsPermission by BooleanPreference("product_listing.sale_range_settings_permission", false)

    var saleAgeScopePermission by BooleanPreference("product_listing.sale_age_scope_permission", false)

    var serviceFeeOptionPermission by BooleanPreference("product_listing.service_fee_option_permission", false)

    /**
     * Holds an hour-and-minute value rather than a flag, read from user config for the
     * scheduled-sale setting.
     */
    val scheduleSaleSettingHourMinute by userConfig<HourMinute>("product_listing.schedule_sale_setting_hour_minute")

    var isAutoDeliveryNewTagShown by BooleanPreference("product_listing.is_auto_delivery_new_tag_shown", false)

    // 标签设置引导弹窗是否已展示
    val isTagSettingTipDialogShown by userConfig<Boolean>("product_listing.is_tag_setting_tip_dialog_shown")

    var autoDeliveryPermission by BooleanPreference("product_listing.auto_delivery_permission", false)

    //自动回复功能权限
    var autoReplyPermission by BooleanPreference("product_listing.auto_reply_permission", false)

    //拖动标签引导弹窗是否已展示
    var isDragTipDialogShownInListing by BooleanPreference("product_listing.is_drag_tip_dialog_shown_in_listing", false)
    /**
     * The listing and edit screens keep separate flags, so dismissing the tip on one screen leaves
     * it pending on the other.
     */
    var isDragTipDialogShownInEdit by BooleanPreference("product_listing.is_drag_tip_dialog_shown_in_edit", false)

    var isTemplateUseNewTagShown by BooleanPreference("product_listing.is_template_use_new_tag_shown", false)

    //是否有自动发送需求表功能权限
    var autoSendDemandTablePermission by BooleanPreference("product_listing.auto_send_demand_table_permission", false)

    /**
     * The key carries an extra suffix after the readable name, so it reads a different entry than
     * the bare name would.
     */
    val shouldWalletBindDialogShowField by userConfig<Boolean>(
        "product_listing.should_wallet_bind_dialog_show.ef6596d3-8eae-4ebd-8007-fa5060cbf740"
    )
    /**
     * The key also ends in a suffix, which sets it apart from any entry under the plain name.
     */
    val auctionPublishSuccessDialogDoNotRemindAgainField by userConfig<Boolean>(
        "product_listing.auction_publish_success_dialog_do_not_remind_again_xe2HAy5KhjIAhk7Q1nPquaHhKCAKifeU"
    )

    /** The listing form's preference-tag choice and the user's own switch for its preference section. */
    val preferenceTagsSelected by userConfig<Boolean>("product_listing.preference_tags_selected")
    /**
     * Stays false until the user turns the section on, separate from the permission flag below.
     */
    var preferenceSectionUserEnabled by BooleanPreference("product_listing.preference_section_user_enabled", false)
    /** The listing form's scheduled-sale and preference sections (off until granted). */
    var scheduledSalePermission by BooleanPreference("product_listing.scheduled_sale_permission", false)
    var preferenceSectionPermission by BooleanPreference("product_listing.preference_section_permission", false)

}
