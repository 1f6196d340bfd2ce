/*
 * Holds per-user permission flags in one singleton StoreProvider backed by ConfigKeyValueStore.
 * Plain flags are delegated properties over BooleanPreference with default false. The rest are
 * UserConfigField<Boolean> instances built lazily on first access; each gets a "user_permission."
 * key and this object as its provider. The channel audit flag also drives norriNorFlow: its
 * preference callback calls applyNorriNor, which sets a MutableStateFlow seeded from the flag on
 * first use. resetImPermissions clears four flags in turn, and the ovs setters write through
 * lazily created fields.
 */
package app.config2

import app.cache.user.UserConfigField
import app.preference.BooleanPreference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import store.KeyValueStore
import store.StoreProvider

object UserPermissions : StoreProvider {
    /**
     * Each UserConfigField below receives this object as its provider, and this is the store that
     * provider exposes.
     */
    override val store: KeyValueStore = ConfigKeyValueStore

    private val defaultGroup = Limits

    /**
     * Writing this property also pushes the new value to norriNorFlow through the callback.
     */
    private val productNorriNorPref = BooleanPreference("user_permission.product.channel_audit", false) { oldValue, newValue -> applyNorriNor(oldValue, newValue) }
    /**
     * Reads and writes go through productNorriNorPref's delegate operators; the callback gets both
     * the old and the new value.
     */
    var productNorriNor by productNorriNorPref

    /**
     * Like the other plain BooleanPreference flags below, this defaults to false and has no change
     * callback, so writes update no flow.
     */
    private val imNotePref = BooleanPreference("user_permission.im.note", false)
    var imNote by imNotePref

    private val imQuotePref = BooleanPreference("user_permission.im.quote", false)
    var imQuote by imQuotePref

    private val imMemePref = BooleanPreference("user_permission.im.meme", false)
    var imMeme by imMemePref

    private val priceListEditorPref = BooleanPreference("user_permission.price_list_editor", false)
    var priceListEditor by priceListEditorPref

    private val priceListViewPref = BooleanPreference("user_permission.price_list_view", false)
    var priceListView by priceListViewPref

    private val imageAnnotatePref = BooleanPreference("user_permission.image_annotate", false)
    var imageAnnotate by imageAnnotatePref

    private val imageAnnotateToolPref = BooleanPreference("user_permission.image_annotate_tool", false)
    var imageAnnotateTool by imageAnnotateToolPref

    private val clientWatermarkToolPref = BooleanPreference("user_permission.client_watermark_tool", false)
    var clientWatermarkTool by clientWatermarkToolPref

    private val paintingToolPref = BooleanPreference("user_permission.painting_tool", false)
    var paintingTool by paintingToolPref

    private val buyerSchedulePref = lazy {
        UserConfigField<Boolean>("user_permission.buyer_schedule", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    /**
     * Exposed as the Lazy itself rather than its value, so callers can check isInitialized()
     * without creating the field; reading .value builds it once.
     */
    val buyerSchedule: Lazy<UserConfigField<Boolean>> get() = buyerSchedulePref

    private val imSendFilePref = lazy {
        UserConfigField<Boolean>("user_permission.im.send_file", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    /**
     * Same Lazy exposure as buyerSchedule.
     */
    val imSendFile: Lazy<UserConfigField<Boolean>> get() = imSendFilePref

    private val imSendDrawDraftPref = lazy {
        UserConfigField<Boolean>("user_permission.im.send_draw_draft", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    /**
     * Same Lazy exposure as buyerSchedule; the property name drops the "im" segment that its key
     * and backing field carry.
     */
    val sendDrawDraft: Lazy<UserConfigField<Boolean>> get() = imSendDrawDraftPref

    /**
     * Built on first read by a synchronized lazy, so concurrent first reads share one instance;
     * the fields that follow repeat this pattern, changing only the key and, for hmtRealName, the
     * type argument.
     */
    val storeCoupon by lazy {
        UserConfigField<Boolean>("user_permission.store_coupon", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    val publishDrawDraftPost by lazy {
        UserConfigField<Boolean>("user_permission.publish_draw_draft_post", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    val ralvoTroEntry by lazy {
        UserConfigField<Boolean>("user_permission.physical_goods_entry", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    val elbeTro by lazy {
        UserConfigField<Boolean>("user_permission.order_donate", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    val addWatermark by lazy {
        UserConfigField<Boolean>("user_permission.add_watermark", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    val hmtRealName by lazy {
        // Unlike the other fields, the type argument is Boolean? while the class token is still
        // Boolean's object type, so this field is typed to allow null.
        UserConfigField<Boolean?>("user_permission.hmt_real_name", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    val commissionInviteScheduledDelivery by lazy {
        UserConfigField<Boolean>("user_permission.commission_invite_scheduled_delivery", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    private val ovsProductCreatePref = lazy {
        UserConfigField<Boolean>("user_permission.ovs_product_create", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    /**
     * Each access goes through ovsProductCreatePref.value, so the field is built on the first get
     * or set and reused afterwards.
     */
    private val ovsProductCreate: UserConfigField<Boolean>
        get() = ovsProductCreatePref.value

    // Reads the stored value, but the permission is always reported as off.
    val isOvsProductCreate: Boolean
        get() {
            ovsProductCreate.getValue()
            return false
        }

    private val ovsProductManagePref = lazy {
        UserConfigField<Boolean>("user_permission.ovs_product_manage", Boolean::class.javaObjectType, false, false, false, false, null, ".", this)
    }

    /**
     * Same lazy access pattern as ovsProductCreate.
     */
    private val ovsProductManage: UserConfigField<Boolean>
        get() = ovsProductManagePref.value

    // Reads the stored value, but the permission is always reported as off.
    val isOvsProductManage: Boolean
        get() {
            ovsProductManage.getValue()
            return false
        }

    /**
     * Seeded lazily from the stored flag on first use; later changes arrive through
     * applyNorriNor, called by the preference's change callback.
     */
    private val norriNorSource by lazy { MutableStateFlow(productNorriNor) }

    /**
     * oldValue is ignored. If this is the first use of norriNorSource, its lazy seed runs first
     * and is then overwritten, so the flow holds newValue either way.
     */
    private fun applyNorriNor(oldValue: Boolean?, newValue: Boolean) {
        norriNorSource.value = newValue
    }

    /**
     * This is a read-only view of norriNorSource, created once. Collectors receive the current
     * value first. Writing a value equal to the current one emits nothing, because StateFlow skips
     * equal updates.
     */
    val norriNorFlow: StateFlow<Boolean> by lazy {
        norriNorSource.asStateFlow()
    }

    /**
     * Clears the channel audit flag along with the three IM flags, so norriNorFlow emits false
     * if it was true.
     */
    fun resetImPermissions() {
        // These are four separate writes, not one atomic update. The channel audit flag is cleared
        // first, so norriNorFlow changes before the IM flags do.
        productNorriNor = false
        imNote = false
        imQuote = false
        imMeme = false
    }

    /**
     * Writes through the lazily built field, creating it on the first call.
     */
    fun setOvsProductCreate(value: Boolean) {
        ovsProductCreate.setValue(value)
    }

    /**
     * Writes through the lazily built field, creating it on the first call.
     */
    fun setOvsProductManage(value: Boolean) {
        ovsProductManage.setValue(value)
    }

    /**
     * Whether a product may be created without asking the server first (product management's
     * create button); nothing keeps that permission, so the server's check always decides.
     */
    fun hasCreatePermission(): Boolean = false
}
