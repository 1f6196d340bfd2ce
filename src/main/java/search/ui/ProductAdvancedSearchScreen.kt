/*
 * Renders a product advanced-search form whose data all lives in AdvancedSearchViewModel. The form
 * has prefer and refuse keyword inputs, each with history chips, and prefer and refuse tag
 * selectors, in a scrolling column inside AppLoadable, with reset and confirm buttons in the
 * bottom bar. Each keyword input reports a float through its trailing lambda. The screen keeps
 * that float per block and converts the one for the active block to dp. When either keyword
 * state's throttler reports visible suggestions, a dimmed layer and a suggestion panel are drawn
 * over the scaffold, starting at that offset.
 */
package search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.button2.AppSecondaryButtonLarge
import app.interaction.clickableHuajia
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.ui.spacer.FilledWeakSpacer
import androidx.compose.ui.graphics.Color
import com.netease.huajia.R
import search.vm.AdvancedSearchViewModel

/**
 * Keyword and tag edits go straight to the view model, while reset, confirm and the two tag-add
 * actions are passed up to the caller through the callback parameters.
 */
@Composable
fun ProductAdvancedSearchScreen(
    viewModel: AdvancedSearchViewModel,
    onResetClicked: () -> Unit,
    onConfirmClicked: () -> Unit,
    onPreferTagAddClick: () -> Unit,
    onExcludeTagAddClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the form keeps its scroll position across recompositions.
    val scrollState = rememberScrollState()
    // These flags come from suggestion visibility, not input focus, and both can be true at once;
    // in that case the prefer block wins both the overlay offset and the list contents below.
    val preferFocused = viewModel.preferSearchState.throttler.isSuggestionsVisible()
    val refuseFocused = viewModel.refuseSearchState.throttler.isSuggestionsVisible()
    val showSuggestions = preferFocused || refuseFocused
    // Values are in pixels and start at 0f, so until a block reports, the overlay would begin at
    // the top of the screen.
    var preferSliderValue by remember { mutableFloatStateOf(0f) }
    var excludeSliderValue by remember { mutableFloatStateOf(0f) }
    // Captured here because the pixel-to-dp conversion inside derivedStateOf needs the current
    // density.
    val density = LocalDensity.current
    // Used after a suggestion is picked, so the keyword field loses focus.
    val focusManager = LocalFocusManager.current

    // Top offset of the suggestion overlay, reported by the focused input block
    val sliderWidth by remember(preferSliderValue, excludeSliderValue, preferFocused) {
        // The remember keys rebuild this state whenever an offset or the active block changes. For
        // example, with preferFocused true, preferSliderValue at 300f and a density of 2, the
        // overlay starts 150.dp from the top.
        derivedStateOf {
            density.run {
                (if (preferFocused) preferSliderValue else excludeSliderValue).toDp()
            }
        }
    }

    // The scaffold is declared before the overlay, so the overlay is drawn on top of it.
    Box(
        modifier =
            modifier
                .fillMaxSize(),
    ) {
        AppScaffold(
            bottomBar = {
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colors.surface)
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(11.dp),
                ) {
                    // Each button has weight 1f, so the two split the row's width equally after
                    // the 11.dp gap.
                    AppSecondaryButtonLarge(
                        text = stringResource(R.string.reset),
                        modifier = Modifier.weight(1f),
                        onClick = onResetClicked,
                    )
                    AppButtonLarge(
                        text = stringResource(R.string.confirm),
                        modifier = Modifier.weight(1f),
                        onClick = onConfirmClicked,
                    )
                }
            },
        ) { paddingValues ->
            AppLoadable(
                state = viewModel.getLoadState(),
                errorWithRetryText = viewModel.getErrorMessage(),
                updateState = {
                    viewModel.setLoadState(it)
                },
                performLoad = {
                    viewModel.loadInitialConfig()
                },
            ) {
                // Padding comes after verticalScroll, so the scaffold padding sits inside the
                // scrolled content and the last block can scroll clear of the bottom bar.
                Column(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colors.background)
                            .verticalScroll(state = scrollState)
                            .padding(paddingValues),
                ) {
                    // Typing goes through onKeywordInput, which feeds this state's throttler.
                    // Tapping a history chip calls resetKeyword with that chip.
                    AdvancedSearchInputBlock(
                        title = stringResource(R.string.prefer_keywords),
                        type = FilterMode.INCLUDE,
                        inputValue = viewModel.preferSearchState.getKeyword(),
                        onInputValueChange = {
                            viewModel.preferSearchState.onKeywordInput(it)
                        },
                        showHelper = true,
                        hint = stringResource(R.string.keyword_hint),
                        chips = viewModel.preferSearchState.getHistory(),
                        onChipSelected = {
                            viewModel.preferSearchState.resetKeyword(it)
                        },
                    ) {
                        // Storing the reported value invalidates sliderWidth, which moves the
                        // overlay when this block is the active one.
                        preferSliderValue = it
                    }

                    // Divider between the form sections; the same spacer follows each block except
                    // the last.
                    FilledWeakSpacer()

                    // Mirrors the prefer block against refuseSearchState, but with EXCLUDE mode
                    // and no helper.
                    AdvancedSearchInputBlock(
                        title = stringResource(R.string.refuse_keywords),
                        type = FilterMode.EXCLUDE,
                        inputValue = viewModel.refuseSearchState.getKeyword(),
                        onInputValueChange = {
                            viewModel.refuseSearchState.onKeywordInput(it)
                        },
                        showHelper = false,
                        hint = stringResource(R.string.keyword_hint),
                        chips = viewModel.refuseSearchState.getHistory(),
                        onChipSelected = {
                            viewModel.refuseSearchState.resetKeyword(it)
                        },
                    ) {
                        // Read only when preferFocused is false, so this value positions the
                        // overlay for the refuse input.
                        excludeSliderValue = it
                    }

                    FilledWeakSpacer()

                    // Label and mode both follow preferTagState.isIncludeMode(), so flipping that flag
                    // switches text and filter mode together.
                    AdvancedSearchTagSelectorBlock(
                        label =
                            stringResource(
                                if (viewModel.preferTagState.isIncludeMode()) {
                                    R.string.prefer_tags_include
                                } else {
                                    R.string.prefer_tags_exclude
                                },
                            ),
                        mode = if (viewModel.preferTagState.isIncludeMode()) FilterMode.INCLUDE else FilterMode.EXCLUDE,
                        tags = viewModel.preferTagState.getSelectedTags(),
                        onClear = {
                            viewModel.preferTagState.reset()
                        },
                        onSelect = {
                            viewModel.preferTagState.removeTag(it)
                        },
                        onAdd = onPreferTagAddClick,
                    )

                    FilledWeakSpacer()

                    // The negated condition gives the same pairing as the block above: not include
                    // mode shows the exclude label. Tapping a shown tag removes it, and the add
                    // action is handled by the caller.
                    AdvancedSearchTagSelectorBlock(
                        label =
                            stringResource(
                                if (!viewModel.refuseTagState.isIncludeMode()) {
                                    R.string.refuse_tags_exclude
                                } else {
                                    R.string.refuse_tags_include
                                },
                            ),
                        mode = if (viewModel.refuseTagState.isIncludeMode()) FilterMode.INCLUDE else FilterMode.EXCLUDE,
                        tags = viewModel.refuseTagState.getSelectedTags(),
                        onClear = {
                            viewModel.refuseTagState.reset()
                        },
                        onSelect = {
                            viewModel.refuseTagState.removeTag(it)
                        },
                        onAdd = onExcludeTagAddClick,
                    )
                }
            }
        }

        // Only drawn while one of the two throttlers reports suggestions, so its visibility
        // follows view-model state rather than local flags.
        if (showSuggestions) {
            // Tapping the dimmed area below the suggestions dismisses them
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(top = sliderWidth)
                        .background(Color.Black.copy(alpha = 0.5f))
                        .clickableHuajia("高级搜索-搜索联想") {
                            // Both throttlers are hidden no matter which one is showing, so a
                            // single tap dismisses the overlay completely.
                            viewModel.preferSearchState.throttler.hideSuggestions()
                            viewModel.refuseSearchState.throttler.hideSuggestions()
                        },
            )

            // Uses the same top offset as the dim layer but only fills the width, so its height
            // wraps the list and the dim area shows below it.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = sliderWidth)
                        .background(MaterialTheme.colors.surface)
                        .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 16.dp),
            ) {
                // The source follows preferFocused, the same flag that chose the offset, so the
                // list always matches the block it is drawn under.
                val suggestions =
                    if (preferFocused) {
                        viewModel.preferSearchState.throttler.getSuggestions()
                    } else {
                        viewModel.refuseSearchState.throttler.getSuggestions()
                    }

                SearchSuggestionList(
                    suggestions = suggestions,
                    onSuggestionClick = {
                        if (preferFocused) {
                            // Sets the chosen suggestion as the keyword and then clears the
                            // suggestions, which should hide the overlay. The focus is then
                            // cleared for either branch.
                            viewModel.preferSearchState.setKeyword(it)
                            viewModel.preferSearchState.throttler.clearSuggestions()
                        } else {
                            viewModel.refuseSearchState.setKeyword(it)
                            viewModel.refuseSearchState.throttler.clearSuggestions()
                        }
                        focusManager.clearFocus()
                    },
                )
            }
        }
    }
}
