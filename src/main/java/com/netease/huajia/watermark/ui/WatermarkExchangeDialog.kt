/*
 * Shows a bottom sheet with a WebView that loads the credits certificate-details page for one
 * product, and links that page to native code. newInstance stores the product id in the arguments
 * and keeps the result callback in a field. onViewCreated sets up the WebView, loads the URL,
 * attaches the JsBridge and starts watching LoginManager's extras for a VIP status change. onStart
 * sizes the sheet. When the sheet is dismissed, onDismiss reports two flags to the callback:
 * whether the page itself asked to close, and whether VIP status became active.
 */
package com.netease.huajia.watermark.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.databinding.WebViewBinding
import app.network.PathProvider
import app.pay2.PayProvider
import app.pay3.PayChannel
import app.repository2.LoginManager
import app.status2.PeriodStatus
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.netease.huajia.core.model.share.ShareInfo
import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement
import com.netease.huajia.web.util.api.model.AppInfoForWeb
import com.netease.huajia.web.util.api.model.PickImageType
import com.netease.huajia.web.util.api.model.TopBarBackgroundType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.nav.dispatchUri
import app.nav.getAppLinkHelper
import ui.util.screenHeight
import ui.util.setOnDebouncedClick
import web.ExchangeChromeClient
import web.ExchangeWebViewClient
import web.JsBridge
import web.WebViewConfigurator
import web.api.ApiContract
import topbar.TopBarMode

class WatermarkExchangeDialog : BottomSheetDialogFragment() {
    /**
     * Only the page's closePage sets this, so dismissing through the close image or the web
     * client's onClose reports false.
     */
    private var closedByUser = false
    /**
     * Becomes true only when the VIP status moves from not active to active while the sheet is
     * open.
     */
    private var statusUpdated = false
    /**
     * Kept so that onStart, which runs on every start, can remove the previous callback before
     * adding a new one, so callbacks do not pile up.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    /**
     * Assigned in onCreateView; jsBridge and the lifecycle overrides read it, so they must not run
     * before the view exists.
     */
    private lateinit var binding: WebViewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebViewBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Passed to the WebView as its page contract; apart from closePage and startPay, its methods
     * are empty or return fixed values.
     */
    private val apiEvents by lazy {
        object : ApiContract {
            override val userId: Int
                get() = LoginManager.userId?.toIntOrNull() ?: 0

            override val appInfo: AppInfoForWeb?
                get() = null

            override fun showTopBar(
                mode: TopBarMode?,
                actionText: String?,
                action: String?,
                topBarBackgroundType: TopBarBackgroundType,
            ) {
            }

            override fun notifyThemeChanged() {
            }

            /**
             * Sets the flag before dismissing so that onDismiss reports closedByUser as true.
             */
            override fun closePage() {
                closedByUser = true
                dismissAllowingStateLoss()
            }

            override fun pickImage(type: PickImageType) {
            }

            override fun startPay(
                payMethodType: PayChannel,
                wxPayElement: WxPayElement?,
                alipayElement: AlipayElement?,
                ePayH5Element: EPayH5Element?,
                ePayBalanceH5Element: EPayH5Element?,
            ) {
                // Each branch returns silently when the element for its channel is null, so no
                // payment starts.
                when (payMethodType) {
                    PayChannel.WE_CHAT -> {
                        wxPayElement ?: return
                        PayProvider.createWxPayment(wxPayElement).initialize(requireContext())
                    }

                    PayChannel.ALIPAY -> {
                        alipayElement ?: return
                        // The page reads the payment's outcome again once Alipay answers.
                        PayProvider.createPayment(alipayElement.orderInfo) { binding.webView.reload() }.initialize(requireContext())
                    }

                    // E_PAY_BALANCE uses the balance element and E_PAY_H5 the plain one; the copy
                    // clears appParams and sign before the H5 payment is created.
                    PayChannel.E_PAY_H5, PayChannel.E_PAY_BALANCE -> {
                        val element =
                            if (payMethodType == PayChannel.E_PAY_BALANCE) ePayBalanceH5Element else ePayH5Element
                        element ?: return
                        PayProvider.createH5Payment(
                            element.copy(
                                appParams = null,
                                sign = null,
                            ),
                            null,
                        ).initialize(requireContext())
                    }

                    // These channels start nothing from this sheet.
                    PayChannel.BALANCE_PAY, PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM -> {
                    }
                }
            }

            override fun onVipStatusChanged(vipStatus: PeriodStatus?) {
            }
        }
    }

    /**
     * Every result request is answered with false, and page progress is not shown.
     */
    private val chromeClient = ExchangeChromeClient(
        onTextChanged = {},
        onIndexChanged = {},
        onLaunchIntent = {},
        showProgress = false,
        onLaunchIntentForResult = {},
        onResult = { callback ->
            callback(false)
        },
    )

