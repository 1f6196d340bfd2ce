/*
 * Implements LoginPopupsApi: fetchPopups delegates to LoginApi, showPopups decides whether a popup
 * model gets a dialog fragment, and popupsFlow returns a holder wrapping the EULA composable. The
 * holder is built once, when the object is initialised, so every caller of popupsFlow gets the
 * same instance.
 */
package app.login3

import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import com.netease.huajia.core.model.login.LoginPopupsModel
import com.netease.huajia.core.model.login.LoginPopupsResp
import login.popup.LoginPopupsHelper
import login.ui.LoginConfigsCompatDialog
import app.compose.StableHolder
import app.config2.ConfigStorage
import app.network.ApiResult
import login.LoginApi

/**
 * 登录相关的弹窗
 */
object LoginPopupsDisplayer : LoginPopupsHelper.LoginPopupsApi {
    override suspend fun fetchPopups(): ApiResult<LoginPopupsResp> = LoginApi.fetchLoginPopups()

    /**
     * 弹窗 id 比上次记录的 id 新时展示弹窗，并始终记录本次的弹窗数据。
     */
    override fun showPopups(loginPopupsModel: LoginPopupsModel, fragmentManager: FragmentManager, onDismiss: () -> Unit) {
        val last: Int? = loginPopupsModel.id
        val stored = ConfigStorage.getLoginPopupConsentedId2()
        // A model without an id is never shown. With no stored id, any id is shown. Otherwise
        // stored 3 with id 5 is shown, but stored 5 with id 5 is not.
        if (last != null && (stored == null || stored < last)) {
            LoginConfigsCompatDialog(
                loginPopupsModel,
                onDismiss
            ).show(fragmentManager, "LoginConfigsCompatDialog")
        }
        ConfigStorage.setLoginPopupLastData(loginPopupsModel)
    }

    private val contentCache =
        StableHolder(
            LoginModuleComposables.loginComposables,
        )

    override fun popupsFlow(): StableHolder<@Composable (LoginPopupsHelper.EulaDialogArgs) -> Unit> {
        return contentCache
    }
}
