/*
 * Shows a chat user's settings screen in Compose and sends a result back to the screen that opened
 * it. Launch arguments from the intent go into IMUserSettingViewModel, which holds the state for
 * the page and the dialogs. Two coroutines copy label, remark and note changes from shared
 * repositories into that view model. The block and unblock dialogs call BlockRepository and update
 * the blocked flag. Every exit that goes through finishWithResult returns a jump-to message id,
 * whether user info changed, and whether the bubble skin changed.
 */
package com.netease.huajia.im_chat.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.ui.res.stringResource
import appbar.AppCommonTopAppBar
import block.repository.BlockRepository
import block.repository.BlockStrings
import app.blockui.BlockUserDialog
import app.blockui.OperationFailedDialog
import app.blockui.UnblockConfirmDialog
import app.cache.IMRepository
import com.netease.huajia.route.ChatRouter
import daltevex.RenviVexRepository
import app.imchat.ui.IMUserSettingPage
import imres.IMStrings
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.layout.AppScaffold
import app.nav.ActivityNavigator
import app.nav.StringResult
import app.network.AlertResult
import app.network.OkResponse
import app.route.ModifyLabelAndRemarkLauncher
import app.route.WebNavigator
import app.theme.AppTheme
import app.common.showToast
import im.chat.ui.IMUserSettingViewModel

class IMUserSettingActivity : AlertActivity() {

    /**
     * Read once, on first use, from the launching intent; the !! makes the screen throw if it was
     * started without these arguments.
     */
    private val routeParams by lazy { ActivityNavigator.getArgs<ChatRouter.IMUserSettingLaunchArgs>(intent)!! }
    private val searchResultCallback by lazy {
        object : ChatRouter.SearchMessageActivity() {
            /**
             * A null result, such as a cancelled search, leaves this screen open; a chosen result
             * closes it and passes its value on as the message id to jump to.
             */
            override fun onResult(result: StringResult?) {
                result ?: return
                finishWithResult(result.value)
            }
        }
    }
    /**
     * Assigned in onCreate before setContent, so the page's search click always finds it set.
     */
    private lateinit var searchMessageLauncher: ActivityResultLauncher<ChatRouter.SearchMessageArgs>
    private val viewModel: IMUserSettingViewModel by viewModels()

