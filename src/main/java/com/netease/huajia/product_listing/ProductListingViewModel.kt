/*
 * Holds the whole product listing or editing form as Compose snapshot state and runs its loading,
 * validation and submission. loadAndInitFormData first calls loadConfig, which fetches the
 * parameter config and the qualification config in parallel and applies their defaults. For edits,
 * or for copies of a template product, it then calls loadProductAndFillForm, which overwrites
 * those defaults from a fetched product. The snapshot taken at the end of loading is the baseline
 * that showExitConfirmIfChanged compares against. Navigation, toasts, previews and pickers are not
 * done here: they are emitted as ViewEvent values on viewEvents for the UI to carry out.
 * checkFillingInfoForStepOne and checkFillingInfoForStepTwo validate the two form pages; submit
 * sends a fresh snapshot and, on success, publishes the returned product id.
 */
package com.netease.huajia.product_listing

import workflow.model.ProjectAction
import workflow.model.AgreementUrlBuilder
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.AppContext
import app.product.model.ArtworkAuthorizationScope
import app.product.model.ArtworkAuthorizationState
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.ImageTransformApiParams
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.netease.huajia.product_listing.model.FixedAmountForUpload
import com.netease.huajia.product_listing.model.MultipliedAmountForUpload
import com.netease.huajia.products.model.PremiumServiceConfig
import com.netease.huajia.products.model.ProductParam
import com.netease.huajia.products.model.ProductParamConfig
import com.netease.huajia.products.model.ProductPreferenceSettingConfig
import com.netease.huajia.products.model.ProductSaleMethod
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import com.netease.huajia.products.model.ScheduledSaleConfig
import com.netease.huajia.products.model.isAuction
import com.netease.huajia.products.model.isFinished
import com.netease.huajia.products.model.isRoll
import com.netease.huajia.products.model.trackingName
import media.download.ImageTransformPollingState as ImageConversionManager
import product.api.ProductParamConfigPrefetch
import app.repository2.ConfigRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.product.publish.ProductListingApi
import app.product.publish.ProductPublishApi
import listingapi.ProductSubmitApi
import listing.settings.ProductListingSettings
import product.listing.AuctionDepositDialogsState as AuctionPublishHelper
import product.listing.ProductListingStep as FormStep
import product.listing.ProductPreferenceTagsState as PreferenceTagsState
import product.listing.ProductFormSnapshot
import product.listing.ProductPriceUIState
import listingstate.TextCheckHelper
import listingstate.TextInput
import product.listing.ViewEvent
import app.route.StockUpdateMode as EditMode
import app.route.ListingMode as ProductListingType
import app.route.TagSelectorResults as TagSelectorPageResult
import app.loadable.LoadState as FetchState
import app.media2.MediaManagement as MediaItem
import app.media2.UploadScene as MediaScene
import app.media2.LocalMedia as UploadingMedia
import app.network.AlertResult as ApiFailure
import app.network.OkResponse as ApiSuccess
import app.order.file.OrderFileForAutoDelivery as AutoDeliveryFileItem
import app.order.file.OrderRole as FeeBearer
import app.order.file.PayType as ServiceFeeType
import app.order.file.toTransformSource
import upload.UploadParams as MediaPickerConfig
import app.productlisting.ui.PremiumServiceSettingResults as PremiumServiceEditResult
import app.productlisting.ui.PremiumServiceSettingArgs
import app.route.ProductAutoReplyArgs
import app.route.ProductDeliveryArgs
import app.listing.AutoPublishOption as PublishMode
import com.netease.huajia.R
import app.listing.ProductListingRepository
import app.status3.SaleState as SaleStatus
import store.order.OrderApi as ServiceFeeApi
import time.TimeUtils as TimeUtil
import app.tracking.PublishMode as ListingAction
import tracking.ProductTracker
import app.price.PriceFormatter
import app.common.showToast
import app.reporting.EventReporter as UploadErrorReporter
import app.reporting.TrackingEvent.FufEventId

/**
 * Most fields are MutableState or delegated snapshot state, so any write recomposes the page that
 * reads it. agreementState is lateinit and must be assigned before loadConfig runs, because
 * loadConfig calls setArtworkAuthorizationScope, which reads it.
 */
open class ProductListingViewModel : ViewModel() {

    /**
     * Empty for a new listing until submit succeeds and stores the id returned by the server;
     * publishActionProduct then publishes that id. In EDIT mode it must be set before
     * loadAndInitFormData, which loads this product.
     */
    var productId: String = ""

    /**
     * Null until a type is chosen or a product is loaded; most should/is helpers below branch on
     * it.
     */
    var productType: ProductType? by mutableStateOf(null)

    /**
     * The type as loaded from the server. trackPublishResult compares it with productType to
     * report a type change on edit.
     */
    var originalProductType: ProductType? by mutableStateOf(null)

    /**
     * Chooses the branch in loadAndInitFormData, the success toast in publishActionProduct and the
     * restriction flag read by shouldShowRestrictionNotice.
     */
    open var listingType: ProductListingType = ProductListingType.LISTING

    /**
     * MODIFY_STOCK makes a successful load jump to step one and focus the stock field.
     */
    var editMode: EditMode = EditMode.NORMAL

    /**
     * Hides several domestic-only sections and is passed to every product API call.
     */
    var isOverseas: Boolean = false

    /**
     * Template product to copy into a new listing. It is used only in LISTING mode and only after
     * the config has loaded.
     */
    private var pendingProductId: String? = null

    val paramConfig = mutableStateOf<ProductParamConfig?>(null)

    val isGuideVisible = mutableStateOf(false)

    /**
     * Both tip flags start from persisted settings, so a tip dismissed once stays hidden on later
     * visits.
     */
    val publishTipVisible = mutableStateOf(ProductListingSettings.isDragTipDialogShownInListing)

    val editTipVisible = mutableStateOf(ProductListingSettings.isDragTipDialogShownInEdit)

    /**
     * Set only by loadProductAndFillForm, as the title exactly as loaded; it stays empty for a new
     * listing.
     */
    var originalTitle: String by mutableStateOf("")

    var originalDescription: String by mutableStateOf("")

    val title = mutableStateOf("")

    val description = mutableStateOf("")

    /**
     * Edited in place by imageConversionManager's callback and extended by addArtworks, so the
     * list identity held by composables never changes.
     */
    val productImages: SnapshotStateList<MediaItem> = mutableStateListOf()

    val copyrightMedias: SnapshotStateList<MediaItem> = mutableStateListOf()

    val copyrightNote = mutableStateOf<String?>(null)

    val audioMedias: SnapshotStateList<MediaItem> = mutableStateListOf()

    val isCommercialUseAllowed = mutableStateOf(false)

    val rollDrawTime = mutableStateOf<Long?>(null)

    var priceUiState: ProductPriceUIState by mutableStateOf(ProductPriceUIState())

    /**
     * Starts at 1. Writes go through setStock so that auction products stay at 1; loadConfig
     * resets it to 1 again.
     */
    val stockCount = mutableStateOf<Int?>(1)

    val stockDescription = mutableStateOf<String?>(null)

    /**
     * Loaded as product.autoReplenish == true, so a missing flag counts as off.
     */
    val isStockLimited = mutableStateOf(false)

    /**
     * Defaults to the first selectable stage from the config. submit refuses more than one stage
     * when the price does not meet the stage config's minimum.
     */
    var deliveryStages: List<DeliveryStage> by mutableStateOf(emptyList())

    var hasShownGuide: Boolean = false

    val deliveryFormats = mutableStateOf<List<ProductParam>>(emptyList())

    val sourceFileParam = mutableStateOf<ProductParam?>(null)

    val sourceFileNote = mutableStateOf<String?>(null)

    val sizeSpec = mutableStateOf<ProductParam?>(null)

    val customSizeSpec = mutableStateOf<String?>(null)

    /**
     * Supplies the default scheduled time and the maximum number of days ahead; it stays null
     * until loadConfig.
     */
    private val scheduledSaleConfig = mutableStateOf<ScheduledSaleConfig?>(null)

    val isScheduledSale = mutableStateOf(false)

    val scheduledSaleTime = mutableStateOf<Long?>(null)

    val isScheduledTimePickerVisible = mutableStateOf(false)

    val ageLimit = mutableStateOf<ProductParam?>(null)

    /**
     * Each permission flag below starts from its cached setting and is refreshed in init once the
     * repository has loaded the permissions.
     */
    var isPreferenceSectionEnabled: Boolean by mutableStateOf(ProductListingSettings.preferenceSectionPermission)