    /**
     * Lazy because the view binding does not exist when the fragment is constructed; the share and
     * pair callbacks do nothing.
     */
    private val jsBridge: JsBridge by lazy {
        JsBridge(binding.webView, onShareInfo = ::onShareInfo, onPairEvent = ::onPairEvent, onOpenUri = ::openUri)
    }

    private fun onShareInfo(info: ShareInfo) {
    }

    private fun onPairEvent(aId: String, bId: String?) {
    }

    private fun openUri(uri: String) {
        // Runs in the fragment's lifecycleScope, so the work is cancelled with that scope;
        // requireActivity throws if the fragment is detached by then.
        lifecycleScope.launch {
            getAppLinkHelper().dispatchUri(
                requireActivity(),
                uri,
                true,
            )
        }
    }

    private fun attachJsBridge(webView: WebView) {
        WebViewConfigurator.attachJsInterface(webView, jsBridge)
    }

    /**
     * On DOM ready the bridge is attached again, in addition to the attach in onViewCreated, so
     * pages that reload or navigate get it too.
     */
    private val webViewClient = ExchangeWebViewClient(
        onClose = ::dismissFromWeb,
        onDomReady = { webView ->
            attachJsBridge(webView)
        },
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clears the sheet container's background each time the dialog is shown.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
            bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
        }
        return dialog
    }

    private fun dismissFromClose() {
        // Pure dismiss, no prompt dialogs.
        dismissAllowingStateLoss()
    }

    private fun dismissFromWeb() {
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val screenH = screenHeight(requireContext())
            // The sheet takes 87.8% of the screen height; a 2000 px screen gives 1756 px, and
            // peekHeight is set to the same value so the sheet opens at full height.
            val sheetH = (screenH * 0.878f).toInt()
            it.layoutParams.height = sheetH
            val behavior = BottomSheetBehavior.from(it)
            behavior.peekHeight = it.layoutParams.height
            sheetCallback?.let { old -> behavior.removeBottomSheetCallback(old) }
            sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging while the page is scrolled keeps the sheet expanded.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        // While the page is scrolled below its top, a drag on the sheet is turned
                        // back into the expanded state instead of collapsing it.
                        if (binding.webView.verticalScroll > 0) {
                            behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            }.also { cb -> behavior.addBottomSheetCallback(cb) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.imageView.setOnDebouncedClick {
            dismissFromClose()
        }
        WebViewConfigurator.configureWebView(
            binding.webView,
            isEPay = false,
            webChromeClient = chromeClient,
            webViewClient = webViewClient,
            webPageContract = apiEvents,
        )
        // The product id comes from the arguments; if it is missing, the literal text "null" goes
        // into the query. For "p1" the path is
        // "/wv/credits/certificate-details?product_id=p1&is_dialog=true", which resolveImageUrl
        // then resolves.
        binding.webView.loadUrl(
            PathProvider.instance.resolveImageUrl(
                "/wv/credits/certificate-details?product_id=${
                    arguments?.getString("product_id")
                }&is_dialog=true",
            ),
        )
        WebViewConfigurator.attachJsInterface(binding.webView, jsBridge)
        // Captured once, so only a change from not active to active dismisses the sheet; a user
        // who is already VIP never triggers it.
        val originalUserStatus = LoginManager.userExtras?.vipStatus == PeriodStatus.ING
        lifecycleScope.launch {
            // collectLatest cancels handling of an older emission when a newer one arrives; each
            // emission is compared with the captured starting status.
            LoginManager.extrasFlow.collectLatest {
                val newStatus = it?.vipStatus == PeriodStatus.ING
                if (!originalUserStatus && newStatus) {
                    statusUpdated = true
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The WebView's pause and resume follow the fragment's own, so page timers and media stop
        // while it is paused.
        binding.webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback is null when the fragment was not built through newInstance, for example
        // after the system recreates it, and then nothing is reported.
        callback?.let {
            it(closedByUser, statusUpdated)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Loads a blank page so the previous page stops running once the fragment is destroyed.
        binding.webView.loadUrl("about:blank")
    }

    /**
     * Held only in memory, not in the arguments, so it does not survive recreation of the
     * fragment.
     */
    private var callback: ((Boolean, Boolean) -> Unit)? = null

    companion object {
        /**
         * Only the product id goes into the arguments bundle; the callback is set directly on the
         * new instance.
         */
        fun newInstance(
            productId: String,
            callback: (closedByUser: Boolean, statusUpdated: Boolean) -> Unit,
        ): WatermarkExchangeDialog {
            return WatermarkExchangeDialog().apply {
                arguments = bundleOf(
                    "product_id" to productId,
                )
                this.callback = callback
            }
        }
    }
}
