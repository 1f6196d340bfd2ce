/*
 * Shows the users attached to one custom buyer tag and lets the user rename or delete the tag, add
 * users to it, or remove selected users from it. The launch arguments are read from the intent and
 * handed to CustomUserViewModel in onCreate, and the composable tree then reads and writes the
 * view model's state holders. Most dialogs here are shown by flags on the view model that this
 * class's click handlers set and the dialogs' own callbacks clear. The bottom bar switches between
 * a manage/add pair and a select-all/remove bar according to selection mode. Leaving reports a
 * true BooleanResult to the caller only when viewModel.isRefreshing is set.
 */
package com.netease.huajia.project_invite.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.alert.AlertActivity
import app.dialog.baseAlertDialog
import app.dialog.showLoadingDialog
import app.invite.CustomUserViewModel
import app.invite.ui.CustomUserMoreDialog
import app.invite.ui.CustomUserPage
import app.invite.ui.EditCustomTagNameDialog
import app.invite.ui.InvitationUserSelectorDialog
import app.layout.AppScaffold
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.callback.ActivityCallbacks
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.interaction.clickableHuajia
import app.button2.AppCheckBox
import app.button2.AppIconButton
import app.button2.AppButtonLarge as appButtonLarge
import app.button2.AppButtonMedium as appButtonMedium
import app.button2.AppSecondaryButtonLarge as appSecondaryButtonLarge
import com.netease.huajia.R as IconR
import com.netease.huajia.R as CommonR
import com.netease.huajia.R
import appbar.AppCommonTopAppBar
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.project_invite.model.CustomTagUser
import kotlinx.parcelize.Parcelize

/**
 * The screen keeps no state of its own; every flag it toggles lives in the view model, so dialog
 * and selection state follow the view model's lifetime rather than the composition's.
 */
class CustomUserActivity : AlertActivity() {

    private val viewModel by viewModels<CustomUserViewModel>()

    /**
     * Parcelable so it can travel in the launch intent; a null maxUsersPerCustomBuyerTag means no
     * cap is passed on when adding users.
     */
    @Parcelize
    data class CustomUserLaunchArgs(
        val tagName: String,
        val tagUserCount: Int,
        val tagId: String,
        val maxUsersPerCustomBuyerTag: Int?,
    ) : ActivityArgs

    /**
     * Binds this activity's class name to CustomUserLaunchArgs as input and BooleanResult as
     * output, so a caller gets a typed result back.
     */
    abstract class CustomUserLaunchContract :
        ExtraArgContract<CustomUserLaunchArgs, BooleanResult>(CustomUserActivity::class.java.name),
        ActivityCallbacks<BooleanResult>

    /**
     * The double-bang throws if the activity is started without navigator arguments; the lazy
     * delegate means the intent is read once, on first use.
     */
    private val activityArgs: ActivityArgs by lazy {
        ActivityNavigator.getArgs(intent)!!
    }

    /**
     * The cast throws ClassCastException if the intent carried a different ActivityArgs type.
     */
    private fun getLaunchArgs(): CustomUserLaunchArgs = activityArgs as CustomUserLaunchArgs

    @Composable
    private fun screen() {
        // Only items the pager has loaded appear in this snapshot, which limits what select-all
        // can reach.
        val users = viewModel.usersFlow.collectAsLazyPagingItems()
        AppScaffold(topBar = {
            AppCommonTopAppBar(
                title = viewModel.tagName.value + "" + viewModel.userCount.value + "",
                onNavigationClick = {
                    onTopBarNavigate()
                },
                actions = {
                    AppIconButton(
                        IconR.drawable.ic_more,
                        color = MaterialTheme.colors.onSurface,
                        onClick = {
                            onTopBarAction()
                        },
                    )
                },
            )
        }, bottomBar = {
            body(users)
        }, content = {
            CustomUserPage(viewModel, Modifier.padding(it), users)
        })
        // Visible while loadingState.renaming is true; choosing delete first closes this menu and
        // then raises the deleting flag that opens the confirmation alert below.
        CustomUserMoreDialog(
            shouldShow = viewModel.loadingState.renaming.value,
            setShouldShowToFalse = {
                hideMoreDialog()
            },
            onEditTagName = {
                showSelected()
            },
            onDeleteTag = {
                hideMoreDialog()
                showAddDialog()
            },
        )
        // Shown while userPager.isLoading is true; dismissing resets the pager and confirming
        // reloads the list of tag users.
        InvitationUserSelectorDialog(
            showDialog = viewModel.userPager.isLoading,
            viewModel = viewModel.userPager,
            setShowToFalse = {
                clearSelection()
            },
            onConfirm = {
                reloadUsers()
            },
        )
        // Its visibility is driven by userPager.submitting, which the more menu's edit entry sets
        // to true.
        EditCustomTagNameDialog(
            viewModel.userPager.submitting,
            viewModel.tagName.value,
            true,
            onConfirm = {
                onNameChanged(it)
            },
        )
        // Its positive button calls deleteTag through requestAddUser, and the activity finishes
        // only once that call reports success.
        baseAlertDialog(
            show = viewModel.loadingState.deleting,
            title = stringResource(
                R.string.project_invite_confirm_add_custom_buyer_tag_user, viewModel.tagName.value
            ),
            positiveText = stringResource(CommonR.string.confirm),
            onPositiveCallBack = {
                requestAddUser()
            },
            negativeText = stringResource(CommonR.string.cancel),
            onNegativeCallBack = {},
            onDismissCallBack = {},
        )
        // Blocks the screen with a loading indicator while users are being removed.
        showLoadingDialog(
            viewModel.loadingState.removing.value,
        )
    }