    var isStageAdjustable: Boolean by mutableStateOf(false)

    /** Set while two or more delivery stages are chosen (the stage row's effect). */
    var formLockedByStages: Boolean by mutableStateOf(false)
        private set

    fun setFormLocked(locked: Boolean) {
        formLockedByStages = locked
    }

    var extraNote: String by mutableStateOf("")

    var isPreferenceSectionUserEnabled: Boolean by mutableStateOf(ProductListingSettings.preferenceSectionUserEnabled)

    var isAutoConfirmEnabled: Boolean by mutableStateOf(false)

    var demandInfoText: String? by mutableStateOf(null)

    var isScheduledSaleSwitchOn: Boolean by mutableStateOf(ProductListingSettings.scheduledSalePermission)

    var isAgeLimitEnabled: Boolean by mutableStateOf(ProductListingSettings.saleAgeScopePermission)

    var isListingRestrictionEnabled: Boolean by mutableStateOf(ProductListingSettings.saleRangeSettingsPermission)

    /**
     * Loaded from the product's isCanEditSaleRangeRaw; only EDIT mode reads it.
     */
    var isEditRestrictionEnabled: Boolean by mutableStateOf(false)

    val newCustomerOptions = mutableStateOf<List<ProductParam>>(emptyList())

    val purchaseLimitOptions = mutableStateOf<List<ProductParam>>(emptyList())

    val badgeOptions = mutableStateOf<List<AchievementBadgeDetail>>(emptyList())

    val newCustomerLimit = mutableStateOf<ProductParamConfig.NewCustomerLimit?>(null)

    val newCustomerOption = mutableStateOf<ProductParam?>(null)

    val purchaseLimit = mutableStateOf<ProductParam?>(null)

    val requiredBadge = mutableStateOf<AchievementBadgeDetail?>(null)

    /**
     * Nullable so that a product with no flag loaded stays distinct from false in the form
     * snapshot.
     */
    val isBadgeRequired = mutableStateOf<Boolean?>(null)

    /**
     * Sent on submit only when isRefundFeeBearerSupported; loading overwrites it only when the
     * product carries a bearer.
     */
    val feeBearer = mutableStateOf(FeeBearer.BUYER)

    val artworkAuthorizationScope = mutableStateOf<ProductParam?>(null)

    val publishMode = mutableStateOf(PublishMode.AUTO_PUBLISH_AFTER_APPROVAL)

    /**
     * Whole days. Loading converts hours by integer division, so 36 hours becomes 1 day;
     * resetDeliveryDays presets it per type.
     */
    val deliveryDays = mutableStateOf<Int?>(null)

    val selectedTypeItem = mutableStateOf<ProductTypeSelectorItemInfo?>(null)

    val productTypeItems = mutableStateOf<List<ProductTypeSelectorItemInfo>>(emptyList())

    val saleMethod = mutableStateOf<ProductParamConfig.SaleMethod?>(null)

    val auctionStartTime = mutableStateOf<Long?>(null)

    val auctionDuration = mutableStateOf<Int?>(null)

    /**
     * Must be initialised before loadConfig or setArtworkAuthorizationScope is called, otherwise
     * the lateinit access throws.
     */
    lateinit var agreementState: AgreementState

    /**
     * Stock as loaded. submit sends it as fromStock, using 0 when nothing was loaded.
     */
    var originalStock: Int? = null
        private set

    /**
     * Default until loadConfig replaces it with the auto-delivery upload count; it is passed to
     * the auto-delivery page.
     */
    var maxImageCount: Int = 10
        private set

    /**
     * 200 MiB (209,715,200 bytes) until loadConfig replaces it with the auto-delivery single-file
     * limit.
     */
    var maxVideoBytes: Long = 200L * 1024 * 1024
        private set

    /**
     * 50 MiB (52,428,800 bytes); loadConfig uses the same number when the config has no audio file
     * limit.
     */
    var maxAudioBytes: Long = 50L * 1024 * 1024
        private set

    /**
     * Falls back to 1000 again when the config gives no descriptionMax.
     */
    var maxDescriptionLength: Int = 1000
        private set

    /**
     * True only when the config carries an audio file config.
     */
    val isAudioEnabled = mutableStateOf(false)

    /**
     * Built from the same artwork files as autoDeliveryMedias: this list goes to the auto-delivery
     * page args, while the media list goes into the form snapshot.
     */
    var autoDeliveryFiles: List<AutoDeliveryFileItem> by mutableStateOf(emptyList())

    var autoDeliveryMedias: List<MediaItem> by mutableStateOf(emptyList())

    /**
     * Null until loadConfig builds it from the preference config; every tag operation below skips
     * quietly while it is null.
     */
    var preferenceTagsState: PreferenceTagsState? by mutableStateOf(null)
        private set

    /**
     * Each submit cancels the previous job, so only the newest submission can reach publish.
     */
    var submitJob: Job? = null
        private set

    val premiumServiceState = PremiumServiceState()

    val textCheckHelper = TextCheckHelper(viewModelScope)

    // Applies finished conversions to the product images; returns true once no image is still converting
    val imageConversionManager = ImageConversionManager(viewModelScope) { conversions ->
        productImages.forEachIndexed { index, item ->
            val conversion = conversions.firstOrNull {
                // Matches on both the original file id and the watermark choice, so one file added
                // with and without a watermark maps to separate conversions.
                it.originalFileId == item.media?.id && it.addWatermark == item.isWatermarkSelected
            }
            if (conversion != null) {
                // Keeps the original file id on the converted image so that later polls still
                // match this item.
                productImages[index] = item.copy(media = conversion.newImage.copy(id = conversion.originalFileId))
            } else {
                productImages[index] = item
            }
        }
        // The returned flag stops polling once no image is left converting.
        productImages.none { it.media?.convertStatus == Media.ConvertStatus.CONVERTING }
    }

    val pageState = ProductListingUiState()

    // The page's title badge and its step-two groups (see ProductInputField's items).
    val showTitleBadge: Boolean get() = isOverseas
    val hasServiceField: Boolean get() = isPremiumServiceEnabled()
    val hasContactField: Boolean get() = canShowPurchaseOptions()
    val hasOtherField: Boolean get() = true
    val hasIpField: Boolean get() = true
    val deliveryCollapsed = mutableStateOf(false)
    // The scheduled-sale row: shown while the switch is on and the config offers it.
    val isOnlyPlainSale: Boolean get() = isScheduledSaleSwitchOn && scheduledSaleConfig.value != null
    // The refund-fee bearer is sent only for the overseas store (`ovsRefundFeeBearer`).
    val isRefundFeeBearerSupported: Boolean get() = isOverseas

    /**
     * With no replay, events emitted while nothing collects are lost. Past five pending events the
     * oldest is dropped, so emit never suspends the caller.
     */
    val viewEvents = MutableSharedFlow<ViewEvent>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Baseline for hasFormChanged. It is set at the end of loadAndInitFormData, including after a
     * failed LISTING load, and stays null if EDIT returns early.
     */
    private var initialSnapshot: ProductFormSnapshot? = null

    /**
     * Created on first use; the helper toggles the page spinner through setLoading.
     */
    val auctionPublishHelper: AuctionPublishHelper by lazy {
        AuctionPublishHelper(viewModelScope) { setLoading(it) }
    }

    /**
     * Refreshes the cached permission flags once the repository reports them, so the sections they
     * guard can appear or vanish after the first frame.
     */
    init {
        viewModelScope.launch {
            ProductListingRepository.loadPermission {
                isPreferenceSectionEnabled = ProductListingSettings.preferenceSectionPermission
                isScheduledSaleSwitchOn = ProductListingSettings.scheduledSalePermission
                isAgeLimitEnabled = ProductListingSettings.saleAgeScopePermission
                isListingRestrictionEnabled = ProductListingSettings.saleRangeSettingsPermission
                isPreferenceSectionUserEnabled = ProductListingSettings.preferenceSectionUserEnabled
                premiumServiceState.getPremiumEnabled().value = ProductListingSettings.premiumServicePermission.get()
            }
        }
    }

    /**
     * Same as isOverseas; used where a call reads better than a field.
     */
    fun overseas(): Boolean {
        return isOverseas
    }

    fun setPendingProductId(id: String?) {
        pendingProductId = id
    }

