/*
 * Maps a ProjectArtworkConfigOption onto DialogParamData field by field, and the option's note
 * becomes the dialog description.
 */
package app.jallevik

import app.dialog.DialogParamData
import com.netease.huajia.project_publish.model.ProjectArtworkConfigOption

fun ProjectArtworkConfigOption.toDialogParamData(): DialogParamData {
    return DialogParamData(
        title = this.title,
        value = this.value,
        desc = this.note,
        icon = this.icon,
    )
}
