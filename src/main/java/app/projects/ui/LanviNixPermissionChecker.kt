/*
 * Checks whether the user may publish a project, requesting the publish scene plus any caller
 * scenes and showing feedback when the check fails. start runs a login gate, shows loading,
 * requests through checkPermission, lets the caller intercept, then judges the newLanviNix entry;
 * every return after loading starts hides it again.
 */
package app.projects.ui

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.common.showToast
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.repository2.LoginManager
import com.netease.huajia.core.model.userpermission.UserPermissionCheckingPayload
import com.netease.huajia.core.model.userpermission.UserPermissionCheckingResults
import api.UserPermissionApi
import workflow.model.FeatureKey as ServiceGroup
import workflow.model.NoticeType

/**
 * 只用来检查用户‘发布项目’权限是否通过. 只检查是否通过, 不检查是否能免审等.
 */
object LanviNixPermissionChecker {

    private suspend fun checkPermission(
        scenes: List<ServiceGroup>?
    ): ApiResult<UserPermissionCheckingPayload> {
        // The publish scene is always first; caller scenes are appended as given, so passing
        // NEW_PROJECT_PUBLISH again yields it twice.
        val realScenes = buildList {
            add(ServiceGroup.NEW_PROJECT_PUBLISH)
            scenes?.let { addAll(it) }
        }
        // realScenes意为获取哪些权限的信息(检查权限状态).
        return UserPermissionApi.fetchUserPermissions(realScenes)
    }

    /**
     * @param scenes 要检查的其他场景(除开通用的[ServiceGroup.NEW_PROJECT_PUBLISH]).
     *
     * @return null - 需要登录、检查被拦截、发布权限未通过或接口请求失败.
     */
    suspend fun start(
        context: Context,
        scenes: List<ServiceGroup>? = null,
        showLoading: (Boolean) -> Unit,
        shouldInterceptPermissionCheck: ((UserPermissionCheckingResults) -> Boolean)? = null
    ): UserPermissionCheckingResults? {
        val isLoggedIn = LoginManager.redirectToLoginIfNeeded()
        // When this call returns true, start ends with null before loading is shown or any request
        // is made.
        if (isLoggedIn) return null
        showLoading(true)
        when (val r = this.checkPermission(scenes)) {
            is OkResponse -> {
                // Both the payload and its newLanviNix entry must be non-null here; the non-null
                // assertions throw otherwise.
                val results = r.data!!.permissions
                // A null interceptor or one returning false lets the check continue; true ends
                // with null.
                if (shouldInterceptPermissionCheck?.invoke(results) == true) {
                    showLoading(false)
                    return null
                }
                val permissions = results.newLanviNix!!
                val failed = !permissions.passCheck
                if (failed) {
                    showLoading(false)
                    // A missing real-name authentication opens the tip dialog, but only when the
                    // context is a FragmentActivity; other contexts get no feedback.
                    if (permissions.errorType == NoticeType.NOT_REALNAME_AUTH) {
                        (context as? FragmentActivity)?.let { act ->
                            val dialog = ProjectRealNameAuthTipDialogFragment()
                            dialog.show(act.supportFragmentManager)
                        }
                    } else {
                        // With a null message no toast is shown, and loading was already hidden
                        // above.
                        context.showToast(permissions.msg ?: return null)
                    }
                    return null
                } else {
                    showLoading(false)
                    return results
                }
            }

            is AlertResult -> {
                context.showToast(r.message)
                showLoading(false)
                return null
            }
        }
    }
}