    /**
     * Tracks only edits that changed the product type, with the new type's tracking name and
     * whether the submit succeeded.
     */
    private fun trackPublishResult(isSuccessful: Boolean) {
        if (listingType == ProductListingType.EDIT && originalProductType != productType) {
            ProductTracker.trackTypeChanged(AppContext.appContext, isSuccessful, productType.trackingName())
        }
    }

    private fun ProductListingType.toListingAction(): ListingAction {
        return when (this) {
            ProductListingType.LISTING -> ListingAction.CREATE
            ProductListingType.EDIT -> ListingAction.EDIT
        }
    }

    /**
     * Reloads the product and writes its stock into originalStock and the stock field. On failure
     * it toasts the server message and leaves both as they were.
     */
    private suspend fun loadProductStock(): Boolean {
        val result = ProductListingApi.getGoodsForEdit(productId, isOverseas)
        if (result is ApiSuccess) {
            val product = result.data!!.product
            originalStock = product.stock
            setStock(product.stock)
            return true
        }
        sendToast(result.message)
        return false
    }

    /**
     * Runs after a successful submit. Auction products first need the deposit dialog confirmed;
     * otherwise a toast names the action, and the UI is routed to the on-sale list.
     */
    private fun publishActionProduct(context: Context) {
        setLoading(true)
        viewModelScope.launch {
            when (val result = ProductPublishApi.publishGoods(productId, isOverseas)) {
                is ApiSuccess -> {
                    val auction = result.data?.product?.auction
                    // The dialog's callback calls this method again; that second pass goes on to
                    // publish once auctionPublishHelper.isConfirmed is true.
                    if (auction != null && !auctionPublishHelper.isConfirmed) {
                        auctionPublishHelper.showConfirmDialog(auction) { publishActionProduct(context) }
                        setLoading(false)
                        return@launch
                    }
                    when (listingType) {
                        ProductListingType.LISTING -> {
                            showToast(context, context.getString(R.string.product_listing_publish_success))
                        }
                        ProductListingType.EDIT -> {
                            showToast(context, context.getString(R.string.product_listing_submit_success))
                        }
                    }
                    viewModelScope.launch {
                        navigateTo("product_management_on_sale")
                    }
                    setLoading(false)
                }
                is ApiFailure -> {
                    sendToast(result.message)
                    // The product was already saved by submit, so a failed publish routes to the
                    // unpublished list instead.
                    navigateTo("product_management_un_publish")
                    setLoading(false)
                }
            }
        }
    }

    /**
     * Prints the exception and forwards the batch id, the media's type, size, name and path (all
     * null when no media is given) and the exception's details to the error reporter.
     */
    private fun reportUploadFailure(
        uploadBatchId: String,
        currentUploadingMedia: UploadingMedia?,
        exception: UploadException,
    ) {
        exception.printStackTrace()
        UploadErrorReporter.reportLogFileUploadFailure(
            FufEventId.PRODUCT_LISTING,
            uploadBatchId,
            null,
            currentUploadingMedia?.fileType?.mimeType,
            currentUploadingMedia?.size,
            currentUploadingMedia?.name,
            currentUploadingMedia?.filePath,
            exception.name,
            exception,
            exception.fpErrorInfo,
            exception.message,
            exception.responseBody,
            exception.headers,
        )
    }

    /**
     * Copies every field into one ProductFormSnapshot. Lists are copied with toList so later edits
     * do not alter a stored snapshot, and chosen params are reduced to their value or id. The
     * arguments are positional, so their order must follow ProductFormSnapshot's constructor. The
     * result serves both as the dirty-check value and as the submit payload.
     */
    private fun buildFormSnapshot(): ProductFormSnapshot {
        val preferenceTab = preferenceTagsState?.tabs?.get(ProductPreferenceSettingConfig.Tab.Preference)
        val refusalTab = preferenceTagsState?.tabs?.get(ProductPreferenceSettingConfig.Tab.Refusal)
        return ProductFormSnapshot(
            productType,
            title.value,
            description.value,
            productImages.toList(),
            copyrightMedias.toList(),
            preferenceTab?.getTags(),
            refusalTab?.getTags(),
            copyrightNote.value,
            audioMedias.toList(),
            isCommercialUseAllowed.value,
            rollDrawTime.value,
            priceUiState.productPriceText,
            priceUiState.serviceFeeType,
            stockCount.value,
            isStockLimited.value,
            deliveryStages.toList(),
            deliveryFormats.value.toList(),
            sourceFileParam.value?.value,
            sourceFileNote.value,
            sizeSpec.value?.value,
            customSizeSpec.value,
            isScheduledSale.value,
            scheduledSaleTime.value,
            ageLimit.value?.value,
            isStageAdjustable,
            extraNote,
            isAutoConfirmEnabled,
            newCustomerOption.value?.value,
            purchaseLimit.value?.value,
            requiredBadge.value?.id,
            isBadgeRequired.value,
            artworkAuthorizationScope.value?.value,
            publishMode.value,
            deliveryDays.value,
            saleMethod.value?.value,
            autoDeliveryMedias.toList(),
            premiumServiceState.getFixedAmounts().value,
            premiumServiceState.getMultipliedAmounts().value,
        )
    }

    /**
     * One hour to seven days (3600..604800 seconds) unless the roll type's config gives at least
     * two bounds; only the first two entries are used.
     */
    private fun rollTimeRangeSeconds(): LongRange {
        var range = 3600L..604800L
        val rollInfo = paramConfig.value?.productTypes?.firstOrNull { ProductType.Roll == it.type }
        val times = rollInfo?.rollTimeConfig?.rangeSecs
        if (times != null && times.size >= 2) {
            range = times[0]..times[1]
        }
        return range
    }

    private fun currentTypeItemInfo(): ProductTypeSelectorItemInfo? {
        return typeItemInfo(productType)
    }

    // Multiple sale method cannot keep the all-copyright scope, fall back to negotiation
    private fun resetAuthorizationScopeIfNeeded() {
        // Only finished products offer sale methods, so other types keep their scope unchanged.
        if (isFinishedProduct()) {
            when (saleMethod.value?.value) {
                ProductSaleMethod.Multiple -> {
                    val scope = artworkAuthorizationScope.value?.let {
                        ArtworkAuthorizationScope.values().firstOrNull { scope -> scope.id == it.value }
                    }
                    if (scope == ArtworkAuthorizationScope.ALL_COPYRIGHT) {
                        // Picks the config entry whose id maps to PARTIES_NEGOTIATION; if there is
                        // none, the scope becomes null and step two then asks for one.
                        artworkAuthorizationScope.value = paramConfig.value?.artworkAuthorizationScope?.firstOrNull {
                            ArtworkAuthorizationScope.values().firstOrNull { scope -> scope.id == it.value } ==
                                ArtworkAuthorizationScope.PARTIES_NEGOTIATION
                        }
                    }
                }
                ProductSaleMethod.Single, is ProductSaleMethod.Other, null -> Unit
            }
        }
    }

    /**
     * pageState.isLoading drives the page's blocking spinner.
     */
    private fun setLoading(shouldShow: Boolean) {
        pageState.isLoading.value = shouldShow
    }

    /**
     * Goes through setStock, so the result is 1 for every type.
     */
    private fun resetStock() {
        setStock(1)
    }

    /**
     * Relies on ProductFormSnapshot's equality. While the baseline is still null, any snapshot
     * counts as changed.
     */
    private fun hasFormChanged(): Boolean {
        val snapshot = buildFormSnapshot()
        return initialSnapshot != snapshot
    }

    /**
     * Domestic listings never need the text check; overseas listings pass title and description to
     * textCheckHelper.
     */
    fun needsTextReview(context: Context): Boolean {
        if (!isOverseas) {
            return false
        }
        return textCheckHelper.check(context, title.value, description.value)
    }

    /**
     * A null item is ignored and the previous choice is kept. SevenDays and TwentyFourHours reset
     * stock to 1 and preset delivery days, for example 7 for SevenDays. Finished presets the days,
     * and Auction only resets stock.
     */
    fun selectProductType(newTypeItemInfo: ProductTypeSelectorItemInfo?) {
        if (newTypeItemInfo == null) {
            return
        }
        selectedTypeItem.value = newTypeItemInfo
        val type = newTypeItemInfo.type
        productType = type
        when (type) {
            ProductType.General, ProductType.Roll, is ProductType.Value -> Unit
            ProductType.SevenDays, ProductType.TwentyFourHours -> {
                resetStock()
                resetDeliveryDays()
            }
            ProductType.Finished -> resetDeliveryDays()
            ProductType.Auction -> resetStock()
        }
    }

