/*
 * Runs the advanced search screen, which has a product tab and an artist tab, each backed by its
 * own view model. onCreate registers the tag selector launcher and reads the prefill args from the
 * intent. When those args carry criteria, it seeds only the view model of the tab shown first,
 * then sets the Compose content. The Compose callbacks call private methods that either check
 * input, save keywords, log a tracking event and open results, or launch the shared tag selector.
 * One launcher serves four tag lists, so each tab has a pending-source field that records which
 * list asked; the result callback reads that field and clears it.
 */
package com.netease.huajia.search.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.alert.AlertActivity
import app.common.showToast
import com.netease.huajia.R
import app.route.ReplyType
import app.route.SearchNavigator
import app.route.SearchScope
import app.route.TagSelectorActivityBase
import app.route.TagSelectorArgs
import app.route.TagSelectorResults
import app.route.TagSelectorScene
import app.route.TagTypeWrapper
import search.ui.SearchScreen
import app.theme.AppTheme
import app.tracking.EventTracker
import search.vm.AdvancedSearchViewModel
import search.vm.ArtistAdvancedSearchViewModel

class AdvancedSearchActivity : AlertActivity() {

    /**
     * Both view models are obtained through viewModels(), so they are scoped to this activity and
     * survive configuration changes.
     */
    private val productViewModel: AdvancedSearchViewModel by viewModels()
    private val artistViewModel: ArtistAdvancedSearchViewModel by viewModels()
    /**
     * This is set just before the selector opens from a product tag list, and is read and reset in
     * the result callback. Null means no product list is waiting for a result.
     */
    private var pendingProductSource: ReplyType? = null
    /**
     * This is the artist-tab counterpart of pendingProductSource and follows the same
     * set-before-launch, clear-on-result rule.
     */
    private var pendingArtistSource: ReplyType? = null

    /**
     * This is assigned in onCreate before setContent, so every click handler that calls launch
     * finds it initialised.
     */
    private lateinit var tagSelectorLauncher: ActivityResultLauncher<TagSelectorArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration happens in onCreate, before the activity starts. The same lazily built
        // tagSelectorCallback object is passed as both arguments, and this is its first access.
        tagSelectorLauncher = registerForActivityResult(
            tagSelectorCallback,
            tagSelectorCallback
        )

