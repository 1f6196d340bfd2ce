/*
 * Runs the artist filter screen: the launch args seed the view model, four checkbox groups read
 * and write its filter state, and confirm packs the current selection into the result intent.
 * OptionRows turns one group's options into checkbox rows and sends each toggle back as that
 * group's whole new list.
 */
package com.netease.huajia.artist_filter.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.alert.AlertActivity
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.theme.AppTheme
import artistfilter.ArtistsFilterSelectedData
import artistfilter.ArtistsFilterViewModel
import com.netease.huajia.R
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.filter.model.CommonFilterOption
import kotlinx.parcelize.Parcelize

/**
 * The artist list's filter screen: the config's preference, artist type and badge options, each
 * ticked on or off, and the selection handed back on confirm. Closing without confirming hands
 * back nothing. Written from its callers (the home artist pages and ArtistsFilterViewModel).
 */
class ArtistsFilterActivity : AlertActivity() {

    // A signed-out user may stay on this page (home, search or a link opens it): its resume sends no home broadcast.
    override val shouldHandleOnResume = false

    /**
     * Read in onCreate; the view model starts from both the filter config and the prior selection.
     */
    @Parcelize
    data class LaunchArgs(
        val filterConfig: ArtistsFilterConfig,
        val selectedData: ArtistsFilterSelectedData,
    ) : ActivityArgs

    /**
     * Put into the result intent only by confirm; a back press sets no result.
     */
    @Parcelize
    data class LaunchResult(val selectedData: ArtistsFilterSelectedData) : ActivityResult

    /** Opens the filter screen; each caller's subclass is both the contract and the callback that takes the result. */
    abstract class ArtistsFilterActivityKey :
        ExtraArgContract<LaunchArgs, LaunchResult>(ArtistsFilterActivity::class.java.name),
        ActivityResultCallback<LaunchResult?>

    private val viewModel: ArtistsFilterViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * finish returns Unit, so with no args onCreate ends here and the view model is never
         * initialized or drawn.
         */
        viewModel.initialize(ActivityNavigator.getArgs<LaunchArgs>(intent) ?: return finish())
        val filterState = viewModel.filterState
        /**
         * The config is read once; only the selection is read again inside the composition.
         */
        val config = filterState.filterConfig
        setContent {
            AppTheme {
                val selected = filterState.selectedData
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
                    // Each group sends its full replacement list through its own named argument to
                    // applySelection.
                    OptionRows(config.preferenceFilterOptions, selected.preferenceFilterSelected) {
                        filterState.applySelection(preferenceFilterSelected = it)
                    }
                    // A null artistTypeOption makes this group and the next draw nothing, because
                    // OptionRows skips null options.
                    OptionRows(config.artistTypeOption?.growthLevelOptions, selected.artistGrowthLevelSelected) {
                        filterState.applySelection(artistGrowthLevelSelected = it)
                    }
                    OptionRows(config.artistTypeOption?.authTypeOptions, selected.brataBexTypeSelected) {
                        filterState.applySelection(brataBexTypeSelected = it)
                    }
                    OptionRows(config.badgeOptions, selected.badgeSelected) {
                        filterState.applySelection(badgeSelected = it)
                    }
                    // Reads the selection when tapped, not the copy taken when the column was last
                    // composed.
                    Button(onClick = { confirm(filterState.selectedData) }) {
                        Text(stringResource(R.string.confirm))
                    }
                }
            }
        }
    }

    private fun confirm(selectedData: ArtistsFilterSelectedData) {
        val intent = Intent()
        // The result must be in the intent before setResult hands that intent over.
        ActivityNavigator.putResult(intent, LaunchResult(selectedData))
        setResult(RESULT_OK, intent)
        finish()
    }
}

@androidx.compose.runtime.Composable
private fun OptionRows(
    options: List<CommonFilterOption>?,
    selected: List<CommonFilterOption>,
    onChange: (List<CommonFilterOption>) -> Unit,
) {
    // Null options draw no rows, and an empty list draws none either.
    options?.forEach { option ->
        val isSelected = selected.any { it.value == option.value }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = isSelected,
                onCheckedChange = { onChange(if (isSelected) selected.filter { it.value != option.value } else selected + option) },
            )
            Text(option.title)
        }
    }
}
