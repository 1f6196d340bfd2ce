package applylist

import app.callback.ActivityCallbacks
import com.netease.huajia.project_detail.ui.apply.ApplyListActivity
import app.nav.ExtraArgContract

/**
 * Binds the apply-list activity by class name, with typed launch arguments and a typed result for
 * its callbacks.
 */
abstract class ApplyListPageContract :
    ExtraArgContract<ApplyListPageLaunchArgs, ApplyListPageLaunchResults>(ApplyListActivity::class.java.name),
    ActivityCallbacks<ApplyListPageLaunchResults>
