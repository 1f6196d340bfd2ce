/*
 * Builds and launches intents for commission screens, each addressed by a fully qualified activity
 * class name string rather than a class reference. The commission id is wrapped in a parcelable
 * args object, or in StringArg for public submissions, and handed to ActivityNavigator.
 * openCommissionDetail reuses buildCommissionDetailIntent, so both carry the same extras.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ExtraArgContract
import app.nav.StringArg
import app.callback.ActivityCallbacks
import com.netease.huajia.project_invite_base.model.RejectReasonPayloads
import kotlinx.parcelize.Parcelize

object CommissionDetailNavigator {
    /**
     * The commission id travels in CommissionDetailLaunchArgs under the field name projectId.
     */
    fun buildCommissionDetailIntent(context: Context, commissionId: String): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.commission_detail.CommissionDetailActivity",
            CommissionDetailLaunchArgs(projectId = commissionId),
        )
    }

    fun openCommissionDetail(context: Context, commissionId: String) {
        ActivityNavigator.startActivity(
            context,
            buildCommissionDetailIntent(context, commissionId),
        )
    }

    fun openPublicSubmissions(context: Context, commissionId: String) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.commission_detail.ui.CommissionPublicSubmissionsActivity",
            StringArg(commissionId),
        )
    }

    /**
     * Contract whose argument and result types are both RejectReasonPayloads, bound to the
     * reject-reason screen by class name.
     */
    abstract class CustomRejectInviteReasonActivityBase() :
        ExtraArgContract<RejectReasonPayloads, RejectReasonPayloads>(
            "com.netease.huajia.commission_detail.ui.CustomRejectInviteReasonActivity"
        ),
        ActivityCallbacks<RejectReasonPayloads>

    @Parcelize
    data class CommissionDetailLaunchArgs(val projectId: String) : ActivityArgs
}