        // The !! throws if the "_arg" extra is missing, and the cast throws if the extra is a
        // different Parcelable type, so callers must always supply these prefill args.
        val args: SearchNavigator.AdvancedSearchPrefillArgs =
            intent.getParcelableExtra<Parcelable>("_arg")!! as SearchNavigator.AdvancedSearchPrefillArgs
        val initialTab = args.firstShowTab
        // Only the first-shown tab is seeded. For example, an ARTIST tab with criteria calls
        // artistViewModel.initFromArgs, while the product view model keeps its own defaults.
        if (args.hasAnyCriteria) {
            when (initialTab) {
                SearchNavigator.AdvancedSearchTab.PRODUCT -> {
                    productViewModel.setSearchArgs(args)
                }

                SearchNavigator.AdvancedSearchTab.ARTIST -> {
                    artistViewModel.initFromArgs(args)
                }
            }
        }
        setContent {
            ScreenContent(initialTab)
        }
    }

    @Composable
    private fun ScreenContent(
        tab: SearchNavigator.AdvancedSearchTab
    ) {
        AppTheme {
            AdvancedSearchContent(initialTab = tab)
        }
    }

    @Composable
    private fun AdvancedSearchContent(
        initialTab: SearchNavigator.AdvancedSearchTab
    ) {
        val productState = productViewModel
        val artistState = artistViewModel

        // remember keyed on the activity keeps the same lambda instances across recompositions, so
        // SearchScreen receives stable callback parameters.
        val onClose = remember(this) { { closeScreen() } }

        val onClearAll = remember(this) { { clearAllSelections() } }

        val onSearchProducts = remember(this) { { searchProducts() } }

        val onSelectProductPreferenceTags =
            remember(this) { { selectProductPreferenceTags() } }

        val onSelectProductRefusalTags = remember(this) { { selectProductRefusalTags() } }

        val onSearchArtists = remember(this) { { searchArtists() } }

        val onSelectArtistPreferenceTags =
            remember(this) { { selectArtistPreferenceTags() } }

        val onSelectArtistRefusalTags = remember(this) { { selectArtistRefusalTags() } }

        SearchScreen(
            initialTab = initialTab,
            productState = productState,
            artistState = artistState,
            onClose = onClose,
            onClearAll = onClearAll,
            onSearchProducts = onSearchProducts,
            onSelectProductPreferenceTags = onSelectProductPreferenceTags,
            onSelectProductRefusalTags = onSelectProductRefusalTags,
            onSearchArtists = onSearchArtists,
            onSelectArtistPreferenceTags = onSelectArtistPreferenceTags,
            onSelectArtistRefusalTags = onSelectArtistRefusalTags
        )
    }

    private fun closeScreen() = finish()

    /**
     * Clear-all calls only the product view model's resetSearch.
     */
    private fun clearAllSelections() {
        productViewModel.resetSearch()
    }

    private fun searchProducts() {
        // isBlank also rejects keywords made only of whitespace. The toast-and-return exits before
        // any keyword or history is saved.
        if (productViewModel.preferSearchState.getKeyword().isBlank()) {
            showToast(this, getString(R.string.advanced_search_empty_keyword))
            return
        }
        // Keywords and history are saved before buildSearchCriteria runs, so the criteria are
        // built from the state these saves leave behind.
        productViewModel.preferSearchState.saveKeyword()
        productViewModel.refuseSearchState.saveKeyword()
        productViewModel.saveSearchHistory()
        val criteria = productViewModel.buildSearchCriteria()
        // Selected tag names are joined with commas, which gives an empty string when no tags are
        // picked. The searchTab value is a fixed label for the product tab.
        EventTracker.logSearchPreciseClick(
            context = this,
            includeKeyword = criteria.includeKeyword,
            excludeKeyword = criteria.excludeKeyword,
            preferenceLabels = productViewModel.preferTagState.getSelectedTags().joinToString(",") { it.name },
            rejectLabels = productViewModel.refuseTagState.getSelectedTags().joinToString(",") { it.name },
            searchTab = "搜索橱窗"
        )
        SearchNavigator.openAdvancedSearchResult(this, criteria)
    }

    private fun selectProductPreferenceTags() {
        // The source is recorded before launch so the result callback knows to write into the
        // product preference list.
        pendingProductSource = ReplyType.PREFERENCE
        val items = listOf(
            TagTypeWrapper(
                tagType = ReplyType.PREFERENCE,
                selectedTag = productViewModel.preferTagState.getSelectedTags(),
                selectableCountMax = productViewModel.getVisibleCount()
            )
        )
        tagSelectorLauncher.launch(
            TagSelectorArgs(
                tagTypeWrappers = items,
                pageTitle = getString(R.string.advanced_search_product_tags),
                fromScene = TagSelectorScene.ADVANCED_SEARCH,
                scene = SearchScope.PRODUCT_SEARCH
            )
        )
    }

    private fun selectProductRefusalTags() {
        // This marks the product refusal list as the target of the next selector result.
        pendingProductSource = ReplyType.REFUSAL
        val items = listOf(
            TagTypeWrapper(
                tagType = ReplyType.REFUSAL,
                selectedTag = productViewModel.refuseTagState.getSelectedTags(),
                selectableCountMax = productViewModel.getVisibleCount()
            )
        )
        tagSelectorLauncher.launch(
            TagSelectorArgs(
                tagTypeWrappers = items,
                pageTitle = getString(R.string.advanced_search_product_tags),
                fromScene = TagSelectorScene.ADVANCED_SEARCH,
                scene = SearchScope.PRODUCT_SEARCH
            )
        )
    }

    private fun searchArtists() {
        // The artist search goes ahead when any criterion is present, unlike the product search,
        // which needs a keyword.
        if (!artistViewModel.hasAnyCriteria()) {
            showToast(this, getString(R.string.advanced_search_empty_artist_criteria))
            return
        }
        // Both artist inputs save their keywords before submitSearch builds the criteria.
        artistViewModel.keywordInputState.saveKeyword()
        artistViewModel.nameInputState.saveKeyword()
        val criteria = artistViewModel.submitSearch()
        // The artist search reuses the product tracking event: nickname keywords fill the include
        // slot and bio keywords fill the exclude slot.
        EventTracker.logSearchPreciseClick(
            context = this,
            includeKeyword = criteria.nicknameKeywords,
            excludeKeyword = criteria.bioKeywords,
            preferenceLabels = artistViewModel.preferTagFilterState.getSelectedTags().joinToString(",") { it.name },
            rejectLabels = artistViewModel.refuseTagFilterState.getSelectedTags().joinToString(",") { it.name }, searchTab = "搜索画师"
        )
        // Navigation happens only after the criteria are submitted and logged.
        SearchNavigator.openArtistAdvancedSearchResult(
            context = this,
            criteria = criteria
        )
    }

    private fun selectArtistPreferenceTags() {
        // This marks the artist preference list as the target of the next selector result.
        pendingArtistSource = ReplyType.PREFERENCE
        val items = listOf(
            TagTypeWrapper(
                tagType = ReplyType.PREFERENCE,
                selectedTag = artistViewModel.preferTagFilterState.getSelectedTags(),
                selectableCountMax = 3
            )
        )
        tagSelectorLauncher.launch(
            TagSelectorArgs(
                tagTypeWrappers = items,
                pageTitle = getString(R.string.advanced_search_artist_tags),
                fromScene = TagSelectorScene.ADVANCED_SEARCH,
                scene = SearchScope.ARTIST_SEARCH
            )
        )
    }

    private fun selectArtistRefusalTags() {
        // This marks the artist refusal list as the target of the next selector result.
        pendingArtistSource = ReplyType.REFUSAL
        val items = listOf(
            TagTypeWrapper(
                tagType = ReplyType.REFUSAL,
                selectedTag = artistViewModel.refuseTagFilterState.getSelectedTags(),
                selectableCountMax = 3
            )
        )
        tagSelectorLauncher.launch(
            TagSelectorArgs(
                tagTypeWrappers = items,
                pageTitle = getString(R.string.advanced_search_artist_tags),
                fromScene = TagSelectorScene.ADVANCED_SEARCH,
                scene = SearchScope.ARTIST_SEARCH
            )
        )
    }

    // Hands the picked tags to whichever list opened the selector, then forgets the source.
    private val tagSelectorCallback by lazy {
        object : TagSelectorActivityBase() {
            /**
             * A null result clears both pending sources, so a later result goes only to the list
             * that opened the selector for it.
             */
            override fun onActivityResult(result: TagSelectorResults?) {
                if (result == null) {
                    pendingProductSource = null
                    pendingArtistSource = null
                    return
                }
                // Only the first wrapper is read. A missing wrapper or a null selectedTag becomes
                // an empty list, which then replaces the target list's selection with nothing.
                val selectedTags = result.tagTypeWrappers.firstOrNull()?.selectedTag.orEmpty()

                // Both pending fields are checked, but each launch sets only one of them. For
                // example, after selectArtistRefusalTags and a result of [A, B], the product
                // branch hits null, and the artist refusal state is set to [A, B].
                when (pendingProductSource) {
                    ReplyType.PREFERENCE -> productViewModel.preferTagState.setSelection(selectedTags)
                    ReplyType.REFUSAL -> productViewModel.refuseTagState.setSelection(selectedTags)
                    null -> Unit
                }
                // Clearing the field here means a later result cannot be written into this list
                // again unless another launch sets it.
                pendingProductSource = null

                when (pendingArtistSource) {
                    ReplyType.PREFERENCE -> artistViewModel.preferTagFilterState.setSelection(selectedTags)
                    ReplyType.REFUSAL -> artistViewModel.refuseTagFilterState.setSelection(selectedTags)
                    null -> Unit
                }
                // The artist field is cleared after the result too, so both fields are null once
                // any result has been handled.
                pendingArtistSource = null
            }
        }
    }

    companion object
}
