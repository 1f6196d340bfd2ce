package app.nav

import android.app.Activity
import android.net.Uri
import com.netease.huajia.core.model.share.ShareInfo
import app.route.api.ApiRouter

/**
 * Implemented elsewhere and loaded at runtime through ApiRouter.
 */
interface AppLinkNavigator : ApiRouter.RouteService {
    /**
     * 原生代码跳转到全局Native路由
     */
    fun openAppLink(activity: Activity, uri: Uri, toastIfUnsupported: Boolean)

    /**
     * 原生代码跳转到H5页面
     * @param uri 页面URL
     * @param toastIfUnsupported 失败是否提示
     * @param title 页面标题
     * @param syncWebTitle 是否自动同步页面标题
     * @param needShare 是否显示分享按钮
     * @param shareInfo 分享信息
     */
    fun openWebPage(
        activity: Activity,
        uri: String,
        toastIfUnsupported: Boolean,
        title: String?,
        syncWebTitle: Boolean,
        needShare: Boolean,
        shareInfo: ShareInfo?,
    )
}
