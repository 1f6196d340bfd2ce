/*
 * Shows the result of one kind of verification application (creator, company or real-name) by
 * reading a type string, a status code and a detail object from the fragment arguments. It then
 * makes one section of an inflated view binding visible and fills it. newInstance packs those
 * arguments, and onCreateView inflates the binding and mounts a Compose block into
 * binding.content. onActivityCreated then calls refreshUI, which needs the binding to exist
 * already. The Compose block shows titleText, which bindRealNameTitle sets, and its button fetches
 * a URL through the view model and opens it in a web page.
 */
package com.netease.huajia.ui.settings.auth

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment
import com.netease.huajia.model.ApplyArtistDetail
import com.netease.huajia.model.ApplyCompanyDetail
import com.netease.huajia.model.ApplyRealnameDetail
import company.info.CompanyInfoFragment
import app.ui.binding.ArtistDetailBinding
import app.repository2.FlagHolder
import app.imageloader.ImageLoader
import kotlinx.coroutines.launch
import ui.auth.realname.HmtRealNameAuthAuditingBlock
import app.res.StringRes
import app.res.ViewIds
import app.route.AuthRouter
import app.route.WalletRouter
import app.route.WebNavigator
import app.status2.CreatorType
import app.status2.VerificationStatus
import app.theme.AppTheme
import ui.util.setOnDebouncedClick
import settings.auth.AuthResultViewModel

class AuthResultFragment: BaseFragment() {

    /**
     * Assigned in onCreateView; refreshUI and the back-button wiring read it, so they must run
     * after that point.
     */
    private lateinit var binding: ArtistDetailBinding

    private val viewModel by viewModels<AuthResultViewModel>()

    /**
     * Compose state, so a write from bindRealNameTitle recomposes the auditing block's tip without
     * touching the binding.
     */
    private var titleText by mutableStateOf<String>("")

    /**
     * newInstance stores any of the three detail kinds under this same key, so this read matches
     * only when a real-name detail was the one passed in.
     */
    private val authDetail by lazy {
        arguments?.getParcelable<ApplyRealnameDetail>("auth_data")
    }

    /**
     * A missing detail or a null auth type counts as not HMT.
     */
    private val isHmtRegion by lazy {
        when (authDetail?.authType) {
            ApplyRealnameDetail.AuthType.HMT -> true
            ApplyRealnameDetail.AuthType.MAINLAND -> false
            null -> false
        }
    }

    @Composable
    private fun composeContent() {
        AppTheme {
            composeResult()
        }
    }

