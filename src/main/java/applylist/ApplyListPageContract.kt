/*
 * Binds apply-list launch arguments to their result type and passes an activity class-name string
 * to ExtraArgContract.
 */
package applylist

import app.callback.ActivityCallbacks
import app.nav.ExtraArgContract

abstract class ApplyListPageContract :
    ExtraArgContract<ApplyListPageLaunchArgs, ApplyListPageLaunchResults>("com.netease.huajia.project_detail.ui.apply.ApplyListActivity"),
    ActivityCallbacks<ApplyListPageLaunchResults>
