/*
 * Binds ProjectAppliedEditingArgs to a BooleanResult for an activity addressed by its class-name
 * string.
 */
package app.nav

import app.callback.ActivityCallbacks

abstract class ProjectAppliedEditingActivityBase :
    ExtraArgContract<ProjectAppliedEditingArgs, BooleanResult>(
        "com.netease.huajia.applied_projects.ui.ProjectAppliedEditingActivity"
    ),
    ActivityCallbacks<BooleanResult>
