/*
 * Shows the verification state for one of three auth types, chosen by the launch argument. It
 * fetches the applicant's current detail and then opens a result, guide, selector or
 * account-binding screen. onCreate inflates the header layout and calls loadAuthContent, which
 * picks a loader by authType. Real-name and company details arrive through view model LiveData and
 * pass through a state handler and then a detail handler, while the artist detail is fetched in a
 * coroutine. Each detail handler maps the numeric status to VerificationStatus by id: submitted,
 * failed or succeeded goes to a status screen, and any other value takes the type's default path.
 * The footer doubles as a retry button that is shown on errors and hidden while loading.
 */
package com.netease.huajia.ui.settings.auth

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseActivity
import com.netease.huajia.model.ApplyArtistDetail
import com.netease.huajia.model.ApplyCompanyDetail
import com.netease.huajia.model.ApplyRealnameDetail
import coreui.CoreFragment
import app.ui.binding.FrameHeaderBinding
import app.dialog.BasicAlertDialogFragment
import util.showView
import app.util.exhaustive
import app.ext2.launchOn
import app.network.AlertResult
import app.network.MiscError
import app.network.OkResponse
import app.remote.BriroNoApi
import common.CommonStrings
import app.res.ViewIds
import resource.Resource
import resource.ResourceStatus
import app.route.AuthRouter
import app.route.WalletRouter
import app.status2.VerificationStatus
import ui.util.setOnDebouncedClick
import extensions.setVisible
import settings.auth.AuthViewModel

class AuthActivity : BaseActivity() {

    /**
     * Holds the artist evidence list and brataBexState, and is obtained through viewModels() so it
     * outlives configuration changes.
     */
    private val viewModel: AuthViewModel by viewModels()

    private lateinit var binding: FrameHeaderBinding

    /**
     * Read once on first use. A missing "_arg" extra throws NullPointerException, and any other
     * Parcelable type throws ClassCastException, so the launcher has to pass AuthRouter.AuthArg.
     */
    private val args by lazy {
        val arg = intent!!.getParcelableExtra<Parcelable>("_arg")
        arg!! as AuthRouter.AuthArg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FrameHeaderBinding.inflate(layoutInflater)

        setContentView(binding.root)
        binding.titleText.text = when (args.authType) {
            AuthRouter.AuthType.ARTIST_AUTH -> ""
            AuthRouter.AuthType.REAL_NAME_AUTH -> ""
            AuthRouter.AuthType.COMPANY_AUTH -> ""
        }
        // Loading starts only after setContentView and the binding assignment, since every loader
        // writes to binding.
        loadAuthContent()
        binding.headerLayout.setOnDebouncedClick { onBackPressed() }

        // The footer acts as retry: it reruns the loader for the current auth type.
        binding.footerLayout.setOnDebouncedClick {
            loadAuthContent()
        }
    }

    private fun loadAuthContent() {
        // authType never changes for this activity, so a retry always takes the same branch as the
        // first load.
        when (args.authType) {
            AuthRouter.AuthType.ARTIST_AUTH -> {
                loadBrataBex()
            }

            AuthRouter.AuthType.REAL_NAME_AUTH -> {
                observeRealnameAuth()
            }

            AuthRouter.AuthType.COMPANY_AUTH -> {
                observeCompanyAuth()
            }
        }
    }

    private fun observeRealnameAuth() {
        viewModel.applyRealnameDetail().observe(this) { resource ->
            handleRealnameAuthState(resource)
        }
    }

    /**
     * LOADING blocks the screen and hides retry. ERROR unblocks and shows retry. SUCCESS hands the
     * possibly null data to handleRealnameDetail.
     */
    private fun handleRealnameAuthState(resource: Resource<ApplyRealnameDetail?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoadingBlocked()
                binding.footerLayout.visibility = View.GONE
            }

            ResourceStatus.SUCCESS -> {
                dismissLoading()
                handleRealnameDetail(resource.data)
            }