    /**
     * Navigation first leaves selection mode; only a second press, outside selection mode, closes
     * the screen.
     */
    private fun onTopBarNavigate() {
        if (viewModel.selection.isSelectionMode) {
            viewModel.selection.setSelectionMode(false)
        } else {
            finishWithResult()
        }
    }

    private fun onTopBarAction() {
        viewModel.loadingState.renaming.value = true
    }

    @Composable
    private fun body(users: LazyPagingItems<CustomTagUser>) {
        BottomBar {
            val selection = viewModel.selection
            val allSelected = viewModel.selection.allSelected.value
            // Ids of the users loaded so far
            val userIds = users.itemSnapshotList.items.map { it.uid }
            // Acts as a toggle: when everything is selected the loaded ids are deselected,
            // otherwise they are added, for example 20 loaded users all checked become 0 checked.
            if (allSelected) {
                selection.deselectUsers(userIds)
            } else {
                selection.addUsers(userIds)
            }
            // Recomputes the all-selected flag against the same loaded ids so the checkbox matches
            // the new selection.
            selection.updateAllSelected(userIds)
        }
    }

    /**
     * The whole row and the checkbox both call onAction, so tapping the label text toggles
     * select-all just like tapping the box.
     */
    @Composable
    private fun BottomBar(onAction: () -> Unit) {
        val context = LocalContext.current
        FilledWeakSpacer()
        if (viewModel.selection.isSelectionMode) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 7.5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    modifier = Modifier.clickableHuajia("", onClick = onAction)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AppCheckBox(
                        viewModel.selection.allSelected.value,
                        PaddingValues(end = 4.dp),
                        iconSize = 16.dp,
                        onClicked = onAction,
                    )
                    // Joins the select-all label with the number of currently selected ids.
                    val leftText =
                        stringResource(CommonR.string.select_all) + stringResource(
                            R.string.project_invite_selected_count,
                            viewModel.selection.selectedUserIds.value.size
                        )
                    Text(
                        text = leftText,
                        style = MaterialTheme.typography.body2,
                        color = MaterialTheme.colors.onSurface,
                    )
                }
                // Removal works on the view model's current selection; progress is shown through
                // the removing loading dialog.
                appButtonMedium(
                    text = stringResource(R.string.project_invite_remove),
                    modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                    onClick = {
                        onConfirmTags(context)
                    },
                )
            }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(11.dp),
            ) {
                // Manage only enters selection mode; the remove action appears once the bar
                // recomposes in that mode.
                appSecondaryButtonLarge(
                    text = stringResource(R.string.project_invite_manage),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        openTagEditor()
                    },
                )
                appButtonLarge(
                    text = stringResource(R.string.project_invite_add_user),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        addUserToTag()
                    },
                )
            }
        }
        // Back press returns the result when the users were changed
        BackHandler(viewModel.isRefreshing) {
            // This handler is enabled only while isRefreshing is true, so otherwise the press is
            // left to other back handlers.
            onBottomAction()
        }
    }

    private fun hideTagConfirm() {
        viewModel.loadingState.renaming.value = false
    }

    private fun showSelected() {
        viewModel.userPager.submitting.value = true
    }

    private fun showAddDialog() {
        viewModel.loadingState.deleting.value = true
    }

    private fun clearSelection() {
        viewModel.userPager.reset()
    }

    private fun reloadUsers() {
        viewModel.refreshPage()
    }

    /**
     * If selectedLabel returns null the new name is dropped and no rename request is made.
     */
    private fun onNameChanged(name: String) {
        viewModel.selectedLabel()?.let {
            viewModel.renameUserTag(name = name, context = this, tag = it)
        }
    }

    private fun requestAddUser() {
        // The activity context is passed so the view model can use it during deletion.
        viewModel.deleteTag(context = this, onSuccess = { finishWithResult() })
    }

    private fun exitSelectionMode() {
        viewModel.selection.setSelectionMode(false)
    }

    private fun onConfirmTags(context: Context) {
        viewModel.removeUsers(context = context)
    }

    private fun openTagEditor() {
        viewModel.selection.setSelectionMode(true)
    }

    private fun addUserToTag() {
        // The tag id and name come from the launch args, not from the view model's possibly
        // renamed tagName.
        viewModel.userPager.selectTag(
            remoteZalvaTro = RemoteZalvaTro(id = getLaunchArgs().tagId, name = getLaunchArgs().tagName),
            maxSelectableCount = getLaunchArgs().maxUsersPerCustomBuyerTag?.let {
                // Remaining capacity is the cap minus users already in the tag, for example a cap
                // of 50 with 42 users allows selecting 8 more.
                it - viewModel.userCount.value
            },
        )
    }

    private fun onBottomAction() {
        finishWithResult()
    }

    private fun finishWithResult() {
        // Without this branch no result is set, so the caller receives the platform default of
        // RESULT_CANCELED.
        if (viewModel.isRefreshing) {
            setResult(Activity.RESULT_OK, Intent().also {
                ActivityNavigator.putResult(it, BooleanResult(true))
            })
        }
        finish()
    }

    private fun hideMoreDialog() {
        hideTagConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launch args reach the view model before setContent so the first composition already sees
        // the tag data.
        viewModel.setLaunchArgs(getLaunchArgs())
        setContent {
            AppTheme {
                screen()
            }
            // Enabled only in selection mode, where back leaves that mode instead of closing the
            // screen.
            BackHandler(viewModel.selection.isSelectionMode) {
                exitSelectionMode()
            }
        }
    }
}