    fun isFinishedType(): Boolean {
        return productType.isFinished
    }

    /**
     * When shouldAutoChangeStock is true, stock above the method's limit is clamped and a tip is
     * shown; for example, stock 5 with limit 3 becomes 3. Loading code passes false so that the
     * loaded stock survives.
     */
    fun selectSaleMethod(newValue: ProductParamConfig.SaleMethod?, shouldAutoChangeStock: Boolean) {
        saleMethod.value = newValue
        resetAuthorizationScopeIfNeeded()
        if (shouldAutoChangeStock) {
            val currentStock = stockCount.value
            val maxStock = newValue?.stockLimit
            if (currentStock != null && maxStock != null && currentStock > maxStock) {
                setStock(maxStock)
                pageState.showStockAutoChangedTipsDialog.value = true
            }
        }
    }

    /**
     * Only the General, SevenDays and TwentyFourHours types show purchase options, and never for
     * overseas listings.
     */
    fun canShowPurchaseOptions(): Boolean {
        if (isOverseas) {
            return false
        }
        return when (productType) {
            ProductType.General, ProductType.SevenDays, ProductType.TwentyFourHours -> true
            ProductType.Roll, ProductType.Auction, ProductType.Finished, is ProductType.Value, null -> false
        }
    }

    // Auction products are always sold as a single piece
    fun setStock(stock: Int?) {
        // For auctions a null stock also becomes 1, since null != 1. Other types keep the given
        // value, null included.
        stockCount.value = if (productType.isAuction && stock != 1) 1 else stock
    }

    /**
     * Shown when either the server permission or the user's own setting enables it, and never for
     * overseas listings.
     */
    fun shouldShowPreferenceSection(): Boolean {
        return !isOverseas && (isPreferenceSectionEnabled || isPreferenceSectionUserEnabled)
    }

    fun shouldShowDeliveryStages(): Boolean {
        return !isOverseas && !productType.isFinished
    }

    fun shouldShowSourceFile(): Boolean {
        return !productType.isFinished
    }

    fun hasSelectedPreferenceTags(): Boolean? {
        return ProductListingSettings.preferenceTagsSelected.get()
    }

    fun shouldShowSizeSpec(): Boolean {
        return !productType.isFinished
    }

    /**
     * Returns LOADED only when the config and, where needed, the product both load. Failures put a
     * message in pageState.loadingError and return a retryable state.
     */
    suspend fun loadAndInitFormData(context: Context): FetchState {
        val state = when (listingType) {
            ProductListingType.LISTING -> {
                var loaded = loadConfig()
                val templateProductId = pendingProductId
                // A template is copied only after the config has loaded, because filling the form
                // resolves its ids against that config.
                if (templateProductId != null && loaded == FetchState.LOADED) {
                    val type = productType
                    val config = paramConfig.value!!
                    val copyDisabledTip = config.productTypes.firstOrNull { it.type == type }?.copyDisabledTip
                    // Uses the productType current at this moment. Copying is refused only for a
                    // roll type whose config gives a non-blank copyDisabledTip, and that tip
                    // becomes the error text.
                    loaded = if (!type.isRoll || copyDisabledTip == null || copyDisabledTip.isBlank()) {
                        loadProductAndFillForm(templateProductId, config)
                    } else {
                        pageState.loadingError = copyDisabledTip
                        FetchState.ERROR_CAN_BE_RETRIED
                    }
                }
                loaded
            }
            ProductListingType.EDIT -> {
                // On a config failure EDIT returns at once, so the snapshot baseline is not taken.
                if (loadConfig() != FetchState.LOADED) {
                    return FetchState.ERROR_CAN_BE_RETRIED
                }
                loadProductAndFillForm(productId, paramConfig.value!!)
            }
        }
        if (state == FetchState.LOADED) {
            // MODIFY_STOCK opens step one with the stock field focused, so the seller can change
            // only the stock.
            when (editMode) {
                EditMode.MODIFY_STOCK -> {
                    pageState.pageStep.value = FormStep.STEP_ONE
                    pageState.shouldStockFieldAutoRequestFocus.value = true
                }
                EditMode.NORMAL -> Unit
            }
        }
        // Taken after all defaults and loaded values are in place, so untouched forms compare
        // equal on exit.
        initialSnapshot = buildFormSnapshot()
        return state
    }

    fun shouldShowDeliveryFormats(): Boolean {
        return !productType.isFinished
    }

    /**
     * Both requests must succeed. The config is then applied as defaults for the whole form, and
     * every authorization scope id must match a known ArtworkAuthorizationScope.
     */
    suspend fun loadConfig(): FetchState {
        // coroutineScope runs both requests at once and waits for both before the results are
        // checked.
        val (configResult, qualificationResult) = coroutineScope {
            val config = async { ProductParamConfigPrefetch.take() }
            val qualification = async { ConfigRepository.fetchConfig() }
            config.await() to qualification.await()
        }
        if (configResult is ApiSuccess && qualificationResult is ApiSuccess) {
            val config = configResult.data!!
            paramConfig.value = config
            // An unknown scope id fails the whole load, so later lookups of scope ids never meet
            // an unmapped value.
            for (param in config.artworkAuthorizationScope) {
                val scope = ArtworkAuthorizationScope.values().firstOrNull { it.id == param.value }
                if (scope == null) {
                    pageState.loadingError = AppContext.appContext.getString(R.string.product_listing_load_failed)
                    return FetchState.ERROR_CAN_BE_RETRIED
                }
            }
            val auctionInfo = config.productTypes.firstOrNull { it.type == ProductType.Auction }
            // Only auctions get a default price, the config's starting price in cents formatted
            // for the field; other types start blank.
            val priceText = if (productType.isAuction) {
                auctionInfo?.auctionStartingPriceCentsDefault?.let { PriceFormatter.formatCents(it) } ?: ""
            } else {
                ""
            }
            updateUiState(
                priceUiState.copy(
                    productPriceText = priceText,
                    priceTips = config.tips.price,
                    usdExchangeRate = config.usdExchangeRate,
                    auctionDepositPercentValue = auctionInfo?.auctionDepositPercentValue,
                    auctionDepositCentsLimitMin = auctionInfo?.auctionDepositCentsLimitMin,
                    auctionDepositCentsForNoBuyoutPrice = auctionInfo?.noAuctionBuyoutPriceDeposit,
                )
            )
            deliveryFormats.value = config.fileFormat.filter { it.isDefault == true }
            sourceFileParam.value = config.colorMode.firstOrNull { it.isDefault == true }
            sizeSpec.value = config.dimension.firstOrNull { it.isDefault == true }
            // Auctions take the age scope matching the auction default; other types, or auctions
            // with no default, take the scope marked default.
            ageLimit.value = if (productType.isAuction && auctionInfo?.auctionAgeLimitDefault != null) {
                config.saleAgeScopes?.firstOrNull {
                    val limitId = auctionInfo.auctionAgeLimitDefault
                    limitId != null && it.value == limitId
                }
            } else {
                config.saleAgeScopes?.firstOrNull { it.isDefault == true }
            }
            deliveryStages = listOfNotNull(config.multiDeliveryStageConfig.selectableStages.firstOrNull())
            scheduledSaleConfig.value = config.scheduledSale
            isStageAdjustable = config.isAutoReplyOpen
            extraNote = config.autoReplyContent
            demandInfoText = config.demandInfo?.demandUniqueId
            setArtworkAuthorizationScope(config.artworkAuthorizationScope.firstOrNull { it.isDefault == true })
            // false keeps the stock unclamped here; resetStock below sets it to 1 anyway.
            selectSaleMethod(config.saleMethods.firstOrNull { it.isDefault == true }, false)
            maxImageCount = config.autoDeliveryConfig.uploadMaxCount
            maxVideoBytes = config.autoDeliveryConfig.maxSingleFileSize
            maxAudioBytes = config.audioFileConfig?.maxSingleFileSize ?: 52428800L
            maxDescriptionLength = config.descriptionMax ?: 1000
            isAudioEnabled.value = config.audioFileConfig != null
            newCustomerOptions.value = config.followerLimits
            purchaseLimitOptions.value = config.buyerLimits
            badgeOptions.value = config.badgeLimits
            newCustomerLimit.value = config.newCustomerLimit
            preferenceTagsState = PreferenceTagsState(config.preferenceSetting)
            premiumServiceState.setServiceConfig(config.premiumServiceConfig)
            resetStock()
            pageState.walletBindTip.value = config.walletBindTip ?: ""
            return FetchState.LOADED
        }
        // If the config did not fail, the qualification request did, so its message is shown;
        // otherwise the config's message is shown.
        pageState.loadingError = (if (configResult !is ApiFailure) qualificationResult else configResult).message
        return FetchState.ERROR_CAN_BE_RETRIED
    }

