/*
 * Base class for the project edit activity that ties EditLaunchArgs input and EditLaunchResults
 * output to its class name.
 */
package app.route

import app.callback.ActivityCallbacks
import app.nav.ExtraArgContract

abstract class ProjectEditActivityBase : ExtraArgContract<EditLaunchArgs, EditLaunchResults>(
    className = "com.netease.huajia.project_edit.ui.ProjectEditActivity",
), ActivityCallbacks<EditLaunchResults>