    @Composable
    private fun composeResult() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background),
            contentAlignment = Alignment.Center

        ) {
            // Its button goes to onRetryTapped, which looks up a web URL rather than re-reading
            // the arguments.
            HmtRealNameAuthAuditingBlock(
                tip = titleText,
                onViewAuditStatusClicked = { onRetryTapped() },
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.75f)
                    .padding(bottom = 90.dp)
            )
        }
    }

    /**
     * The blocking loading indicator covers the suspend call. It is dismissed after the call
     * returns, whether or not a URL came back, and a null URL simply skips navigation.
     */
    private fun onRetryTapped() {
        showLoadingBlocked()
        scope.launch {
            viewModel.getHmtAuthUrl(coreActivity)?.let { url ->
                WebNavigator.open(coreActivity, url)
            }
            dismissLoading()
        }
    }

    /**
     * Returning true marks the back press as handled, and the whole host activity is finished
     * instead of only this fragment being popped.
     */
    override fun handleBackPressed(): Boolean {
        coreActivity?.finish()
        return true
    }

    @SuppressLint("")
    fun refreshUI() {
        // Bundle.getInt yields 0 when the key is absent, so authStatus is null only when there are
        // no arguments at all.
        val authType = arguments?.getString("auth_type")
        val authStatus = arguments?.getInt("auth_status")
        // The raw type string is the default title; several branches below overwrite it.
        binding.title.text = authType

        // Pair is a data class, so each branch is chosen by equal type and status values, and only
        // the first equal branch runs.
        when (Pair(authType, authStatus)) {
            Pair("", -1) -> {
                // 点开“艺术家认证”，且该认证从未认证过
                binding.statsSection.root.visibility = View.VISIBLE
            }

            Pair("", VerificationStatus.SUBMITTED.id) -> {
                // 点开“艺术家认证”，已经提交审核
                binding.profileSection.root.visibility = View.VISIBLE
                val artistDetail = arguments?.getParcelable<ApplyArtistDetail>("auth_data")
                // DESIGNER and a missing detail both leave the title empty; the other types use a
                // resource string or a fixed label.
                val authType =  when (artistDetail?.creatorAuthType) {
                    CreatorType.ARTIST -> getString(StringRes.brataBexTitle)
                    CreatorType.DESIGNER -> {""}
                    CreatorType.MUSICIAN -> getString(StringRes.musicianAuthTitle)
                    CreatorType.WRITER -> getString(StringRes.writerAuthTitle)
                    CreatorType.HANDMADE_CREATOR -> {"手工创作者认证"}
                    null -> ""
                }
                binding.title.text = authType
                ImageLoader.display(artistDetail?.avatar, binding.profileSection.iconView)
                binding.profileSection.subtitleView.text = artistDetail?.name ?: ""
                binding.profileSection.actionButton.text = getString(StringRes.modifyAuth)
                // The null check lets creatorAuthType be smart-cast for the call, which reopens
                // that creator flow in edit mode.
                binding.profileSection.actionButton.setOnDebouncedClick {
                    if (artistDetail?.creatorAuthType != null) {
                        AuthRouter.startCreatorAuth(coreActivity, artistDetail.creatorAuthType, isToEdit = true)
                    }
                }
            }

            Pair("", VerificationStatus.FAILED.id) -> {
                // 点开“艺术家认证”，认证失败
                binding.filter.root.visibility = View.VISIBLE
                val artistDetail = arguments?.getParcelable<ApplyArtistDetail>("auth_data")
                // The rejection reason comes from the artist detail; a missing detail or reason
                // shows an empty line.
                binding.filter.subtitleText.text = artistDetail?.reason ?: ""
                // Retrying opens the general creator-type selector rather than the previously
                // chosen type.
                binding.filter.valueText.setOnDebouncedClick { AuthRouter.startCreatorAuthSelector(coreActivity) }
            }

            Pair("", VerificationStatus.SUCCEEDED.id) -> {
                // 点开“艺术家认证”，认证成功
                binding.header.root.visibility = View.VISIBLE

                val artistDetail = arguments?.getParcelable<ApplyArtistDetail>("auth_data")
                // Builds the success label from the creator type, for example WRITER gives the
                // writer label; a missing detail gives an empty label.
                val authType =  when (artistDetail?.creatorAuthType) {
                    CreatorType.ARTIST -> "已认证成为[画师]"
                    CreatorType.DESIGNER -> "已认证成为[设计师]"
                    CreatorType.MUSICIAN -> "已认证成为[音乐创作者]"
                    CreatorType.WRITER -> "已认证成为[写手]"
                    CreatorType.HANDMADE_CREATOR -> "已认证成为[手工创作者]"
                    null -> ""
                }
                binding.header.authLabel.text = authType
                ImageLoader.display(artistDetail?.avatar, binding.header.avatar)
                binding.header.name.text = artistDetail?.name ?: ""
            }

            Pair("", -1) -> {
                // 点开“企业认证”，且该认证从未认证过
                binding.statusRow.root.visibility = View.VISIBLE
            }

            Pair("", VerificationStatus.SUBMITTED.id) -> {
                // 点开“企业认证”，已经提交审核
                binding.moneyRow.root.visibility = View.VISIBLE
            }

            Pair("", VerificationStatus.FAILED.id) -> {
                // 点开“企业认证”，认证失败
                binding.filter.root.visibility = View.VISIBLE
                val companyDetail = arguments?.getParcelable<ApplyCompanyDetail>("auth_data")
                binding.filter.subtitleText.text = companyDetail?.reason ?: ""
                // Retrying a failed company application opens the company info editor inside this
                // activity's fragment container.
                binding.filter.valueText.setOnDebouncedClick { openCompanyEdit() }
            }

            Pair("", VerificationStatus.SUCCEEDED.id) -> {
                // 点开“企业认证”，认证成功
                binding.areaSection.root.visibility = View.VISIBLE
                val companyDetail = arguments?.getParcelable<ApplyCompanyDetail>("auth_data")
                binding.areaSection.labelText.text = companyDetail?.name ?: ""
            }

            Pair("", -1) -> {
                // 点开“实名认证”，且该认证从未认证过
                if (isHmtRegion) {
                    bindRealNameTitle()
                    binding.title.text = getString(StringRes.hmtRealNameAuthTitle)
                } else {
                    binding.artistPrice.root.visibility = View.VISIBLE
                }
                binding.artistPrice.root.visibility = View.VISIBLE
            }

            Pair("", VerificationStatus.SUBMITTED.id) -> {
                // 点开“实名认证”，已经提交审核
                if (isHmtRegion) {
                    bindRealNameTitle()
                    binding.title.text = getString(StringRes.hmtRealNameAuthTitle)
                } else {
                    binding.tagsRow.root.visibility = View.VISIBLE
                }

                binding.tagsRow.root.visibility = View.VISIBLE
            }

            Pair("", VerificationStatus.FAILED.id) -> {
                // 点开“实名认证”，认证失败
                binding.filter.root.visibility = View.VISIBLE
                // The reason is read through authDetail, so it appears only when a real-name
                // detail was passed.
                binding.filter.subtitleText.text = authDetail?.reason ?: ""
                binding.filter.valueText.setOnDebouncedClick { onRealNameAction() }
                // Collects FlagHolder's flags in the fragment scope, and any true emission
                // finishes the host activity.
                scope.launch {
                    FlagHolder.getFlags().collect { flag ->
                        if (flag) {
                            coreActivity.finish()
                        }
                    }
                }
                if (isHmtRegion) {
                    binding.title.text = getString(StringRes.hmtRealNameAuthTitle)
                }
            }

            Pair("", VerificationStatus.SUCCEEDED.id) -> {
                // 点开“实名认证”，认证成功
                binding.artistOrder.root.visibility = View.VISIBLE
                // Name and ID number go on two lines; an absent part becomes empty, so with no
                // detail only the line break remains.
                binding.artistOrder.idCard.text = (authDetail?.realname ?: "") + "\n" + (authDetail?.idCard ?: "")
                if (isHmtRegion) {
                    binding.title.text = getString(StringRes.hmtRealNameAuthTitle)
                }
            }
        }
    }

    /**
     * HMT users go to the real-name auth screen. Others go to the account-add flow tagged with the
     * REAL_NAME binding scene.
     */
    private fun onRealNameAction() {
        if (isHmtRegion) {
            WalletRouter.startRealNameAuth(coreActivity)
            return
        }
        WalletRouter.startAccountAdd(
            coreActivity,
            WalletRouter.BindingCardArgs(
                bindingBankCardScene = WalletRouter.BindingScene.REAL_NAME,
            )
        )
    }

    /**
     * Sets the Compose tip from the HMT description, or empty if there is none, and makes the
     * Compose container visible.
     */
    private fun bindRealNameTitle() {
        titleText = authDetail?.authingDescriptionForHmt ?: ""
        binding.content.visibility = View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called here because onCreateView has already assigned the binding by this callback.
        refreshUI()

        // Delegates to the activity's back handling; the cast requires the host to be a
        // BaseActivity.
        binding.back.setOnDebouncedClick { (coreActivity as BaseActivity).onBackPressed() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached to the container here; the fragment manager adds the returned
        // root itself.
        binding = ArtistDetailBinding.inflate(inflater, container, false)
        // The Compose tree lives inside binding.content, and bindRealNameTitle is the code that
        // makes that view visible.
        binding.content.setContent { composeContent() }
        return binding.root
    }

    private fun openCompanyEdit() {
        // The editor fragment is registered under the "auth_company_edit" tag.
        startFragment(CompanyInfoFragment.newInstance(), "auth_company_edit", ViewIds.fragmentContainer)
    }
    companion object {

        /**
         * Only one detail is stored, with precedence artist, then company, then real-name. When
         * all three are null, a null parcelable is stored under "auth_data".
         */
        fun newInstance(
            type: String,
            status: Int,
            applyArtistDetail: ApplyArtistDetail? = null,
            applyCompanyDetail: ApplyCompanyDetail? = null,
            applyRealnameDetail: ApplyRealnameDetail? = null,
        ) = AuthResultFragment().apply {
            arguments = Bundle().apply {
                putString("auth_type", type)
                putInt("auth_status", status)
                when {
                    applyArtistDetail != null -> putParcelable("auth_data", applyArtistDetail)
                    applyCompanyDetail != null -> putParcelable("auth_data", applyCompanyDetail)
                    else -> putParcelable("auth_data", applyRealnameDetail)

                }
            }
        }
    }
}
