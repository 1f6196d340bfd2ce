/*
 * Launches a WeChat Pay request from server-supplied prepay fields. initialize first checks that
 * the WeChat app package is installed, and if it is not, it shows a long toast and stops.
 * Otherwise it creates and registers an API client for the app id, copies every field into a
 * PayReq and sends it.
 */
package app.pay

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import app.pay2.PaymentInitializer
import com.netease.huajia.R
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatPayment(
    private val appId: String,
    private val partnerId: String,
    private val prepayId: String,
    private val packageValue: String,
    private val nonceStr: String,
    private val timeStamp: String,
    private val sign: String
) : PaymentInitializer {

    private fun isWeChatInstalled(context: Context): Boolean {
        return try {
            // Throws NameNotFoundException when the package is absent, which maps to false.
            context.packageManager.getPackageInfo("com.tencent.mm", 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun initialize(context: Context) {
        // 检查微信是否已安装
        if (!isWeChatInstalled(context)) {
            Toast.makeText(
                context, context.getString(R.string.wechat_not_installed), Toast.LENGTH_LONG
            ).show()
            return
        }

        // 创建微信API实例并注册
        val api = WXAPIFactory.createWXAPI(context, appId, true)!!
        api.registerApp(appId)

        // 创建微信支付请求参数
        val payReq = PayReq().apply {
            // The qualified this@WeChatPayment is needed because PayReq's fields share these
            // names, and a bare name would resolve to the request's own field.
            this.appId = this@WeChatPayment.appId
            this.partnerId = this@WeChatPayment.partnerId
            this.prepayId = this@WeChatPayment.prepayId
            this.packageValue = this@WeChatPayment.packageValue
            this.nonceStr = this@WeChatPayment.nonceStr
            this.timeStamp = this@WeChatPayment.timeStamp
            this.sign = this@WeChatPayment.sign
        }

        // 发送支付请求到微信
        api.sendReq(payReq)
    }

    companion object
}