    fun shouldShowAutoDelivery(): Boolean {
        return !productType.isFinished && !isOverseas
    }

    /**
     * Fills the form from a fetched product, resolving stored ids against paramConfig. A product
     * that lacks category, publish method, authority scope or fee type, that has the ALL_PAY fee
     * type, or that is overseas without a refund fee bearer, fails with the generic load error.
     */
    suspend fun loadProductAndFillForm(productId: String, paramConfig: ProductParamConfig): FetchState {
        val result = ProductListingApi.getGoodsForEdit(productId, isOverseas)
        if (result !is ApiSuccess) {
            pageState.loadingError = result.message
            return FetchState.ERROR_CAN_BE_RETRIED
        }
        val product = result.data!!.product
        if (product.category != null && product.expectedPublishMethod != null && product.artworkAuthorityScope != null &&
            product.serviceFeeType != null && product.serviceFeeType != ServiceFeeType.ALL_PAY &&
            (!overseas() || product.ovsRefundFeeBearer != null)
        ) {
            productTypeItems.value = product.convertibleProductTypes ?: emptyList()
            title.value = product.name
            originalTitle = product.name
            textCheckHelper.onTextChanged(TextInput.Title(product.name))
            productType = product.category
            originalProductType = product.category
            // Selecting the type can reset stock and delivery days; both are overwritten from the
            // product further down, so this call must stay ahead of them.
            selectProductType(product.convertibleProductTypes?.firstOrNull { it.type == productType })
            description.value = product.description
            originalDescription = product.description
            textCheckHelper.onTextChanged(TextInput.Description(product.description))
            // Clearing first makes a reload replace the lists instead of appending to them.
            productImages.clear()
            productImages.addAll(product.descriptionImages.map { MediaItem(media = it) })
            copyrightNote.value = product.copyright
            audioMedias.clear()
            copyrightMedias.clear()
            copyrightMedias.addAll(product.audioFiles?.map { MediaItem(media = it) } ?: emptyList())
            audioMedias.addAll(product.copyrightImages?.map { MediaItem(media = it) } ?: emptyList())
            val typeInfo = currentTypeItemInfo()
            // Auctions take the type's default starting price instead of product.priceCents, and
            // their fee type is forced to SELLER_PAY below.
            val priceText = if (product.category.isAuction) {
                typeInfo?.auctionStartingPriceCentsDefault?.let { PriceFormatter.formatCents(it) } ?: ""
            } else {
                PriceFormatter.formatCents(product.priceCents)
            }
            val serviceFeeType = if (product.category.isAuction) ServiceFeeType.SELLER_PAY else product.serviceFeeType
            val startingPriceText = product.auctionReservePriceCents?.let { PriceFormatter.formatCents(it) } ?: ""
            val isBuyoutEnabled = product.auctionBuyoutPriceCents != null
            val buyoutPriceText = product.auctionBuyoutPriceCents?.let { PriceFormatter.formatCents(it) } ?: ""
            val newUiState = priceUiState.copy(
                productPriceText = priceText,
                serviceFeeType = serviceFeeType,
                auctionReservePriceCnyText = startingPriceText,
                auctionBuyoutPriceOpen = isBuyoutEnabled,
                auctionBuyoutPriceCnyText = buyoutPriceText,
                auctionDepositPercentValue = typeInfo?.auctionDepositPercentValue,
                auctionDepositCentsLimitMin = typeInfo?.auctionDepositCentsLimitMin,
                auctionDepositCentsForNoBuyoutPrice = typeInfo?.noAuctionBuyoutPriceDeposit,
            )
            updateUiState(newUiState)
            originalStock = product.stock
            // Runs after productType is set, so the auction clamp in setStock sees the loaded
            // type.
            setStock(product.stock)
            stockDescription.value = product.stockTips
            isStockLimited.value = product.autoReplenish == true
            // Format ids missing from the config are dropped silently.
            deliveryFormats.value = product.fileFormat.mapNotNull { id ->
                paramConfig.fileFormat.firstOrNull { it.value == id }
            }
            sourceFileParam.value = paramConfig.colorMode.firstOrNull {
                val paramId = product.colorMode
                paramId != null && it.value == paramId
            }
            sourceFileNote.value = product.colorModeCustom
            sizeSpec.value = paramConfig.dimension.firstOrNull { it.value == product.dimension }
            customSizeSpec.value = product.dimensionCustom
            publishMode.value = product.expectedPublishMethod
            // Without stored stages the form falls back to the config's first selectable stage, as
            // a new listing does.
            deliveryStages = product.deliveryStages
                ?: listOfNotNull(paramConfig.multiDeliveryStageConfig.selectableStages.firstOrNull())
            isStageAdjustable = product.isAutoReplyOpen
            isAutoConfirmEnabled = product.isAutoSendDemandTable
            demandInfoText = product.demandActionUrl
            extraNote = product.autoReplyContent
            ageLimit.value = paramConfig.saleAgeScopes?.firstOrNull { it.value == product.saleAgeScope }
            newCustomerOption.value = paramConfig.followerLimits.firstOrNull {
                val optionId = product.followerLimit
                optionId != null && it.value == optionId
            }
            purchaseLimit.value = paramConfig.buyerLimits.firstOrNull {
                val limitId = product.buyerLimit
                limitId != null && it.value == limitId
            }
            requiredBadge.value = paramConfig.badgeLimits.firstOrNull { it.id == product.badgeLimit?.toString() }
            isBadgeRequired.value = product.newCustomerLimit
            product.ovsRefundFeeBearer?.let { feeBearer.value = it }
            // true pre-checks the agreement box, since a loaded product already had its scope
            // agreed.
            setArtworkAuthorizationScope(
                paramConfig.artworkAuthorizationScope.firstOrNull { it.value == product.artworkAuthorityScope?.id },
                true,
            )
            selectSaleMethod(paramConfig.saleMethods.firstOrNull { it.value == product.saleMethod }, false)
            // Hours to whole days by integer division; for example 60 hours becomes 2.
            deliveryDays.value = product.deliveryTimeTillDeadlineHours?.let { (it / 24).toInt() }
            // UN_SALE means the product waits for its scheduled time, so the scheduled switch is
            // on.
            isScheduledSale.value = when (product.scheduledSaleStatus) {
                null, SaleStatus.ON_SALE -> false
                SaleStatus.UN_SALE -> true
            }
            scheduledSaleTime.value = product.scheduledSaleTimeSecs
            isCommercialUseAllowed.value = product.useTemplate ?: false
            autoDeliveryFiles = product.artworkFiles.map {
                AutoDeliveryFileItem(it.id, it.fileName, it.fileUrl, it.fileType, it.fileSize, it.createTimeSeconds)
            }
            autoDeliveryMedias = product.artworkFiles.map {
                MediaItem(media = Media(url = it.fileUrl, name = it.fileName, size = it.fileSize, mimeType = it.fileType))
            }
            isEditRestrictionEnabled = product.isCanEditSaleRangeRaw
            preferenceTagsState?.tabs?.get(ProductPreferenceSettingConfig.Tab.Preference)?.let {
                it.setTags(product.preferenceTags ?: emptyList())
            }
            preferenceTagsState?.tabs?.get(ProductPreferenceSettingConfig.Tab.Refusal)?.let {
                it.setTags(product.refusalTags ?: emptyList())
            }
            premiumServiceState.getFixedAmounts().value = product.premiumService?.addedAmountItems?.map {
                FixedAmountForUpload(it.id, it.content, it.amountCents)
            } ?: emptyList()
            premiumServiceState.getMultipliedAmounts().value = product.premiumService?.multipliedAmountItems?.map {
                MultipliedAmountForUpload(it.id, it.content, it.multiple)
            } ?: emptyList()
            // Stored in milliseconds for the time picker; submit divides by 1000 again.
            auctionStartTime.value = product.auctionStartingTsSecs?.let { it * 1000 }
            auctionDuration.value = product.auctionDurationTimeHours
            return FetchState.LOADED
        }
        pageState.loadingError = AppContext.appContext.getString(R.string.product_listing_load_failed)
        return FetchState.ERROR_CAN_BE_RETRIED
    }

