/*
 * Hosts the combined search screen: it seeds the activity's SearchViewModel from the route
 * arguments, renders SearchContent under AppTheme, and opens filter and collected-folder screens
 * for results. Each inner callback class serves as both the launch contract and the result handler
 * for one screen, and all of them are registered in onCreate. The artist, commission and
 * price-list filters open when the view model raises their shouldOpenFilter flag. The product
 * filter and folder detail open directly from SearchContent lambdas. Returned results are written
 * back into the view model's state, and view-model events are collected to show toast messages.
 */
package com.netease.huajia.search.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity
import com.netease.huajia.home_products.model.ProductFilterPayloads
import com.netease.huajia.home_products.ui.filter.ProductFilterActivity
import com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity
import com.netease.huajia.price_list_filter.ui.PriceListFilterActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.LaunchedEffect
import androidx.activity.compose.setContent
import app.ui.base.BaseActivity
import router.CollectedFolderDetail
import router.CombinedSearch
import searchmodel.SearchViewModel
import searchmodel.SearchEvent
import searchscreen.SearchContent
import searchscreen.reportSearchTab
import productfilter.ProductFilterSource
import app.theme.AppTheme

class CombinedSearchActivity : BaseActivity() {
    /**
     * Obtained through viewModels(), so one instance is shared by the composables, the result
     * callbacks and onResume, and it survives configuration changes.
     */
    private val viewModel: SearchViewModel by viewModels()

    // Route arguments are passed as a parcelable under the "_arg" extra.
    private val routeArgs: CombinedSearch.DetailArguments by lazy {
        // Resolved lazily on first access, which is the initialize call in onCreate. A missing
        // intent or extra throws NullPointerException, and a parcelable of another type throws
        // ClassCastException.
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as CombinedSearch.DetailArguments
    }

    /**
     * Each object is passed twice to registerForActivityResult, as the contract and as the
     * callback. Because it is lazy, it is created at its registration in onCreate.
     */
    private val productFilterCallback by lazy { ProductFilterCallback() }
    private val commissionFilterCallback by lazy { CommissionFilterCallback() }
    private val artistsFilterCallback by lazy { ArtistsFilterCallback() }
    private val priceListCallback by lazy { PriceListCallback() }
    private val collectedFolderCallback by lazy { CollectedFolderCallback() }

