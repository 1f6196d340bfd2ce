package app.route

import e.b_2
import app.nav.ExtraArgContract

/**
 * Launch contract for the project edit screen, which is named by a class-name string.
 */
abstract class ProjectEditActivityBase : ExtraArgContract<EditLaunchArgs, EditLaunchResults>(
    contractClassName = "com.netease.huajia.project_edit.ui.ProjectEditActivity",
), b_2<EditLaunchResults>
