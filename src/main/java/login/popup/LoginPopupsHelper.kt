/*
 * Gives lazy access to a login-popups service whose implementation ApiRouter loads by class name
 * on first use; the same instance is then reused. Callers fetch popup data with fetchPopups and
 * show it through showPopups with a FragmentManager. They can also take a composable that draws a
 * dialog from EulaDialogArgs.
 */
package login.popup

import androidx.fragment.app.FragmentManager
import androidx.compose.runtime.Composable
import app.compose.StableHolder
import app.network.ApiResult
import app.route.api.ApiRouter
import com.netease.huajia.core.model.config.AgreementConfig
import com.netease.huajia.core.model.login.LoginPopupsModel
import com.netease.huajia.core.model.login.LoginPopupsResp

object LoginPopupsHelper {
    /**
     * LazyThreadSafetyMode.NONE takes no lock, so first access from several threads at once can
     * create the service more than once.
     */
    private val apiLazy = lazy(LazyThreadSafetyMode.NONE) { createApi() }
    private fun createApi(): LoginPopupsApi {
        return ApiRouter.loadImpl("com.netease.huajia.login.api.LoginModuleApiGetter") as LoginPopupsApi
    }

    fun getApi(): LoginPopupsApi {
        return apiLazy.value
    }

    interface LoginPopupsApi: ApiRouter.RouteService {
        fun showPopups(loginPopupsModel: LoginPopupsModel, fragmentManager: FragmentManager, onDismiss: () -> Unit)

        /**
         * 事件的值是一个函数，传入 EulaDialogArgs 参数使用。
         */
        fun popupsFlow(): StableHolder<@Composable (EulaDialogArgs) -> Unit>

        suspend fun fetchPopups(): ApiResult<LoginPopupsResp>
    }

    data class EulaDialogArgs(
        val shouldShow: Boolean,
        val agreementConfig: AgreementConfig,
        val positiveCallback: () -> Unit,
        val negativeCallback: () -> Unit
    )
}