    /**
     * premiumEnabled is nullable, so an unknown permission counts as disabled; auctions and
     * overseas listings never offer premium services.
     */
    fun isPremiumServiceEnabled(): Boolean {
        return !isOverseas && !productType.isAuction &&
            premiumServiceState.getPremiumEnabled().value == true
    }

    fun shouldShowAgeLimit(): Boolean {
        return isAgeLimitEnabled && !isOverseas
    }

    fun pickingFile() {
        viewModelScope.launch {
            viewEvents.emit(ViewEvent.PickingFileEvent(copyrightMedias))
        }
    }

    fun isFinishedProduct(): Boolean {
        return productType.isFinished
    }

    /**
     * LISTING reads the listing permission and EDIT reads the product's own flag; overseas
     * listings never show the notice.
     */
    fun shouldShowRestrictionNotice(): Boolean {
        if (!isOverseas) {
            val enabled = when (listingType) {
                ProductListingType.LISTING -> isListingRestrictionEnabled
                ProductListingType.EDIT -> isEditRestrictionEnabled
            }
            if (enabled) {
                return true
            }
        }
        return false
    }

    /**
     * Roll and auction stock is not entered by the seller, and overseas listings have no stock
     * input.
     */
    fun shouldShowStockInput(): Boolean {
        return !isOverseas && !productType.isRoll && !productType.isAuction
    }

    /**
     * Each of these helpers only emits a ViewEvent; the UI collecting viewEvents does the actual
     * work.
     */
    suspend fun openImageViewer(page: String?, clickIndex: Int) {
        viewEvents.emit(ViewEvent.ImageViewerEvent(page.orEmpty(), clickIndex))
    }

    suspend fun navigateTo(page: String) {
        viewEvents.emit(ViewEvent.RoutePageEvent(page))
    }

    suspend fun showPreview() {
        viewEvents.emit(ViewEvent.Preview)
    }

    suspend fun sendToast(msg: String?, idempotent: Boolean = false) {
        viewEvents.emit(ViewEvent.ShowToast(msg.orEmpty(), idempotent))
    }

    /**
     * Turns the roll range in seconds into absolute milliseconds from the given now. With the
     * defaults: now + 3,600,000 to now + 604,800,000.
     */
    fun rollTimeRange(currentTsMillis: Long): LongRange {
        val range = rollTimeRangeSeconds()
        val millis = 1000L
        return (range.first * millis + currentTsMillis)..(currentTsMillis + range.last * millis)
    }

    /**
     * Stores the chosen scope and updates the agreement text for it; a null or unknown id passes
     * null. The agreement box is reset to shouldCheckAgreementBox, so any change unchecks it
     * unless true is passed.
     */
    fun setArtworkAuthorizationScope(
        artworkAuthorizationScopeParam: ProductParam?,
        shouldCheckAgreementBox: Boolean = false,
    ) {
        artworkAuthorizationScope.value = artworkAuthorizationScopeParam
        val scope = artworkAuthorizationScopeParam?.let { param ->
            ArtworkAuthorizationScope.values().firstOrNull { it.id == param.value }
        }
        agreementState.getAuthorizationState().updateAgreement(scope)
        agreementState.getAuthorizationState().isAgreed = shouldCheckAgreementBox
    }

    /**
     * The roll type's time note from the config, or null when the config has none.
     */
    fun rollTimeTip(): String? {
        val rollInfo = paramConfig.value?.productTypes?.firstOrNull { ProductType.Roll == it.type }
        return rollInfo?.rollTimeConfig?.note
    }

    /**
     * Uses the hour and minute saved in settings first. Otherwise it uses the config's
     * seconds-in-day, split into hour and minute by TimeUtil, and otherwise 20:00.
     * TimeUtil.getNextTimeOfDay gives milliseconds, which are divided to seconds.
     */
    fun scheduledSaleDefaultTimeSeconds(): Long {
        val savedTime = ProductListingSettings.scheduleSaleSettingHourMinute.get()
        val savedMillis = if (savedTime != null) TimeUtil.getNextTimeOfDay(savedTime.hour, savedTime.minute) else null
        if (savedMillis != null) {
            return savedMillis / 1000
        }
        val defaultSeconds = scheduledSaleConfig.value?.defaultScheduledSaleSecsInDay
        val (hour, minute) = if (defaultSeconds != null) {
            val millis = defaultSeconds * 1000
            Pair(TimeUtil.toHours(millis), TimeUtil.getMinutesOfHour(millis))
        } else {
            Pair(20, 0)
        }
        return TimeUtil.getNextTimeOfDay(hour, minute) / 1000
    }

    fun scheduledSaleTimeRange(currentTsMillis: Long): LongRange {
        // From now up to maxDays ahead in milliseconds; the default 180 days adds 15,552,000,000
        // ms.
        return currentTsMillis..((scheduledSaleConfig.value?.maxDays ?: 180) * 86400000L + currentTsMillis)
    }

    /**
     * TwentyFourHours and Value types have no day field, so their stored days are ignored.
     */
    fun deliveryDaysOrNull(): Int? {
        return when (productType) {
            ProductType.General, ProductType.SevenDays, ProductType.Roll, ProductType.Auction,
            ProductType.Finished -> deliveryDays.value
            ProductType.TwentyFourHours, is ProductType.Value, null -> null
        }
    }

    /**
     * Returns the current type's title when its info is known and an empty string otherwise;
     * TwentyFourHours and null always give an empty string.
     */
    fun pageTitle(showDefaultTitle: Boolean): String {
        return when (productType) {
            ProductType.TwentyFourHours -> ""
            ProductType.General, ProductType.Roll, ProductType.SevenDays, ProductType.Finished,
            ProductType.Auction, is ProductType.Value -> {
                currentTypeItemInfo()?.title ?: if (showDefaultTitle) {
                    when (listingType) {
                        ProductListingType.LISTING -> ""
                        ProductListingType.EDIT -> ""
                    }
                } else {
                    ""
                }
            }
            null -> ""
        }
    }

    /**
     * General is fixed at 99 and other types use their type's stockLimit, or 99 without one. For
     * finished Single sales the text field allows 99 while validation uses the method's limit; for
     * example, with limit 3, typing 50 is accepted and the value is then checked against 3.
     */
    fun maxStock(useForTextFieldInputLimit: Boolean): Int {
        return when (productType) {
            ProductType.General -> 99
            ProductType.Finished -> {
                val method = saleMethod.value
                when (method?.value) {
                    is ProductSaleMethod.Single -> {
                        if (useForTextFieldInputLimit) 99 else method?.stockLimit ?: 99
                    }
                    is ProductSaleMethod.Multiple, is ProductSaleMethod.Other, null -> method?.stockLimit ?: 99
                }
            }
            ProductType.Roll, ProductType.Auction, ProductType.SevenDays, ProductType.TwentyFourHours,
            is ProductType.Value, null -> currentTypeItemInfo()?.stockLimit ?: 99
        }
    }

    /**
     * The product's convertible types are searched before the config's list, so a loaded product's
     * own type info takes precedence.
     */
    fun typeItemInfo(productType: ProductType?): ProductTypeSelectorItemInfo? {
        return productTypeItems.value.firstOrNull { productType == it.type }
            ?: paramConfig.value?.productTypes?.firstOrNull { productType == it.type }
    }

    /**
     * Converts the chosen order files, with or without transform, and appends one image per
     * conversion whose original id matches a given artwork. The spinner stays on for the whole
     * conversion.
     */
    fun addArtworks(context: Context, artworks: List<OrderFileWithOrderInfo>, applyTransform: Boolean) {
        viewModelScope.launch {
            setLoading(true)
            val params = artworks.map { ImageTransformApiParams(it.id, it.toTransformSource(), applyTransform) }
            val conversions = imageConversionManager.startTransformImage(context, params)
            if (conversions.isNotEmpty()) {
                productImages.addAll(
                    conversions.mapNotNull { conversion ->
                        val id = artworks.firstOrNull { it.id == conversion.originalFileId }?.id
                        if (id != null) {
                            MediaItem(media = conversion.newImage.copy(id = id), isWatermarkSelected = conversion.addWatermark)
                        } else {
                            null
                        }
                    }
                )
            }
            setLoading(false)
        }
    }

