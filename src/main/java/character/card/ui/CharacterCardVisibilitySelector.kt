/*
 * Wraps a parameter-select dialog for choosing one character card visibility option. The show flag
 * is fixed at true, so the caller controls display by whether it composes this, and it is closed
 * through setShowToFalse.
 */
package character.card.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.ParamSelectDialog
import app.characterCard.toDialogParamData
import com.netease.huajia.R as Res
import com.netease.huajia.character_card.model.CharacterCardVisibilityOption

@Composable
fun CharacterCardVisibilitySelector(
    option: CharacterCardVisibilityOption?,
    visibilityOptions: List<CharacterCardVisibilityOption>,
    onSelected: (CharacterCardVisibilityOption) -> Unit,
    setShowToFalse: () -> Unit,
) {
    ParamSelectDialog(
        show = true,
        title = stringResource(Res.string.visibility_title),
        paramList = visibilityOptions.map {
            it.toDialogParamData()
        },
        selectedParamList = listOfNotNull(option).map {
            // A null option gives an empty preselection, and a non-null one gives exactly one
            // entry.
            it.toDialogParamData()
        },
        setShouldShowToFalse = setShowToFalse,
        onSelectedListAlt = { dialogParamData ->
            visibilityOptions.find { visibilityOption ->
                visibilityOption.value == dialogParamData.firstOrNull()?.value
            }?.let { selected ->
                onSelected(selected)
            }
        }
    )
}
