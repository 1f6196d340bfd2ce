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
import app.button2.appButtonLarge
import app.button2.appSecondaryButtonLarge
import app.interaction.clickableHuajia
import app.layout.AppLoadableStateful
import app.layout.AppScaffold
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import common.R as CommonR
import search.R
import search.vm.AdvancedSearchViewModel

@Composable
fun ProductAdvancedSearchScreen(
    viewModel: AdvancedSearchViewModel,
    onResetClicked: () -> Unit,
    onConfirmClicked: () -> Unit,
    onPreferTagAddClick: () -> Unit,
    onExcludeTagAddClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shared by both the keyword column and the suggestion overlay, so scroll position survives
    // switching which input shows suggestions.
    val scrollState = rememberScrollState()
    val preferFocused = viewModel.preferInput.suggestions.isFocused
    val refuseFocused = viewModel.refuseInput.suggestions.isFocused
    // The overlay below is shown whenever either keyword input holds focus; if both report focus,
    // the prefer input wins everywhere preferFocused is checked.
    val showSuggestions = preferFocused || refuseFocused
    // Pixel offsets reported by each keyword block through its trailing lambda; they stay 0f until
    // the block first reports, which places the overlay at the top edge.
    var preferSliderValue by remember { mutableFloatStateOf(0f) }
    var excludeSliderValue by remember { mutableFloatStateOf(0f) }
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current

    // Top offset of the suggestion overlay, reported by the focused input block
    val sliderWidth by remember(preferSliderValue, excludeSliderValue, preferFocused) {
        derivedStateOf {
            density.run {
                (if (preferFocused) preferSliderValue else excludeSliderValue).toDp()
            }
        }
    }

    // The Box lets the suggestion overlay draw on top of the whole scaffold, bottom bar included,
    // instead of being clipped inside the scrolling column.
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
                    appSecondaryButtonLarge(
                        buttonText = stringResource(CommonR.string.reset),
                        modifier = Modifier.weight(1f),
                        onClick = onResetClicked,
                    )
                    appButtonLarge(
                        buttonText = stringResource(CommonR.string.confirm),
                        modifier = Modifier.weight(1f),
                        onClick = onConfirmClicked,
                    )
                }
            },
        ) { paddingValues ->
            AppLoadableStateful(
                loadableState = viewModel.loadState,
                errorMessage = viewModel.loadErrorMessage,
                onLoadableStateChange = {
                    viewModel.loadState = it
                },
                load = {
                    viewModel.load()
                },
            ) {
                // verticalScroll is applied before padding(paddingValues), so the scaffold's
                // insets lie inside the scrolled content and the last block can scroll clear of
                // the bottom bar.
                Column(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colors.background)
                            .verticalScroll(state = scrollState)
                            .padding(paddingValues),
                ) {
                    advancedSearchInputBlock(
                        label = stringResource(R.string.prefer_keywords),
                        mode = FilterMode.INCLUDE,
                        value = viewModel.preferInput.input,
                        onValueChange = {
                            viewModel.preferInput.clearAndSet(it)
                        },
                        focused = true,
                        placeholder = stringResource(R.string.keyword_hint),
                        suggestions = viewModel.preferInput.keywords,
                        onSelect = {
                            viewModel.preferInput.addInput(it)
                        },
                    ) {
                        // Records this block's reported offset; it is read only while
                        // preferFocused is true.
                        preferSliderValue = it
                    }

                    FilledWeakSpacer()

                    advancedSearchInputBlock(
                        label = stringResource(R.string.refuse_keywords),
                        mode = FilterMode.EXCLUDE,
                        value = viewModel.refuseInput.input,
                        onValueChange = {
                            viewModel.refuseInput.clearAndSet(it)
                        },
                        focused = false,
                        placeholder = stringResource(R.string.keyword_hint),
                        suggestions = viewModel.refuseInput.keywords,
                        onSelect = {
                            viewModel.refuseInput.addInput(it)
                        },
                    ) {
                        // Read only when the prefer input is not focused, which is the case
                        // whenever the overlay shows for the refuse input.
                        excludeSliderValue = it
                    }

                    FilledWeakSpacer()

                    // Label and mode both follow preferTags.isInclude, so flipping that flag
                    // switches text and filter mode together.
                    advancedSearchTagSelectorBlock(
                        label =
                            stringResource(
                                if (viewModel.preferTags.isInclude) {
                                    R.string.prefer_tags_include
                                } else {
                                    R.string.prefer_tags_exclude
                                },
                            ),
                        mode = if (viewModel.preferTags.isInclude) FilterMode.INCLUDE else FilterMode.EXCLUDE,
                        tags = viewModel.preferTags.tags,
                        onClear = {
                            viewModel.preferTags.clear()
                        },
                        onSelect = {
                            viewModel.preferTags.add(it)
                        },
                        onAdd = onPreferTagAddClick,
                    )

                    FilledWeakSpacer()

                    // The condition is negated here, so the exclude label is the one chosen when
                    // isInclude is false, matching the mode on the line below.
                    advancedSearchTagSelectorBlock(
                        label =
                            stringResource(
                                if (!viewModel.refuseTags.isInclude) {
                                    R.string.refuse_tags_exclude
                                } else {
                                    R.string.refuse_tags_include
                                },
                            ),
                        mode = if (viewModel.refuseTags.isInclude) FilterMode.INCLUDE else FilterMode.EXCLUDE,
                        tags = viewModel.refuseTags.tags,
                        onClear = {
                            viewModel.refuseTags.clear()
                        },
                        onSelect = {
                            viewModel.refuseTags.add(it)
                        },
                        onAdd = onExcludeTagAddClick,
                    )
                }
            }
        }

        // The two boxes are drawn in this order: the mask first, then the list on top of it, so
        // taps on the list rows do not reach the dismissing mask.
        if (showSuggestions) {
            // Tapping the dimmed area below the suggestions dismisses them
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(top = sliderWidth)
                        .background(AppTheme.colors.background.mask)
                        .clickableHuajia("高级搜索-搜索联想") {
                            // Both suggestion states are cleared because the mask does not track
                            // which input is focused.
                            viewModel.preferInput.suggestions.clear()
                            viewModel.refuseInput.suggestions.clear()
                        },
            )

            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = sliderWidth)
                        .background(MaterialTheme.colors.surface)
                        .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 16.dp),
            ) {
                // Follows the same precedence as the overlay position, so the list and its
                // placement always refer to the same input.
                val suggestions =
                    if (preferFocused) {
                        viewModel.preferInput.suggestions.suggestionList
                    } else {
                        viewModel.refuseInput.suggestions.suggestionList
                    }

                suggestionList(
                    suggestions = suggestions,
                    onSuggestionClick = {
                        if (preferFocused) {
                            // Assigns the input directly rather than calling clearAndSet, which
                            // the text field uses when typing.
                            viewModel.preferInput.input = it
                            // finish() runs before clearFocus() so the suggestion state is closed
                            // before focus leaves the field.
                            viewModel.preferInput.suggestions.finish()
                        } else {
                            viewModel.refuseInput.input = it
                            viewModel.refuseInput.suggestions.finish()
                        }
                        focusManager.clearFocus()
                    },
                )
            }
        }
    }
}
