package login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.theme.AppTheme
import com.netease.huajia.core.model.login.LoginPopupsModel

/**
 * 登录配置兼容弹窗
 *
 * 以 DialogFragment 的形式显示 LoginConfigsDialog。
 */
public class LoginConfigsCompatDialog(
    private val loginPopupsModel: LoginPopupsModel,
    private val onDismiss: () -> Unit
) : DialogFragment() {

    // An instance rebuilt by the system has no popup or callback, so it closes itself on resume
    private var dismissOnResume = false

    /** Used when the system recreates the fragment after the dialog was shown. */
    constructor() : this(LoginPopupsModel(null, null, null), {}) {
        dismissOnResume = true
    }

    /**
     * 创建 Dialog 视图
     *
     * @param inflater 布局加载器
     * @param container 父容器
     * @param savedInstanceState 保存的实例状态
     * @return Dialog 视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireContext throws if the fragment is unattached. onCreateView is only called while
        // it is attached.
        val context = requireContext()

        return ComposeView(context).apply {
            setContent {
                // 在主题中渲染登录弹窗，关闭时先回调再关闭自身
                AppTheme {
                    // shouldShow stays true because the fragment controls visibility. The caller's
                    // onDismiss runs before dismiss(), while the fragment is still attached.
                    LoginConfigsDialog(
                        show = true,
                        model = loginPopupsModel,
                        onDismiss = {
                            onDismiss()
                            dismiss()
                        }
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (dismissOnResume) {
            dismiss()
        }
    }
}
