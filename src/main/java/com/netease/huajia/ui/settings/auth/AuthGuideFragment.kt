/*
 * Shows an auth guide page for one AuthType. newInstance stores the type's id in the arguments,
 * and onCreateView inflates the shared WebPageBinding. onActivityCreated then reads the id back
 * and picks the header text, the H5 URL and the button action. It loads that URL in the web view
 * and renders a Compose bottom bar whose button starts the chosen auth flow. The binding is only
 * usable after onCreateView, which the fragment lifecycle runs before onActivityCreated.
 */
package com.netease.huajia.ui.settings.auth

import app.ui.base.BaseActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import app.ui.binding.WebPageBinding
import ui.util.setOnDebouncedClick
import company.info.CompanyInfoFragment
import app.network.PathProvider
import app.ui.base.BaseFragment
import app.status2.CreatorType
import app.route.AuthRouter
import app.route.AuthRouter.AuthType
import app.theme.AppTheme
import settings.auth.CreatorAuthBottomBar
import util.showView
import web.WebViewConfigurator

class AuthGuideFragment : BaseFragment() {
    companion object {
        /**
         * The "auth_type" key must match the key read in onActivityCreated, or the lookup there
         * fails.
         */
        fun newInstance(authType: AuthType): AuthGuideFragment {
            val fragment = AuthGuideFragment()
            val args = Bundle()
            args.putString("auth_type", authType.id)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: WebPageBinding

    @Composable
    private fun buildGuideContent(title: String, onAction: () -> Unit) {
        CreatorAuthBottomBar(
            buttonText = title,
            onButtonClicked = onAction,
        )
    }

    /**
     * Wraps the bar in AppTheme so the composable has the app theme around it.
     */
    @Composable
    private fun buildGuideScreen(title: String, onAction: () -> Unit) {
        AppTheme {
            buildGuideContent(title, onAction)
        }
    }

    private fun goBack() {
        coreActivity.onBackPressed()
    }

    private fun openBrataBex() {
        AuthRouter.startCreatorAuth(coreActivity, CreatorType.ARTIST, true)
    }

    /**
     * The cast throws ClassCastException if the host activity is not a BaseActivity; the fragment
     * is started under the tag "auth_write".
     */
    private fun openCompanyAuth() {
        (coreActivity as BaseActivity).startFragment(CompanyInfoFragment.newInstance(), "auth_write")
    }

    /**
     * With exactly one back stack entry, the activity is finished outright and true marks the
     * press as handled. Otherwise the base class decides.
     */
    override fun handleBackPressed(): Boolean {
        if (coreActivity.supportFragmentManager.getBackStackEntryCount() == 1) {
            coreActivity.finish()
            return true
        }
        return super.handleBackPressed()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The stored id is matched against AuthType.entries. A missing argument or an unknown id
        // makes firstOrNull return null, and the !! then throws NullPointerException.
        val authType: AuthType = AuthType.entries.firstOrNull { it.id == getArguments()?.getString("auth_type") }!!

        // These vals have no initializer, so each handled branch below must assign all three. The
        // else branch returns, which lets the compiler accept the later reads.
        val action: () -> Unit
        val title: String
        val url: String
        when (authType) {
            AuthType.ARTIST_AUTH -> {
                binding.webTitle.text = "画师认证须知"
                url = PathProvider.instance.resolveH5Url("/certification/painter")
                action = ::openBrataBex
                title = "申请画师认证"
            }
            AuthType.COMPANY_AUTH -> {
                binding.webTitle.text = "企业认证须知"
                url = PathProvider.instance.resolveH5Url("/certification/enterprise")
                action = ::openCompanyAuth
                title = "申请企业认证"
            }
            else -> {
                return
            }
        }

        binding.container.showView()
        // The web view is configured before loadUrl so the settings apply to the first load.
        WebViewConfigurator.configureWebView(binding.webPage, false)
        binding.webPage.loadUrl(url)
        binding.webPage.showView()
        // The composable captures the title and action chosen above.
        binding.content.setContent {
            buildGuideScreen(title, action)
        }
        binding.back.setOnDebouncedClick { goBack() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WebPageBinding.inflate(inflater, container, false)
        return binding.root
    }
}
