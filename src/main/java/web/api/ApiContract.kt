package web.api

import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement
import com.netease.huajia.web.util.api.model.AppInfoForWeb
import com.netease.huajia.web.util.api.model.PickImageType
import com.netease.huajia.web.util.api.model.TopBarBackgroundType
import app.pay3.PayChannel
import app.status2.PeriodStatus
import topbar.TopBarMode

/**
 * Web 与 App 联动公共接口声明。
 * web回调 native
 */
interface ApiContract {

    /**
     * 用户 ID
     */
    val userId: Int

    /**
     * APP 信息
     */
    val appInfo: AppInfoForWeb?

    /**
     * 关闭当前页面
     */
    fun closePage()

    /**
     * 设置顶栏
     *
     * @param mode 顶栏模式
     * @param actionText 右侧按钮文本
     * @param action 右侧按钮点击时的事件
     * @param topBarBackgroundType 顶栏背景类型
     */
    fun showTopBar(
        mode: TopBarMode?,
        actionText: String?,
        action: String?,
        topBarBackgroundType: TopBarBackgroundType
    )

    /**
     * 开始支付流程
     *
     * @param payMethodType 支付渠道类型
     * @param wxPayElement 微信支付参数
     * @param alipayElement 支付宝支付参数
     * @param ePayH5Element EPay 支付参数
     * @param ePayBalanceH5Element EPay 余额支付参数
     */
    fun startPay(
        payMethodType: PayChannel,
        wxPayElement: WxPayElement?,
        alipayElement: AlipayElement?,
        ePayH5Element: EPayH5Element?,
        ePayBalanceH5Element: EPayH5Element?
    )

    /**
     * 主题变化
     */
    fun notifyThemeChanged()

    /**
     * 选择图片
     *
     * @param type 图片类型
     */
    fun pickImage(type: PickImageType)

    /**
     * 处理来自 Web 的 VIP 状态变更事件
     *
     * @param vipStatus 最新 VIP 状态
     */
    fun onVipStatusChanged(vipStatus: PeriodStatus?)
}