    /**
     * Scheduled sales go to the on-sale list first, even when a review is needed; reviewed
     * products go to the success page; all others toast and close the page with a refresh.
     */
    suspend fun handleSubmitSuccessfulRouter(needReview: Boolean) {
        if (isScheduledSale.value) {
            sendToast(AppContext.appContext.getString(R.string.product_listing_submit_success))
            navigateTo("product_management_on_sale")
            return
        }
        if (needReview) {
            navigateTo("submit_success_page")
            return
        }
        sendToast(AppContext.appContext.getString(R.string.product_listing_submit_success))
        navigateTo("finish_current_activity_and_send_refresh")
    }

    /**
     * Asks the server for the seller's take and fees at the given price and stores them with
     * isCalculating cleared. On failure only a toast is sent and priceUiState is not touched.
     */
    suspend fun calculatingActualSalaryAmount(serviceFeeType: ServiceFeeType, productPriceCents: Long) {
        when (val result = ServiceFeeApi.fetchServiceFeeByType(serviceFeeType, productPriceCents, null)) {
            is ApiSuccess -> {
                val info = result.data!!
                updateUiState(
                    priceUiState.copy(
                        calculateActualSalaryCents = info.sellerActualSalaryCents,
                        serviceFeePercent = info.sellerServiceFeePercent,
                        serviceFeeCents = info.sellerServiceFeeCents,
                        bigAmountServiceFeeTip = info.bigAmountServiceFeeTip,
                        bigAmountServiceFeeDesc = info.bigAmountServiceFeeDesc,
                        serviceFeeBeforeBigAmountDiscountCents = info.serviceFeeBeforeBigAmountDiscountCents,
                        isCalculating = false,
                    )
                )
            }
            is ApiFailure -> sendToast(result.message)
        }
    }

    fun priceRange(): LongRange {
        // 100 to 9,999,900 cents unless the current type's config gives at least two bounds.
        var range = 100L..9999900L
        val bounds = currentTypeItemInfo()?.priceConfig?.rangePriceCents
        if (bounds != null && bounds.size >= 2) {
            range = bounds[0]..bounds[1]
        }
        return range
    }

    /**
     * SevenDays presets 7 days and Finished 1; all other types clear the field.
     */
    fun resetDeliveryDays() {
        when (productType) {
            ProductType.SevenDays -> deliveryDays.value = 7
            ProductType.Finished -> deliveryDays.value = 1
            ProductType.TwentyFourHours, ProductType.General, ProductType.Roll, ProductType.Auction,
            is ProductType.Value, null -> deliveryDays.value = null
        }
    }

    fun setPreferenceTagsSelected(value: Boolean?) {
        ProductListingSettings.preferenceTagsSelected.set(value)
    }

    /**
     * The reverse of calculatingActualSalaryAmount: the server derives the product price from the
     * seller's desired take.
     */
    suspend fun calculatingProductPriceAmount(serviceFeeType: ServiceFeeType, actualSalaryCents: Long) {
        when (val result = ServiceFeeApi.fetchServiceFeeByType(serviceFeeType, null, actualSalaryCents)) {
            is ApiSuccess -> {
                val info = result.data!!
                updateUiState(
                    priceUiState.copy(
                        calculateProductPriceCents = info.productPriceCents,
                        serviceFeePercent = info.sellerServiceFeePercent,
                        serviceFeeCents = info.sellerServiceFeeCents,
                        bigAmountServiceFeeTip = info.bigAmountServiceFeeTip,
                        bigAmountServiceFeeDesc = info.bigAmountServiceFeeDesc,
                        serviceFeeBeforeBigAmountDiscountCents = info.serviceFeeBeforeBigAmountDiscountCents,
                        isCalculating = false,
                    )
                )
            }
            is ApiFailure -> sendToast(result.message)
        }
    }

    /**
     * Returns true when it opened the exit dialog. Before loading finishes, or with no change, it
     * returns false.
     */
    fun showExitConfirmIfChanged(): Boolean {
        if (pageState.loadingState.value == FetchState.LOADED && hasFormChanged()) {
            pageState.showExitConfirmDialog.value = true
            return true
        }
        return false
    }

    /**
     * Uses the product price, else the seller's take, else 0. More than one delivery stage under
     * the stage price minimum opens a tip instead of submitting. Auction-only values are sent as
     * null for other types.
     */
    fun submit(context: Context, productListingType: ProductListingType) {
        setLoading(true)
        val priceCents = priceUiState.productPriceCents ?: priceUiState.actualSalaryCents ?: 0L
        val stageConfig = paramConfig.value?.multiDeliveryStageConfig
        val defaultStage = stageConfig?.selectableStages?.firstOrNull()
        if (stageConfig != null && defaultStage != null && !stageConfig.meetsMinPrice(priceCents) &&
            deliveryStages.size > 1
        ) {
            setLoading(false)
            pageState.showDeliveryStageTipDialog.value = true
            return
        }
        // Cancelling the previous job makes a repeated tap replace the earlier request instead of
        // running beside it.
        submitJob?.cancel()
        submitJob = viewModelScope.launch {
            val result = ProductSubmitApi.submit(
                context = context,
                action = productListingType.toListingAction(),
                snapshot = buildFormSnapshot(),
                priceCents = priceCents,
                onUploadFailed = { batchId, media, exception -> reportUploadFailure(batchId, media, exception) },
                productId = productId,
                oversea = isOverseas,
                fromStock = originalStock ?: 0,
                refundFeeBearer = feeBearer.value.takeIf { isRefundFeeBearerSupported },
                auctionReservePriceCents = priceUiState.auctionReservePriceCents.takeIf { productType.isAuction },
                auctionBuyoutPriceCents = priceUiState.auctionBuyoutPriceCents.takeIf { productType.isAuction },
                auctionStartingTsSecs = auctionStartTime.value?.div(1000).takeIf { productType.isAuction },
                auctionDurationHours = auctionDuration.value.takeIf { productType.isAuction },
            )
            // Tracked before branching, so failures are counted too.
            trackPublishResult(result is ApiSuccess)
            if (result is ApiSuccess) {
                // The new id is what publishActionProduct publishes; the spinner stays on until
                // publishing ends.
                productId = result.data!!.product.id
                publishActionProduct(context)
            } else {
                setLoading(false)
                sendToast(result.message)
            }
        }
    }

    /**
     * Checks the step-two fields in a fixed order and toasts only the first one missing. Each
     * check applies only where its section is shown, for example delivery formats only for
     * non-finished types.
     */
    suspend fun checkFillingInfoForStepTwo(context: Context): Boolean {
        if (productType.isAuction && (auctionStartTime.value == null || auctionDuration.value == null)) {
            sendToast(
                context.getString(
                    R.string.product_listing_field_required,
                    context.getString(R.string.product_listing_auction_time),
                )
            )
            return false
        } else if (productType.isRoll && rollDrawTime.value == null) {
            sendToast(
                context.getString(
                    R.string.product_listing_field_required,
                    context.getString(R.string.product_listing_roll_draw_time),
                )
            )
            return false
        } else if (isScheduledSale.value && scheduledSaleTime.value == null) {
            sendToast(context.getString(R.string.product_listing_scheduled_time_required))
            return false
        } else if (ageLimit.value == null && shouldShowAgeLimit()) {
            sendToast("\u8d2d\u4e70\u5e74\u9f84\u9650\u5236\u4e0d\u80fd\u4e3a\u7a7a")
            return false
        } else if (artworkAuthorizationScope.value == null) {
            sendToast("\u7a3f\u4ef6\u6388\u6743\u8303\u56f4\u4e0d\u80fd\u4e3a\u7a7a")
            return false
        } else if (isFinishedProduct() && saleMethod.value == null) {
            sendToast("\u51fa\u552e\u65b9\u5f0f\u4e0d\u80fd\u4e3a\u7a7a")
            return false
        } else if (shouldShowDeliveryFormats() && deliveryFormats.value.isEmpty()) {
            sendToast("\u4ea4\u4ed8\u683c\u5f0f\u4e0d\u80fd\u4e3a\u7a7a")
            return false
        } else if (shouldShowSizeSpec() && sizeSpec.value == null) {
            sendToast("\u5c3a\u5bf8\u89c4\u683c\u4e0d\u80fd\u4e3a\u7a7a")
            return false
        } else if (shouldShowDeliveryStages() && deliveryStages.isEmpty()) {
            sendToast("\u4ea4\u4ed8\u8282\u70b9\u4e0d\u80fd\u4e3a\u7a7a")
            return false
        }
        return true
    }