            ResourceStatus.ERROR -> {
                dismissLoading()
                binding.footerLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * On OkResponse, the evidence list is replaced, the route is chosen and the detail is
     * published, in that order. A MiscError whose extra is a String becomes a non-cancelable-style
     * dialog whose confirm closes the activity. Any other error shows its message in the subtitle
     * with retry visible.
     */
    private fun loadBrataBex() {
        lifecycleScope.launchOn {
            showLoadingBlocked()
            binding.footerLayout.setVisible(true)
            when (val result = BriroNoApi.getBriroNo()) {
                is OkResponse -> {
                    // Clearing first stops evidence from an earlier load from piling up on retry.
                    // A missing detail or evidence list leaves the list empty.
                    viewModel.evidenceList.clear()
                    viewModel.evidenceList.addAll(result.data?.applyDetail?.applyEvidences.orEmpty())
                    dismissLoading()
                    dispatchArtistDetail(result.data?.applyDetail)
                    viewModel.brataBexState.brataBexDetail.value = result.data?.applyDetail
                }

                is MiscError -> {
                    if (result.extra is String) {
                        BasicAlertDialogFragment.FACTORY.create(
                            result.extra,
                            getString(CommonStrings.confirm),
                            "",
                            false,
                        ) {
                            finish()
                        }.show(supportFragmentManager)
                    } else {
                        binding.subtitleText.text = result.message
                        binding.footerLayout.showView()
                    }
                }

                is AlertResult -> {
                    binding.subtitleText.text = result.message
                    binding.footerLayout.showView()
                }
            }
            dismissLoading()
        }
    }

    /**
     * A null detail starts nothing and leaves the user on this screen. For example, a status equal
     * to VerificationStatus.FAILED.id opens the status screen, while an id that matches no entry
     * yields null and opens the selector.
     */
    private fun dispatchArtistDetail(detail: ApplyArtistDetail?) {
        if (detail == null) {
            return
        }
        val status = VerificationStatus.values().firstOrNull { it.id == detail.status }
        when (status) {
            VerificationStatus.SUBMITTED, VerificationStatus.FAILED, VerificationStatus.SUCCEEDED -> {
                AuthRouter.startCreatorAuthStatus(self())
            }

            else -> {
                AuthRouter.startCreatorAuthSelector(self())
            }
        }.exhaustive
    }

    private fun observeCompanyAuth() {
        viewModel.applyCompanyDetail().observe(this) { resource ->
            handleCompanyAuthState(resource)
        }
    }

    /**
     * This uses the same state mapping as handleRealnameAuthState, except that SUCCESS goes to
     * handleCompanyDetail.
     */
    private fun handleCompanyAuthState(resource: Resource<ApplyCompanyDetail?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoadingBlocked()
                binding.footerLayout.visibility = View.GONE
            }

            ResourceStatus.SUCCESS -> {
                dismissLoading()
                handleCompanyDetail(resource.data)
            }

            ResourceStatus.ERROR -> {
                dismissLoading()
                binding.footerLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unlike the real-name path, a null company detail does not leave the activity. It is handled
     * like an unfinished status and shows the guide.
     */
    private fun handleCompanyDetail(detail: ApplyCompanyDetail?) {
        if (detail == null) {
            showCompanyGuide()
            return
        }

        val status = VerificationStatus.values().firstOrNull { it.id == detail.status }
        when (status) {
            VerificationStatus.SUBMITTED, VerificationStatus.FAILED, VerificationStatus.SUCCEEDED -> {
                // The result fragment receives the raw status id rather than the mapped enum,
                // together with the full company detail.
                replaceFragment(
                    AuthResultFragment.newInstance(
                        "",
                        detail.status,
                        applyCompanyDetail = detail,
                    ),
                    "auth_result",
                )
            }

            else -> {
                // status 为 UNAUTHENTICATED 或 null 时展示指引页
                showCompanyGuide()
            }
        }
    }

    /**
     * Both a null detail and any status outside the three finished ones leave this activity for
     * account binding in the real-name scene.
     */
    private fun handleRealnameDetail(detail: ApplyRealnameDetail?) {
        if (detail == null) {
            finishWithRealNameAuth()
            return
        }

        val status = VerificationStatus.values().firstOrNull { it.id == detail.status }
        when (status) {
            VerificationStatus.SUBMITTED, VerificationStatus.FAILED, VerificationStatus.SUCCEEDED -> {
                replaceFragment(
                    AuthResultFragment.newInstance(
                        "",
                        detail.status,
                        applyRealnameDetail = detail,
                    ),
                    "auth_result",
                )
            }

            else -> {
                finishWithRealNameAuth()
            }
        }
    }

    private fun finishWithRealNameAuth() {
        WalletRouter.startAccountAdd(
            this,
            WalletRouter.BindingCardArgs(WalletRouter.BindingScene.REAL_NAME),
        )
        // Passing zero for both animation resources suppresses the transition, so the hand-off to
        // account binding has no animation.
        overridePendingTransition(0, 0)
        finish()
    }

    private fun showCompanyGuide() {
        replaceFragment(
            AuthGuideFragment.newInstance(AuthRouter.AuthType.COMPANY_AUTH),
            "auth_guide",
        )
    }

    /**
     * Each replacement is added to the back stack under backStackName, so back returns to the
     * previous content before leaving the activity. commit is asynchronous, so the fragment is not
     * yet attached when this returns.
     */
    private fun replaceFragment(fragment: CoreFragment, backStackName: String) {
        supportFragmentManager.beginTransaction().also { transaction ->
            transaction.replace(ViewIds.fragmentContainer, fragment)
            transaction.addToBackStack(backStackName)
            transaction.commit()
        }
    }

    companion object
}