    /**
     * Assigned only in onCreate. Using a launcher before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var productFilterLauncher: ActivityResultLauncher<ProductFilterActivity.Args>
    private lateinit var commissionFilterLauncher: ActivityResultLauncher<CommissionFilterActivity.Args>
    private lateinit var artistsFilterLauncher: ActivityResultLauncher<ArtistsFilterActivity.Args>
    private lateinit var priceListLauncher: ActivityResultLauncher<PriceListFilterActivity.Args>
    private lateinit var collectedFolderDetailLauncher: ActivityResultLauncher<CollectedFolderDetail.Args>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the first composition already reads state built from the
        // route arguments.
        viewModel.initialize(routeArgs)
        // Registration happens in onCreate, before the activity reaches STARTED. The Activity
        // Result API throws IllegalStateException for registrations made later.
        productFilterLauncher = registerForActivityResult(productFilterCallback, productFilterCallback)
        artistsFilterLauncher = registerForActivityResult(artistsFilterCallback, artistsFilterCallback)
        collectedFolderDetailLauncher = registerForActivityResult(collectedFolderCallback, collectedFolderCallback)
        commissionFilterLauncher = registerForActivityResult(commissionFilterCallback, commissionFilterCallback)
        priceListLauncher = registerForActivityResult(priceListCallback, priceListCallback)

        setContent {
            AppTheme {
                SearchContent(
                    vm = viewModel,
                    onBackPressed = { onBackPressed() },
                    onOpenProductFilter = { launchProductFilter() },
                    onOpenCollectedFolder = { folderId -> launchCollectedFolder(folderId) },
                )
                // Keyed on the flag, so the effect restarts whenever the flag changes. The body
                // acts only when the flag is true, launches the filter, then clears the flag, so
                // the next time it is set to true the filter opens again.
                LaunchedEffect(viewModel.artistsFilter().shouldOpenFilter()) {
                    if (viewModel.artistsFilter().shouldOpenFilter()) {
                        val state = viewModel.artistsFilter().filterState() ?: return@LaunchedEffect
                        artistsFilterLauncher.launch(
                            ArtistsFilterActivity.Args(state.filterOptions(), state.selectedOptions())
                        )
                        viewModel.artistsFilter().setShouldOpenFilter(false)
                    }
                }
                LaunchedEffect(viewModel.commissionFilter().shouldOpenFilter()) {
                    if (viewModel.commissionFilter().shouldOpenFilter()) {
                        // Unlike the artist and price-list branches, this state is used without a
                        // null check. Eleven current selections are forwarded, with saveToState
                        // set to true.
                        val state = viewModel.commissionFilter().filterState()
                        commissionFilterLauncher.launch(
                            CommissionFilterActivity.Args(
                                saveToState = true,
                                selectedWorkBasedOptions = state.selectedWorkBasedOptions().value,
                                selectedProcessTypeOptions = state.selectedProcessTypeOptions().value,
                                selectedStylesOptions = state.selectedStylesOptions().value,
                                selectedDeliveryFormOptions = state.selectedDeliveryFormOptions().value,
                                selectedFigureTypeOptions = state.selectedFigureTypeOption().value,
                                selectedRoleNumberOptions = state.selectedRoleNumberOptions().value,
                                selectedPriceTypeOption = state.selectedPriceTypeOption().value,
                                selectedCompletionTimeOptions = state.selectedCompletionTimeOptions().value,
                                selectedCategoryTagOption = state.selectedCategoryTagOption().value,
                                selectedProductTagOptions = state.selectedProductTagOptions().value,
                                selectedPreferencesOptions = state.selectedPreferencesOptions().value,
                            )
                        )
                        viewModel.commissionFilter().setShouldOpenFilter(false)
                    }
                }
                LaunchedEffect(viewModel.priceListFilter().shouldOpenFilter()) {
                    if (viewModel.priceListFilter().shouldOpenFilter()) {
                        val state = viewModel.priceListFilter().filterState() ?: return@LaunchedEffect
                        priceListLauncher.launch(
                            PriceListFilterActivity.Args(state.filterOptions(), state.selectedOptions())
                        )
                        viewModel.priceListFilter().setShouldOpenFilter(false)
                    }
                }
            }
        }
        // Runs for as long as activityScope lives. Each value from the event flow is handed to
        // SearchEventCollector.emit.
        activityScope().launch {
            viewModel.events().collect(SearchEventCollector())
        }
    }

    override fun onResume() {
        super.onResume()
        // Report the selected tab once results are being shown.
        if (viewModel.showingResult().value) {
            val activity = currentActivity()
            val tabId = viewModel.tabs().selectedTabId()
            // firstOrNull returns null when no SearchTab id equals the selected tab id, and that
            // null is passed to reportSearchTab as it is.
            reportSearchTab(activity, CombinedSearch.SearchTab.values().firstOrNull { it.id == tabId })
        }
    }

    /**
     * Builds the launch arguments from a snapshot of the current product filter state, pairing
     * each option list with its current selection. Every argument except path is positional, so
     * the order must match the parameter order of ProductFilterActivity.Args.
     */
    private fun launchProductFilter() {
        val filterState = viewModel.productFilter().state().value
        productFilterLauncher.launch(
            ProductFilterActivity.Args(
                filterState.sideTabs(),
                true,
                filterState.productTypeOptions(),
                filterState.selectedProductType().value,
                filterState.artistTypeOptions(),
                filterState.selectedArtistTypes().value,
                filterState.secondaryArtistTypeOptions(),
                filterState.selectedSecondaryArtistTypes().value,
                filterState.commonOptions(),
                filterState.selectedCommonOption().value,
                filterState.figureTypeOptions(),
                filterState.selectedFigureType().value,
                filterState.characterNumberOptions(),
                filterState.selectedCharacterNumber().value,
                filterState.categoryTagOptions(),
                filterState.selectedCategoryTag().value,
                filterState.productTagsForSelect(),
                filterState.selectedProductTags().value,
                filterState.otherTagsForSelect(),
                filterState.selectedOtherTags().value,
                filterState.keyword().value,
                null,
                filterState.selectedCustomizeOption().value,
                filterState.acceptOrderOptions(),
                filterState.selectedAcceptOrders().value,
                filterState.preferenceOptions(),
                filterState.selectedPreference().value,
                filterState.infoPacketOptions(),
                filterState.selectedInfoPackets().value,
                filterState.propertyOptions(),
                filterState.selectedProperty().value,
                filterState.coloredDrawingOptions(),
                filterState.selectedColoredDrawing().value,
                path = ProductFilterSource.SEARCH
            )
        )
    }

    /**
     * Only the folder id is forwarded. Deletion or collect changes come back through
     * CollectedFolderCallback.
     */
    private fun launchCollectedFolder(folderId: String) {
        collectedFolderDetailLauncher.launch(
            CollectedFolderDetail.Args(
                folderId = folderId
            )
        )
    }

