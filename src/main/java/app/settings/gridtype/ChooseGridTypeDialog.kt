/*
 * Shows a single-choice dialog for picking a staggered or fixed card grid. The current choice
 * comes from ConfigStorage's staggered-grid flow and is mapped to a GridLayoutMode. That mode's id
 * marks which entry starts selected. When the user picks an entry, its id is mapped back to a mode
 * and stored as a Boolean through setShowStaggeredGridCard.
 */
package app.settings.gridtype

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.config2.ConfigStorage
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.options.GridLayoutMode
import app.settings.StringResources

@Composable
fun ChooseGridTypeDialog(shouldShow: Boolean, setShouldShowToFalse: () -> Unit) {
    val isStaggeredState = ConfigStorage.staggeredGridFlow.collectAsState()
    // derivedStateOf reads the collected flow again, so gridType updates whenever the stored flag
    // changes; for example, true gives STAGGERED.
    val gridType by remember(isStaggeredState) { derivedStateOf { resolveGridType(isStaggeredState) } }
    val title = stringResource(StringResources.settings_key_multi_card_preview)
    val selector1List = listOf(DialogParamData(value = GridLayoutMode.STAGGERED.id, title = GridLayoutMode.STAGGERED.title), DialogParamData(value = GridLayoutMode.FIXED.id, title = GridLayoutMode.FIXED.title))
    // Keeps just the entry whose id equals the current mode's id, so that entry is shown
    // preselected.
    val selector1Value = selector1List.filter { it.value == gridType.id }

    ParamSelectDialog(show = shouldShow, title = title, paramList = selector1List, selectedParamList = selector1Value, setShouldShowToFalse = setShouldShowToFalse, onSelectedListAlt = { selectedQualities -> onGridTypeSelected(selectedQualities) })
}

private fun resolveGridType(isStaggered: State<Boolean>): GridLayoutMode = if (isStaggered.value) GridLayoutMode.STAGGERED else GridLayoutMode.FIXED

private fun onGridTypeSelected(selectedModes: List<DialogParamData>) {
    // Only the first selected entry is used.
    val selectedId = selectedModes[0].value
    val selectedMode = GridLayoutMode.entries.firstOrNull { it.id == selectedId }
    when (selectedMode) {
        GridLayoutMode.FIXED -> ConfigStorage.setShowStaggeredGridCard(false)
        GridLayoutMode.STAGGERED -> ConfigStorage.setShowStaggeredGridCard(true)
        // An id that matches no mode leaves the stored setting unchanged.
        null -> {}
    }
}