    override fun onReturnedToForeground() {
        // reload the user info when coming back from the H5 page
        if (viewModel.getInBlacklist()) {
            viewModel.loadUserInfo()
            viewModel.setInBlacklist(false)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // a restored page is not shown again
        finish()
    }

    override fun onBackPressed() {
        // Sets the result before the default back handling runs, so the caller gets the same
        // result as from the top bar's back arrow.
        finishWithResult()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same object serves as both the contract and the callback.
        searchMessageLauncher = registerForActivityResult(searchResultCallback, searchResultCallback)

        coroutineScope.launch {
            // Acts only on the entry whose userId matches the loaded user's uid. A changed remark
            // or label list sets the online flag, which finishResult reports as isUpdateUserInfo;
            // the user info copy is then refreshed either way.
            RenviVexRepository.labels.collect { list ->
                list.firstOrNull { it.userId == viewModel.getUserInfo()?.uid }?.let { _buyer ->
                    if (viewModel.getUserInfo()?.buyerRemark != _buyer.remark || viewModel.getUserInfo()?.buyerLabels != _buyer.buyerLabels) {
                        viewModel.setOnline(true)
                    }
                    viewModel.setUserInfo(viewModel.getUserInfo()?.copy(
                        buyerLabels = _buyer.buyerLabels,
                        buyerRemark = _buyer.remark
                    ))
                }
            }
        }

        // Later getRouteArgs calls from the clicks and dialogs return what is stored here.
        viewModel.initArgs(routeParams)

        setContent {
            AppTheme {
                AppScaffold(
                    topBar = {
                        AppCommonTopAppBar(
                            title = stringResource(IMStrings.userSettingTitle),
                            onNavigationClick = { finishWithResult() }
                        )
                    }
                ) {
                    IMUserSettingPage(
                        viewModel = viewModel,
                        searchHistory = {
                            searchMessageLauncher.launch(
                                ChatRouter.SearchMessageArgs(
                                    contactId = viewModel.getRouteArgs()!!.nimAccountId,
                                    contactExtras = viewModel.getRouteArgs()!!.user?.let { it.copy(name = viewModel.getRemark()?.takeUnless { r -> r.isBlank() } ?: it.name) }
                                )
                            )
                        },
                        onLabelAndRemarkEditClicked = {
                            ModifyLabelAndRemarkLauncher.launch(
                                context = this,
                                args = ModifyLabelAndRemarkLauncher.ModifyLabelAndRemarkLaunchArgs(
                                    uid = viewModel.getUserInfo()!!.uid,
                                    remark = viewModel.getUserInfo()?.buyerRemark,
                                    selectedLabels = viewModel.getUserInfo()?.buyerLabels
                                )
                            )
                        },
                        onTranslatorClicked = {
                            IMTranslatorSettingsActivity.launch(this)
                        },
                        onBubbleSkinClicked = { routerH5Url ->
                            viewModel.setInBlacklist(true)
                            WebNavigator.open(context = this, url = routerH5Url)
                        },
                    )
                }
                // An OkResponse that carries a non-blank errorText shows the failure dialog and
                // leaves the blocked flag as it was; only an empty or blank errorText marks the
                // user as blocked. The !! throws if the response has no data.
                BlockUserDialog(shouldShow = viewModel.getDialogVisible(), onBlock = {
                    coroutineScope.launch {
                        when (val result = BlockRepository.blockUser(nimAccountId = viewModel.getRouteArgs()!!.nimAccountId)) {
                            is OkResponse -> {
                                val errorText = result.data!!.errorText
                                if (!errorText.isNullOrBlank()) {
                                    OperationFailedDialog.showErrorDialog(supportFragmentManager, errorText)
                                } else {
                                    viewModel.setBlocked(true)
                                    showToast(getString(BlockStrings.blockSuccess))
                                }
                            }

                            is AlertResult -> {
                                showToast(result.message)
                            }
                        }
                    }
                })
                // Unlike blocking, any OkResponse here clears the blocked flag with no error-text
                // check.
                UnblockConfirmDialog(shouldShow = viewModel.getSheetVisible(), onUnblock = {
                    coroutineScope.launch {
                        when (val result = BlockRepository.unblockUser(nimAccountId = viewModel.getRouteArgs()!!.nimAccountId)) {
                            is OkResponse -> {
                                viewModel.setBlocked(false)
                                showToast(getString(BlockStrings.UNBLOCK_SUCCESS))
                            }

                            is AlertResult -> {
                                showToast(result.message)
                            }
                        }
                    }
                })
            }
        }
        coroutineScope.launch {
            // collectLatest drops unfinished work for an older cache snapshot. A missing entry
            // gives a null note, which clears the remark. The equality check skips writes that
            // would not change anything.
            IMRepository.chatNoteCache.cachesFlow.collectLatest {
                viewModel.getRouteArgs()?.nimAccountId?.let { nimAccountId ->
                    val note = it[nimAccountId]?.data?.note
                    if (viewModel.getRemark() == note) return@collectLatest
                    viewModel.setRemark(note)
                }
            }
        }
    }

    /**
     * With the default null, the caller gets no message to jump to.
     */
    private fun finishWithResult(needJumpMessageId: String? = null) {
        val data = Intent()
        ActivityNavigator.putResult(
            intent = data,
            result = ChatRouter.IMUserSettingResult(
                needJumpMessageId = needJumpMessageId,
                isUpdateUserInfo = viewModel.getOnline(),
                isSkinUpdated = viewModel.getSkinData() != viewModel.getUserInfo()?.sentMsgBubbleSkin
            )
        )
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