    inner class ProductFilterCallback : ProductFilterActivity.Companion.ResultContract() {
        override fun onActivityResult(result: ProductFilterActivity.Result?) {
            // With no result, nothing is written and the filter is not marked changed.
            if (result == null) {
                return
            }
            val state = viewModel.productFilter().state().value
            // A reset is delegated to the view model. Otherwise each selection is overwritten with
            // exactly what the result returned.
            if (result.isReset()) {
                viewModel.productFilter().reset()
            } else {
                state.selectedProductType().value = result.productType()
                state.selectedCommonOption().value = result.commonOption()
                state.selectedCharacterNumber().value = result.characterNumber()
                state.selectedFigureType().value = result.figureType()
                state.selectedArtistTypes().value = result.artistTypes()
                state.selectedSecondaryArtistTypes().value = result.secondaryArtistTypes()
                state.selectedCategoryTag().value = result.categoryTag()
                state.selectedProductTags().value = result.productTags()
                state.selectedOtherTags().value = result.otherTags()
                state.selectedPreference().value = result.preference()
                state.selectedInfoPackets().value = result.infoPackets()
                state.selectedProperty().value = result.property()
                state.selectedColoredDrawing().value = result.coloredDrawing()
                state.selectedAcceptOrders().value = result.acceptOrders()
            }
            // Runs after both branches. The product type is derived from the selected product
            // type's id, or from null when nothing is selected, and pushed back into the state.
            val productType =
                ProductFilterPayloads.getProductType(state.selectedProductType().value?.id)
            state.updateProductType(productType)
            // The changed flag is set inside a coroutine on activityScope, not synchronously
            // within the callback.
            activityScope().launch {
                viewModel.productFilter().setChanged(true)
            }
        }
    }

    inner class SearchEventCollector : FlowCollector<SearchEvent> {
        override suspend fun emit(value: SearchEvent) {
            // Only Message events produce a toast. Every other SearchEvent is ignored here.
            when (value) {
                is SearchEvent.Message -> {
                    this@CombinedSearchActivity.showToast(value.message)
                }
                else -> {}
            }
        }
    }

    inner class ArtistsFilterCallback : ArtistsFilterActivity.ResultContract() {
        override fun onActivityResult(result: ArtistsFilterActivity.Result?) {
            if (result == null) {
                return
            }
            val state = viewModel.artistsFilter()
            // If the artists filter has no state, the returned selection is dropped, but
            // setChanged(true) still runs.
            state.filterState()?.updateSelected(result.selectedOptions())
            state.setChanged(true)
        }
    }

    inner class CollectedFolderCallback : CollectedFolderDetail.ResultContract() {
        override fun onActivityResult(result: CollectedFolderDetail.Result?) {
            if (result == null) {
                return
            }
            val state = viewModel.collectedFolders()
            if (result.isDeleted()) {
                // Copies the current set, adds the id, and assigns the copy back, so the holder
                // receives a new instance rather than an in-place change. Repeating a deleted id
                // leaves the set unchanged.
                val deletedIds = state.deletedFolderIds().value.toMutableSet()
                deletedIds.add(result.folderId())
                state.deletedFolderIds().value = deletedIds
            }
            // A null value means the result carries no collect status, so the map is left alone.
            // The deletion and collect checks are independent, so one result can update both.
            if (result.isCollected() != null) {
                state.collectStates().put(result.folderId(), result.isCollected()!!)
            }
        }
    }

    inner class CommissionFilterCallback : CommissionFilterActivity.Companion.ResultContract() {
        override fun onActivityResult(result: CommissionFilterActivity.Result?) {
            if (result == null) {
                return
            }
            // A reset clears the state. Otherwise applyResult receives five of the returned
            // groups. The filter is marked changed in both cases.
            val state = viewModel.commissionFilter().filterState()
            if (result.isReset()) {
                state.reset()
            } else {
                state.applyResult(
                    selectedProductOptions = result.productOptions(),
                    selectedCompletionTimeOptions = result.completionTimeOptions(),
                    selectedPropertyOption = result.propertyOption(),
                    selectedPriceTypeOption = result.priceTypeOption(),
                    selectedWorkBasedOption = result.workBasedOption(),
                )
            }
            viewModel.commissionFilter().setChanged(true)
        }
    }

    inner class PriceListCallback : PriceListFilterActivity.ResultContract() {
        override fun onActivityResult(result: PriceListFilterActivity.Result?) {
            if (result == null) {
                return
            }
            val state = viewModel.priceListFilter().filterState()
            // Same pattern as the artists callback: with null state the selection is skipped, yet
            // the filter is still marked changed.
            state?.updateSelected(result.selectedOptions())
            viewModel.priceListFilter().setChanged(true)
        }
    }
}
