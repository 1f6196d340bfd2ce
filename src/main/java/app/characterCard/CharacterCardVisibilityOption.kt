/*
 * Turns a visibility option into dialog parameters, passing its note as the description.
 */
package app.characterCard

import app.dialog.DialogParamData
import com.netease.huajia.character_card.model.CharacterCardVisibilityOption

fun CharacterCardVisibilityOption.toDialogParamData() = DialogParamData(
    title = title,
    value = value,
    desc = note
)