    /** The auto-delivery page's args: whether the form is staged, its upload limits and the files it holds. */
    fun autoDeliveryArgs() = ProductDeliveryArgs(deliveryStages.size > 1, maxImageCount, maxVideoBytes, autoDeliveryFiles)

    /** The auto-reply page's args: the form's reply, its switches and the demand table text. */
    fun autoReplyArgs() = ProductAutoReplyArgs(
        isStageAdjustable,
        extraNote,
        ProductListingSettings.autoSendDemandTablePermission,
        isAutoConfirmEnabled,
        demandInfoText
    )

    /** The premium service page's args: the current config and amounts. */
    fun premiumServiceArgs() = PremiumServiceSettingArgs(
        premiumServiceState.getServiceConfig(),
        premiumServiceState.getFixedAmounts().value,
        premiumServiceState.getMultipliedAmounts().value
    )

    /**
     * Each group's selected tags go to every tab with the same tag type. The first selection also
     * marks the tags as selected in settings and sets the tag state saving.
     */
    fun applyTagSelectorResult(tagSelectorPageResult: TagSelectorPageResult) {
        for (group in tagSelectorPageResult.tagTypeWrappers) {
            // Without a tag state nothing is applied and the settings flag is not touched.
            val tabs = preferenceTagsState?.tabs ?: return
            for ((_, tab) in tabs) {
                if (tab.getTagType() == group.tagType) {
                    tab.setTags(group.selectedTag)
                }
            }
        }
        if (hasSelectedPreferenceTags() != true) {
            preferenceTagsState?.setSaving(true)
            setPreferenceTagsSelected(true)
        }
    }

    /**
     * Checks step one in order and stops at the first problem: title, price and its range, auction
     * reserve and buyout, description, images, then delivery days. Some problems give an empty
     * message, which still marks the step invalid and is still sent as a toast.
     */
    fun checkFillingInfoForStepOne(context: Context): Boolean {
        val days = deliveryDaysOrNull()
        val isAuction = productType.isAuction
        val price = priceUiState.productPriceCents ?: priceUiState.actualSalaryCents
        val minPrice = priceRange().first
        val maxPrice = priceRange().last
        val isBuyoutEnabled = priceUiState.auctionBuyoutPriceOpen
        val buyoutPrice = priceUiState.auctionBuyoutPriceCents
        val auctionInfo = typeItemInfo(ProductType.Auction)
        val buyoutRange = ProductTypeSelectorItemInfo.getAuctionBuyoutPriceCentsLimit(auctionInfo)
        val maxDeliveryHours = auctionInfo?.auctionDeliveryHoursLimitMax
        val reservePrice = priceUiState.auctionReservePriceCents
        val isTitleBlank = title.value.isBlank()
        var isValid = false
        val errorMessage: String? = when {
            isTitleBlank -> ""
            price == null -> context.getString(
                if (isAuction) R.string.product_listing_starting_price_required else R.string.product_listing_price_required
            )
            price < minPrice -> context.getString(
                if (isAuction) R.string.product_listing_starting_price_too_low else R.string.product_listing_price_too_low,
                PriceFormatter.formatCents(minPrice),
            )
            price > maxPrice -> context.getString(
                if (isAuction) R.string.product_listing_starting_price_too_high else R.string.product_listing_price_too_high,
                PriceFormatter.formatCents(maxPrice),
            )
            isAuction && reservePrice == null -> context.getString(R.string.product_listing_reserve_price_required)
            isAuction && isBuyoutEnabled && buyoutPrice == null ->
                context.getString(R.string.product_listing_buyout_price_required)
            // The buyout must exceed both the starting and the reserve price and lie in the
            // configured range; for example, starting 1000 with buyout 1000 fails here.
            isAuction && isBuyoutEnabled && (buyoutPrice ?: 0L) <= price ->
                context.getString(R.string.product_listing_buyout_not_above_starting_price)
            isAuction && isBuyoutEnabled && (buyoutPrice ?: 0L) <= (reservePrice ?: 0L) ->
                context.getString(R.string.product_listing_buyout_not_above_reserve_price)
            isAuction && isBuyoutEnabled && (buyoutPrice ?: 0L) < buyoutRange.first ->
                context.getString(R.string.product_listing_buyout_too_low, PriceFormatter.formatCents(buyoutRange.first))
            isAuction && isBuyoutEnabled && (buyoutPrice ?: 0L) > buyoutRange.last ->
                context.getString(R.string.product_listing_buyout_too_high, PriceFormatter.formatCents(buyoutRange.last))
            description.value.isBlank() -> ""
            productImages.isEmpty() -> ""
            productType != ProductType.TwentyFourHours && days == null -> ""
            // Auction days are checked against the hour limit; for example, 10 days is 240 hours,
            // which exceeds 168 and reports 7 days.
            isAuction && days != null && maxDeliveryHours != null && days * 24 > maxDeliveryHours ->
                context.getString(R.string.product_listing_delivery_days_exceeded, maxDeliveryHours / 24)
            productType == ProductType.General && days != null && days > 180 ->
                context.getString(R.string.product_listing_delivery_days_exceeded, 180)
            else -> {
                isValid = true
                null
            }
        }
        if (errorMessage != null) {
            // The method is not suspending, so the toast is emitted from a new coroutine.
            viewModelScope.launch {
                sendToast(errorMessage)
            }
        }
        return isValid
    }

    /**
     * Single place where priceUiState is replaced; callers build the new value with copy from the
     * current one.
     */
    fun updateUiState(newUIState: ProductPriceUIState) {
        priceUiState = newUIState
    }

    /**
     * Keeps the artwork authorization state for the chosen scope apart from a separate agreed
     * flag.
     */
    class AgreementState(
        private val overseas: Boolean,
    ) {

        private val authorizationState = ArtworkAuthorizationState(overseas)

        private val agreed = mutableStateOf(false)

        fun getAuthorizationState(): ArtworkAuthorizationState {
            return authorizationState
        }

        fun isAgreed(): Boolean {
            return agreed.value
        }

        /**
         * Adds the publish-product scope and the product name to the given agreement URL.
         */
        fun buildAgreementUrl(agreementUrl: String, productName: String): String {
            return AgreementUrlBuilder(agreementUrl)
                .withScope(ProjectAction.PUBLISH_PRODUCT)
                .withGoodsName(productName)
                .build()
        }

        fun setAgreed(value: Boolean) {
            agreed.value = value
        }

    }

    data class OverLimitAutoUnpublishDialogState(
        val shouldShow: Boolean,
        val tips: String?,
        val needReview: Boolean?,
    )

    /**
     * Holds the premium service config and the amounts the seller added. Only config is a plain
     * field, so setting it does not trigger recomposition.
     */
    class PremiumServiceState {

        private var config: PremiumServiceConfig? = null
        /**
         * Starts from the cached permission; init overwrites it once the permissions load.
         */
        private val premiumEnabled = mutableStateOf(ProductListingSettings.premiumServicePermission.get())
        private val fixedAmounts = mutableStateOf<List<FixedAmountForUpload>>(emptyList())
        private val multipliedAmounts = mutableStateOf<List<MultipliedAmountForUpload>>(emptyList())

        fun getFixedAmounts(): MutableState<List<FixedAmountForUpload>> {
            return fixedAmounts
        }

        fun getPremiumEnabled(): MutableState<Boolean?> {
            return premiumEnabled
        }

        fun getMultipliedAmounts(): MutableState<List<MultipliedAmountForUpload>> {
            return multipliedAmounts
        }

        fun getServiceConfig(): PremiumServiceConfig? {
            return config
        }

        fun setServiceConfig(config: PremiumServiceConfig?) {
            this.config = config
        }

        /**
         * Replaces both lists with the edit page's result; nothing is merged.
         */
        fun applyEditResult(result: PremiumServiceEditResult) {
            fixedAmounts.value = result.fixedAmountUserAdded
            multipliedAmounts.value = result.multiplicationsUserAdded
        }

    }

    /**
     * Media picker settings for each upload scene used by the form.
     */
    companion object {

        val DESCRIPTION_CONFIG = MediaPickerConfig(false, true, MediaScene.PRODUCT_DESCRIPTION)

        val COPYRIGHT_CONFIG = MediaPickerConfig(false, true, MediaScene.PRODUCT_COPYRIGHT)

        val AUDIO_CONFIG = MediaPickerConfig(false, false, MediaScene.PRODUCT_AUDIO)

        val UNDEFINED_CONFIG = MediaPickerConfig(true, false, MediaScene.UNDEFINED)

    }

}
