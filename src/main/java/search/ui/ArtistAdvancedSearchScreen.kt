/*
 * Builds the artist advanced search page. A bottom bar holds reset and confirm, and a scrolling
 * column holds two keyword inputs and two tag blocks. The column is drawn through AppLoadable,
 * whose state lives on the view model and whose load is loadInitialConfig. Each block reads from
 * and writes to its own state holder on the view model. Reset, confirm and both tag add actions
 * are handed to the caller.
 */
package search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.button2.AppSecondaryButtonLarge
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.R
import search.vm.ArtistAdvancedSearchViewModel

/**
 * The artist tab of the advanced search, written from its caller and its view model: nickname and
 * bio keywords with their history, the two tag lists, reset and confirm.
 */
@Composable
fun ArtistAdvancedSearchScreen(
    viewModel: ArtistAdvancedSearchViewModel,
    onResetClicked: () -> Unit,
    onConfirmClicked: () -> Unit,
    onPreferTagAddClick: () -> Unit,
    onExcludeTagAddClick: () -> Unit,
) {
    AppScaffold(
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth().background(AppTheme.colors.surface).padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(11.dp),
            ) {
                // Both buttons take weight 1f, so they split the bar's width evenly with 11dp
                // between them.
                AppSecondaryButtonLarge(text = stringResource(R.string.reset), modifier = Modifier.weight(1f), onClick = onResetClicked)
                AppButtonLarge(text = stringResource(R.string.confirm), modifier = Modifier.weight(1f), onClick = onConfirmClicked)
            }
        },
    ) { paddingValues ->
        AppLoadable(
            state = viewModel.loadState,
            errorWithRetryText = viewModel.errorMessage,
            updateState = { viewModel.loadState = it },
            performLoad = { viewModel.loadInitialConfig() },
        ) {
            // The padding comes after verticalScroll, so the scaffold's insets become padding
            // inside the scrolled content, and the last block can scroll clear of the bottom bar.
            Column(
                modifier = Modifier.fillMaxSize().background(AppTheme.colors.background)
                    .verticalScroll(rememberScrollState()).padding(paddingValues),
            ) {
                // The nickname input is backed by keywordInputState.
                val nickname = viewModel.keywordInputState
                // Both keyword blocks are fixed to INCLUDE and hide the helper. A tapped history
                // chip goes to resetKeyword, while typing goes to setKeyword.
                AdvancedSearchInputBlock(
                    title = stringResource(R.string.artist_nickname_keywords),
                    type = FilterMode.INCLUDE,
                    inputValue = nickname.getKeyword(),
                    onInputValueChange = { nickname.setKeyword(it) },
                    showHelper = false,
                    chips = nickname.getHistory(),
                    onChipSelected = { nickname.resetKeyword(it) },
                )
                // A spacer separates each pair of neighbouring blocks.
                FilledWeakSpacer()
                // The bio input is backed by nameInputState.
                val bio = viewModel.nameInputState
                AdvancedSearchInputBlock(
                    title = stringResource(R.string.artist_bio_keywords),
                    type = FilterMode.INCLUDE,
                    inputValue = bio.getKeyword(),
                    onInputValueChange = { bio.setKeyword(it) },
                    showHelper = false,
                    chips = bio.getHistory(),
                    onChipSelected = { bio.resetKeyword(it) },
                )
                FilledWeakSpacer()
                val prefer = viewModel.preferTagFilterState
                // The title resource and the chip prefix both follow isIncludeMode, so switching
                // the mode changes the label and turns every "+ " chip into "- ". Clear goes to
                // reset, and a chip tap goes to removeTag.
                AdvancedSearchTagSelectorBlock(
                    label = stringResource(if (prefer.isIncludeMode()) R.string.prefer_tags_include else R.string.prefer_tags_exclude),
                    mode = if (prefer.isIncludeMode()) FilterMode.INCLUDE else FilterMode.EXCLUDE,
                    tags = prefer.getSelectedTags(),
                    onClear = { prefer.reset() },
                    onSelect = { prefer.removeTag(it) },
                    onAdd = onPreferTagAddClick,
                )
                FilledWeakSpacer()
                // The refuse block follows the same pattern with its own strings, and its add
                // action is onExcludeTagAddClick.
                val refuse = viewModel.refuseTagFilterState
                AdvancedSearchTagSelectorBlock(
                    label = stringResource(if (refuse.isIncludeMode()) R.string.refuse_tags_include else R.string.refuse_tags_exclude),
                    mode = if (refuse.isIncludeMode()) FilterMode.INCLUDE else FilterMode.EXCLUDE,
                    tags = refuse.getSelectedTags(),
                    onClear = { refuse.reset() },
                    onSelect = { refuse.removeTag(it) },
                    onAdd = onExcludeTagAddClick,
                )
            }
        }
    }
}
