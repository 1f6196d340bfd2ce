package mapper

import app.dialog.DialogParamData
import com.netease.huajia.projects.model.ProjectConfigOption

/** A config option as a dialog row: its title shown, its value kept. No first-commit file holds it; written from its callers. */
fun ProjectConfigOption.toDialogParam() = DialogParamData(title = title, value = value)
